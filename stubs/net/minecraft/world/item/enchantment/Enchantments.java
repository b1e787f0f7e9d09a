// Stand-in for Minecraft's Enchantments: the vanilla enchantments with their level ranges and exclusion groups.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;

/**
 * Minecraft registers more enchantments than these, such as curses and those for tridents,
 * crossbows and fishing rods.
 */
public final class Enchantments {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final EquipmentSlot[] HAND = {EquipmentSlot.MAINHAND};
    public static final Enchantment f_44965_ = reg("protection", 4, EnchantmentCategory.ARMOR, ARMOR, "protection");
    public static final Enchantment f_44966_ = reg("fire_protection", 4, EnchantmentCategory.ARMOR, ARMOR, "protection");
    public static final Enchantment f_44967_ = reg("feather_falling", 4, EnchantmentCategory.ARMOR_FEET, ARMOR, null);
    public static final Enchantment f_44968_ = reg("blast_protection", 4, EnchantmentCategory.ARMOR, ARMOR, "protection");
    public static final Enchantment f_44969_ = reg("projectile_protection", 4, EnchantmentCategory.ARMOR, ARMOR, "protection");
    public static final Enchantment f_44970_ = reg("respiration", 3, EnchantmentCategory.ARMOR_HEAD, ARMOR, null);
    public static final Enchantment f_44971_ = reg("aqua_affinity", 1, EnchantmentCategory.ARMOR_HEAD, ARMOR, null);
    public static final Enchantment f_44972_ = reg("thorns", 3, EnchantmentCategory.ARMOR_CHEST, ARMOR, null);
    public static final Enchantment f_44973_ = reg("depth_strider", 3, EnchantmentCategory.ARMOR_FEET, ARMOR, "water_walk");
    public static final Enchantment f_44974_ = reg("frost_walker", 2, EnchantmentCategory.ARMOR_FEET, ARMOR, "water_walk");
    public static final Enchantment f_44977_ = reg("sharpness", 5, EnchantmentCategory.WEAPON, HAND, "damage");
    public static final Enchantment f_44978_ = reg("smite", 5, EnchantmentCategory.WEAPON, HAND, "damage");
    public static final Enchantment f_44979_ = reg("bane_of_arthropods", 5, EnchantmentCategory.WEAPON, HAND, "damage");
    public static final Enchantment f_44980_ = reg("knockback", 2, EnchantmentCategory.WEAPON, HAND, null);
    public static final Enchantment f_44981_ = reg("fire_aspect", 2, EnchantmentCategory.WEAPON, HAND, null);
    /**
     * Minecraft also makes looting incompatible with silk touch, but here looting has no group, so
     * the two count as compatible.
     */
    public static final Enchantment f_44982_ = reg("looting", 3, EnchantmentCategory.WEAPON, HAND, null);
    public static final Enchantment f_44983_ = reg("sweeping", 3, EnchantmentCategory.WEAPON, HAND, null);
    public static final Enchantment f_44984_ = reg("efficiency", 5, EnchantmentCategory.DIGGER, HAND, null);
    public static final Enchantment f_44985_ = reg("silk_touch", 1, EnchantmentCategory.DIGGER, HAND, "drops");
    public static final Enchantment f_44986_ = reg("unbreaking", 3, EnchantmentCategory.BREAKABLE, HAND, null);
    public static final Enchantment f_44987_ = reg("fortune", 3, EnchantmentCategory.DIGGER, HAND, "drops");
    public static final Enchantment f_44988_ = reg("power", 5, EnchantmentCategory.BOW, HAND, null);
    public static final Enchantment f_44989_ = reg("punch", 2, EnchantmentCategory.BOW, HAND, null);
    public static final Enchantment f_44990_ = reg("flame", 1, EnchantmentCategory.BOW, HAND, null);
    public static final Enchantment f_44991_ = reg("infinity", 1, EnchantmentCategory.BOW, HAND, "infinite");
    public static final Enchantment f_44962_ = reg("mending", 1, EnchantmentCategory.BREAKABLE, ARMOR, "infinite");

    private Enchantments() {}

    private static Enchantment reg(String id, int max, EnchantmentCategory category, EquipmentSlot[] slots, String group) {
        return Registry.register(BuiltInRegistries.ENCHANTMENT, "minecraft:" + id, new Vanilla(id, max, category, slots, group));
    }

    private static final class Vanilla extends Enchantment {
        private final String id;
        private final int max;
        private final String group;

        Vanilla(String id, int max, EnchantmentCategory category, EquipmentSlot[] slots, String group) {
            // Every vanilla enchantment gets common rarity here, though in Minecraft rarity
            // varies, with mending for example being rare. The base constructor drops it anyway.
            super(Rarity.COMMON, category, slots);
            this.id = id;
            this.max = max;
            this.group = group;
        }

        @Override
        public int m_6586_() {
            return max;
        }

        @Override
        protected boolean m_5975_(Enchantment other) {
            return super.m_5975_(other) && (group == null || !(other instanceof Vanilla v) || !group.equals(v.group));
        }

        @Override
        public boolean m_6081_(ItemStack stack) {
            return switch (id) {
                case "sharpness", "smite", "bane_of_arthropods" -> stack.m_41720_() instanceof AxeItem || super.m_6081_(stack);
                case "efficiency" -> stack.m_41720_() instanceof ShearsItem || super.m_6081_(stack);
                case "thorns" -> stack.m_41720_() instanceof ArmorItem || super.m_6081_(stack);
                case "unbreaking" -> stack.m_41763_() || super.m_6081_(stack);
                default -> super.m_6081_(stack);
            };
        }
    }
}
