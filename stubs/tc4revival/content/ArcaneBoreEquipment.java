// Stand-in for tc4revival's ArcaneBoreEquipment: what a bore's focus and pickaxe let it do.
package tc4revival.content;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public record ArcaneBoreEquipment(boolean pickPresent, boolean focusPresent, int width, int speed, boolean dowsing,
                                  int fortune, boolean silk) {
    public static ArcaneBoreEquipment inspect(ItemStack focus, ItemStack pick) {
        int enlarge = 0, potency = 0;
        if (focus.m_41720_() instanceof WandFocusItem item) {
            enlarge = item.upgradeLevel(focus, FocusUpgrade.ENLARGE.id);
            potency = item.upgradeLevel(focus, FocusUpgrade.POTENCY.id);
        }
        return new ArcaneBoreEquipment(!pick.m_41619_(), !focus.m_41619_(), 1 + enlarge, 1 + potency, false,
                EnchantmentHelper.m_44843_(Enchantments.f_44987_, pick), EnchantmentHelper.m_44843_(Enchantments.f_44985_, pick) > 0);
    }

    public boolean canDig(ItemStack pick) {
        return pickPresent && focusPresent && !pick.m_41619_() && (!pick.m_41763_() || pick.m_41773_() + 1 < pick.m_41776_());
    }
}
