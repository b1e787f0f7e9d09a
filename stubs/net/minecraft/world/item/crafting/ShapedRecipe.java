// Stand-in for Minecraft's ShapedRecipe: a patterned crafting recipe (mirrorable) read from JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> recipeItems;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, CraftingBookCategory category, int width, int height, NonNullList<Ingredient> items, ItemStack result) {
        this.id = id;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = items;
        this.result = result;
    }

    static ShapedRecipe fromJson(ResourceLocation id, JsonObject json) {
        Map<String, Ingredient> key = new HashMap<>();
        key.put(" ", Ingredient.f_43901_);
        // Minecraft also rejects key symbols that the pattern never uses, but here unused entries
        // are ignored.
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("key").entrySet()) {
            if (e.getKey().length() != 1 || e.getKey().equals(" ")) throw new JsonSyntaxException("Invalid key entry: '" + e.getKey() + "'");
            key.put(e.getKey(), Ingredient.m_43917_(e.getValue()));
        }
        JsonArray rows = json.getAsJsonArray("pattern");
        int height = rows.size();
        // Rows are used exactly as written in this stub. Minecraft trims blank leading and
        // trailing rows and columns and rejects patterns larger than the grid. It also rejects an
        // empty pattern, which here fails with an index error instead.
        int width = rows.get(0).getAsString().length();
        NonNullList<Ingredient> items = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
        for (int y = 0; y < height; y++) {
            String row = rows.get(y).getAsString();
            if (row.length() != width) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = key.get(row.substring(x, x + 1));
                if (ingredient == null) throw new JsonSyntaxException("Pattern references symbol '" + row.charAt(x) + "' but it's not defined in the key");
                items.set(x + y * width, ingredient);
            }
        }
        return new ShapedRecipe(id, CraftingBookCategory.of(json), width, height, items, m_151274_(json.getAsJsonObject("result")));
    }

    /**
     * Minecraft rejects air as a result item, but this stub accepts any registered item.
     */
    public static ItemStack m_151274_(JsonObject json) {
        ResourceLocation itemId = new ResourceLocation(json.get("item").getAsString());
        Item item = BuiltInRegistries.ITEM.m_7804_(itemId) ? BuiltInRegistries.ITEM.m_7745_(itemId) : null;
        if (item == null) throw new JsonSyntaxException("Unknown item '" + itemId + "'");
        ItemStack stack = new ItemStack(item, json.has("count") ? json.get("count").getAsInt() : 1);
        if (json.has("nbt")) {
            try {
                JsonElement nbt = json.get("nbt");
                stack.m_41751_(TagParser.m_129359_(nbt.isJsonPrimitive() ? nbt.getAsString() : nbt.toString()));
            } catch (Exception e) {
                throw new JsonSyntaxException("Invalid nbt tag: " + e.getMessage());
            }
        }
        return stack;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        CraftingContainer grid = (CraftingContainer) container;
        for (int x = 0; x <= grid.m_39347_() - width; x++)
            for (int y = 0; y <= grid.m_39346_() - height; y++)
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
        return false;
    }

    private boolean matches(CraftingContainer grid, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int i = x - dx, j = y - dy;
                Ingredient ingredient = Ingredient.f_43901_;
                if (i >= 0 && j >= 0 && i < width && j < height)
                    ingredient = recipeItems.get(mirrored ? width - i - 1 + j * width : i + j * width);
                if (!ingredient.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int w, int h) {
        return w >= width && h >= height;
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
        return RecipeSerializer.f_44076_;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }
}
