// Stand-in for Minecraft's RecipeSerializer: builds recipes from JSON (and the network); vanilla crafting/smelting serializers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> f_44076_ = vanilla("crafting_shaped", ShapedRecipe::fromJson);
    RecipeSerializer<ShapelessRecipe> f_44077_ = vanilla("crafting_shapeless", ShapelessRecipe::fromJson);
    RecipeSerializer<SmeltingRecipe> f_44091_ = vanilla("smelting", SmeltingRecipe::fromJson);

    T m_6729_(ResourceLocation id, JsonObject json);

    T m_8005_(ResourceLocation id, FriendlyByteBuf buffer);

    void m_6178_(FriendlyByteBuf buffer, T recipe);

    private static <T extends Recipe<?>> RecipeSerializer<T> vanilla(String id, java.util.function.BiFunction<ResourceLocation, JsonObject, T> reader) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, "minecraft:" + id, new RecipeSerializer<T>() {
            @Override
            public T m_6729_(ResourceLocation recipeId, JsonObject json) {
                return reader.apply(recipeId, json);
            }

            @Override
            public T m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
                // Both network methods throw in this stub, unlike Minecraft, whose vanilla
                // serializers read these recipes from the buffer and write them to it.
                throw new UnsupportedOperationException("Vanilla recipes are not sent over the in-process network");
            }

            @Override
            public void m_6178_(FriendlyByteBuf buffer, T recipe) {
                throw new UnsupportedOperationException("Vanilla recipes are not sent over the in-process network");
            }
        });
    }
}
