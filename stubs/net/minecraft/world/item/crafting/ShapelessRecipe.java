// Stand-in for Minecraft's ShapelessRecipe: an unordered crafting recipe read from JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    static ShapelessRecipe fromJson(ResourceLocation id, JsonObject json) {
        NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
        for (JsonElement e : json.getAsJsonArray("ingredients")) {
            Ingredient ingredient = Ingredient.m_43917_(e);
            if (!ingredient.m_43947_()) ingredients.add(ingredient);
        }
        // Minecraft also rejects more ingredients than a crafting grid holds, but there is no
        // upper limit here.
        if (ingredients.isEmpty()) throw new JsonParseException("No ingredients for shapeless recipe");
        return new ShapelessRecipe(id, CraftingBookCategory.of(json), ShapedRecipe.m_151274_(json.getAsJsonObject("result")), ingredients);
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) if (!container.m_8020_(i).m_41619_()) inputs.add(container.m_8020_(i));
        return inputs.size() == ingredients.size() && assign(inputs, new boolean[inputs.size()], 0);
    }

    private boolean assign(List<ItemStack> inputs, boolean[] used, int index) {
        if (index == ingredients.size()) return true;
        for (int i = 0; i < inputs.size(); i++) {
            if (used[i] || !ingredients.get(index).test(inputs.get(i))) continue;
            used[i] = true;
            if (assign(inputs, used, index + 1)) return true;
            used[i] = false;
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44077_;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }
}
