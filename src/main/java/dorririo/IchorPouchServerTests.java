/*
 * GameTests for the pouch menu using fake players. The first runs once per hand, filling every
 * pouch slot with a named stack and round-tripping the pouch through a tag. It then checks that
 * pouches are refused as contents, that the open pouch cannot be swapped or thrown, and that a
 * replacement pouch leaves the old menu invalid and unwritten. The second quick-moves a stack in
 * and out, then checks the empty-pouch ingredient.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.content.FocusPouchItem;
import tc4revival.content.TCItems;

@GameTestHolder("thaumcraft") @PrefixGameTestTemplate(false)
public final class IchorPouchServerTests {
    private static FakePlayer player(GameTestHelper test) {
        return new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTPouch"));
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererIchorPouchAllSlotsAndSerialization(GameTestHelper test) {
        for (InteractionHand hand : InteractionHand.values()) {
            FakePlayer player = player(test);
            ItemStack pouch = new ItemStack(Tinkerer.ICHOR_POUCH.get());
            player.m_21008_(hand, pouch);
            IchorPouchMenu menu = new IchorPouchMenu(1, player.m_150109_(), hand);
            for (int slot = 0; slot < 117; ++slot) {
                // Counts cycle 1 to 64, so slot 0 holds 1, slot 63 holds 64, slot 64 holds 1 and
                // slot 116 holds 53; with the per-slot names, any misplaced or clipped stack shows
                // up.
                ItemStack value = new ItemStack(Items.f_42415_, 1 + slot % 64);
                value.m_41714_(Component.m_237113_("Slot " + slot));
                // Each slot write lands in the menu's container, whose listener saves to the
                // pouch, so the stack is current before serialization.
                menu.m_38853_(slot).m_5852_(value);
            }
            // Serializes the pouch into a fresh tag and builds a new stack from it, so only data
            // stored on the item counts.
            NonNullList<ItemStack> saved = IchorPouchItem.contents(ItemStack.m_41712_(pouch.m_41739_(new CompoundTag())));
            test.m_246336_(saved.size() == 117, "All 117 slots survive item serialization");
            for (int slot = 0; slot < 117; ++slot)
                test.m_246336_(saved.get(slot).m_41613_() == 1 + slot % 64
                        && saved.get(slot).m_41786_().getString().equals("Slot " + slot), "Every count and custom name is preserved");
            test.m_246336_(!menu.m_38853_(0).m_5857_(new ItemStack(Tinkerer.ICHOR_POUCH.get()))
                    && !menu.m_38853_(0).m_5857_(new ItemStack(TCItems.FOCUS_POUCH.get())), "Pouches cannot be nested");
            // The button is the pouch's own hotbar index, or 40 for the off hand, which the menu
            // must refuse, leaving the pouch in hand and slot 0 filled.
            menu.m_150399_(0, hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40, ClickType.SWAP, player);
            test.m_246336_(player.m_21120_(hand) == pouch && menu.m_38853_(0).m_7993_().m_150930_(Items.f_42415_),
                    "Hotbar/offhand swap cannot move the open bag");
            if (hand == InteractionHand.MAIN_HAND) {
                // 144 plus the selected index is the menu slot of the hotbar entry holding the
                // pouch.
                menu.m_150399_(144 + player.m_150109_().f_35977_, 0, ClickType.THROW, player);
                test.m_246336_(player.m_21120_(hand) == pouch, "Open bag cannot be thrown from its locked slot");
            }
            ItemStack replacement = new ItemStack(Tinkerer.ICHOR_POUCH.get());
            player.m_21008_(hand, replacement);
            // The replacement equals the old pouch but is a different instance, so the identity
            // check in m_6875_ fails.
            test.m_246336_(!menu.m_6875_(player), "Another identical item cannot take over the old menu");
            menu.m_150399_(0, 0, ClickType.PICKUP, player);
            test.m_246336_(IchorPouchItem.contents(replacement).stream().allMatch(ItemStack::m_41619_),
                    "Invalid menu cannot write into a replacement pouch");
        }
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererIchorPouchQuickTransferAndEmptyUpgrade(GameTestHelper test) {
        FakePlayer player = player(test);
        ItemStack pouch = new ItemStack(Tinkerer.ICHOR_POUCH.get());
        player.m_21008_(InteractionHand.MAIN_HAND, pouch);
        // Inventory index 9 is the first main-inventory slot, which the menu lists as index 117,
        // the spot the next quick move starts from.
        player.m_150109_().m_6836_(9, new ItemStack(Items.f_42416_, 64));
        IchorPouchMenu menu = new IchorPouchMenu(1, player.m_150109_(), InteractionHand.MAIN_HAND);
        menu.m_7648_(player, 117);
        test.m_246336_(player.m_150109_().m_8020_(9).m_41619_()
                && IchorPouchItem.contents(pouch).get(0).m_41613_() == 64, "Quick move deposits one stack without duplication");
        menu.m_7648_(player, 0);
        test.m_246336_(IchorPouchItem.contents(pouch).get(0).m_41619_()
                && player.m_150109_().m_18947_(Items.f_42416_) == 64, "Quick withdrawal restores exactly the deposited quantity");

        EmptyFocusPouchIngredient ingredient = new EmptyFocusPouchIngredient();
        ItemStack input = new ItemStack(TCItems.FOCUS_POUCH.get());
        test.m_246336_(ingredient.test(input), "An empty focus pouch can be upgraded");
        // Only the last of 18 slots holds a focus, so a check that stopped early would wrongly
        // pass.
        NonNullList<ItemStack> foci = NonNullList.m_122780_(18, ItemStack.f_41583_);
        foci.set(17, new ItemStack(Tinkerer.FLIGHT_FOCUS.get()));
        FocusPouchItem.save(input, foci);
        test.m_246336_(!ingredient.test(input), "An upgrade must reject a bag containing a focus, including the last slot");
        test.m_177412_();
    }
}
