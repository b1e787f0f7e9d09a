// Stand-in for a Thaumic Bases enchantment: a plain enchantment with its category and maximum level.
package tb.common.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class TBEnchantment extends Enchantment {
    private final int maximum;

    public TBEnchantment(EnchantmentCategory category, int maximum) {
        super(Rarity.RARE, category, new EquipmentSlot[] { EquipmentSlot.MAINHAND });
        this.maximum = maximum;
    }

    @Override
    public int m_6586_() {
        return maximum;
    }
}
