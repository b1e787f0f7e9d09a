/*
 * Stores one aspect and a set of primal trait values for a planted crop, and drives its growth,
 * trait exchange, seed aspect and soil fertilizing. initialize or load set the state, each keeping
 * only known aspects and positive primal traits up to 50. tick raises the age and lets compound
 * crops pull trait points from neighbours. offspring and fertilize read or write the infused
 * farmland directly below. Every state change goes through changed so the data is saved and sent
 * to clients.
 */
package dorririo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectCatalog;
import tc4revival.aspect.TCAspects;
import tc4revival.content.RevealedAspectContainer;

public final class InfusedCropEntity extends BlockEntity implements RevealedAspectContainer {
	/**
	 * Falls back to "aer" whenever a given aspect is not in the catalog, so the value always names
	 * a catalog aspect.
	 */
	private String aspect = "aer";
	private boolean fertilized;
	private final Map<String, Integer> traits = new LinkedHashMap<>();

	public InfusedCropEntity(final BlockPos pos, final BlockState state) {
		super(Tinkerer.INFUSED_CROP_ENTITY.get(), pos, state);
	}

	public String aspect() {
		return aspect;
	}

	public Map<String, Integer> traits() {
		// Read-only view of the live map; callers see later changes but cannot edit it.
		return Collections.unmodifiableMap(traits);
	}

	public int trait(final String key) {
		return traits.getOrDefault(key, 0);
	}

