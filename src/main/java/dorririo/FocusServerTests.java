/*
 * Game tests for three Tinkerer wand focuses, called directly on the focus objects by a survival
 * fake player, checking both each effect and the exact per-aspect integers stored in the wand's
 * tag. Each test builds a wand with its focus attached, calls the focus methods in a fixed
 * sequence, and edits the tag between steps to create empty or partial vis. A fresh wand reads 10
 * 000 per aspect, as the checks show, so every cost is read as a drop from that value. Config
 * flags, spawned entities, placed blocks and the fake player are restored in finally blocks.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.aspect.TCAspects;
import tc4revival.content.FocusUpgrade;
import tc4revival.content.TCItems;
import tc4revival.content.WandFocusItem;
import tc4revival.content.WandParts;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class FocusServerTests {
    /**
     * Each call gets a random UUID, stands at the centre of the given block with zero yaw and
     * pitch, and is set to survival.
     */
    private static FakePlayer player(GameTestHelper helper, BlockPos local) {
        FakePlayer result = new FakePlayer(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "TinkererFocus"));
        result.m_7678_(local.m_123341_() + 0.5, local.m_123342_(), local.m_123343_() + 0.5, 0.0F, 0.0F);
        result.f_8941_.m_143473_(GameType.SURVIVAL);
        return result;
    }

    /**
     * A fresh focus stack is attached to each new wand, so wands built here share no focus state.
     */
    private static ItemStack wand(WandFocusItem focus) {
        ItemStack wand = TCItems.CASTING_WAND.get().create(
                WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true);
        WandFocusItem.attach(wand, new ItemStack(focus));
        return wand;
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererFlightPaysAndRespectsConfiguration(GameTestHelper helper) {
        FakePlayer player = player(helper, helper.m_177449_(new BlockPos(2, 2, 2)));
        TinkererFocus.Flight focus = Tinkerer.FLIGHT_FOCUS.get();
        var wand = wand(focus);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        // A nonzero fall distance lets the cast's reset be observed.
        player.f_19789_ = 20.0F;
        boolean initial = TinkererConfig.FLIGHT.get();
        try {
            TinkererConfig.FLIGHT.set(true);
            focus.cast(wand, helper.m_177100_(), player, InteractionHand.MAIN_HAND, null);
            // Facing yaw 0 and pitch 0, the impulse must be 2/3 on the z axis.
            helper.m_246336_(Math.abs(player.m_20184_().f_82481_ - 2.0 / 3.0) < 1.0e-5
                    && player.f_19789_ == 0.0F, "Look-directed impulse and fall reset");
            // 10 000 minus 9 985 is 15 units for the "0.15 vis" cast.
            helper.m_246336_(TCItems.CASTING_WAND.get().vis(wand, TCAspects.catalog().require("aer")) == 9_985,
                    "Flight debits 0.15 vis");
            // Motion is reset before the disabled cast so the length check sees only that cast.
            player.m_20256_(Vec3.f_82478_);
            TinkererConfig.FLIGHT.set(false);
            focus.cast(wand, helper.m_177100_(), player, InteractionHand.MAIN_HAND, null);
            helper.m_246336_(player.m_20184_().m_82556_() == 0.0 && wand.m_41783_().m_128451_("aer") == 9_985,
                    "Disabled flight has no impulse or charge");
            TinkererConfig.FLIGHT.set(true);
            // Setting aer to 0 empties the wand; the cast must then give no motion.
            wand.m_41784_().m_128405_("aer", 0);
            focus.cast(wand, helper.m_177100_(), player, InteractionHand.MAIN_HAND, null);
            helper.m_246336_(player.m_20184_().m_82556_() == 0.0, "No free flight on an empty wand");
            // A second wand receives the FRUGAL level 1 upgrade on its focus stack, which is then
            // reattached; the cast costs 13 instead of 15.
            var discount = wand(focus);
            var installed = WandFocusItem.attached(discount);
            focus.applyUpgrade(installed, FocusUpgrade.FRUGAL, 1);
            WandFocusItem.attach(discount, installed);
            player.m_21008_(InteractionHand.MAIN_HAND, discount);
            focus.cast(discount, helper.m_177100_(), player, InteractionHand.MAIN_HAND, null);
            helper.m_246336_(discount.m_41783_().m_128451_("aer") == 9_987, "Frugal upgrade uses common wand discount");
            helper.m_177412_();
        } finally {
            TinkererConfig.FLIGHT.set(initial);
            player.m_5810_();
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererTelekinesisOnlyChargesActiveItemPull(GameTestHelper helper) {
        BlockPos local = helper.m_177449_(new BlockPos(2, 2, 2));
        FakePlayer player = player(helper, local);
        TinkererFocus.Telekinesis focus = Tinkerer.TELEKINESIS_FOCUS.get();
        var wand = wand(focus);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        // The item spawns one block up and three blocks along z from the player, inside the
        // focus's reach.
        ItemEntity item = new ItemEntity(helper.m_177100_(), player.m_20185_(),
                player.m_20186_() + 1.0, player.m_20189_() + 3.0,
                new ItemStack(Items.f_42410_));
        helper.m_177100_().m_7967_(item);
        try {
            // A pull costs 5 aer and 5 perditio; the tick counts 20 down to 17 simply differ per
            // call.
            focus.usingTick(wand, player, 20);
            helper.m_246336_(item.m_20184_().f_82481_ > 0.0 && wand.m_41783_().m_128451_("aer") == 9_995
                    && wand.m_41783_().m_128451_("perditio") == 9_995,
                    "Forward target pulls item and charges both primals");
            // Sneaking reverses the pull, giving negative z motion and another 5 aer.
            player.m_20260_(true);
            focus.usingTick(wand, player, 19);
            helper.m_246336_(item.m_20184_().f_82481_ < 0.0 && wand.m_41783_().m_128451_("aer") == 9_990,
                    "Sneaking pulls toward player");
            item.m_20256_(Vec3.f_82478_);
            // With perditio at 0, neither aspect is charged and the item gets no motion.
            wand.m_41783_().m_128405_("perditio", 0);
            focus.usingTick(wand, player, 18);
            helper.m_246336_(item.m_20184_().m_82556_() == 0.0 && wand.m_41783_().m_128451_("aer") == 9_990,
                    "One missing primal rejects entire payment and effect");
            // With the item removed and perditio refilled, a tick with no target must leave aer at
            // 9 990.
            item.m_146870_();
            wand.m_41783_().m_128405_("perditio", 10_000);
            focus.usingTick(wand, player, 17);
            helper.m_246336_(wand.m_41783_().m_128451_("aer") == 9_990, "Empty area does not consume vis");
            helper.m_177412_();
        } finally {
            item.m_146870_();
            player.m_5810_();
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererSmeltingRequiresProgressAndExactPayment(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos block = helper.m_177449_(new BlockPos(2, 2, 2));
        FakePlayer player = player(helper, block.m_122013_(2));
        SmeltingFocus focus = Tinkerer.SMELTING_FOCUS.get();
        var wand = wand(focus);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        Block source = null;
        Block result = null;
        // Takes the first candidate whose smelting result is one block item, different from the
        // input, whose default state fails the m_155947_ test.
        for (Block candidate : List.of(Blocks.f_49992_, Blocks.f_50652_, Blocks.f_50069_,
                Blocks.f_50134_, Blocks.f_50129_)) {
            SimpleContainer input =
                    new SimpleContainer(new ItemStack(candidate));
            var item = level.m_7465_().m_44015_(RecipeType.f_44108_, input, level)
                    .map(recipe -> recipe.m_5874_(input, level.m_9598_()))
                    .orElse(ItemStack.f_41583_);
            if (item.m_41720_() instanceof BlockItem blockItem && item.m_41613_() == 1
                    && blockItem.m_40614_() != candidate && !blockItem.m_40614_().m_49966_().m_155947_()) {
                source = candidate;
                result = blockItem.m_40614_();
                break;
            }
        }
        helper.m_246336_(source != null, "Environment provides a valid block smelting fixture");
        level.m_7731_(block, source.m_49966_(), 2);
        try {
            // Twenty heats leave the block unchanged and ignis at 10 000, so nothing is charged
            // while progress builds.
            for (int i = 0; i < 20; i++)
                focus.heat(wand, player, block);
            helper.m_246336_(level.m_8055_(block).m_60713_(source)
                    && wand.m_41783_().m_128451_("ignis") == 10_000, "Progress preflight does not charge");
            // The twenty-first heat converts the block and charges once, 45 ignis and 12 perditio.
            focus.heat(wand, player, block);
            helper.m_246336_(level.m_8055_(block).m_60713_(result)
                    && wand.m_41783_().m_128451_("ignis") == 9_955
                    && wand.m_41783_().m_128451_("perditio") == 9_988,
                    "Completed conversion pays once: block=" + level.m_8055_(block) + ", vis=" + wand.m_41783_());

            // Ten heats, a release, then eleven more make twenty-one, which would convert if
            // release kept progress.
            level.m_7731_(block, source.m_49966_(), 2);
            for (int i = 0; i < 10; i++)
                focus.heat(wand, player, block);
            focus.release(wand, level, player, 0);
            for (int i = 0; i < 11; i++)
                focus.heat(wand, player, block);
            helper.m_246336_(level.m_8055_(block).m_60713_(source), "Release clears incomplete target progress");

            // With perditio at 0, thirty heats must leave both the block and ignis at 9 955, so no
            // partial charge is taken.
            wand.m_41783_().m_128405_("perditio", 0);
            for (int i = 0; i < 30; i++)
                focus.heat(wand, player, block);
            helper.m_246336_(level.m_8055_(block).m_60713_(source)
                    && wand.m_41783_().m_128451_("ignis") == 9_955,
                    "Insufficient vis cannot replace block or partially charge");
            helper.m_177412_();
        } finally {
            // Release clears any remaining progress on the block before it is removed.
            focus.release(wand, level, player, 0);
            level.m_7471_(block, false);
        }
    }
}
