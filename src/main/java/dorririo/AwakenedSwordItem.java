/*
 * Provides a sword whose stored mode (via AwakenedModes) switches on extra combat effects handled
 * by static event listeners. In mode 1, capture records each hit's damage at highest priority, and
 * hurt later deals that amount to nearby entities of the target's class. The shared SWEEPING set
 * and RAW_DAMAGE map link those two listeners. In mode 2, attack applies a one-tick effect to the
 * target and dealt adds soul hearts for each damaging hit.
 */
package dorririo;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class AwakenedSwordItem extends SwordItem {
    /**
     * Holds the UUIDs of players whose sweep is in progress. The sweep's own damage calls refire
     * the hurt events, and this set stops them from being recorded or swept again.
     */
    private static final Set<UUID> SWEEPING = new HashSet<>();
    /**
     * This is keyed weakly, so a recorded source that hurt never consumes does not keep its entry
     * alive once nothing else references it.
     */
    private static final Map<DamageSource, Float> RAW_DAMAGE = new WeakHashMap<>();

    /**
     * Records the hit's damage before later listeners modify it, so the sweep in hurt() deals the
     * unmodified amount to nearby entities.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void capture(LivingHurtEvent event) {
        // These checks mirror hurt's filter, so amounts are recorded only for hits that will
        // sweep. They also skip recording during an active sweep.
        if (!event.isCanceled() && event.getAmount() > 0F
                && event.getSource().m_7640_() instanceof Player player
                && !player.m_9236_().f_46443_ && !SWEEPING.contains(player.m_20148_())
                && player.m_21205_().m_41720_() instanceof AwakenedSwordItem
                && AwakenedModes.mode(player.m_21205_()) == 1) {
            RAW_DAMAGE.put(event.getSource(), event.getAmount());
        }
    }

    public AwakenedSwordItem() {
        // Attack damage modifier is 4 and attack speed modifier is -2.4.
        super(IchorTools.TIER, 4, -2.4F, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
            InteractionHand hand) {
        return AwakenedModes.use(level, player, hand, "sword");
    }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> lines,
            TooltipFlag flags) {
        lines.add(AwakenedModes.label(stack, "sword").m_130940_(ChatFormatting.DARK_AQUA));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void attack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // The method returns on the client, on cancelled attacks, on non-living targets, on
        // targets with a positive f_20916_ value, and on targets that are not alive.
        if (player.m_9236_().f_46443_ || event.isCanceled()
                || !(event.getTarget() instanceof LivingEntity target)
                || target.f_20916_ > 0 || !target.m_6084_()) return;
        ItemStack stack = player.m_21205_();
        if (stack.m_41720_() instanceof AwakenedSwordItem && AwakenedModes.mode(stack) == 2) {
            // The effect lasts one tick at amplifier 1.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1, 1));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hurt(LivingHurtEvent event) {
        if (event.isCanceled() || event.getAmount() <= 0F
                || !(event.getSource().m_7640_() instanceof Player player)
                || player.m_9236_().f_46443_) return;
        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof AwakenedSwordItem)
                || AwakenedModes.mode(stack) != 1 || !SWEEPING.add(player.m_20148_())) return;
        try {
            // The method falls back to the current amount when capture recorded nothing. The entry
            // is then removed so the map does not keep it.
            float damage = RAW_DAMAGE.getOrDefault(event.getSource(), event.getAmount());
            RAW_DAMAGE.remove(event.getSource());
            LivingEntity target = event.getEntity();
            // The search box is the target's bounds grown by 3 blocks on every side.
            AABB box = target.m_20191_().m_82400_(3.0D);
            for (LivingEntity other : player.m_9236_().m_45976_(LivingEntity.class, box)) {
                // Only instances of the target's runtime class or its subclasses are hit. Hitting
                // an entity of class C sweeps only other C instances, never the target or the
                // attacker.
                if (other == target || other == player || !target.getClass().isInstance(other)
                        || !other.m_6084_()) continue;
                // Other players are hit only when player.m_7099_(victim) returns true.
                if (other instanceof Player victim && !player.m_7099_(victim)) continue;
                // Each swept entity takes the full recorded damage, not a share of it, from a
                // source attributed to the player.
                other.m_6469_(player.m_269291_().m_269075_(player), damage);
            }
        } finally {
            // Clearing the flag in finally means an exception during the sweep cannot leave this
            // player's future sweeps blocked.
            SWEEPING.remove(player.m_20148_());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void dealt(LivingDamageEvent event) {
        if (event.isCanceled() || event.getAmount() <= 0F
                || !(event.getSource().m_7640_() instanceof Player player)
                || player.m_9236_().f_46443_) return;
        ItemStack stack = player.m_21205_();
        if (stack.m_41720_() instanceof AwakenedSwordItem && AwakenedModes.mode(stack) == 2) {
            // The gain is a flat 1.0 per damaging hit, whatever the damage amount.
            SoulHearts.add(player, 1.0F);
        }
    }
}
