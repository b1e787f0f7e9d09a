// Stand-in for Minecraft's Tiers: the vanilla tool tiers with Forge's needs-tool tags.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * Tier numbers and Forge needs-tool tags match vanilla, but vanilla caches the repair ingredient,
 * while each repair lookup here builds a new Ingredient from its supplier.
 */
public enum Tiers implements Tier {
    WOOD(0, 59, 2.0F, 0.0F, 15, "forge:needs_wood_tool", () -> Ingredient.m_204132_(ItemTags.create(new ResourceLocation("planks")))),
    STONE(1, 131, 4.0F, 1.0F, 5, "needs_stone_tool", () -> Ingredient.m_204132_(ItemTags.create(new ResourceLocation("stone_tool_materials")))),
    IRON(2, 250, 6.0F, 2.0F, 14, "needs_iron_tool", () -> Ingredient.m_43929_(Items.f_42416_)),
    DIAMOND(3, 1561, 8.0F, 3.0F, 10, "needs_diamond_tool", () -> Ingredient.m_43929_(Items.f_42415_)),
    GOLD(0, 32, 12.0F, 0.0F, 22, "forge:needs_gold_tool", () -> Ingredient.m_43929_(Items.f_42417_)),
    NETHERITE(4, 2031, 9.0F, 4.0F, 15, "forge:needs_netherite_tool", () -> Ingredient.m_43929_(Items.get("netherite_ingot")));

    private final int level;
    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;
    private final TagKey<Block> tag;
    private final Supplier<Ingredient> repair;

    Tiers(int level, int uses, float speed, float damage, int enchantmentValue, String tag, Supplier<Ingredient> repair) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
        this.tag = BlockTags.create(new ResourceLocation(tag));
        this.repair = repair;
    }

    public int m_6609_() {
        return uses;
    }

    public float m_6624_() {
        return speed;
    }

    public float m_6631_() {
        return damage;
    }

    public int m_6604_() {
        return level;
    }

    public int m_6601_() {
        return enchantmentValue;
    }

    public Ingredient m_6282_() {
        return repair.get();
    }

    @Override
    public TagKey<Block> getTag() {
        return tag;
    }
}
