/*
 * Keeps a linked target within sixteen blocks on each axis and, on a pulse, swaps the block in
 * front of the dislocator with the target block, carrying any block entity data along, and moves
 * living entities between the two cells. Pulses go through receivePulse, which starts a ten-tick
 * cooldown and remembers at most one pulse that arrives during it; tick counts the cooldown down
 * and fires that stored pulse. The static exchange snapshots both positions and rebuilds their
 * block entities for the other position before writing anything, then installs both and rolls back
 * to the snapshots if a write fails. Target, camouflage, cooldown and the pending flag are saved
 * and sent to clients in the block entity tag.
 */
package dorririo;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import tc4revival.config.TCConfig;
import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.PortableHoleFocusItem;
import tc4revival.content.TCArcane;

public final class DislocatorEntity extends BlockEntity implements TransvectorLink {
    /**
     * Null until link succeeds or a saved Target is loaded; while null, receivePulse returns at
     * once.
     */
    private BlockPos target;
    private BlockState camouflage;
    /**
     * Ticks left before another pulse may exchange; a firing pulse sets it to 10, and load clamps
     * it to 0..10.
     */
    private int cooldown;
    /**
     * Set by any pulse that arrives during cooldown, so several such pulses still leave one stored
     * pulse.
     */
    private boolean pending;

    public DislocatorEntity(BlockPos pos, BlockState state) { super(Tinkerer.DISLOCATOR_ENTITY.get(), pos, state); }

    public BlockPos targetPosition() { return target; }

    public BlockState camouflage() { return camouflage; }

    @Override
    public boolean link(BlockPos pos) {
        // Refuses a position outside the sixteen-block box, the dislocator's own position, or one
        // failing either level check, and changes nothing on refusal; a target 17 blocks east is
        // refused and one 8 blocks east is accepted.
        if (f_58857_ == null || !inRange(pos) || pos.equals(f_58858_) || f_58857_.m_151570_(pos) || !f_58857_.m_46805_(pos)) return false;
        target = pos.m_7949_();
        changed();
        return true;
    }

    // Each axis may differ by at most sixteen blocks.
    private boolean inRange(BlockPos pos) {
        // Widening to long before subtracting keeps the difference from overflowing for
        // coordinates near the int limits.
        return Math.abs((long) pos.m_123341_() - f_58858_.m_123341_()) <= 16L
                && Math.abs((long) pos.m_123342_() - f_58858_.m_123342_()) <= 16L
                && Math.abs((long) pos.m_123343_() - f_58858_.m_123343_()) <= 16L;
    }

