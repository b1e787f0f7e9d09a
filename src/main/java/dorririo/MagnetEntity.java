/*
 * Block entity for a magnet that, on each server tick while it has a redstone signal, pulls nearby
 * entities toward its block centre or pushes them away, depending on the block's PULLING state.
 * The signal strength sets the range, and accepts decides which entities move: item entities for a
 * plain magnet, or non-player living mobs for a mob magnet. On a mob magnet, the adult flag and an
 * optional soul mould in the one-slot filter narrow that choice further. Changes to the flag or
 * the filter go through changed, and both are stored in NBT that the update packet also carries to
 * clients.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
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
import net.minecraftforge.registries.ForgeRegistries;

@SuppressWarnings("deprecation")
public final class MagnetEntity extends BlockEntity {
    /**
     * Defaults to true, which is also what loading falls back to when the tag has no "Adult" key.
     */
    private boolean adult = true;

    /**
     * One slot holding at most one item, so the filter matches a single pattern at a time.
     */
    public final ItemStackHandler filter = new ItemStackHandler(1) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only mob magnets take a mould, so a plain magnet's filter stays empty.
            return mob() && stack.m_150930_(Tinkerer.SOUL_MOULD.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            changed();
        }
    };
    /**
     * Replaced in reviveCaps, because an invalidated LazyOptional cannot be made valid again.
     */
    private LazyOptional<IItemHandler> capability = LazyOptional.of(() -> filter);

    public MagnetEntity(BlockPos pos, BlockState state) {
        super(Tinkerer.MAGNET_ENTITY.get(), pos, state);
    }

    public boolean mob() {
        return m_58900_().m_60734_() instanceof MagnetBlock block && block.mob;
    }

    public boolean adult() {
        return adult;
    }

    public void adult(boolean value) {
        adult = value;
        changed();
    }

    /**
     * Returns 0 when there is no level, and tick treats 0 as switched off.
     */
    public int signal() {
        return f_58857_ == null ? 0 : f_58857_.m_277086_(f_58858_);
    }

    public boolean pulling() {
        return m_58900_().m_61143_(MagnetBlock.PULLING);
    }

    public void pulling(boolean value) {
        if (f_58857_ != null)
            f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(MagnetBlock.PULLING, value), 3);
    }

    public boolean accepts(Entity entity) {
        if (!entity.m_6084_()) return false;
        if (!mob()) return entity instanceof ItemEntity;
        if (!(entity instanceof LivingEntity) || entity instanceof Player) return false;
        // Rejects an ageable mob when adult equals m_6162_(), so with adult true, mobs for which
        // m_6162_() is true are skipped.
        if (entity instanceof AgeableMob ageable && adult == ageable.m_6162_()) return false;
        ItemStack mould = filter.getStackInSlot(0);
        // An empty filter accepts every living non-player mob.
        if (mould.m_41619_()) return true;
        // The mould's pattern string must equal the entity type's registry key in text form.
        return SoulMouldItem.pattern(mould)
                .equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString());
    }

    public void tick() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        int power = signal();
        if (power == 0) return;
        // Range is half the signal, so a signal of 6 gives a box reaching 3.0 out from the centre.
        double range = power / 2.0;
        Vec3 center = f_58858_.m_252807_();
        // The box starts at the block's base and reaches up and sideways by the power-scaled range
        for (Entity entity : f_58857_.m_6249_(null,
                new AABB(center.f_82479_ - range, f_58858_.m_123342_(), center.f_82481_ - range,
                        center.f_82479_ + range, center.f_82480_ + range, center.f_82481_ + range), this::accepts)) {
            // While pulling, entities already within 1 (by m_82557_) of the centre are left alone,
            // so the magnet does not keep tugging them.
            if (pulling() && entity.m_20182_().m_82557_(center) <= 1) continue;
            // The sign flips the push: 0.25 toward the centre when pulling, and -0.25 away from it
            // otherwise.
            TinkererFocus.pull(entity, center, pulling() ? 0.25 : -0.25);
            if (f_58857_ instanceof ServerLevel server)
                TinkererFocus.dust(server, entity.m_20182_(), pulling() ? 0x3333FF : 0xFF3333, 1, 0);
        }
    }

    /**
     * Marks the data dirty for saving and sends a block update with flag 3, so clients get the new
     * flag or filter.
     */
    private void changed() {
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /**
     * The block entity must still be the one at its position and not removed, and the player must
     * be within 64 by m_20238_.
     */
    public boolean usable(Player player) {
        return f_58857_ != null && !m_58901_() && f_58857_.m_7702_(f_58858_) == this
                && player.m_20238_(f_58858_.m_252807_()) <= 64;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Adult", adult);
        tag.m_128365_("Filter", filter.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Reads the stored value, or true if the key is missing.
        adult = !tag.m_128441_("Adult") || tag.m_128471_("Adult");
        filter.deserializeNBT(tag.m_128469_("Filter"));
    }

    @Override
    public CompoundTag m_5995_() {
        // Sends the same data that saving writes, so clients see the adult flag and filter.
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The filter is offered only on mob magnets that are not removed; any other side or case
        // falls back to the parent.
        return cap == ForgeCapabilities.ITEM_HANDLER && mob() && !m_58901_()
                ? capability.cast()
                : super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        capability.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        capability = LazyOptional.of(() -> filter);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
