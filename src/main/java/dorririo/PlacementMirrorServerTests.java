/*
 * Game tests drive the placement mirror and block talisman on a server level with a survival fake
 * player. The first test binds a mirror to a placed block and clears the square above it. It then
 * replays one UseOnContext three times: with too few materials, with every placement canceled by
 * an event listener, and with enough supply. The second test checks that only an empty talisman is
 * accepted by the upgrade ingredient, and checks which block states the mirror can bind.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class PlacementMirrorServerTests {
    @GameTest(template = "wand_test_empty") public static void tinkererPlacementMirrorProtectedBuildAndSupply(GameTestHelper test) {
        ServerLevel world = test.m_177100_();
        var pos = test.m_177449_(new BlockPos(2, 1, 2));
        world.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        var player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "TTMirror"));
        player.m_143403_(GameType.SURVIVAL);
        player.m_6034_(pos.m_123341_() + 5, pos.m_123342_() + 2, pos.m_123343_());
        player.m_146926_(90F);
        ItemStack mirror = new ItemStack(Tinkerer.PLACEMENT_MIRROR.get());
        PlacementMirrorItem.bind(mirror, world, pos);
        player.m_21008_(InteractionHand.MAIN_HAND, mirror);
        // The targets are cleared first, so placement starts on empty space and the returned count
        // reflects only what the mirror placed.
        for (var target : PlacementArea.positions(pos.m_7494_(), Direction.UP, Direction.NORTH, 90F, 3))
            world.m_7471_(target, false);
        var context = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false));
        // Slot 10 gets 8 items, one short of the 9 blocks the later success check expects. Placing
        // must therefore be all-or-nothing: 0 placed and all 8 kept.
        player.m_150109_().m_6836_(10, new ItemStack(Items.f_41905_, 8));
        test.m_246336_(PlacementMirrorItem.place(context) == 0 && player.m_150109_().m_8020_(10).m_41613_() == 8, "Insufficient materials cancel the whole requested square");
        ItemStack reserve = new ItemStack(Tinkerer.BLOCK_TALISMAN.get());
        BlockTalismanItem.bind(reserve, Blocks.f_50069_.m_49966_());
        // The reserve holds 2 more, so the supply becomes 8 + 2 = 10, enough for the 9 positions.
        BlockTalismanItem.add(reserve, 2);
        player.m_150109_().m_6836_(11, reserve);
        // The listener cancels place events only for this fake player. It is unregistered in the
        // finally block, so a failed check can't leave it blocking later placements.
        Object protector = new Object() { @SubscribeEvent public void place(BlockEvent.EntityPlaceEvent event) { if (event.getEntity() == player) event.setCanceled(true); } };
        MinecraftForge.EVENT_BUS.register(protector);
        // With every placement canceled, nothing may be consumed, so the available total must
        // still read 10.
        try { test.m_246336_(PlacementMirrorItem.place(context) == 0 && PlacementMirrorItem.available(player, new ItemStack(Items.f_41905_)) == 10L, "Canceled placement preserves inventory and reserve"); }
        finally { MinecraftForge.EVENT_BUS.unregister(protector); }
        // The 9 placements take all 8 from slot 10 first, then 1 from the reserve, leaving it at
        // 1.
        test.m_246336_(PlacementMirrorItem.place(context) == 9 && player.m_150109_().m_8020_(10).m_41619_() && BlockTalismanItem.count(reserve) == 1, "Successful square consumes ordinary stacks before reserve, one per placed block");
        test.m_246336_(player.m_21205_() == mirror, "Virtual block use never replaces the held mirror");
        // The placed square and the bound block are removed so the structure is left as it was
        // found.
        for (var target : PlacementArea.positions(pos.m_7494_(), Direction.UP, Direction.NORTH, 90F, 3))
            world.m_7471_(target, false);
        world.m_7471_(pos, false);
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty") public static void tinkererPlacementMirrorUpgradeAndMetadataSafety(GameTestHelper test) {
        ItemStack reserve = new ItemStack(Tinkerer.BLOCK_TALISMAN.get());
        var ingredient = new EmptyBlockTalismanIngredient();
        test.m_246336_(ingredient.test(reserve), "Empty talisman can upgrade");
        BlockTalismanItem.add(reserve, 4);
        // After 4 are added the ingredient must reject the talisman, so an upgrade can't consume
        // stored blocks.
        test.m_246336_(!ingredient.test(reserve), "Filled reserve cannot be destroyed by infusion");
        var pos = test.m_177449_(new BlockPos(2, 1, 2));
        ItemStack mirror = new ItemStack(Tinkerer.PLACEMENT_MIRROR.get());
        test.m_177100_().m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        test.m_246336_(!PlacementMirrorItem.bind(mirror, test.m_177100_(), pos), "Binding cannot copy block entity inventories");
        // The block is set with its X axis so the check can confirm that bind copies the full
        // state, not just the block type.
        test.m_177100_().m_7731_(pos, Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X), 3);
        test.m_246336_(PlacementMirrorItem.bind(mirror, test.m_177100_(), pos) && PlacementMirrorItem.template(mirror).m_61143_(RotatedPillarBlock.f_55923_) == Direction.Axis.X, "Bound state preserves log orientation");
        test.m_177100_().m_7471_(pos, false);
        test.m_177412_();
    }
}
