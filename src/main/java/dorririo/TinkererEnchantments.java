/*
 * Registers fourteen enchantments under the thaumic_tinkerer namespace, all backed by one private
 * class that takes a name, maximum level, category and slot. The static block calls add for each
 * one, which queues a deferred registration and stores its handle by name in insertion order. get,
 * level and names then look entries up by that name once the registry has fired. Item exclusions
 * and compatibility rules are hard-coded per name inside the enchantment class.
 */
package dorririo;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TinkererEnchantments {
    public static final DeferredRegister<Enchantment> REGISTRY = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "thaumic_tinkerer");
    /**
     * Insertion-ordered, so names() lists enchantments in the order of the static block.
     */
    private static final Map<String, RegistryObject<Enchantment>> TYPES = new LinkedHashMap<>();

    static {
        add("ascent_boost", 4, EnchantmentCategory.ARMOR_LEGS, EquipmentSlot.LEGS);
        add("slow_fall", 3, EnchantmentCategory.ARMOR_FEET, EquipmentSlot.FEET);
        // The loops register several names with the same level, category and slot.
        for (String name : List.of("flaming_touch", "disintegrate")) add(name, 1, EnchantmentCategory.DIGGER, EquipmentSlot.MAINHAND);
        add("quick_draw", 2, EnchantmentCategory.BOW, EquipmentSlot.MAINHAND);
        add("vampirism", 2, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND);
        for (String name : List.of("focused_strike", "dispersed_strike", "final_strike", "valiance")) add(name, 5, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND);
        for (String name : List.of("shatter", "tunnel")) add(name, 5, EnchantmentCategory.DIGGER, EquipmentSlot.MAINHAND);
        add("pounce", 5, EnchantmentCategory.ARMOR_LEGS, EquipmentSlot.LEGS);
        add("shockwave", 5, EnchantmentCategory.ARMOR_FEET, EquipmentSlot.FEET);
    }

    /**
     * The supplier creates the enchantment only when the deferred register runs; until then the
     * stored handle cannot be resolved.
     */
    private static void add(String name, int max, EnchantmentCategory type, EquipmentSlot slot) {
        TYPES.put(name, REGISTRY.register(name, () -> new Entry(name, max, type, slot)));
    }
    /**
     * An unknown name has no map entry, so the call throws a NullPointerException.
     */
    public static Enchantment get(String name) { return TYPES.get(name).get(); }
    /**
     * Returns this enchantment's level on the stack, 0 when absent.
     */
    public static int level(String name, ItemStack stack) { return EnchantmentHelper.m_44843_(get(name), stack); }
    /**
     * Read-only view of the keys that follows the map rather than copying it.
     */
    public static Collection<String> names() { return Collections.unmodifiableSet(TYPES.keySet()); }

    private static final class Entry extends Enchantment {
        private final String name;
        private final int maximum;
        Entry(String name, int maximum, EnchantmentCategory type, EquipmentSlot slot) {
            // Every entry is very rare and counts only in its single equipment slot.
            super(Rarity.VERY_RARE, type, new EquipmentSlot[] {slot});
            this.name = name;
            this.maximum = maximum;
        }
        @Override public int m_6586_() { return maximum; }
        /**
         * These two boolean hooks are false for every entry, whatever its name.
         */
        @Override public boolean m_6592_() { return false; }
        @Override public boolean m_6594_() { return false; }
        @Override public boolean canApplyAtEnchantingTable(ItemStack stack) { return false; }
        /**
         * Accepts an item only if the category accepts it, then rejects three name and item pairs
         * by registry id, for example flaming_touch on thaumcraft:elemental_axe.
         */
        @Override public boolean m_6081_(ItemStack stack) {
            if (!this.f_44672_.m_7454_(stack.m_41720_())) return false;
            String item = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
            if (this.name.equals("flaming_touch") && item.equals("thaumcraft:elemental_axe")) return false;
            if ((this.name.equals("slow_fall") || this.name.equals("shockwave")) && item.equals("thaumic_tinkerer:awakened_ichorcloth_boots")) return false;
            if (this.name.equals("vampirism") && item.equals("thaumic_tinkerer:blood_sword")) return false;
            return true;
        }
        /**
         * Applies three kinds of rule by name. The grouped names accept only their listed ids, so
         * focused_strike combines with knockback but not sharpness. quick_draw through tunnel
         * reject only their listed ids. ascent_boost and pounce fall back to the default check.
         * Vanilla also asks the other enchantment, so shatter and disintegrate are refused from
         * both sides.
         */
        @Override protected boolean m_5975_(Enchantment other) {
            // An enchantment is never compatible with its own instance.
            if (other == this) return false;
            String id = key(other);
            if (Set.of("flaming_touch", "disintegrate").contains(this.name)) return Set.of("minecraft:unbreaking", "thaumcraft:repair").contains(id);
            if (Set.of("focused_strike", "dispersed_strike").contains(this.name)) return Set.of("minecraft:unbreaking", "thaumcraft:repair", "minecraft:knockback", "minecraft:looting").contains(id);
            if (Set.of("final_strike", "valiance").contains(this.name)) return Set.of("minecraft:unbreaking", "thaumcraft:repair", "minecraft:sharpness", "minecraft:smite", "minecraft:bane_of_arthropods").contains(id);
            if (this.name.equals("quick_draw")) return !id.equals("minecraft:punch");
            if (this.name.equals("slow_fall")) return !id.equals("minecraft:feather_falling");
            if (this.name.equals("shockwave")) return !Set.of("minecraft:feather_falling", "thaumic_tinkerer:slow_fall").contains(id);
            if (this.name.equals("vampirism")) return !Set.of("minecraft:fire_aspect", "minecraft:knockback").contains(id);
            if (this.name.equals("shatter")) return !Set.of("minecraft:efficiency", "thaumic_tinkerer:disintegrate").contains(id);
            if (this.name.equals("tunnel")) return !Set.of("minecraft:efficiency", "thaumic_tinkerer:shatter").contains(id);
            return super.m_5975_(other);
        }
    }

    /**
     * Returns the registry id as namespace:path text, which the rules above compare against.
     */
    private static String key(Enchantment enchantment) {
        return ForgeRegistries.ENCHANTMENTS.getKey(enchantment).toString();
    }
}
