// Stand-in for Minecraft's Ingredient (with Forge's custom-ingredient hooks): a predicate over stacks from items and item tags.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagTable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;

/**
 * Vanilla caches its matching stacks; this stub rebuilds them on each call, resolving tags through
 * TagTable every time test runs.
 */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(Stream.empty());
    private final List<Object> values;

    protected Ingredient(Stream<?> values) {
        this.values = values.map(v -> (Object) v).toList();
    }

    public static Ingredient m_151265_() {
        return f_43901_;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Stream.of(items).map(i -> new ItemStack(i)));
    }

    public static Ingredient m_204132_(TagKey<Item> tag) {
        return new Ingredient(Stream.of(tag));
    }

    public ItemStack[] m_43908_() {
        Set<Item> seen = new LinkedHashSet<>();
        List<ItemStack> stacks = new ArrayList<>();
        for (Object value : values) {
            if (value instanceof ItemStack stack) stacks.add(stack);
            else for (ResourceLocation id : TagTable.members((TagKey<?>) value))
                if (BuiltInRegistries.ITEM.m_7804_(id) && seen.add(BuiltInRegistries.ITEM.m_7745_(id)))
                    stacks.add(new ItemStack(BuiltInRegistries.ITEM.m_7745_(id)));
        }
        return stacks.toArray(new ItemStack[0]);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack candidate : m_43908_()) if (candidate.m_150930_(stack.m_41720_())) return true;
        return false;
    }

    public boolean m_43947_() {
        return values.isEmpty();
    }

    public boolean isSimple() {
        return true;
    }

    public IIngredientSerializer<? extends Ingredient> getSerializer() {
        // Forge returns its vanilla ingredient serializer here; this stub returns null.
        return null;
    }

    public JsonElement m_43942_() {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            JsonObject json = new JsonObject();
            if (value instanceof ItemStack stack) json.addProperty("item", String.valueOf(BuiltInRegistries.ITEM.m_7981_(stack.m_41720_())));
            else json.addProperty("tag", ((TagKey<?>) value).f_203868_().toString());
            array.add(json);
        }
        return array.size() == 1 ? array.get(0) : array;
    }

    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) return CraftingHelper.getIngredient(json);
        List<Object> values = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                if (element.isJsonObject() && element.getAsJsonObject().has("type")) {
                    if (json.getAsJsonArray().size() == 1) return CraftingHelper.getIngredient(element);
                    // Forge merges a list holding custom ingredients into one compound ingredient;
                    // this stub accepts a custom entry only as the sole element.
                    throw new JsonSyntaxException("Custom ingredients inside a list are not supported here");
                }
                values.add(value(element.getAsJsonObject()));
            }
            if (values.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
        } else if (json.isJsonObject()) {
            values.add(value(json.getAsJsonObject()));
        } else {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        return new Ingredient(values.stream());
    }

    private static Object value(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new JsonSyntaxException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            ResourceLocation id = new ResourceLocation(json.get("item").getAsString());
            // For air, vanilla reports that an empty ingredient is not allowed; this stub reports
            // an unknown item.
            if (!BuiltInRegistries.ITEM.m_7804_(id) || id.equals(new ResourceLocation("air"))) throw new JsonSyntaxException("Unknown item '" + id + "'");
            return new ItemStack(BuiltInRegistries.ITEM.m_7745_(id));
        }
        if (json.has("tag")) return ItemTags.create(new ResourceLocation(json.get("tag").getAsString()));
        throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
    }
}
