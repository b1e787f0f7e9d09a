/*
 * Block entity for the funnel. It has a one-item inventory that accepts filled essentia and void
 * jars, exposed through Forge item-handler capabilities. Its tick moves essentia one unit at a
 * time from that jar into an essentia jar block next to the hopper beneath. Every inventory change
 * and every transfer goes through changed(), which marks the entity and notifies the level so
 * FunnelRenderer and revealedAspects see the current jar. Handlers from the DOWN side can insert
 * but get nothing from extraction, while other sides get the full inventory.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaJarItem;
import tc4revival.content.RevealedAspectContainer;
import tc4revival.content.StoredAspectItem;
import tc4revival.content.TCItems;

public final class FunnelEntity extends BlockEntity implements RevealedAspectContainer {
    /**
     * The slot limit of one and the jar filter apply to insertItem, but setStackInSlot does not
     * consult isItemValid. The empty jar tick stores this way can therefore sit in the slot
     * although this filter refuses it.
     */
    public final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.m_150930_(TCItems.FILLED_ESSENTIA_JAR.get())
                    || stack.m_150930_(TCItems.FILLED_VOID_JAR.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Runs for every change to the slot, including setStackInSlot calls from remove,
            // FunnelBlock and tick.
            changed();
        }
    };

    /**
     * View handed out for Direction.DOWN. Reads and inserts go straight to inventory, while
     * extractItem returns the constant f_41583_ for every request without touching inventory.
     */
    private final IItemHandler bottom = new IItemHandler() {
        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return inventory.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return inventory.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.f_41583_;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return inventory.isItemValid(slot, stack);
        }
    };

    /**
     * Not final, because reviveCaps swaps in fresh optionals after invalidateCaps has invalidated
     * these.
     */
    private LazyOptional<IItemHandler> access = LazyOptional.of(() -> inventory);
    private LazyOptional<IItemHandler> down = LazyOptional.of(() -> bottom);

    public FunnelEntity(BlockPos pos, BlockState state) {
        super(Tinkerer.FUNNEL_ENTITY.get(), pos, state);
    }

    private void changed() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // Passes the same state as old and new with flag 3, and only while a level is set and
            // f_46443_ is false.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /**
     * Returns the stored stack itself, possibly empty, and clears the slot, so the caller becomes
     * responsible for it.
     */
    public ItemStack remove() {
        ItemStack stack = inventory.getStackInSlot(0);
        inventory.setStackInSlot(0, ItemStack.f_41583_);
        return stack;
    }

    public void tick() {
        ItemStack stack = inventory.getStackInSlot(0);
        // The null level check covers calls made before the entity is attached to a level.
        if (f_58857_ == null || stack.m_41619_() || !(stack.m_41720_() instanceof EssentiaJarItem item)) {
            return;
        }

        AspectAmounts values = item.storedAspects(stack);
        // Only jars holding exactly one aspect are drained; empty or mixed jars are skipped.
        if (values.size() != 1) {
            return;
        }
        Aspect aspect = values.aspects().get(0);
        if (values.amount(aspect) <= 0) {
            return;
        }

        BlockPos below = f_58858_.m_7495_();
        BlockState hopper = f_58857_.m_8055_(below);
        // Essentia moves only through a hopper directly below the funnel, never into a jar next to
        // the funnel itself.
        if (!(hopper.m_60734_() instanceof HopperBlock)) {
            return;
        }

        // The target is the hopper's neighbour in the direction its f_54021_ property gives. With
        // the funnel at (0,64,0) and that property north, below is (0,63,0) and the target is
        // (0,63,-1).
        BlockPos target = below.m_121945_(hopper.m_61143_(HopperBlock.f_54021_));
        if (!f_58857_.m_46805_(target)
                || !(f_58857_.m_7702_(target) instanceof EssentiaJarBlockEntity jar)
                || !jar.accepts(aspect)) {
            return;
        }

        // A nonzero return means the unit was not taken, so the source jar is left untouched this
        // tick.
        if (jar.addToContainer(aspect, 1) != 0) {
            return;
        }

        // At most one unit moves per tick, so a jar holding 32 needs 32 ticks with a willing
        // receiver to empty.
        values.reduce(aspect, 1);
        item.setStoredAspects(stack, values);
        // An emptied jar is swapped for the matching unfilled item, with void staying void, and
        // its tag is copied over. If the tag has AspectFilter, the filled item stays in place with
        // an amount of zero.
        if (values.amount(aspect) == 0
                && !(stack.m_41782_() && stack.m_41783_().m_128441_("AspectFilter"))) {
            ItemStack empty = new ItemStack(stack.m_150930_(TCItems.FILLED_VOID_JAR.get())
                    ? TCItems.VOID_JAR.get()
                    : TCItems.ESSENTIA_JAR.get());
            if (stack.m_41782_()) {
                empty.m_41751_(stack.m_41783_().m_6426_());
            }
            inventory.setStackInSlot(0, empty);
        }
        // setStoredAspects edits the stack without going through the handler, so the update is
        // triggered here on each transfer.
        changed();
    }

    @Override
    public AspectAmounts revealedAspects() {
        ItemStack stack = inventory.getStackInSlot(0);
        // Reports aspects for any StoredAspectItem, including an emptied jar left by tick, and an
        // empty AspectAmounts otherwise.
        return stack.m_41720_() instanceof StoredAspectItem container
                ? container.storedAspects(stack)
                : new AspectAmounts();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saved under Inventory and read back from the same key in m_142466_.
        tag.m_128365_("Inventory", inventory.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        inventory.deserializeNBT(tag.m_128469_("Inventory"));
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            // Every side other than DOWN, a null side included, gets the full handler.
            return (side == Direction.DOWN ? down : access).cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        access.invalidate();
        down.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // New optionals are created because the ones invalidated in invalidateCaps cannot be
        // reused.
        access = LazyOptional.of(() -> inventory);
        down = LazyOptional.of(() -> bottom);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
