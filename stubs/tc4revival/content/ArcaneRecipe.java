// Stand-in for tc4revival's shaped arcane workbench recipe: pattern, key, vis per primal, research gate.
package tc4revival.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import tc4revival.aspect.AspectAmounts;

import thaumcraft.api.research.ResearchCategories;

public class ArcaneRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final String research;
    private final int width;
    private final int height;
    private final List<Ingredient> cells = new ArrayList<>();
    private final AspectAmounts vis;
    private final ItemStack result;

    ArcaneRecipe(ResourceLocation id, JsonObject json) {
        this.id = id;
        research = TCRecipes.research(json);
        List<String> rows = new ArrayList<>();
        for (JsonElement row : json.getAsJsonArray("pattern")) rows.add(row.getAsString());
        height = rows.size();
        width = rows.stream().mapToInt(String::length).max().orElse(0);
        JsonObject key = json.getAsJsonObject("key");
        for (String row : rows)
            for (int x = 0; x < width; x++) {
                char symbol = x < row.length() ? row.charAt(x) : ' ';
                cells.add(symbol == ' ' ? null : Ingredient.m_43917_(key.get(String.valueOf(symbol))));
            }
        vis = TCRecipes.aspects(json, "vis");
        result = TCRecipes.result(json);
    }

    public String research() { return research; }
    public AspectAmounts vis() { return vis.copy(); }

    public boolean matches(Container grid, Level level) {
        if (!research.isEmpty() && !ResearchCategories.enabled(research)) return false;
        for (int dx = 0; dx <= 3 - width; dx++)
            for (int dy = 0; dy <= 3 - height; dy++)
                if (matches(grid, dx, dy, false) || matches(grid, dx, dy, true)) return true;
        return false;
    }

    private boolean matches(Container grid, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 3; y++) {
                int px = x - dx, py = y - dy;
                Ingredient cell = null;
                if (px >= 0 && py >= 0 && px < width && py < height) cell = cells.get(py * width + (mirrored ? width - 1 - px : px));
                ItemStack stack = grid.m_8020_(x + y * 3);
                if (cell == null ? !stack.m_41619_() : stack.m_41619_() || !cell.test(stack)) return false;
            }
        return true;
    }

    @Override public boolean m_5818_(Container container, Level level) { return matches(container, level); }
    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return result.m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return w >= width && h >= height; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return TCRecipes.ARCANE_SERIALIZER.get(); }
    @Override public RecipeType<?> m_6671_() { return TCRecipes.ARCANE.get(); }
}
