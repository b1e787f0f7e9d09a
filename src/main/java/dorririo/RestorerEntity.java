/*
 * One-slot block entity that repairs damaged items with instrumentum essentia. Every tenth server
 * tick it checks the item and pulls one unit from the EssentiaTransport block it faces. When that
 * payment succeeds, it copies the tag and damage of TinkersRestoration.repairedCopy(stack, 8) onto
 * the held stack in place. The repairing flag records whether the last attempt paid and reaches
 * clients only through the update tag. As an essentia endpoint it accepts input on its facing side
 * and never gives any out.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaTransport;

/** Repairs its single item with instrumentum essentia drawn from the block it faces. */
public final class RestorerEntity extends BlockEntity implements EssentiaTransport {
    /**
     * Extraction returns nothing while the item still needs repair, so automation can remove only
     * finished items.
     */
    public final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return repairable(getStackInSlot(slot)) ? ItemStack.f_41583_ : super.extractItem(slot, amount, simulate);
        }
        // Every slot change marks the entity dirty and pushes a block update through changed.
        @Override protected void onContentsChanged(int slot) { changed(); }
    };
    /**
     * Recreated by reviveCaps after invalidateCaps has invalidated it.
     */
    private LazyOptional<IItemHandler> capability = LazyOptional.of(() -> inventory);
    private boolean repairing;
    /**
     * Counts server ticks only; tick acts on every tenth one.
     */
    private int ticks;

    public RestorerEntity(BlockPos pos, BlockState state) {
        super(Tinkerer.RESTORER_ENTITY.get(), pos, state);
    }

    public static boolean repairable(ItemStack stack) {
        // True only for a non-empty stack that can take damage and currently has some.
        return !stack.m_41619_() && stack.m_41763_() && stack.m_41768_();
    }

    /** Keeps the given stack itself, so that its repair is seen by every holder of it. */
    public void insertItem(ItemStack stack) { inventory.setStackInSlot(0, stack); }

    /**
     * Emptying the slot also clears the flag, so clients stop showing the item as repairing.
     */
    public ItemStack removeItem() {
        ItemStack stack = inventory.getStackInSlot(0);
        inventory.setStackInSlot(0, ItemStack.f_41583_);
        setRepairing(false);
        return stack;
    }

    public boolean repairing() { return repairing; }

    public void tick() {
        // The counter advances only on the server.
        if (f_58857_ == null || f_58857_.f_46443_ || ++ticks % 10 != 0) return;
        ItemStack stack = inventory.getStackInSlot(0);
        if (!repairable(stack)) { setRepairing(false); return; }
        Direction facing = facing();
        // Pays only when the faced block is an essentia transport and hands over exactly one
        // instrumentum through its face that points back at the restorer.
        boolean paid = f_58857_.m_7702_(f_58858_.m_121945_(facing)) instanceof EssentiaTransport source
                && source.takeEssentia(tool(), 1, facing.m_122424_()) == 1;
        if (paid) {
            ItemStack repaired = TinkersRestoration.repairedCopy(stack, 8);
            if (!repaired.m_41619_()) {
                // Mutates the held stack rather than replacing it, so any other holder of the same
                // stack object sees the repair.
                stack.m_41751_(repaired.m_41783_());
                stack.m_41721_(repaired.m_41773_());
                changed();
            }
        }
        // The flag follows this attempt's payment; setRepairing syncs only when the value flips.
        setRepairing(paid);
    }

    private static Aspect tool() { return TCAspects.catalog().require("instrumentum"); }

    private void setRepairing(boolean value) {
        // Skips the save and update when nothing changed.
        if (repairing == value) return;
        repairing = value;
        changed();
    }

    /**
     * Marks the entity for saving and, on the server, sends a block update with flags 3 and
     * notifies neighbours.
     */
    private void changed() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
        }
    }

    private Direction facing() { return m_58900_().m_61143_(RestorerBlock.FACING); }
    @Override public boolean connectable(Direction face) { return face == facing(); }
    @Override public boolean canInput(Direction face) { return face == facing(); }
    @Override public boolean canOutput(Direction face) { return false; }
    @Override public Aspect suctionType(Direction face) { return repairable(inventory.getStackInSlot(0)) ? tool() : null; }
    /**
     * Draws at 128 only through the facing side and only while the held item still needs repair.
     */
    @Override public int suction(Direction face) { return face == facing() && repairable(inventory.getStackInSlot(0)) ? 128 : 0; }
    @Override public int minimumSuction() { return 0; }
    @Override public Aspect essentiaType(Direction face) { return null; }
    @Override public int essentiaAmount(Direction face) { return 0; }
    @Override public int takeEssentia(Aspect aspect, int amount, Direction face) { return 0; }
    @Override public int addEssentia(Aspect aspect, int amount, Direction face) { return 0; }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Stops offering the item handler once the block entity has been removed.
        return !m_58901_() && cap == ForgeCapabilities.ITEM_HANDLER ? capability.cast() : super.getCapability(cap, side);
    }

    @Override public void invalidateCaps() { super.invalidateCaps(); capability.invalidate(); }
    @Override public void reviveCaps() { super.reviveCaps(); capability = LazyOptional.of(() -> inventory); }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Inventory", inventory.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Works on a copy with Size forced to 1, so stored data can never resize the one-slot
        // handler.
        CompoundTag items = tag.m_128469_("Inventory").m_6426_();
        items.m_128405_("Size", 1);
        inventory.deserializeNBT(items);
        // Only the update tag writes Repairing, so a load from saved world data sets it to false
        // until the next repair attempt.
        repairing = tag.m_128471_("Repairing");
    }

    @Override public CompoundTag m_5995_() {
        // The update tag is the full saved data, inventory included, plus the flag.
        CompoundTag tag = m_187482_();
        tag.m_128379_("Repairing", repairing);
        return tag;
    }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    /**
     * The packet carries the update tag built above.
     */
    @Override public Packet m_58483_() { return getUpdatePacket(); }
}
