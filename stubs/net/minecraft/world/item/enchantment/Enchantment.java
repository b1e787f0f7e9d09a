// Stand-in for Minecraft's Enchantment (with Forge's canApplyAtEnchantingTable): levels, category and compatibility hooks.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    public final EnchantmentCategory f_44672_;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.f_44672_ = category;
    }

    public int m_44702_() {
        return 1;
    }

    public int m_6586_() {
        return 1;
    }

    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    protected boolean m_5975_(Enchantment other) {
        return this != other;
    }

    public String m_44704_() {
        ResourceLocation id = BuiltInRegistries.ENCHANTMENT.m_7981_(this);
        // Minecraft uses unregistered_sadface for an unknown id and turns slashes in the path into
        // dots.
        return "enchantment." + (id == null ? "unregistered" : id.m_135827_() + "." + id.m_135815_());
    }

    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        // Curses are red in Minecraft, but every name is gray here.
        name.m_130940_(ChatFormatting.GRAY);
        if (level != 1 || m_6586_() != 1) name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        return name;
    }

    public boolean m_6081_(ItemStack stack) {
        return canApplyAtEnchantingTable(stack);
    }

    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return stack.m_41720_().canApplyAtEnchantingTable(stack, this);
    }

    public boolean m_6594_() {
        return true;
    }

    public boolean m_6592_() {
        return true;
    }

    public enum Rarity {
        COMMON, UNCOMMON, RARE, VERY_RARE
    }
}
