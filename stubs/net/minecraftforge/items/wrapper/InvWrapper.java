// Stand-in for Forge's InvWrapper: an item handler over a vanilla Container's slots, with Forge's insert/extract arithmetic.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }

    @Override public int getSlots() { return inv.m_6643_(); }
    @Override public ItemStack getStackInSlot(int slot) { return inv.m_8020_(slot); }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack existing = inv.m_8020_(slot);
        if (!existing.m_41619_() && !ItemStack.m_150942_(stack, existing)) return stack;
        if (!inv.m_7013_(slot, stack)) return stack;
        int room = Math.min(stack.m_41741_(), getSlotLimit(slot)) - existing.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            inv.m_6836_(slot, existing.m_41619_() && moved == stack.m_41613_() ? stack : stack.m_255036_(existing.m_41613_() + moved));
            inv.m_6596_();
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.f_41583_;
        ItemStack existing = inv.m_8020_(slot);
        if (existing.m_41619_()) return ItemStack.f_41583_;
        if (simulate) return existing.m_255036_(Math.min(existing.m_41613_(), amount));
        ItemStack taken = inv.m_7407_(slot, Math.min(existing.m_41613_(), amount));
        inv.m_6596_();
        return taken;
    }

    @Override public void setStackInSlot(int slot, ItemStack stack) { inv.m_6836_(slot, stack); }
    @Override public int getSlotLimit(int slot) { return inv.m_6893_(); }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return inv.m_7013_(slot, stack); }
}
