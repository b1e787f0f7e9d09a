/*
 * Shows a pouch item's stacks as a grid beside the player's inventory and writes every change back
 * into the held pouch stack. Loading happens before the change listener is registered, so loading
 * triggers no save. Clicks, quick moves and closing all check m_6875_, which binds the menu to the
 * exact stack and hand, and persist skips saving when that check fails.
 */
package dorririo;

import java.util.stream.IntStream;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class IchorPouchMenu extends AbstractContainerMenu {
    private final Player owner;
    private final InteractionHand hand;
    private final int selected;
    private final ItemStack pouch;
    private final SimpleContainer contents = new SimpleContainer(IchorPouchItem.SIZE);

    public IchorPouchMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        this(id, inventory, data.m_130066_(InteractionHand.class));
    }

    public IchorPouchMenu(int id, Inventory inventory, InteractionHand hand) {
        super(Tinkerer.ICHOR_POUCH_MENU.get(), id);
        owner = inventory.f_35978_;
        this.hand = hand;
        selected = inventory.f_35977_;
        pouch = owner.m_21120_(hand);
        // Stacks are loaded only when the level's f_46443_ flag is clear, the same guard persist
        // uses, so only that side reads and writes the item.
        if (!owner.m_9236_().f_46443_) {
            NonNullList<ItemStack> saved = IchorPouchItem.contents(pouch);
            for (int i = 0; i < IchorPouchItem.SIZE; ++i) contents.m_6836_(i, saved.get(i));
        }
        contents.m_19164_(ignored -> persist());

        // Registers 9 rows of 13 pouch slots as menu indices 0 to 116; for example row 2, column 3
        // is index 29, drawn at x 66, y 44.
        for (int row = 0; row < 9; ++row)
            for (int col = 0; col < 13; ++col)
                m_38897_(new Slot(contents, row * 13 + col, 12 + col * 18, 8 + row * 18) {
                    @Override public boolean m_5857_(ItemStack stack) { return IchorPouchItem.accepts(stack); }
                });
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                m_38897_(new Slot(inventory, col + row * 9 + 9, 48 + col * 18, 177 + row * 18));
        for (int col = 0; col < 9; ++col) {
            // The hotbar slot holding the open pouch can neither be taken from nor placed into.
            boolean locked = hand == InteractionHand.MAIN_HAND && col == selected;
            m_38897_(new Slot(inventory, col, 48 + col * 18, 235) {
                @Override public boolean m_8010_(Player player) { return !locked; }
                @Override public boolean m_5857_(ItemStack stack) { return !locked; }
            });
        }
    }

    // Menu index of the hotbar slot holding the pouch, or -1 when it is held in the off hand.
    private int lockedSlot() {
        // The 144 follows from the 117 pouch slots and 27 main-inventory slots that come first;
        // selected 4 gives 148.
        return hand == InteractionHand.MAIN_HAND ? 144 + selected : -1;
    }

    @Override public boolean m_6875_(Player player) {
        // Compares the held stack by identity, so an equal but different pouch stack fails, and
        // for the main hand the selected hotbar index must not have changed.
        return player == owner && player.m_6084_() && !player.m_5833_()
                && player.m_21120_(hand) == pouch && pouch.m_41720_() instanceof IchorPouchItem
                && (hand != InteractionHand.MAIN_HAND || player.m_150109_().f_35977_ == selected);
    }

    private void persist() {
        if (owner.m_9236_().f_46443_ || !m_6875_(owner)) return;
        IchorPouchItem.save(pouch, IntStream.range(0, IchorPouchItem.SIZE).mapToObj(contents::m_8020_).toList());
        owner.m_150109_().m_6596_();
    }

    @Override public void m_150399_(int slot, int button, ClickType type, Player player) {
        // The slot >= 0 guard stops an off-hand menu, whose locked slot is -1, from rejecting
        // clicks at -1; swaps are blocked on the pouch's own hotbar button, or 40 for the off
        // hand.
        if (!m_6875_(player) || slot >= 0 && slot == lockedSlot()
                || type == ClickType.SWAP && button == (hand == InteractionHand.MAIN_HAND ? selected : 40)) return;
        super.m_150399_(slot, button, type, player);
        persist();
    }

    @Override public ItemStack m_7648_(Player player, int index) {
        if (!m_6875_(player) || index < 0 || index >= f_38839_.size() || index == lockedSlot()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack original = stack.m_41777_();
        // Pouch stacks go to the player range; player stacks go into the pouch only if the pouch
        // accepts them, which keeps pouches out of pouches.
        if (index < IchorPouchItem.SIZE) {
            if (!m_38903_(stack, IchorPouchItem.SIZE, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!IchorPouchItem.accepts(stack) || !m_38903_(stack, 0, IchorPouchItem.SIZE, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        slot.m_142406_(player, stack);
        persist();
        return original;
    }

    @Override public void m_6877_(Player player) {
        persist();
        super.m_6877_(player);
    }
}
