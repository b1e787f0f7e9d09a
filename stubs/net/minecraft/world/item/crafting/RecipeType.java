// Stand-in for Minecraft's RecipeType: a named recipe kind (Forge's simple() for mod types).
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");

    static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) {
        // Minecraft's vanilla types print their bare id, such as crafting, but here they print
        // minecraft:crafting.
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, "minecraft:" + id, simple(new ResourceLocation(id)));
    }

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        String name = id.toString();
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
