// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots, the carried stack and vanilla click handling.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }
    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack; }
    public void m_38946_() {}
    public void m_6199_(Container container) {}
    public boolean m_6366_(Player player, int id) { return false; }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /**
     * Unlike Minecraft, this runs for any player, not only a server-side one.
     */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_6084_() || !player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /**
     * Clone, drag (quick craft) and pick-up-all clicks do nothing here, unlike Minecraft's menu.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        Inventory inventory = player.m_150109_();
        if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == -999) {
                if (!carried.m_41619_()) player.m_36176_(button == 0 ? take() : carried.m_41620_(1), true);
            } else if (slotId >= 0 && type == ClickType.QUICK_MOVE) {
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && slot.m_7993_().m_150930_(moved.m_41720_())) moved = m_7648_(player, slotId);
            } else if (slotId >= 0) {
                pickup(f_38839_.get(slotId), button, player);
            }
        } else if (type == ClickType.SWAP && slotId >= 0) {
            swap(f_38839_.get(slotId), inventory, button, player);
        } else if (type == ClickType.THROW && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            player.m_36176_(slot.safeTake(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player), true);
        }
    }

    private ItemStack take() {
        ItemStack stack = carried;
        carried = ItemStack.f_41583_;
        return stack;
    }

    /**
     * Skips the item-on-item click behaviour, such as bundles, that Minecraft checks first.
     */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) {
            if (!carried.m_41619_()) carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = button == 0 ? stack.m_41613_() : (stack.m_41613_() + 1) / 2;
                slot.tryRemove(n, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    carried = taken;
                    slot.m_142406_(player, taken);
                });
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(stack, carried)) carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
                else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack held = carried;
                    carried = stack;
                    slot.m_5852_(held);
                }
            } else if (ItemStack.m_150942_(stack, carried)) {
                ItemStack held = carried;
                slot.tryRemove(stack.m_41613_(), held.m_41741_() - held.m_41613_(), player).ifPresent(taken -> {
                    held.m_41769_(taken.m_41613_());
                    slot.m_142406_(player, taken);
                });
            }
        }
        slot.m_6654_();
    }

    private void swap(Slot slot, Inventory inventory, int button, Player player) {
        ItemStack held = inventory.m_8020_(button);
        ItemStack stack = slot.m_7993_();
        if (held.m_41619_() && stack.m_41619_()) return;
        if (held.m_41619_()) {
            if (slot.m_8010_(player)) {
                inventory.m_6836_(button, stack);
                slot.m_5852_(ItemStack.f_41583_);
                slot.m_142406_(player, stack);
            }
        } else if (stack.m_41619_()) {
            if (slot.m_5857_(held)) {
                int max = slot.m_5866_(held);
                if (held.m_41613_() > max) slot.m_5852_(held.m_41620_(max));
                else {
                    inventory.m_6836_(button, ItemStack.f_41583_);
                    slot.m_5852_(held);
                }
            }
        } else if (slot.m_8010_(player) && slot.m_5857_(held)) {
            int max = slot.m_5866_(held);
            if (held.m_41613_() > max) {
                slot.m_5852_(held.m_41620_(max));
                slot.m_142406_(player, stack);
                if (!inventory.m_36054_(stack)) player.m_36176_(stack, true);
            } else {
                inventory.m_6836_(button, stack);
                slot.m_5852_(held);
                slot.m_142406_(player, stack);
            }
        }
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41741_() > 1) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack current = slot.m_7993_();
                if (!current.m_41619_() && ItemStack.m_150942_(stack, current)) {
                    int total = current.m_41613_() + stack.m_41613_();
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    if (total <= max) {
                        stack.m_41764_(0);
                        current.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (current.m_41613_() < max) {
                        stack.m_41774_(max - current.m_41613_());
                        current.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            for (i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
                    slot.m_6654_();
                    return true;
                }
            }
        }
        return moved;
    }
}
