/*
 * Applies the worn effects of awakened ichor armor on each player tick and on jump and fall
 * events. Each tick, active() is checked once per armor slot. The server then grants or revokes
 * flight, applies potion effects, heals and places blocks. Both sides adjust the step-height
 * modifier, and the client owning the player adds the boot movement boosts. Two persistent-data
 * flags hold shared state: DISABLED turns everything off, and FLIGHT_OWNED remembers that flight
 * was granted here so only that grant is ever revoked.
 */
package dorririo;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Worn effects of the awakened ichor armor pieces. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class AwakenedArmorEffects {
    /** Player data flag that switches off every awakened armor effect. */
    public static final String DISABLED = "TTArmorDisabled";

    /**
     * Set only when updateFlight itself turned flight on, so taking the chest piece off never
     * removes flight that another source granted.
     */
    private static final String FLIGHT_OWNED = "TTArmorFlightOwned";
    /**
     * A fixed modifier id lets each tick find and remove the same step modifier instead of
     * stacking new ones.
     */
    private static final UUID STEP = UUID.fromString("de4ad600-df24-497b-aee1-85f3059c6dc8");

    /**
     * All four conditions must hold: the config switch, no DISABLED flag, awakened armor in the
     * slot and the stack not toggled off. An empty slot fails the instanceof test.
     */
    public static boolean active(Player player, EquipmentSlot slot) {
        ItemStack stack = player.m_6844_(slot);
        return TinkererConfig.KAMI.get() && !player.getPersistentData().m_128471_(DISABLED)
            && stack.m_41720_() instanceof AwakenedArmorItem && AwakenedArmorItem.enabled(stack);
    }

    /**
     * The tick event fires in both START and END phases, so filtering to END runs the effects once
     * per tick.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) tickPlayer(event.player);
    }

    static void tickPlayer(Player player) {
        boolean helm = active(player, EquipmentSlot.HEAD), chest = active(player, EquipmentSlot.CHEST);
        boolean legs = active(player, EquipmentSlot.LEGS), boots = active(player, EquipmentSlot.FEET);
        if (!player.m_9236_().f_46443_) {
            // This is called every tick, even without the chest piece, so that removing the piece
            // revokes flight the armor granted.
            updateFlight(player, chest && TinkererConfig.FLIGHT.get());
            if (helm) {
                // The 202-tick duration is kept topped up because effect() reapplies it as soon as
                // the remaining time falls below 202.
                if (player.m_204029_(FluidTags.f_13131_)) { player.m_20301_(player.m_6062_()); effect(player, MobEffects.f_19611_, 202, 0); }
                if (player.m_204029_(FluidTags.f_13132_)) { player.m_20301_(player.m_6062_()); effect(player, MobEffects.f_19610_, 202, 0); }
                int food = player.m_36324_().m_38702_();
                // Heals 1 health every 80 ticks while food is between 1 and 17 and health is below
                // maximum. For example, food 10 at tick 160 heals, while food 18 never does.
                if (food > 0 && food < 18 && player.m_21223_() < player.m_21233_() && player.f_19797_ % 80 == 0) player.m_5634_(1F);
            }
            if (chest) DeflectionFocus.protect(player, 0);
            // Runs every 5th tick. After 5 ticks the 119-tick effect has dropped below 119, so
            // effect() renews it each time.
            if (legs && player.f_19797_ % 5 == 0) {
                if (player.m_6060_()) player.m_5634_(.5F);
                effect(player, MobEffects.f_19607_, 119, 0);
                if (TinkererConfig.KAMI_LEG_LIGHT.get()) light(player);
            }
            if (boots) {
                // The 2-tick duration lets the effect lapse almost at once after the boots come
                // off.
                effect(player, MobEffects.f_19598_, 2, 1);
                if (TinkererConfig.KAMI_BOOT_GRASS.get()) grass(player);
            }
        }
        AttributeInstance step = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        // The step-height attribute may be missing on this player, in which case the whole step
        // adjustment is skipped.
        if (step != null) {
            // Sneaking removes the step bonus, and so does having no active boots.
            boolean shouldStep = boots && !player.m_6144_();
            // The modifier is checked first so the same id is never added a second time.
            if (shouldStep && !step.m_22109_(new AttributeModifier(STEP, "Ichor stepping", 0.4D, AttributeModifier.Operation.ADDITION))) step.m_22118_(new AttributeModifier(STEP, "Ichor stepping", 0.4D, AttributeModifier.Operation.ADDITION));
            else if (!shouldStep) step.m_22120_(STEP);
        }
        if (boots) {
            player.f_19789_ = 0;
            // Only the client that controls this player changes its motion, because movement input
            // exists only there.
            if (player.m_9236_().f_46443_ && player.m_7578_()) {
                ItemStack stack = player.m_6844_(EquipmentSlot.FEET);
                // Clamped to 0 to 10 by number(), defaulting to 1 when the key is absent.
                double speed = number(stack, "speed", 1);
                BootMotion.Input input = BootMotion.boosted(player.f_20902_, player.f_20900_,
                        stack.m_41782_() && stack.m_41783_().m_128471_("omni"));
                if (player.m_20096_() || player.m_6147_() || player.m_150110_().f_35935_) {
                    // For example, speed 2 while in water and sneaking gives .075 × 2 × .25 × .5 =
                    // .01875.
                    float accel = (float)(.075D * speed * (player.m_20069_() ? .25D : 1D)
                        * (player.m_6144_() ? .5D : 1D));
                    // Forward and strafe are pushed separately, each with the full acceleration,
                    // so diagonal input gains more than either axis alone.
                    if (input.forward() != 0) player.m_19920_(accel, new Vec3(0, 0, input.forward()));
                    if (input.strafe() != 0) player.m_19920_(accel, new Vec3(input.strafe(), 0, 0));
                }
                // With no input while flying, horizontal velocity halves every tick: 0.4, then
                // 0.2, then 0.1.
                if (player.f_20902_ == 0 && player.f_20900_ == 0 && player.m_150110_().f_35935_ && stack.m_41782_()
                    && stack.m_41783_().m_128471_("inertiacanceling")) {
                    Vec3 motion = player.m_20184_();
                    player.m_20334_(motion.f_82479_ * .5D, motion.f_82480_, motion.f_82481_ * .5D);
                }
                // When airborne and not flying, raw input adds a small push: .03 while sprinting,
                // otherwise .02.
                if (!player.m_20096_() && !player.m_150110_().f_35935_)
                    player.m_19920_(player.m_20142_() ? .03F : .02F, new Vec3(player.f_20900_, 0, player.f_20902_));
            }
        }
    }

    /**
     * Flight is granted only when not already allowed, and ownership is recorded at that point. If
     * flight was already allowed, no flag is set, so later removal leaves it untouched.
     */
    static void updateFlight(Player player, boolean wanted) {
        CompoundTag data = player.getPersistentData(); Abilities abilities = player.m_150110_();
        boolean owned = data.m_128471_(FLIGHT_OWNED);
        if (wanted && !abilities.f_35936_) { data.m_128379_(FLIGHT_OWNED, true); abilities.f_35936_ = true; syncAbilities(player); }
        else if (!wanted && owned) {
            data.m_128473_(FLIGHT_OWNED);
            // Creative and spectator players keep their flight, but the ownership flag is still
            // cleared.
            if (!player.m_7500_() && !player.m_5833_()) { abilities.f_35936_ = false; abilities.f_35935_ = false; syncAbilities(player); }
        }
    }

    /** Sends changed abilities to the client; fake players have no client to update. */
    private static void syncAbilities(Player player) {
        // Pushes the changed abilities to the client so its flight state matches the server.
        if (!(player instanceof FakePlayer)) player.m_6885_();
    }

    /**
     * Reapplies when the effect is absent, has a lower amplifier, or has the same amplifier with
     * less time left. For example, amplifier 0 with 150 ticks left is refreshed to 202, while a
     * higher amplifier is kept. New instances are ambient and hidden.
     */
    private static void effect(Player player, MobEffect effect, int duration, int level) {
        MobEffectInstance current = player.m_21124_(effect);
        if (current == null || current.m_19564_() < level || current.m_19564_() == level && current.m_19557_() < duration)
            player.m_7292_(new MobEffectInstance(effect, duration, level, true, false));
    }

    /**
     * Reads the key if present, otherwise the fallback. NaN or infinite values fall back, and
     * finite values are clamped to 0 to 10, so 15 becomes 10 and -2 becomes 0.
     */
    private static double number(ItemStack stack, String key, double fallback) {
        double value = stack.m_41782_() && stack.m_41783_().m_128441_(key) ? stack.m_41783_().m_128459_(key) : fallback;
        return Double.isFinite(value) ? Math.max(0D, Math.min(10D, value)) : fallback;
    }

    private static void grass(Player player) {
        // When the block below the player's feet matches, it is replaced with the other block's
        // default state through place().
        Level level = player.m_9236_(); BlockPos ground = player.m_20183_().m_7495_();
        if (level.m_8055_(ground).m_60713_(Blocks.f_50493_)) place(player, ground, Blocks.f_50440_.m_49966_());
    }

    /** Fills the empty air ahead of the player with nitor gas. */
    private static void light(Player player) {
        // The look vector is flattened to horizontal and normalized. Looking straight up or down
        // leaves a zero vector, so all six positions collapse onto the player's own position.
        Level level = player.m_9236_(); Vec3 look = player.m_20154_().m_82542_(1, 0, 1).m_82541_();
        // Checks six positions, 0 to 5 blocks ahead and one block above the feet, and fills only
        // those that are loaded and empty.
        for (int i = 0; i <= 5; ++i) {
            BlockPos pos = BlockPos.m_274446_(player.m_20182_().m_82549_(look.m_82490_(i)).m_82520_(0, 1, 0));
            if (level.m_46805_(pos) && level.m_46859_(pos)) place(player, pos, Tinkerer.NITOR_GAS.get().m_49966_());
        }
    }

    private static void place(Player player, BlockPos pos, BlockState state) {
        Level level = player.m_9236_();
        // Refuses unloaded positions, positions the player may not modify and positions outside
        // the world border.
        if (!level.m_46805_(pos) || !level.m_7966_(player, pos) || !level.m_6857_().m_61937_(pos)) return;
        // The snapshot is taken before the change so a cancelled Forge place event can be answered
        // by restoring the old state.
        BlockState old = level.m_8055_(pos); BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        // Flag 2 sends the change to clients. A failed set stops here with nothing to undo.
        if (!level.m_7731_(pos, state, 2)) return;
        if (ForgeEventFactory.onBlockPlace(player, snapshot, Direction.UP)) { level.m_7731_(pos, old, 2); return; }
        // Neighbours are notified only after the placement has survived the event.
        level.m_46672_(pos, state.m_60734_());
    }

    @SubscribeEvent public static void jump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player) || !active(player, EquipmentSlot.FEET)) return;
        ItemStack boots = player.m_6844_(EquipmentSlot.FEET);
        // Adds .3 × the jump multiplier to upward velocity, so the default 1 gives +0.3 and the
        // maximum 10 gives +3.0.
        player.m_20256_(player.m_20184_().m_82520_(0, .3D * number(boots, "jump", 1), 0));
    }

    @SubscribeEvent public static void fall(LivingFallEvent event) {
        // Zeroing the distance prevents fall damage, on top of the per-tick reset in tickPlayer.
        if (event.getEntity() instanceof Player player && active(player, EquipmentSlot.FEET)) event.setDistance(0);
    }

    /**
     * Only static members, so no instances are made.
     */
    private AwakenedArmorEffects() {}
}
