/*
 * Server game tests for three Tinkerer wand foci and their helpers. Each test builds a fake player
 * and a silverwood wand with thaumium caps through the shared wand helper. The XP focus tests
 * check how one tick turns player XP into vis: which primal gets filled, how a partial fill is
 * priced, and how frugal and potency upgrades split price from yield. They also check the
 * empty-talisman ingredient. The recall test moves one bound pearl through timing, lock, dimension
 * and hotbar checks against a placed warp gate. The shadowbeam test traces a beam past a solid
 * wall and two spawned entities.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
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
public final class KamiFocusServerTests {
    /**
     * Rod and caps are fixed here. The charged flag goes straight to create, which the tests rely
     * on for the wand's starting vis (filled when true). The focus is attached before the wand is
     * returned, so callers always hold the wand and not the focus stack.
     */
    private static ItemStack wand(ItemStack focus, boolean charged) {
        var wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, charged);
        WandFocusItem.attach(wand, focus);
        return wand;
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererXpFocusProportionalCostsAndLeastAspect(GameTestHelper test) {
        var player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTExperience"));
        player.m_6756_(100);
        var focus = new ItemStack(Tinkerer.XP_DRAIN_FOCUS.get());
        var wand = wand(focus, true);
        var wandItem = TCItems.CASTING_WAND.get();
        var primals = TCAspects.catalog().primals();
        var first = primals.get(0);
        var second = primals.get(1);
        // first sits 50 below capacity and second 1000 below it, so second is the least charged
        // primal and must take the fill. With a 500 centivis step it lands at max - 500 and first
        // stays at max - 50.
        int max = wandItem.capacity(wand);
        wand.m_41783_().m_128405_(first.tag(), max - 50);
        wand.m_41783_().m_128405_(second.tag(), max - 1000);

        long before = XpDrainFocus.experience(player);
        Tinkerer.XP_DRAIN_FOCUS.get().usingTick(wand, player, 0);
        test.m_246336_(wandItem.vis(wand, second) == max - 500
                        && wandItem.vis(wand, first) == max - 50
                        && XpDrainFocus.experience(player) == before - 15,
                "Exactly 500 centivis goes to the least charged aspect for 15 XP");
        // Topping up second leaves first as the only gap, 50 centivis. At 15 XP per 500 centivis
        // that is 50 / 500 * 15 = 1.5 XP, which the check expects rounded up to 2.
        wand.m_41783_().m_128405_(second.tag(), max);
        before = XpDrainFocus.experience(player);
        Tinkerer.XP_DRAIN_FOCUS.get().usingTick(wand, player, 0);
        test.m_246336_(wandItem.vis(wand, first) == max
                        && XpDrainFocus.experience(player) == before - 2,
                "Partial 50 centivis fill costs rounded proportional XP");
        // Every primal is now at capacity, so the tick finds no gap and must charge nothing.
        before = XpDrainFocus.experience(player);
        Tinkerer.XP_DRAIN_FOCUS.get().usingTick(wand, player, 0);
        test.m_246336_(XpDrainFocus.experience(player) == before,
                "A full wand never spends XP");
        // The first two fields are zeroed and only the third holds a large number. With first
        // emptied, the tick must leave it at 0, showing that this number alone cannot fund the
        // drain.
        player.f_36078_ = 0;
        player.f_36080_ = 0.0F;
        player.f_36079_ = 10000;
        wand.m_41783_().m_128405_(first.tag(), 0);
        Tinkerer.XP_DRAIN_FOCUS.get().usingTick(wand, player, 0);
        test.m_246336_(wandItem.vis(wand, first) == 0,
                "Stale lifetime total cannot pay for XP missing from level and progress");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererXpFocusUpgradesAndInfusionStorageProtection(GameTestHelper test) {
        var player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTExperienceUpgrade"));
        player.m_6756_(100);
        var focus = new ItemStack(Tinkerer.XP_DRAIN_FOCUS.get());
        // One frugal and two potency levels. Against the 500 centivis and 15 XP of the plain
        // focus, the checks expect 600 centivis summed over all primals and a cost of 14 XP. This
        // shows that potency scales yield and frugal scales price, each on its own.
        Tinkerer.XP_DRAIN_FOCUS.get().applyUpgrade(focus, FocusUpgrade.FRUGAL, 1);
        Tinkerer.XP_DRAIN_FOCUS.get().applyUpgrade(focus, FocusUpgrade.POTENCY, 2);
        // The wand is built uncharged, so the 600 total after one tick is read as what this single
        // tick delivered.
        var wand = wand(focus, false);
        long before = XpDrainFocus.experience(player);
        Tinkerer.XP_DRAIN_FOCUS.get().usingTick(wand, player, 0);
        int total = TCAspects.catalog().primals().stream()
                .mapToInt(aspect -> TCItems.CASTING_WAND.get().vis(wand, aspect)).sum();
        test.m_246336_(total == 600 && before - XpDrainFocus.experience(player) == 14,
                "Potency increases delivered vis and frugal lowers the independent XP cost");

        var talisman = new ItemStack(Tinkerer.XP_TALISMAN.get());
        // The ingredient must accept only a talisman with nothing stored. Setting 10 XP on the
        // same stack flips it to rejecting.
        var empty = new EmptyXpTalismanIngredient();
        test.m_246336_(empty.test(talisman), "Empty XP talisman accepted");
        XpTalismanItem.setXp(talisman, 10);
        test.m_246336_(!empty.test(talisman), "Upgrade refuses stored XP");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererRecallChargeHotbarAndVisTransaction(GameTestHelper test) {
        var level = test.m_177100_();
        var pos = test.m_177449_(new BlockPos(2, 1, 2));
        level.m_7731_(pos, Tinkerer.WARP_GATE.get().m_49966_(), 3);
        for (int y = 1; y <= 3; y++) {
            level.m_7471_(pos.m_6630_(y), false);
        }
        // The lock toggles later in this test act on this block entity instance, read back from
        // the gate position.
        var gate = (WarpGateEntity) level.m_7702_(pos);
        // m_6021_ is routed to m_6034_ so that a recall lands on the exact target, which the
        // 1.0E-3 distance check depends on. m_6915_ is overridden with an empty body.
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "TTRecall")) {
            // Teleports move the fake player straight to the target position
            @Override
            public void m_6021_(double x, double y, double z) {
                m_6034_(x, y, z);
            }

            @Override
            public void m_6915_() {}
        };
        // The player starts 5 blocks along x from the gate, so any teleport shows up as a change
        // from start.
        player.m_6034_(pos.m_123341_() + 5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        var focus = new ItemStack(Tinkerer.RECALL_FOCUS.get());
        var wand = wand(focus, true);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        var pearl = new ItemStack(Tinkerer.SKY_PEARL.get());
        SkyPearlItem.bind(pearl, level, pos);
        // Slot 2 lies in the hotbar range 0 to 8, where RecallFocus.pearl searches. Slot 10, used
        // at the end of the test, lies outside that range.
        player.m_150109_().m_6836_(2, pearl);
        var start = player.m_20182_();
        var aer = TCAspects.catalog().require("aer");
        int before = TCItems.CASTING_WAND.get().vis(wand, aer);

        // The use count is passed as Integer.MAX_VALUE minus the ticks used. At 60 ticks the
        // player must not move yet. Every later call passes 61, the first count at which recall
        // may complete.
        Tinkerer.RECALL_FOCUS.get().usingTick(wand, player, Integer.MAX_VALUE - 60);
        test.m_246336_(player.m_20182_().equals(start),
                "Recall does not finish before 61 ticks");
        // A locked gate must refuse at 61 ticks before any vis is drawn, so aer stays at before.
        gate.locked(true);
        Tinkerer.RECALL_FOCUS.get().usingTick(wand, player, Integer.MAX_VALUE - 61);
        test.m_246336_(player.m_20182_().equals(start) && TCItems.CASTING_WAND.get().vis(wand, aer) == before,
                "Locked destination costs no vis");
        gate.locked(false);

        // Overwriting the pearl's Dimension tag with another dimension makes the pearl point away
        // from this level. The bind call after the check restores the tag before the success
        // check.
        pearl.m_41783_().m_128359_("Dimension", "minecraft:the_nether");
        Tinkerer.RECALL_FOCUS.get().usingTick(wand, player, Integer.MAX_VALUE - 61);
        test.m_246336_(player.m_20182_().equals(start),
                "Cross-dimension pearl rejected");
        SkyPearlItem.bind(pearl, level, pos);

        Tinkerer.RECALL_FOCUS.get().usingTick(wand, player, Integer.MAX_VALUE - 61);
        // A successful recall lands at the gate's centre, x + 0.5 and z + 0.5, and 1.6 above the
        // gate's base. It spends some aer and leaves the same pearl instance in slot 2 rather than
        // consuming it.
        test.m_246336_(player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.6, pos.m_123343_() + 0.5) < 1.0E-3
                        && TCItems.CASTING_WAND.get().vis(wand, aer) < before
                        && player.m_150109_().m_8020_(2) == pearl,
                "Successful recall spends vis and retains bound pearl");
        // The pearl's position is the only thing that changes here, so the empty result comes
        // purely from slot 10 being outside the hotbar.
        player.m_150109_().m_6836_(2, ItemStack.f_41583_);
        player.m_150109_().m_6836_(10, pearl);
        test.m_246336_(RecallFocus.pearl(player).m_41619_(),
                "Pearls outside hotbar are not selected");
        level.m_7471_(pos, false);
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererShadowbeamReflectionAndOcclusion(GameTestHelper test) {
        var level = test.m_177100_();
        var origin = test.m_177449_(new BlockPos(2, 1, 2));
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "TTShadow"));
        player.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
        // The arena below is laid out along increasing z from the origin, matching these two zero
        // angles.
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);

        // This clears a strip at z 0 to 6 and y 0 to 3 ahead of the player. The next loop refills
        // z = 3 to make a full-height wall between the two entities.
        for (int z = 0; z <= 6; z++) {
            for (int y = 0; y <= 3; y++) {
                level.m_7471_(origin.m_7918_(0, y, z), false);
            }
        }
        for (int y = 0; y <= 3; y++) {
            level.m_7731_(origin.m_7918_(0, y, 3), Blocks.f_50069_.m_49966_(), 3);
        }
        var front = EntityType.f_20557_.m_20615_(level);
        var hidden = EntityType.f_20557_.m_20615_(level);
        // front stands 1.7 out, before the wall at z + 3. hidden stands at 4.5, past the wall, so
        // only a beam that crossed the wall could reach it.
        front.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 1.7);
        hidden.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 4.5);
        front.m_21557_(true);
        hidden.m_21557_(true);
        level.m_7967_(front);
        level.m_7967_(hidden);
        float frontHealth = front.m_21223_();
        float hiddenHealth = hidden.m_21223_();

        // One trace call with 0 as its last argument both applies the damage and returns the
        // visited points that the next checks inspect.
        var path = ShadowbeamFocus.trace(level, player, 0);
        test.m_246336_(front.m_21223_() == frontHealth - TinkererConfig.SHADOW_DAMAGE.get()
                        && hidden.m_21223_() == hiddenHealth,
                "Beam damages exposed entity once, reflects instead of crossing a solid wall");
        // The path holds at most 451 points. Any point with z below the caster's shows that the
        // beam bounced off the wall and came back.
        test.m_246336_(path.size() <= 451
                        && path.stream().anyMatch(v -> v.f_82481_ < player.m_20189_()),
                "Trace is bounded and returns behind the caster after reflection");

        // The sample's length is sqrt(0.01 + 0.04 + 0.09) ≈ 0.374. Reflecting it across each of
        // the six Direction values must keep that length within 1.0e-9.
        var sample = new Vec3(0.1, 0.2, 0.3);
        for (var direction : Direction.values()) {
            test.m_246336_(Math.abs(ShadowbeamFocus.reflect(sample, direction).m_82553_() - sample.m_82553_()) < 1.0e-9,
                    "Reflection preserves speed on every axis");
        }
        front.m_146870_();
        hidden.m_146870_();
        for (int y = 0; y <= 3; y++) {
            level.m_7471_(origin.m_7918_(0, y, 3), false);
        }
        test.m_177412_();
    }
}
