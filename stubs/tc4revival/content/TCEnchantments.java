// Stand-in for tc4revival's enchantments the addon names: thaumcraft:repair and thaumcraft:haste.
package tc4revival.content;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class TCEnchantments {
    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "thaumcraft");

    static {
        ENCHANTMENTS.register("repair", () -> new Enchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE,
                EquipmentSlot.values()) { @Override public int m_6586_() { return 2; } });
        ENCHANTMENTS.register("haste", () -> new Enchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR_FEET,
                new EquipmentSlot[] {EquipmentSlot.FEET}) { @Override public int m_6586_() { return 3; } });
    }

    private TCEnchantments() {}
}
