/*
 * Server-side game tests that drive two talisman items directly and check their stored values
 * against exact numbers. Each test creates a fake player in an empty structure. It then either
 * places the talisman in the player's necklace curio slot and runs its curio tick by hand, or
 * holds it in the main hand and calls its use method. Between calls the test sets up orbs,
 * effects, the player's tick counter or inventory so that each assertion isolates one rule, and a
 * failed check stops the test with its message.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.content.TCEffects;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@PrefixGameTestTemplate(false)
@GameTestHolder("thaumcraft")
public final class TalismanServerTests {
    /**
     * Each call builds a new fake player with a random profile id. The player stands at the centre
     * of the block at relative position (2, 2, 2) in the test structure, and the tests place orbs
     * and search for drops relative to this point.
     */
    private static FakePlayer player(GameTestHelper test) {
        FakePlayer player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTTalisman"));
        player.m_20219_(test.m_177449_(new BlockPos(2, 2, 2)).m_252807_());
        return player;
    }

    /**
     * Resets the whole curio inventory first so nothing from an earlier step stays equipped, then
     * writes the stack into slot 0 of the "necklace" handler. The returned context names that same
     * slot and is what the tick and unequip calls receive. Throws if the player has no curio
     * inventory or no necklace slot type.
     */
    private static SlotContext equip(Player player, ItemStack stack) {
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
        inventory.reset();
        IDynamicStackHandler slots = inventory.getStacksHandler("necklace").orElseThrow().getStacks();
        slots.setStackInSlot(0, stack);
        return new SlotContext("necklace", player, 0, false, true);
    }

    /**
     * Runs the talisman's curio tick once, so a test advances exactly one step instead of waiting
     * on world ticks.
     */
    private static void tick(SlotContext context, ItemStack stack) {
        CuriosApi.getCurio(stack).resolve().orElseThrow().curioTick(context);
    }

    /**
     * Spawns an orb of the given value, offset along x from the player. The constructor used takes
     * no count, so the orb is saved to a tag, "Count" is overwritten, and the tag is loaded back.
     * One entity then stands for several merged orbs of the same value: value 7 with count 5 holds
     * 35 XP.
     */
    private static ExperienceOrb orb(GameTestHelper test, Player player, int value, int count, double offset) {
        ExperienceOrb orb = new ExperienceOrb(test.m_177100_(), player.m_20185_() + offset, player.m_20186_(), player.m_20189_(), value);
        CompoundTag tag = new CompoundTag();
        orb.m_7380_(tag);
        tag.m_128405_("Count", count);
        orb.m_7378_(tag);
        test.m_177100_().m_7967_(orb);
        return orb;
    }

    /**
     * The merged orb gives 7 × 5 = 35 and the small orb 2, so one tick must store 37, while the
     * orb 4 blocks away must remain. With 1486 stored and a cap of 1500 there is room for 14 XP,
     * which is exactly two denominations of 7. That leaves a count of 3 in the world and switches
     * the talisman off.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererXpTalismanMergedOrbsCapacityAndPersistence(GameTestHelper test) {
        FakePlayer player = player(test);
        ItemStack stack = new ItemStack(Tinkerer.XP_TALISMAN.get());
        SlotContext context = equip(player, stack);
        stack.m_41784_().m_128379_("enabled", true);

        ExperienceOrb merged = orb(test, player, 7, 5, 1.0D);
        ExperienceOrb outside = orb(test, player, 3, 1, 4.0D);
        ExperienceOrb small = orb(test, player, 2, 1, -1.0D);
        // The finally block discards the first three orbs even when an assertion throws.
        try {
            tick(context, stack);
            test.m_246336_(XpTalismanItem.xp(stack) == 37 && !merged.m_6084_() && !small.m_6084_() && outside.m_6084_(),
                    "Every absorbed orb counted once, merged denominations preserved, range three");

            XpTalismanItem.setXp(stack, 1486);
            ExperienceOrb overflow = orb(test, player, 7, 5, 1.0D);
            tick(context, stack);
            // Saving the surviving orb to a fresh tag is how its remaining merged count is read
            // back.
            CompoundTag remaining = new CompoundTag();
            overflow.m_7380_(remaining);
            test.m_246336_(XpTalismanItem.xp(stack) == 1500 && !XpTalismanItem.active(stack)
                    && remaining.m_128451_("Count") == 3 && overflow.m_6084_(),
                    "Capacity consumes two denominations and keeps three in the world");

            // Round-trips the stack through its saved tag form, so the XP value and the off state
            // must be kept in stack data.
            ItemStack saved = ItemStack.m_41712_(stack.m_41739_(new CompoundTag()));
            test.m_246336_(XpTalismanItem.xp(saved) == 1500 && !XpTalismanItem.active(saved),
                    "XP and toggle survive stack persistence");
            // One more tick with the talisman full and off; the orb with count 3 must stay alive.
            tick(context, stack);
            test.m_246336_(overflow.m_6084_(), "Disabled full talisman does not consume remaining XP");
            // This orb is not covered by the finally block, so it is discarded here before the
            // test succeeds.
            overflow.m_146870_();
            test.m_177412_();
        } finally {
            merged.m_146870_();
            outside.m_146870_();
            small.m_146870_();
        }
    }

    /**
     * Covers the hand-use path: turning 10 stored XP plus one bottle into one experience bottle,
     * toggling while sneaking, refusing to enable at 1500, and dropping the crafted bottle when no
     * slot is free.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererXpTalismanBottlesAndToggle(GameTestHelper test) {
        FakePlayer player = player(test);
        ItemStack stack = new ItemStack(Tinkerer.XP_TALISMAN.get());
        // The talisman sits in the main hand, slot 0 of the inventory, so bottles go in from slot
        // 1 onward.
        player.m_21008_(InteractionHand.MAIN_HAND, stack);

        XpTalismanItem.setXp(stack, 20);
        // With 20 XP but no bottle anywhere in the inventory, use must leave the XP unchanged.
        Tinkerer.XP_TALISMAN.get().m_7203_(test.m_177100_(), player, InteractionHand.MAIN_HAND);
        test.m_246336_(XpTalismanItem.xp(stack) == 20, "No bottle means no XP charge");

        // Slot 1 gets two bottles. One use must take exactly one bottle and 10 XP (20 → 10),
        // leaving one bottle and one experience bottle.
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42590_, 2));
        Tinkerer.XP_TALISMAN.get().m_7203_(test.m_177100_(), player, InteractionHand.MAIN_HAND);
        test.m_246336_(XpTalismanItem.xp(stack) == 10
                && player.m_150109_().m_18947_(Items.f_42590_) == 1
                && player.m_150109_().m_18947_(Items.f_42612_) == 1,
                "One bottle plus ten XP becomes exactly one experience bottle");

        // While sneaking, use flips the enabled flag instead of crafting, so XP stays at 10.
        player.m_20260_(true);
        Tinkerer.XP_TALISMAN.get().m_7203_(test.m_177100_(), player, InteractionHand.MAIN_HAND);
        test.m_246336_(XpTalismanItem.active(stack) && XpTalismanItem.xp(stack) == 10,
                "Sneaking toggles rather than crafting");

        // Storage is set to 1500 with the flag off, and a sneaking use must not turn it on.
        XpTalismanItem.setXp(stack, 1500);
        stack.m_41784_().m_128379_("enabled", false);
        Tinkerer.XP_TALISMAN.get().m_7203_(test.m_177100_(), player, InteractionHand.MAIN_HAND);
        test.m_246336_(!XpTalismanItem.active(stack), "Full storage cannot be enabled");
        // Sneaking is cleared so the next use crafts again.
        player.m_20260_(false);

        // Fills slots 1 to 35 with full stacks, so with the talisman in slot 0 the 36-slot main
        // inventory has no room. Slot 1 is then refilled with two bottles.
        for (int i = 1; i < 36; i++) {
            player.m_150109_().m_6836_(i, new ItemStack(Items.f_41905_, 64));
        }
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42590_, 2));
        Tinkerer.XP_TALISMAN.get().m_7203_(test.m_177100_(), player, InteractionHand.MAIN_HAND);
        // Looks for experience bottle item entities within 3 blocks of the player's box. Exactly
        // one must exist, XP must drop 1500 → 1490 and slot 1 must fall to one bottle, showing the
        // crafted bottle was dropped once and not also inserted.
        List<ItemEntity> drops = test.m_177100_().m_6443_(ItemEntity.class, player.m_20191_().m_82400_(3.0D),
                entity -> entity.m_32055_().m_150930_(Items.f_42612_));
        test.m_246336_(XpTalismanItem.xp(stack) == 1490 && player.m_150109_().m_8020_(1).m_41613_() == 1
                && drops.size() == 1, "Full inventory drops crafted bottle without duplication");
        // Drops are discarded so they do not outlive the test.
        drops.forEach(Entity::m_146870_);
        test.m_177412_();
    }

    /**
     * The player's tick counter advances by 20 between ticks. The first harmful effect raises
     * damage to 1, the same effect reapplied at ticks 40 and 60 costs nothing, and unequipping
     * clears that memory.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererCleansingTalismanRepeatResetAndRepair(GameTestHelper test) {
        FakePlayer player = player(test);
        ItemStack stack = new ItemStack(Tinkerer.CLEANSING_TALISMAN.get());
        stack.m_41784_().m_128379_("enabled", true);
        SlotContext context = equip(player, stack);

        player.f_19797_ = 20;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        tick(context, stack);
        test.m_246336_(!player.m_21023_(MobEffects.f_19614_) && stack.m_41773_() == 1,
                "First harmful effect costs one use");

        player.f_19797_ = 40;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        tick(context, stack);
        test.m_246336_(!player.m_21023_(MobEffects.f_19614_) && stack.m_41773_() == 1,
                "Immediately recurring effect becomes free");

        player.f_19797_ = 60;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        tick(context, stack);
        test.m_246336_(stack.m_41773_() == 1, "Continuous recurrence remains free");

        // Tick 80 runs with no effect applied, which ends the recurrence, so the effect at tick
        // 100 raises damage 1 → 2.
        player.f_19797_ = 80;
        tick(context, stack);
        player.f_19797_ = 100;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        tick(context, stack);
        test.m_246336_(stack.m_41773_() == 2, "A break in recurrence restores charge");

        // Unequips with an empty replacement stack; the effect at tick 120 must then cost again, 2
        // → 3.
        Tinkerer.CLEANSING_TALISMAN.get().onUnequip(context, ItemStack.f_41583_, stack);
        player.f_19797_ = 120;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        tick(context, stack);
        test.m_246336_(stack.m_41773_() == 3, "Unequip clears cached immunity");
        // The repair check must accept dark quartz and reject another item.
        test.m_246336_(Tinkerer.CLEANSING_TALISMAN.get()
                        .m_6832_(stack, new ItemStack(Tinkerer.DARK_QUARTZ.get()))
                        && !Tinkerer.CLEANSING_TALISMAN.get()
                        .m_6832_(stack, new ItemStack(Items.f_42692_)), "Only dark quartz repairs talisman");
        test.m_177412_();
    }

    /**
     * Checks cleansing priorities with exact damage values. Removing the blurred vision penalty
     * costs 10, while the ward and a short effect stay. Next, fire is put out before a new
     * infinite effect is touched (damage 11), and that effect is removed on the following tick
     * (12).
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererCleansingTalismanWarpFireAndExhaustion(GameTestHelper test) {
        FakePlayer player = player(test);
        ItemStack stack = new ItemStack(Tinkerer.CLEANSING_TALISMAN.get());
        stack.m_41784_().m_128379_("enabled", true);
        SlotContext context = equip(player, stack);

        player.m_7292_(new MobEffectInstance(TCEffects.WARP_WARD.get(), 200));
        // A 19-tick effect that the check below expects to survive the cleanse.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 19));
        player.m_7292_(new MobEffectInstance(TCEffects.BLURRED_VISION.get(), 200));
        player.f_19797_ = 20;
        tick(context, stack);
        test.m_246336_(stack.m_41773_() == 10 && !player.m_21023_(TCEffects.BLURRED_VISION.get())
                && player.m_21023_(TCEffects.WARP_WARD.get()) && player.m_21023_(MobEffects.f_19597_),
                "Warp penalty costs ten, ward and short effects preserved");

        // Sets the player on fire for 5 seconds alongside a new harmful effect, so one tick has
        // two things it could cleanse.
        player.m_20254_(5);
        // A duration of -1 is an infinite effect
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, -1));
        player.f_19797_ = 40;
        tick(context, stack);
        test.m_246336_(!player.m_6060_() && player.m_21023_(MobEffects.f_19614_) && stack.m_41773_() == 11,
                "Burning has priority over one new harmful effect");

        player.f_19797_ = 60;
        tick(context, stack);
        test.m_246336_(!player.m_21023_(MobEffects.f_19614_) && stack.m_41773_() == 12,
                "Modern infinite effect can be cleansed");

        // Damage 99 makes the next cleanse the last use, as the check expects. Both the held stack
        // and the necklace slot must then read empty.
        stack.m_41721_(99);
        player.f_19797_ = 80;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200));
        tick(context, stack);
        test.m_246336_(stack.m_41619_() && CuriosApi.getCuriosInventory(player).resolve().orElseThrow()
                        .getStacksHandler("necklace").orElseThrow().getStacks().getStackInSlot(0).m_41619_(),
                "Final use consumes actual equipped stack");
        test.m_177412_();
    }
}
