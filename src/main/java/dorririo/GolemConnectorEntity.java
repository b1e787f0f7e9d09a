/*
 * A block entity that links one golem, stored by UUID, to a fixed position and exposes it through
 * validated map-based calls. bind records the golem and its owner name at that moment. golem()
 * re-checks range, ownership and that this entity still occupies its position on every lookup, and
 * each home/marker operation goes through it and throws when the check fails. Marker maps and
 * integer parsing convert between GolemMarker and plain key/value tables. The binding and an
 * optional cover block state are saved to NBT and synced to clients.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.content.GolemEntity;
import tc4revival.content.GolemMarker;

public final class GolemConnectorEntity extends BlockEntity {
	private UUID connected;
	private String authorizedOwner = "";
	private BlockState cover;
	/**
	 * Listeners registered here run once when capabilities are invalidated and are then cleared,
	 * so each registration fires at most once.
	 */
	private final List<Runnable> invalidators = new ArrayList<>();

	public GolemConnectorEntity(BlockPos pos, BlockState state) { super(Tinkerer.GOLEM_CONNECTOR_ENTITY.get(), pos, state); }

	public void onInvalidated(Runnable listener) { invalidators.add(listener); }
	@Override public void invalidateCaps() { super.invalidateCaps(); invalidators.forEach(Runnable::run); invalidators.clear(); }

	public boolean bind(Player player, GolemEntity golem) {
		// Binding happens only on the server, with player, golem and connector in the same level
		// and the golem alive within range.
		if (f_58857_ == null || f_58857_.f_46443_ || player.m_9236_() != f_58857_ || golem.m_9236_() != f_58857_ || !inRange(golem)) return false;
		// The player must be allowed to modify the connector's position. An ownerless golem can be
		// bound by anyone, an owned one only by a player whose name matches it ignoring case, or
		// by a player passing m_7500_.
		if (!f_58857_.m_7966_(player, f_58858_) || !golem.ownerName().isEmpty() && !golem.ownerName().equalsIgnoreCase(player.m_36316_().getName()) && !player.m_7500_()) return false;
		connected = golem.m_20148_(); authorizedOwner = golem.ownerName(); changed(); return true;
	}

	private boolean inRange(GolemEntity golem) {
		// Range is a cube, not a sphere: each axis may differ by up to 30 blocks independently. A
		// golem at (+30, +30, +30) from the connector is therefore still in range.
		return golem.m_6084_() && Math.abs(golem.m_20185_() - f_58858_.m_123341_()) <= 30D && Math.abs(golem.m_20186_() - f_58858_.m_123342_()) <= 30D && Math.abs(golem.m_20189_() - f_58858_.m_123343_()) <= 30D;
	}

	public GolemEntity golem() {
		// Returns null if this entity was removed or replaced at its position, is not on a server,
		// or has no binding.
		if (m_58901_() || !(f_58857_ instanceof ServerLevel server) || server.m_7702_(f_58858_) != this || connected == null) return null;
		Entity entity = server.m_8791_(connected);
		// The owner check is exact-case against the name saved at binding, so any later change of
		// the golem's owner drops the link.
		return entity instanceof GolemEntity golem && inRange(golem) && golem.ownerName().equals(authorizedOwner) ? golem : null;
	}

	private GolemEntity required() {
		GolemEntity golem = golem();
		if (golem == null) throw new IllegalStateException("Bound golem is unavailable, out of range, or has changed owner");
		return golem;
	}

	public BlockState cover() { return cover; }
	/**
	 * Needs a level; the block's camouflage flag follows whether a cover state is set.
	 */
	public void cover(BlockState state) { cover = state; f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(InterfaceBlock.CAMOUFLAGED, state != null), 3); changed(); }
	/**
	 * Marks the entity dirty and, on the server, sends a block update so clients receive the new
	 * update tag.
	 */
	private void changed() { m_6596_(); if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); }

	public void home(BlockPos pos, Direction face) {
		GolemEntity golem = required(); validatePosition(pos, golem.m_9236_());
		// The home position is passed with a radius of 35 to m_21446_, and current navigation is
		// stopped.
		golem.state().home(pos, face); golem.m_21446_(pos, 35); golem.m_21573_().m_26573_();
	}

	public List<GolemMarker> markers() { return required().markers().inDimension(f_58857_.m_46472_().m_135782_()); }
	public void markers(List<GolemMarker> entries) {
		// Every entry is checked before anything is replaced, so one bad marker throws and leaves
		// the golem's markers unchanged.
		if (entries.size() > 1024) throw new IllegalArgumentException("At most 1024 markers are allowed");
		GolemEntity golem = required();
		for (GolemMarker marker : entries) {
			if (!marker.dimension().equals(f_58857_.m_46472_().m_135782_())) throw new IllegalArgumentException("Markers must belong to the golem's dimension");
			validatePosition(marker.pos(), f_58857_);
		}
		golem.markers().replace(List.copyOf(entries)); golem.state().changed();
	}
	private static void validatePosition(BlockPos pos, Level level) {
		if (level.m_151570_(pos) || !level.m_6857_().m_61937_(pos)) throw new IllegalArgumentException("Position is outside world bounds");
	}

	public Map<String, Object> newMarker() {
		return markerMap(new GolemMarker(f_58858_, f_58857_.m_46472_().m_135782_(), Direction.UP, (byte) -1));
	}
	public static Map<String, Object> markerMap(GolemMarker marker) {
		return Map.of("posX", marker.pos().m_123341_(), "posY", marker.pos().m_123342_(), "posZ", marker.pos().m_123343_(),
				"dim", marker.dimension().toString(), "color", marker.color(), "side", marker.face().m_122411_());
	}
	static int integer(Object value, String name, int min, int max) {
		// Accepts only finite whole numbers within the inclusive range. For example 3.0 gives 3,
		// while 3.5, NaN, the string "3" or a null key throws.
		if (!(value instanceof Number number) || !Double.isFinite(number.doubleValue()) || number.doubleValue() != Math.rint(number.doubleValue()) || number.doubleValue() < min || number.doubleValue() > max)
			throw new IllegalArgumentException(name + " must be an integer in " + min + ".." + max);
		return number.intValue();
	}
	static GolemMarker marker(Map<?, ?> table) {
		// Y is limited to -2048..2047 here; build height and world border are checked separately
		// when the markers are applied.
		int x = integer(table.get("posX"), "posX", -30_000_000, 30_000_000), y = integer(table.get("posY"), "posY", -2048, 2047), z = integer(table.get("posZ"), "posZ", -30_000_000, 30_000_000);
		ResourceLocation dimension = table.get("dim") instanceof String text ? ResourceLocation.m_135820_(text) : null;
		if (dimension == null) throw new IllegalArgumentException("dim must be a dimension resource ID");
		// Side 0..5 and color -1..15 use the same encodings markerMap writes, so a map from
		// markerMap parses back to an equal marker.
		return new GolemMarker(new BlockPos(x, y, z), dimension, Direction.m_122376_(integer(table.get("side"), "side", 0, 5)), (byte) integer(table.get("color"), "color", -1, 15));
	}

	@Override protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag); if (connected != null) tag.m_128362_("Golem", connected);
		tag.m_128359_("AuthorizedOwner", authorizedOwner); if (cover != null) tag.m_128365_("Cover", NbtUtils.m_129202_(cover));
	}
	@Override public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		connected = tag.m_128403_("Golem") ? tag.m_128342_("Golem") : null;
		authorizedOwner = tag.m_128461_("AuthorizedOwner");
		// Tag type 10 is an NBT compound; without one the cover is cleared.
		cover = tag.m_128425_("Cover", 10) ? NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Cover")) : null;
	}

	/**
	 * The update tag carries the full saved data, so clients also learn the binding and cover.
	 */
	@Override public CompoundTag m_5995_() { return m_187482_(); }
	public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
	@Override public Packet m_58483_() { return getUpdatePacket(); }
}
