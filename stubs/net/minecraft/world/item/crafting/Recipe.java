// Stand-in for Minecraft's Recipe; matches/assemble/getRemainingItems take a plain Container.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(Container container, Level level);

    ItemStack m_5874_(Container container, RegistryAccess access);

    boolean m_8004_(int width, int height);

    ItemStack m_8043_(RegistryAccess access);

    /**
     * This gives all empty stacks, while vanilla returns each ingredient's crafting remainder,
     * such as a bucket.
     */
    default NonNullList<ItemStack> m_7457_(Container container) {
        return NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
    }

    ResourceLocation m_6423_();

    RecipeSerializer<?> m_7707_();

    RecipeType<?> m_6671_();
}