	public void initialize(final String next, final Map<String, Integer> genes) {
		// An unknown aspect falls back to "aer" rather than failing, because revealedAspects and
		// offspring look the aspect up with require.
		aspect = TCAspects.catalog().find(next).isPresent() ? next : "aer";
		traits.clear();
		// Keys that are not primal and values of zero or below are dropped, and each value is
		// clamped to 50 before the combined cap is applied.
		genes.forEach((key, value) -> {if (CropTraits.PRIMALS.contains(key) && value > 0) traits.put(key, Math.min(50, value));});
		// The chooser passed here always returns 0, so the cap gives the same result every time;
		// tick passes the level's random instead.
		CropTraits.cap(traits, 50, bound -> 0);
		// The FORM texture is only set when the current block state has that property; the entity
		// data is still updated either way.
		if (f_58857_ != null && m_58900_().m_61138_(InfusedCropBlock.FORM)) {
			f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(InfusedCropBlock.FORM, CropTraits.texture(aspect)), 3);
		}
		changed();
	}

	private void changed() {
		// Marks the entity for saving, then sends a block update (flag 3) so clients receive the
		// new aspect and traits.
		m_6596_();
		if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
	}

	public void tick() {
		if (!(f_58857_ instanceof ServerLevel server)) return;
		final BlockState state = m_58900_();
		final int age = state.m_61143_(InfusedCropBlock.f_52244_);
		// Grows by one stage only when the block above has light 9 or more and a roll against the
		// aqua-derived bound comes up 0.
		if (age < 7 && server.m_45524_(f_58858_.m_7494_(), 0) >= 9 && server.f_46441_.m_188503_(CropTraits.growthBound(trait("aqua"))) == 0) {
			server.m_7731_(f_58858_, state.m_61124_(InfusedCropBlock.f_52244_, age + 1), 3);
		}
		// Compound crops occasionally take one trait point from the first loaded neighbouring crop
		if (CropTraits.PRIMALS.contains(aspect) || server.f_46441_.m_188503_(CropTraits.exchangeBound(trait("aer"))) != 0) return;
		// Neighbours are checked in Direction.values() order, and the first one that gives a point
		// ends the search.
		for (Direction direction : Direction.values()) {
			final BlockPos pos = f_58858_.m_121945_(direction);
			if (!server.m_46805_(pos) || !(server.m_7702_(pos) instanceof final InfusedCropEntity donor)) continue;
			if (CropTraits.PRIMALS.contains(donor.aspect)) {
				// A primal donor gives its own aspect as a point without losing anything, but only
				// while this crop holds fewer than 5 of it; otherwise the next neighbour is tried.
				if (trait(donor.aspect) >= 5) continue;
				traits.merge(donor.aspect, 1, Integer::sum);
			} else {
				// An empty compound donor ends the search instead of moving to the next neighbour.
				if (donor.traits.isEmpty()) return;
				final ArrayList<String> keys = new ArrayList<>(donor.traits.keySet());
				final String key = keys.get(server.f_46441_.m_188503_(keys.size()));
				// The point moves only if the donor holds at least as much of that trait; with
				// donor {ignis:3} and own {ignis:2}, ignis becomes 3 here and 2 there.
				if (donor.trait(key) < trait(key)) return;
				traits.merge(key, 1, Integer::sum);
				// A donor value of 1 is removed rather than left at 0.
				donor.traits.computeIfPresent(key, (k, v) -> v <= 1 ? null : v - 1);
				donor.changed();
			}
			CropTraits.cap(traits, 50, server.f_46441_::m_188503_);
			changed();
			return;
		}
	}

	public String offspring(final ServerLevel world) {
		// Without infused farmland below, the seed keeps the parent aspect.
		if (!(world.m_7702_(f_58858_.m_7495_()) instanceof final InfusedFarmlandEntity soil)) return aspect;
		final AspectCatalog catalog = TCAspects.catalog();
		// Memory entries are tried in the order they were first deposited, and the first roll that
		// passes with a valid combination decides the result.
		for (Map.Entry<String, Integer> memory : soil.memory().entrySet()) {
			// The chance is (ignis+1)*count² out of 10; with ignis 0, a count of 1 passes 1 in 10,
			// a count of 2 passes 4 in 10, and a count of 4 or more always passes.
			if (world.f_46441_.m_188503_(10) < (trait("ignis") + 1) * memory.getValue() * memory.getValue()) {
				final Optional<Aspect> result = catalog.combine(catalog.require(aspect), catalog.require(memory.getKey()));
				if (result.isPresent()) return result.get().tag();
			}
		}
		return aspect;
	}

	public void fertilize(final ServerLevel world) {
		// The flag is set before the soil check, so a crop without farmland below still uses up
		// its one fertilizing.
		if (fertilized) return;
		fertilized = true;
		if (!(world.m_7702_(f_58858_.m_7495_()) instanceof final InfusedFarmlandEntity soil)) return;
		// Deposits at least one point, then continues with chance terra/55 each round; terra 0
		// gives exactly one, and the loop stops at 64.
		for (int count = 0; count < 64; count++) {
			soil.fertilize(aspect);
			if (world.f_46441_.m_188503_(55) >= trait("terra")) return;
		}
	}

	@Override
	protected void m_183515_(final CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128359_("Aspect", aspect);
		final CompoundTag values = new CompoundTag();
		traits.forEach(values::m_128405_);
		tag.m_128365_("Traits", values);
	}

	@Override
	public void m_142466_(final CompoundTag tag) {
		super.m_142466_(tag);
		final String value = tag.m_128461_("Aspect");
		aspect = TCAspects.catalog().find(value).isPresent() ? value : "aer";
		traits.clear();
		final CompoundTag genes = tag.m_128469_("Traits");
		// Only primal keys are read back; anything else in the saved compound is ignored.
		for (String key : CropTraits.PRIMALS) {
			if (genes.m_128451_(key) > 0) traits.put(key, Math.min(50, genes.m_128451_(key)));
		}
		CropTraits.cap(traits, 50, bound -> 0);
	}

	/**
	 * Reveals one unit of the crop's aspect.
	 */
	@Override public AspectAmounts revealedAspects() { return new AspectAmounts().add(TCAspects.catalog().require(aspect), 1); }
	/**
	 * The update tag is the full saved data, so clients get the aspect and traits.
	 */
	@Override public CompoundTag m_5995_() { return m_187482_(); }
	public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
	@Override public Packet m_58483_() { return getUpdatePacket(); }
}
