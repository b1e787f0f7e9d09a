// Stand-in for Minecraft's EnchantmentHelper: reads and writes the `Enchantments` NBT list of a stack.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(id));
        tag.m_128376_("lvl", (short) level);
        return tag;
    }

    public static ResourceLocation m_182432_(Enchantment enchantment) {
        return BuiltInRegistries.ENCHANTMENT.m_7981_(enchantment);
    }

    private static ListTag list(ItemStack stack) {
        String key = stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments";
        CompoundTag tag = stack.m_41783_();
        return tag == null ? new ListTag() : tag.m_128437_(key, 10);
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        ListTag list = list(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : BuiltInRegistries.ENCHANTMENT.m_7745_(id);
            if (enchantment != null) result.put(enchantment, Math.max(0, Math.min(255, entry.m_128451_("lvl"))));
        }
        return result;
    }

    /**
     * For an enchanted book this reads StoredEnchantments, while vanilla reads only Enchantments
     * here, so a book's stored enchantments give 0 there.
     */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation wanted = m_182432_(enchantment);
        ListTag list = list(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (wanted != null && wanted.equals(ResourceLocation.m_135820_(entry.m_128461_("id"))))
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
        }
        return 0;
    }
}
