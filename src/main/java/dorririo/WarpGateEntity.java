/*
 * Keeps a ten-slot sky-pearl inventory and a locked flag for one gate, and saves both and syncs
 * them to clients on every change. Each server tick, a sneaking player standing on top gets the
 * destination screen once per visit. The teleport method takes the pearl at a chosen slot and
 * reads its bound position in the same dimension. teleportTo then moves the player there only when
 * an unlocked gate stands at that position. A gate allows at most one successful teleport per game
 * tick.
 */
package dorririo;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.config.TCConfig;
import tc4revival.content.TCSounds;

import thaumcraft.api.fx.LegacyEffects;

public final class WarpGateEntity extends BlockEntity {
    private boolean locked;
    /**
     * The start value can never equal a real game time, so the first teleport is never refused by
     * the once-per-tick check.
     */
    private long usedTick = Long.MIN_VALUE;
    /**
     * Holds the UUIDs of players already shown the destination screen during their current stay on
     * the gate.
     */
    private final Set<UUID> prompted = new HashSet<>();
    /**
     * Each slot holds one sky pearl at most. Any change marks the entity dirty and pushes a block
     * update.
     */
    public final ItemStackHandler items = new ItemStackHandler(10) {
        @Override public int getSlotLimit(int slot) { return 1; }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return stack.m_150930_(Tinkerer.SKY_PEARL.get());
        }
        @Override protected void onContentsChanged(int slot) { changed(); }
    };
    /**
     * The capability is rebuilt in reviveCaps, because an invalidated LazyOptional cannot be
     * reused.
     */
    private LazyOptional<IItemHandler> itemCapability = LazyOptional.of(() -> items);

    public WarpGateEntity(BlockPos pos, BlockState state) {
        super(Tinkerer.WARP_GATE_ENTITY.get(), pos, state);
    }
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER
                && !m_58901_())
            return itemCapability.cast();
        return super.getCapability(capability, side);
    }
    @Override public void invalidateCaps() { super.invalidateCaps(); itemCapability.invalidate(); }
    @Override public void reviveCaps() {
        super.reviveCaps();
        itemCapability = LazyOptional.of(() -> items);
    }
    @Override public AABB getRenderBoundingBox() {
        // The unit box grows by 0.5 sideways and 1 up and down. A gate at y=10 therefore renders
        // for boxes from y 9 to 12.
        return new AABB(f_58858_).m_82377_(0.5, 1, 0.5);
    }
    public static boolean enabled() {
        return TinkererConfig.KAMI.get() && TCConfig.SERVER.allowMirrors.get();
    }
    public boolean locked() { return locked; }
    public void locked(boolean value) { locked = value; changed(); }
    /**
     * On the server, flag 3 sends a block update, so clients receive the new lock state and pearls
     * through the update packet.
     */
    private void changed() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_)
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }
    /**
     * A squared distance of 64 from the block centre allows reach up to 8 blocks. The entity must
     * also still be the one stored at its position.
     */
    public boolean usable(Player player) {
        return enabled() && player.m_6084_() && !player.m_5833_() && player.m_9236_() == f_58857_
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20238_(f_58858_.m_252807_()) <= 64
                && f_58857_.m_7966_(player, f_58858_);
    }
    public boolean onGate(Player player) {
        // Tests against the half block just above the gate's top face. For a gate at y=5, that is
        // y 6 to 6.5.
        return player.m_20191_().m_82381_(new AABB(f_58858_).m_82386_(0, 1, 0).m_82310_(0, 0.5, 0));
    }
    public void open(Player player, boolean destinations) {
        if (usable(player) && player instanceof ServerPlayer server)
            NetworkHooks.openScreen(server,
                    new SimpleMenuProvider((id, inventory, owner) ->
                            new WarpGateMenu(id, inventory, this, destinations),
                            Component.m_237115_("block.thaumic_tinkerer.warp_gate")),
                    buffer -> {
                        buffer.m_130064_(f_58858_);
                        buffer.writeBoolean(destinations);
                    });
    }
    public void tick() {
        // Sneaking players standing on the gate get the destination screen once per visit
        Set<UUID> current = new HashSet<>();
        for (Player player : f_58857_.m_45976_(Player.class, new AABB(f_58858_).m_82386_(0, 1, 0))) {
            if (player.m_6144_() && onGate(player)) {
                current.add(player.m_20148_());
                // The add returns false for a player already prompted. Comparing the two menu
                // fields opens the screen only when the player has no other menu open.
                if (prompted.add(player.m_20148_()) && player.f_36096_ == player.f_36095_)
                    open(player, true);
            }
        }
        // Players who left or stopped sneaking are dropped from the set, so their next visit
        // prompts again.
        prompted.retainAll(current);
    }
    public boolean teleport(ServerPlayer player, int index) {
        if (!usable(player) || !onGate(player) || index < 0 || index >= 10
                || f_58857_.m_46467_() == usedTick) return false;
        ItemStack pearl = items.getStackInSlot(index);
        if (!pearl.m_150930_(Tinkerer.SKY_PEARL.get()) || !SkyPearlItem.bound(pearl)
                || !f_58857_.m_46472_().m_135782_().equals(SkyPearlItem.dimension(pearl))) return false;
        if (!teleportTo(player, SkyPearlItem.position(pearl))) return false;
        // The tick is recorded only after a successful move.
        usedTick = f_58857_.m_46467_();
        return true;
    }
    public static boolean teleportTo(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        // Both the target and the position three blocks above it must pass the level's height
        // check, and the target must lie within the world border.
        if (!enabled() || !player.m_6084_() || player.m_5833_() || level.m_151570_(pos)
                || level.m_151570_(pos.m_6630_(3)) || !level.m_6857_().m_61937_(pos)) return false;
        // Looking up the chunk first lets the block entity lookup below see a gate in a chunk that
        // is not yet loaded.
        level.m_46745_(pos);
        if (!(level.m_7702_(pos) instanceof WarpGateEntity target)) {
            player.m_5661_(Component.m_237115_("ttmisc.noDest"), true); return false;
        }
        if (target.locked()) {
            player.m_5661_(Component.m_237115_("ttmisc.noTeleport"), true); return false;
        }
        // Centred on the block and 1.6 above its base. A target at (10, 64, -5) gives (10.5, 65.6,
        // -4.5).
        Vec3 landing = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.6, pos.m_123343_() + 0.5);
        // The player's current box is shifted by the move offset. Any collision there cancels the
        // teleport without a message.
        if (!level.m_45756_(player, player.m_20191_().m_82383_(landing.m_82546_(player.m_20182_()))))
            return false;
        level.m_5594_(null, player.m_20183_(), TCSounds.WAND.get(), SoundSource.PLAYERS, 1, 1);
        LegacyEffects.sparkle(level, player.m_20182_(), 0x3333EE, 1.5f, 20, 0.5f);
        player.m_8127_(); player.m_6915_();
        player.m_6021_(landing.f_82479_, landing.f_82480_, landing.f_82481_);
        // Clearing the fall distance keeps a drop from before the teleport, or the 0.6 drop onto
        // the gate, from causing damage.
        player.f_19789_ = 0;
        LegacyEffects.sparkle(level, landing, 0x3333EE, 1.5f, 20, 0.5f);
        level.m_5594_(null, pos, TCSounds.WAND.get(), SoundSource.PLAYERS, 1, 0.1f);
        return true;
    }
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Locked", locked);
        tag.m_128365_("Inventory", items.serializeNBT());
    }
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        locked = tag.m_128471_("Locked");
        // A copy is edited, so the loaded tag itself keeps its stored size.
        CompoundTag inventory = tag.m_128469_("Inventory").m_6426_();
        // Keep the handler at ten slots regardless of the stored size
        inventory.m_128405_("Size", 10);
        items.deserializeNBT(inventory);
    }
    /**
     * The client update tag carries the same fields as a save, which gives newly loaded clients
     * the lock state and pearls.
     */
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
    @Override public Packet m_58483_() { return getUpdatePacket(); }
}
