/*
 * Exercises the block talisman's reserve in three server game tests, each building a talisman with
 * bind and add and checking the result with the helper's assertion before marking success. The
 * first tests replenishing a player's inventory. The second tests depositing into item handlers.
 * The third tests placing a block with the item's use-on-block call, both when an event handler
 * cancels it and when it goes through.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.items.ItemStackHandler;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class BlockTalismanServerTests {
    @GameTest(template = "wand_test_empty")
    public static void tinkererBlockTalismanCompactionPreservesCountsAndTags(GameTestHelper test) {
        // A fake player gives replenish a real inventory to work on, and the random UUID keeps
        // each run's profile distinct.
        var player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTReserve"));
        var ring = new ItemStack(Tinkerer.BLOCK_TALISMAN.get());
        BlockTalismanItem.bind(ring, Blocks.f_50652_.m_49966_());

        // Slot 0 holds 20 and slot 10 holds 64, 84 in all; the check expects 44 to top slot 0 up
        // to 64, the other 20 to be banked and slot 10 to end empty.
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42594_, 20));
        player.m_150109_().m_6836_(10, new ItemStack(Items.f_42594_, 64));
        // The renamed stack carries custom data, so the check expects it left alone, still the
        // very same object in slot 11.
        var named = new ItemStack(Items.f_42594_, 5);
        named.m_41714_(Component.m_237113_("Keep metadata"));
        player.m_150109_().m_6836_(11, named);

        BlockTalismanItem.replenish(player, ring);
        test.m_246336_(player.m_150109_().m_8020_(0).m_41613_() == 64
                        && BlockTalismanItem.count(ring) == 20
                        && player.m_150109_().m_8020_(10).m_41619_()
                        && player.m_150109_().m_8020_(11) == named,
                "One hotbar stack is filled; reserve absorbs extras without swallowing custom NBT");

        // With 20 already banked, bind must return false rather than switch the reserve to another
        // block state.
        test.m_246336_(!BlockTalismanItem.bind(ring, Blocks.f_50493_.m_49966_()),
                "Nonempty reserve cannot be rebound");
        // Adding Integer.MAX_VALUE to the banked 20 would overflow an int; the check expects the
        // count to stop at Integer.MAX_VALUE and a further add of 64 to report 0 accepted.
        BlockTalismanItem.add(ring, Integer.MAX_VALUE);
        test.m_246336_(BlockTalismanItem.count(ring) == Integer.MAX_VALUE
                        && BlockTalismanItem.add(ring, 64) == 0,
                "Reserve saturates without overflow or negative counts");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererBlockTalismanRejectingInventoryDoesNotCharge(GameTestHelper test) {
        var ring = new ItemStack(Tinkerer.BLOCK_TALISMAN.get());
        BlockTalismanItem.bind(ring, Blocks.f_50069_.m_49966_());
        BlockTalismanItem.add(ring, 100);

        // This handler rejects every item, so deposit must return 0 and leave all 100 banked.
        var denied = new ItemStackHandler(1) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return false;
            }
        };
        test.m_246336_(BlockTalismanItem.deposit(ring, denied) == 0
                        && BlockTalismanItem.count(ring) == 100,
                "Rejected insertion preserves reserve");

        // With one slot capped at 16, only 16 of the 100 move, leaving 84 in the reserve.
        var partial = new ItemStackHandler(1) {
            @Override
            public int getSlotLimit(int slot) {
                return 16;
            }
        };
        test.m_246336_(BlockTalismanItem.deposit(ring, partial) == 16
                        && partial.getStackInSlot(0).m_41613_() == 16
                        && BlockTalismanItem.count(ring) == 84,
                "Only accepted items are debited");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererBlockTalismanPlacementProtectionPreservesReserve(GameTestHelper test) {
        var player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTPlaceRing"));
        player.m_143403_(GameType.SURVIVAL);
        var ring = new ItemStack(Tinkerer.BLOCK_TALISMAN.get());
        BlockTalismanItem.bind(ring, Blocks.f_50069_.m_49966_());
        BlockTalismanItem.add(ring, 5);
        // The talisman goes in the main hand because the context names MAIN_HAND and the later
        // check compares the held stack by identity.
        player.m_21008_(InteractionHand.MAIN_HAND, ring);

        BlockPos support = test.m_177449_(new BlockPos(2, 1, 2));
        test.m_177100_().m_7731_(support, Blocks.f_50069_.m_49966_(), 3);
        BlockPos place = support.m_7494_();
        // The target cell is cleared first, so emptiness after the canceled attempt shows the
        // cancellation alone.
        test.m_177100_().m_7471_(place, false);
        // The player stands offset from the support's centre, away from the target cell.
        player.m_20219_(support.m_252807_().m_82520_(2.0D, 1.0D, 0.0D));

        // Only this player's placements are canceled, leaving any other placement on the server
        // untouched.
        Object protect = new Object() {
            @SubscribeEvent
            public void place(BlockEvent.EntityPlaceEvent event) {
                if (event.getEntity() == player) event.setCanceled(true);
            }
        };
        // One context, a hit on the support's top face, is reused for both attempts.
        var context = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(
                support.m_252807_(), Direction.UP, support, false));
        MinecraftForge.EVENT_BUS.register(protect);
        try {
            Tinkerer.BLOCK_TALISMAN.get().m_6225_(context);
            test.m_246336_(test.m_177100_().m_46859_(place)
                            && BlockTalismanItem.count(ring) == 5
                            && player.m_21205_() == ring,
                    "Canceled placement neither spends blocks nor replaces the held talisman");
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the canceling handler
            // on the global event bus.
            MinecraftForge.EVENT_BUS.unregister(protect);
        }

        // With the handler gone the same use places the bound block and the reserve drops from 5
        // to 4.
        Tinkerer.BLOCK_TALISMAN.get().m_6225_(context);
        test.m_246336_(test.m_177100_().m_8055_(place).m_60713_(Blocks.f_50069_)
                        && BlockTalismanItem.count(ring) == 4,
                "Successful placement spends exactly one block");
        // The placed block is removed again before the test succeeds.
        test.m_177100_().m_7471_(place, false);
        test.m_177412_();
    }
}
