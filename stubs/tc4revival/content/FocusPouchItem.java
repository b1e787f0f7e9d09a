// Stand-in for tc4revival's FocusPouchItem: an 18-slot focus bag kept as an "Inventory" ListTag in its NBT.
package tc4revival.content;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.wands.FocusStorageRegistry;

public class FocusPouchItem extends Item {
    public static final int SIZE = 18;

    static {
        FocusStorageRegistry.register(ResourceLocation.fromNamespaceAndPath("thaumcraft", "focus_pouch"),
                stack -> stack.m_41720_() instanceof FocusPouchItem ? new FocusStorageRegistry.Storage() {
                    @Override public int slots() { return SIZE; }
                    @Override public ItemStack get(int slot) { return contents(stack).get(slot).m_41777_(); }
                    @Override public void set(int slot, ItemStack value) {
                        NonNullList<ItemStack> contents = contents(stack);
                        contents.set(slot, value.m_41777_());
                        save(stack, contents);
                    }
                } : null);
    }

    public FocusPouchItem() { super(new Item.Properties().m_41487_(1)); }

    public static NonNullList<ItemStack> contents(ItemStack pouch) {
        NonNullList<ItemStack> slots = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        if (!pouch.m_41782_()) return slots;
        ListTag stored = pouch.m_41783_().m_128437_("Inventory", 10);
        for (int i = 0; i < stored.size(); i++) {
            CompoundTag entry = stored.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < SIZE) slots.set(slot, ItemStack.m_41712_(entry));
        }
        return slots;
    }

    public static void save(ItemStack pouch, List<ItemStack> contents) {
        ListTag stored = new ListTag();
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).m_41619_()) continue;
            CompoundTag entry = contents.get(i).m_41739_(new CompoundTag());
            entry.m_128405_("Slot", i);
            stored.add(entry);
        }
        pouch.m_41784_().m_128365_("Inventory", stored);
    }
}
