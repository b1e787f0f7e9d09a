/*
 * Defines a drinkable item bound to one aspect string. Using it starts the drink animation through
 * ItemUtils, and after 32 ticks the finish handler applies that aspect's effect from
 * ElementalEffects.EFFECTS, fires a criteria trigger and a stat, and uses up one potion. The
 * tooltip looks up the same effect, so it names what the potion grants.
 */
package dorririo;

import java.util.List;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public final class InfusedPotionItem extends Item {
    private final String aspect;

    public InfusedPotionItem(String aspect) { super(new Properties().m_41487_(1)); this.aspect = aspect; }
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }
    public int m_8105_(ItemStack stack) { return 32; }
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) { return ItemUtils.m_150959_(world, player, hand); }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level world, LivingEntity entity) {
        // Only the server applies the effect. 3600 ticks at 20 per second is three minutes, which
        // is the "(3:00)" the tooltip shows. The lookup by aspect must yield a value, since get()
        // is called on it at once.
        if (!world.f_46443_) entity.m_7292_(new MobEffectInstance(ElementalEffects.EFFECTS.get(aspect).get(), 3600));
        if (entity instanceof ServerPlayer player) CriteriaTriggers.f_10592_.m_23682_(player, stack);
        if (entity instanceof Player player) player.m_36246_(Stats.f_12982_.m_12902_(this));
        // One potion is used up unless the drinker is a player whose m_150110_().f_35937_ flag is
        // set; a drinker that is not a player always uses one.
        if (!(entity instanceof Player player) || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            // If the last potion was drunk, the Items.f_42590_ item replaces the stack. Otherwise
            // that item goes into the inventory, or through m_36176_ when m_36054_ returns false.
            if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
            if (entity instanceof Player p && !p.m_150109_().m_36054_(new ItemStack(Items.f_42590_))) p.m_36176_(new ItemStack(Items.f_42590_), false);
        }
        return stack;
    }

    @Override public void m_7373_(ItemStack stack, Level world, List<Component> lines, TooltipFlag flags) { lines.add(Component.m_237115_(ElementalEffects.EFFECTS.get(aspect).get().m_19481_()).m_130946_(" (3:00)")); }
}