    /**
     * The CAMOUFLAGED property follows whether a cover is set, so passing null clears both the
     * cover and the property.
     */
    public void camouflage(BlockState state) { camouflage = state; changed(); if (f_58857_ != null) f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(DislocatorBlock.CAMOUFLAGED, state != null), 3); }

    private void changed() {
        m_6596_();
        // Passing the same state as old and new sends the block entity tag to clients without
        // changing the block.
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    public void tick() {
        if (cooldown > 0) { --cooldown; m_6596_(); }
        // The stored pulse fires on the same tick the cooldown reaches zero: after a pulse sets
        // 10, the tenth tick takes it to 0 and runs the pulse, which starts a new cooldown of 10.
        if (cooldown == 0 && pending) { pending = false; receivePulse(); }
    }

    public void receivePulse() {
        // Range is checked again here as well as in link, because target can also come from saved
        // data.
        if (f_58857_ == null || f_58857_.f_46443_ || m_58901_() || target == null || !inRange(target) || !TCConfig.SERVER.allowMirrors.get()) return;
        BlockPos local = f_58858_.m_121945_(m_58900_().m_61143_(DislocatorBlock.FACING));
        if (target.equals(f_58858_) || target.equals(local) || !f_58857_.m_46805_(target) || !f_58857_.m_46805_(local)
                || f_58857_.m_151570_(local) || f_58857_.m_151570_(target)) return;
        // A pulse during cooldown is remembered once and fired when the cooldown ends.
        if (cooldown > 0) { pending = true; m_6596_(); return; }
        // The cooldown starts before the exchange is tried, so a pulse whose exchange fails still
        // blocks pulses for ten ticks.
        cooldown = 10; m_6596_();
        // Both lists are taken before any block moves, so they hold what stood in each cell before
        // the swap.
        List<Entity> localEntities = f_58857_.m_6249_(null, new AABB(local), entity -> entity.m_6084_());
        List<Entity> remoteEntities = f_58857_.m_6249_(null, new AABB(target), entity -> entity.m_6084_());
        // Entities still move when the blocks themselves may not be exchanged.
        if (allowed(f_58857_, local) && allowed(f_58857_, target) && !exchange(f_58857_, local, target)) return;
        // An entity found in both cells is moved only once, with the local list's offset, because
        // of the UUID set.
        HashSet<UUID> moved = new HashSet<>();
        // The offset runs from the local cell to the target: local (2,1,1) and target (9,1,1) give
        // (7,0,0), so local entities go +7 on x and remote entities go -7.
        Vec3 delta = Vec3.m_82528_(target.m_121996_(local));
        for (Entity entity : localEntities) if (moved.add(entity.m_20148_())) move(entity, delta);
        for (Entity entity : remoteEntities) if (moved.add(entity.m_20148_())) move(entity, delta.m_82490_(-1));
    }

    private static void move(Entity entity, Vec3 delta) {
        // Players are moved through their connection, which keeps their yaw and pitch; other
        // entities are placed at the new coordinates directly.
        if (entity instanceof ServerPlayer player) player.f_8906_.m_9774_(entity.m_20185_() + delta.f_82479_, entity.m_20186_() + delta.f_82480_, entity.m_20189_() + delta.f_82481_, entity.m_146908_(), entity.m_146909_());
        else entity.m_6021_(entity.m_20185_() + delta.f_82479_, entity.m_20186_() + delta.f_82480_, entity.m_20189_() + delta.f_82481_);
    }

    /**
     * Refuses a state whose first numeric check is negative (the unbreakable block in the tests
     * fails it), a state in the portable-hole tag or the configured registry-name blacklist, an
     * aura node block entity, and the portable hole block itself.
     */
    private static boolean allowed(Level level, BlockPos pos) {
        var state = level.m_8055_(pos);
        return state.m_60800_(level, pos) >= 0 && !state.m_204336_(PortableHoleFocusItem.BLACKLIST)
                && !TCConfig.SERVER.portableHoleBlacklist.get().contains(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString())
                && !(level.m_7702_(pos) instanceof AuraNodeBlockEntity)
                && !state.m_60713_(TCArcane.PORTABLE_HOLE.get());
    }

    public static boolean exchange(Level level, BlockPos first, BlockPos second) {
        return exchange(level, first, second, (pos, state) -> level.m_7731_(pos, state, 18));
    }

    /**
     * All block-state writes go through the writer, so a caller can supply one that rejects a
     * write; the tests use this to force a rollback.
     */
    static boolean exchange(Level level, BlockPos first, BlockPos second, BiPredicate<BlockPos, BlockState> writer) {
        if (level.f_46443_ || level.m_151570_(first) || level.m_151570_(second) || first.equals(second)
                || !level.m_46805_(first) || !level.m_46805_(second) || !allowed(level, first) || !allowed(level, second)) return false;
        Snapshot firstSnapshot = Snapshot.read(level, first);
        Snapshot secondSnapshot = Snapshot.read(level, second);
        final BlockEntity firstEntity;
        final BlockEntity secondEntity;
        // Each block entity is rebuilt for the other position before anything changes, so a tag
        // that cannot be rebuilt fails with the world untouched.
        try {
            firstEntity = secondSnapshot.prepare(first);
            secondEntity = firstSnapshot.prepare(second);
        } catch (RuntimeException invalid) {
            return false;
        }
        try {
            level.m_46747_(first);
            level.m_46747_(second);
            install(level, first, secondSnapshot.state, firstEntity, writer);
            install(level, second, firstSnapshot.state, secondEntity, writer);
        } catch (RuntimeException failure) {
            // Put both original blocks and their data back.
            level.m_46747_(first);
            level.m_46747_(second);
            // The rollback uses the default writer rather than the supplied one and rebuilds fresh
            // block entities from the snapshots.
            install(level, first, firstSnapshot.state, firstSnapshot.prepare(first));
            install(level, second, secondSnapshot.state, secondSnapshot.prepare(second));
            return false;
        }
        // These follow-up updates run only after both installs succeed, each with the block that
        // now stands at the position.
        level.m_46672_(first, secondSnapshot.state.m_60734_());
        level.m_46672_(second, firstSnapshot.state.m_60734_());
        level.m_46717_(first, secondSnapshot.state.m_60734_());
        level.m_46717_(second, firstSnapshot.state.m_60734_());
        return true;
    }

    private static void install(Level level, BlockPos pos, BlockState state, BlockEntity entity) {
        install(level, pos, state, entity, (at, value) -> level.m_7731_(at, value, 18));
    }

    private static void install(Level level, BlockPos pos, BlockState state, BlockEntity entity, BiPredicate<BlockPos, BlockState> writer) {
        // The state is written only when it differs from what is there; a rejected write throws,
        // and exchange turns that into a rollback.
        if (!level.m_8055_(pos).equals(state) && !writer.test(pos, state)) throw new IllegalStateException("Rejected moved block state at " + pos);
        // The rebuilt block entity replaces whatever the write left at the position and is marked
        // dirty.
        if (entity != null) { level.m_46747_(pos); level.m_151523_(entity); entity.m_6596_(); }
        level.m_7260_(pos, state, state, 3);
    }

    private record Snapshot(BlockState state, CompoundTag data) {
        static Snapshot read(Level level, BlockPos pos) {
            BlockEntity entity = level.m_7702_(pos);
            return new Snapshot(level.m_8055_(pos), entity == null ? null : entity.m_187480_());
        }

        BlockEntity prepare(BlockPos pos) {
            if (data == null) return null;
            CompoundTag saved = data.m_6426_();
            // The destination coordinates overwrite the saved x, y and z, so the rebuilt block
            // entity reports its new position.
            saved.m_128405_("x", pos.m_123341_());
            saved.m_128405_("y", pos.m_123342_());
            saved.m_128405_("z", pos.m_123343_());
            BlockEntity entity = BlockEntity.m_155241_(pos, state, saved);
            // Throws if the tag cannot be rebuilt or the rebuilt type does not fit the moved
            // state; before any write exchange returns false, and during installs it rolls back.
            if (entity == null || !entity.m_58903_().m_155262_(state)) throw new IllegalStateException("Cannot reconstruct moved block entity at " + pos);
            return entity;
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) { super.m_183515_(tag);
        // Target is stored as one packed long, and load reads it only when the tag holds that long
        // type.
        if (target != null) tag.m_128356_("Target", target.m_121878_());
        if (camouflage != null) tag.m_128365_("Camouflage", NbtUtils.m_129202_(camouflage));
        tag.m_128405_("Cooldown", cooldown); tag.m_128379_("Pending", pending); }

    @Override
    public void m_142466_(CompoundTag tag) { super.m_142466_(tag);
        target = tag.m_128425_("Target", 4) ? BlockPos.m_122022_(tag.m_128454_("Target")) : null;
        camouflage = tag.m_128441_("Camouflage") ? NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Camouflage")) : null;
        // Clamping keeps a corrupt saved cooldown inside 0..10.
        cooldown = Math.max(0, Math.min(10, tag.m_128451_("Cooldown"))); pending = tag.m_128471_("Pending"); }

    public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    public Packet<ClientGamePacketListener> m_58483_() { return getUpdatePacket(); }
}
