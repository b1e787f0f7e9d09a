/*
 * Game tests for the awakened armor effects. Each test builds a survival-mode fake player, equips
 * Tinkerer armor pieces and calls AwakenedArmorEffects.tickPlayer or fall directly instead of
 * waiting for real ticks. It then checks flight, step height, health, effects, fall distance or
 * the ground block. Several checks depend on call order: a tick has to run after each equipment or
 * tag change, and state set before a tick decides what that tick treats as already present.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/** Server game tests for the awakened armor logic. */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class AwakenedArmorServerTests {
    /**
     * Each call makes a new profile with a random UUID, so no two tests share a player identity.
     */
    private static FakePlayer player(GameTestHelper helper) {
        FakePlayer player = new FakePlayer(helper.m_177100_(), new GameProfile(UUID.randomUUID(), "TTGemArmor"));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(helper.m_177449_(new BlockPos(2, 3, 2)).m_252807_());
        return player;
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererAwakenedArmorToggleAndFlightOwnership(GameTestHelper helper) {
        FakePlayer player = player(helper); ItemStack chest = new ItemStack(Tinkerer.AWAKENED_CHEST.get());
        player.m_8061_(EquipmentSlot.CHEST, chest); AwakenedArmorEffects.tickPlayer(player);
        helper.m_246336_(player.m_150110_().f_35936_, "Active chest grants flight");
        // The per-stack AbilityDisabled tag turns only this chest off; the following tick must
        // take away both the flight grant and the flying state it caused.
        chest.m_41784_().m_128379_("AbilityDisabled", true); AwakenedArmorEffects.tickPlayer(player);
        helper.m_246336_(!player.m_150110_().f_35936_ && !player.m_150110_().f_35935_, "Disabling chest revokes its own flight");

        // Flight is granted here before the re-enabled chest ticks, so the effect must record that
        // it did not own that grant and leave it in place when the chest is removed.
        player.m_150110_().f_35936_ = true; chest.m_41784_().m_128379_("AbilityDisabled", false);
        AwakenedArmorEffects.tickPlayer(player); player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        AwakenedArmorEffects.tickPlayer(player);
        helper.m_246336_(player.m_150110_().f_35936_, "A flight grant already present before the chest is preserved");

        // The base is read before the boots go on, so both checks measure only the addon's change,
        // an expected extra 0.4.
        float base = player.getStepHeight();
        ItemStack boots = new ItemStack(Tinkerer.AWAKENED_BOOTS.get());
        player.m_8061_(EquipmentSlot.FEET, boots); AwakenedArmorEffects.tickPlayer(player);
        helper.m_246336_(Math.abs(player.getStepHeight() - base - .4D) < .0001D, "Boots enable a full-block step");
        // The DISABLED key in persistent data is a player-wide switch, separate from the per-stack
        // tag, and must remove the step bonus while leaving the base height.
        player.getPersistentData().m_128379_(AwakenedArmorEffects.DISABLED, true);
        AwakenedArmorEffects.tickPlayer(player);
        helper.m_246336_(Math.abs(player.getStepHeight() - base) < .0001D && !AwakenedArmorEffects.active(player, EquipmentSlot.FEET),
            "Global switch removes only addon step modifier");
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererAwakenedArmorProtectionAndHealing(GameTestHelper helper) {
        FakePlayer player = player(helper);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Tinkerer.AWAKENED_HELM.get()));
        // Food 10, health 10 and tick count 80 put the helmet on its eighty-tick heal, so health
        // goes from 10 to 11.
        player.m_36324_().m_38705_(10); player.m_21153_(10); player.f_19797_ = 80;
        AwakenedArmorEffects.tickPlayer(player);
        helper.m_246336_(player.m_21223_() == 11F, "Helmet heals one health every eighty ticks while partially fed");

        // Tick count 85 is a multiple of five but not of eighty, so only the burning leggings
        // heal: 11 becomes 11.5.
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(Tinkerer.AWAKENED_LEGS.get())); player.m_20254_(10); player.f_19797_ = 85;
        AwakenedArmorEffects.tickPlayer(player);
        helper.m_246336_(player.m_21223_() == 11.5F && player.m_21023_(MobEffects.f_19607_),
            "Burning mantle grants resistance and heals half a health every five ticks");

        ItemStack boots = new ItemStack(Tinkerer.AWAKENED_BOOTS.get());
        player.m_8061_(EquipmentSlot.FEET, boots);
        // The event starts with a distance of 30 and a multiplier of 1; the enabled boots must
        // reduce the distance to zero.
        LivingFallEvent fall = new LivingFallEvent(player, 30F, 1F);
        AwakenedArmorEffects.fall(fall);
        helper.m_246336_(fall.getDistance() == 0F, "Enabled boots prevent fall damage");
        boots.m_41784_().m_128379_("AbilityDisabled", true);
        // A new event is needed because the earlier one already had its distance set to zero.
        fall = new LivingFallEvent(player, 30F, 1F);
        AwakenedArmorEffects.fall(fall);
        helper.m_246336_(fall.getDistance() == 30F, "Disabled boots do not leave fall immunity behind");
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererAwakenedBootsRespectGrassProtection(GameTestHelper helper) {
        FakePlayer player = player(helper);
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(Tinkerer.AWAKENED_BOOTS.get()));
        BlockPos ground = player.m_20183_().m_7495_();
        helper.m_177100_().m_7731_(ground, Blocks.f_50493_.m_49966_(), 3);
        // This listener cancels only placements by this player at the ground position, standing in
        // for a protection system; the boots must then leave dirt there.
        Object protector = new Object() {
            @SubscribeEvent public void place(BlockEvent.EntityPlaceEvent event) {
                if (event.getEntity() == player && event.getPos().equals(ground)) event.setCanceled(true);
            }
        };
        // The finally block unregisters the listener, so it cannot affect later ticks or tests
        // even when the check throws.
        MinecraftForge.EVENT_BUS.register(protector);
        try {
            AwakenedArmorEffects.tickPlayer(player);
            helper.m_246336_(helper.m_177100_().m_8055_(ground).m_60713_(Blocks.f_50493_),
                "Protected dirt is restored");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(protector);
        }

        // With the listener gone, the same tick is now allowed to turn the dirt into grass.
        AwakenedArmorEffects.tickPlayer(player);
        helper.m_246336_(helper.m_177100_().m_8055_(ground).m_60713_(Blocks.f_50440_),
            "Unprotected dirt grows grass");
        helper.m_177100_().m_7471_(ground, false); helper.m_177412_();
    }
}
