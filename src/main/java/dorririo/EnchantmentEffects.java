/*
 * Forge event handlers that apply Thaumic Tinkerer enchantment levels read through
 * TinkererEnchantments.level. Weapon enchantments rescale damage in the hurt event. Leggings and
 * boots enchantments change jumps, descent and landing. Quick draw speeds up bow use, and tool
 * enchantments change break speed. State carried between events, such as the last target, the hit
 * streak and the tunnel heading, lives in the weapon or tool stack's tag, so it follows that item.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The effects of the Thaumic Tinkerer enchantments, applied where their slot says they act. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class EnchantmentEffects {
    private EnchantmentEffects() {}

    /**
     * Level of the named enchantment on whatever the entity wears or holds in the given slot.
     */
    private static int level(String name, LivingEntity entity, EquipmentSlot slot) {
        return TinkererEnchantments.level(name, entity.m_6844_(slot));
    }

    @SubscribeEvent
    public static void hurt(LivingHurtEvent event) {
        // Damage whose source has no living causing entity is left unchanged.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        LivingEntity target = event.getEntity();
        ItemStack weapon = attacker.m_21205_();
        float amount = event.getAmount();
        int focused = TinkererEnchantments.level("focused_strike", weapon);
        int dispersed = TinkererEnchantments.level("dispersed_strike", weapon);
        if (focused > 0 || dispersed > 0) {
            CompoundTag tag = weapon.m_41784_();
            // The streak counts earlier hits on the same target UUID and resets to 0 on a new
            // target. With focused 2 on the third hit in a row (consecutive 2), damage is
            // multiplied by 0.5 + 0.25·2·2 = 1.5.
            int consecutive = tag.m_128403_("TTTarget") && tag.m_128342_("TTTarget").equals(target.m_20148_())
                    ? tag.m_128451_("TTConsecutive") : 0;
            if (focused > 0) amount *= 0.5F + 0.25F * focused * consecutive;
            // Dispersed starts at ×1.5 on a fresh target and falls with the streak, with a floor
            // of ×0.5. At level 2 with consecutive 2 that is 1.5 − 1.0, which is clamped up to
            // 0.5.
            if (dispersed > 0) amount *= Math.max(0.5F, 1.5F - 0.25F * dispersed * consecutive);
            tag.m_128362_("TTTarget", target.m_20148_());
            // The streak is stored after it has been applied, so each hit uses the count of
            // earlier hits; it is capped at 5.
            tag.m_128405_("TTConsecutive", Math.min(5, consecutive + 1));
        }
        int valiance = TinkererEnchantments.level("valiance", weapon);
        // Applies only below half of maximum health; at level 3 the multiplier is ×1.3.
        if (valiance > 0 && attacker.m_21223_() < attacker.m_21233_() / 2) amount *= 1 + 0.1F * valiance;
        int last = TinkererEnchantments.level("final_strike", weapon);
        // Triples damage with chance level in 20; level 2 gives 10%.
        if (last > 0 && attacker.m_217043_().m_188503_(20) < last) amount *= 3;
        int pounce = level("pounce", attacker, EquipmentSlot.LEGS);
        // The leggings bonus applies only while the attacker is off the ground.
        if (pounce > 0 && !attacker.m_20096_()) amount *= 1 + 0.1F * pounce;
        // The damage is final before the heal below, which is a flat heal equal to the vampirism
        // level and does not depend on the damage dealt.
        event.setAmount(amount);
        int vampirism = TinkererEnchantments.level("vampirism", weapon);
        if (vampirism > 0) attacker.m_5634_(vampirism);
    }

    @SubscribeEvent
    public static void jump(LivingEvent.LivingJumpEvent event) {
        LivingEntity entity = event.getEntity();
        int ascent = level("ascent_boost", entity, EquipmentSlot.LEGS);
        if (ascent <= 0 || entity.m_6144_()) return;
        Vec3 motion = entity.m_20184_();
        // Only vertical jump speed is scaled: level 2 gives ×2.
        entity.m_20334_(motion.f_82479_, motion.f_82480_ * (1 + 0.5 * ascent), motion.f_82481_);
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        int slow = level("slow_fall", entity, EquipmentSlot.FEET);
        Vec3 motion = entity.m_20184_();
        // Acts only while moving downward; rising or level motion is left alone.
        if (slow <= 0 || entity.m_6144_() || motion.f_82480_ >= 0) return;
        // At level 3, downward speed is divided by 1.99 each tick and fall distance drops by 1 per
        // tick, never below zero.
        entity.m_20334_(motion.f_82479_, motion.f_82480_ / (1 + 0.33 * slow), motion.f_82481_);
        entity.f_19789_ = Math.max(0, entity.f_19789_ - slow / 3.0F);
    }

    @SubscribeEvent
    public static void fall(LivingFallEvent event) {
        LivingEntity entity = event.getEntity();
        int shockwave = level("shockwave", entity, EquipmentSlot.FEET);
        // Falls shorter than 4 blocks do nothing; damage runs on the server only. Level 2 at
        // distance 7 deals 2·(7−3)/2 = 4 to every other living entity within level+1 blocks of the
        // faller's box.
        if (shockwave <= 0 || event.getDistance() < 4 || entity.m_9236_().f_46443_) return;
        float damage = shockwave * (event.getDistance() - 3) / 2;
        for (LivingEntity other : entity.m_9236_().m_45976_(LivingEntity.class,
                entity.m_20191_().m_82400_(shockwave + 1)))
            if (other != entity) other.m_6469_(entity.m_269291_().m_269333_(entity), damage);
    }

    @SubscribeEvent
    public static void draw(LivingEntityUseItemEvent.Tick event) {
        int quick = TinkererEnchantments.level("quick_draw", event.getItem());
        // Removes one extra tick of bow use on every tick whose remaining duration is a multiple
        // of 6 − level; level 1 acts every 5th tick.
        if (quick > 0 && event.getItem().m_41720_() instanceof BowItem && event.getDuration() % (6 - quick) == 0)
            event.setDuration(event.getDuration() - 1);
    }

    @SubscribeEvent
    public static void dig(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        ItemStack tool = player.m_21205_();
        BlockState state = event.getState();
        // Falls back to the player's own block when the event carries no position.
        BlockPos pos = event.getPosition().orElse(player.m_20183_());
        float hardness = state.m_60800_(player.m_9236_(), pos);
        // Disintegrate breaks blocks of hardness 0 to 2 at once and cancels breaking of everything
        // else, including unbreakable blocks with negative hardness. The return keeps the other
        // enchantments from stacking on top.
        if (TinkererEnchantments.level("disintegrate", tool) > 0) {
            if (hardness >= 0 && hardness <= 2.0F) event.setNewSpeed(Float.MAX_VALUE);
            else event.setCanceled(true);
            return;
        }
        if (TinkererEnchantments.level("flaming_touch", tool) > 0) {
            // Flaming touch mines only blocks in this tag, instantly, and cancels breaking of all
            // other blocks.
            if (state.m_204336_(BlockTags.f_13106_)) event.setNewSpeed(Float.MAX_VALUE);
            else event.setCanceled(true);
            return;
        }
        int shatter = TinkererEnchantments.level("shatter", tool);
        if (shatter > 0)
            event.setNewSpeed(event.getNewSpeed() * (hardness >= 20.0F ? 1 + 2.5F * shatter : 0.5F));
        int tunnel = TinkererEnchantments.level("tunnel", tool);
        if (tunnel > 0) {
            CompoundTag tag = tool.m_41784_();
            // The heading is fixed at the first yaw seen and never reset here. Later digging
            // within 45° of it, after wrapping the angle, is sped up by 1 + 0.2·level, so level 3
            // gives ×1.6.
            if (!tag.m_128441_("TTTunnelDirection")) tag.m_128350_("TTTunnelDirection", player.m_146908_());
            if (Math.abs(Mth.m_14177_(player.m_146908_() - tag.m_128457_("TTTunnelDirection"))) < 45.0F)
                event.setNewSpeed(event.getNewSpeed() * (1 + 0.2F * tunnel));
        }
    }
}
