/*
 * Holds how many times each aspect has been fed into this farmland, at most 20 each, with a
 * combined cap applied after each change. Crops above add to it through fertilize and read it when
 * choosing a seed aspect, and it is saved, synced to clients and shown as revealed aspects.
 */
package dorririo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.RevealedAspectContainer;

public final class InfusedFarmlandEntity extends BlockEntity implements RevealedAspectContainer {
	/**
	 * Insertion order is kept because offspring tests entries in this order, so earlier aspects
	 * get the first rolls.
	 */
	private final Map<String, Integer> memory = new LinkedHashMap<>();

	public InfusedFarmlandEntity(final BlockPos pos, final BlockState state) { super(Tinkerer.INFUSED_FARMLAND_ENTITY.get(), pos, state); }
	public Map<String, Integer> memory() { return Collections.unmodifiableMap(memory); }

	public void fertilize(final String aspect) {
		memory.merge(aspect, 1, Integer::sum);
		// Uses the level directly, so this must only be called once the entity is placed in a
		// level.
		CropTraits.cap(memory, 20, f_58857_.f_46441_::m_188503_);
		m_6596_(); f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
	}

	@Override
	protected void m_183515_(final CompoundTag tag) {
		super.m_183515_(tag);
		final CompoundTag values = new CompoundTag();
		memory.forEach(values::m_128405_);
		tag.m_128365_("Memory", values);
	}

	@Override
	public void m_142466_(final CompoundTag tag) {
		super.m_142466_(tag);
		memory.clear();
		final CompoundTag values = tag.m_128469_("Memory");
		// Unknown aspects and non-positive counts are dropped on load, and each count is clamped
		// to 20.
		for (String key : values.m_128431_()) {
			if (TCAspects.catalog().find(key).isPresent() && values.m_128451_(key) > 0) memory.put(key, Math.min(20, values.m_128451_(key)));
		}
		// The chooser here always returns 0, so loading gives the same result every time.
		CropTraits.cap(memory, 20, bound -> 0);
	}

	@Override
	public AspectAmounts revealedAspects() {
		final AspectAmounts result = new AspectAmounts();
		// Reports every remembered aspect with its full count.
		memory.forEach((key, value) -> result.add(TCAspects.catalog().require(key), value));
		return result;
	}

	@Override public CompoundTag m_5995_() { return m_187482_(); }
	public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
	@Override public Packet m_58483_() { return getUpdatePacket(); }
}
