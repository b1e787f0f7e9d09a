/*
 * Server-side LivingHurtEvent listener at lowest priority that reshapes damage for entities
 * wearing ichor armour. It reads worn pieces from m_6168_ through IchorArmorItem, summing their
 * absorption fractions and m_40404_ values. It then cuts the incoming amount by that fraction. The
 * bisection result replaces the event amount, so handlers that run earlier see only the unchanged
 * amount.
 */
package dorririo;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class IchorArmorProtection
{
    private IchorArmorProtection()
    {
    }

    /**
     * Applies ichor's fractional absorption to the damage. Unless the source
     * bypasses armour, the amount is then rescaled by a bisection search over
     * Minecraft's armour formula, so that the later vanilla armour reduction
     * yields the damage computed without ichor's own armour points.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hurt(LivingHurtEvent event)
    {
        // Skips the client side, zero or negative damage, and sources tagged f_268738_.
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0.0F
                || event.getSource().m_269533_(DamageTypeTags.f_268738_))
        {
            return;
        }

        float ichorFraction = 0.0F;
        float ichorPoints = 0.0F;
        for (ItemStack stack : event.getEntity().m_6168_())
        {
            if (stack.m_41720_() instanceof IchorArmorItem armor)
            {
                ichorFraction += armor.absorption();
                ichorPoints += armor.m_40404_();
            }
        }
        // An entity wearing no ichor keeps its damage unchanged.
        if (ichorPoints == 0.0F)
        {
            return;
        }

        // Capped at 95% absorption. For example, 10 damage with a fraction of 0.85 leaves 1.5, and
        // fractions above 0.95 still let 0.5 through.
        float ichorDamage = event.getAmount() * (1.0F - Math.min(0.95F, ichorFraction));
        if (event.getSource().m_269533_(DamageTypeTags.f_268490_))
        {
            event.setAmount(ichorDamage);
            return;
        }

        float armor = event.getEntity().m_21230_();
        float toughness = (float) event.getEntity().m_21133_(Attributes.f_22285_);
        // The target: vanilla's result for the reduced damage if ichor's points were removed from
        // total armour, with the armour floored at zero.
        float vanillaDamage = CombatRules.m_19272_(ichorDamage, Math.max(0.0F, armor - ichorPoints), toughness);
        float minimum = 0.0F;
        // The upper bound is at least the original amount and at least five times the target plus
        // one.
        float maximum = Math.max(event.getAmount(), vanillaDamage * 5.0F + 1.0F);
        // Thirty-two halvings shrink the starting interval by a factor of 2^32, which is finer
        // than float precision.
        for (int i = 0; i < 32; i++)
        {
            float candidate = (minimum + maximum) * 0.5F;
            if (CombatRules.m_19272_(candidate, armor, toughness) < vanillaDamage) minimum = candidate;
            else maximum = candidate;
        }
        // The midpoint of the final bracket. Run through m_19272_ with the full armour and
        // toughness, it gives roughly vanillaDamage.
        event.setAmount((minimum + maximum) * 0.5F);
    }
}
