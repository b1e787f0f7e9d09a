// Stand-in for Forge's SidedInvWrapper: an item handler over the slots a WorldlyContainer opens to one face.
package net.minecraftforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;

public class SidedInvWrapper implements IItemHandlerModifiable {
    protected final WorldlyContainer inv;
    protected final Direction side;
    private final InvWrapper slots;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
        this.slots = new InvWrapper(inv);
    }

    @SuppressWarnings("unchecked")
    public static LazyOptional<IItemHandlerModifiable>[] create(WorldlyContainer inv, Direction... sides) {
        LazyOptional<IItemHandlerModifiable>[] handlers = new LazyOptional[sides.length];
        for (int i = 0; i < sides.length; i++) {
            Direction side = sides[i];
            handlers[i] = LazyOptional.of(() -> new SidedInvWrapper(inv, side));
        }
        return handlers;
    }

    public static int getSlot(WorldlyContainer inv, int slot, Direction side) {
        int[] slots = inv.m_7071_(side);
        return slot < slots.length ? slots[slot] : -1;
    }

    @Override public int getSlots() { return inv.m_7071_(side).length; }

    @Override public ItemStack getStackInSlot(int slot) {
        int i = getSlot(inv, slot, side);
        return i == -1 ? ItemStack.f_41583_ : inv.m_8020_(i);
    }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        int i = getSlot(inv, slot, side);
        if (i == -1 || !inv.m_7155_(i, stack, side)) return stack;
        return slots.insertItem(i, stack, simulate);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.f_41583_;
        int i = getSlot(inv, slot, side);
        if (i == -1 || inv.m_8020_(i).m_41619_() || !inv.m_7157_(i, inv.m_8020_(i), side)) return ItemStack.f_41583_;
        return slots.extractItem(i, amount, simulate);
    }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        int i = getSlot(inv, slot, side);
        if (i != -1) inv.m_6836_(i, stack);
    }

    @Override public int getSlotLimit(int slot) { return inv.m_6893_(); }

    @Override public boolean isItemValid(int slot, ItemStack stack) {
        int i = getSlot(inv, slot, side);
        return i != -1 && inv.m_7013_(i, stack);
    }
}
