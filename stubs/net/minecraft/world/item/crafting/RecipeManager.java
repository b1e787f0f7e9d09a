// Stand-in for Minecraft's RecipeManager: recipes read from data/*/recipes (plus built-in vanilla ones), looked up by id and type.
package net.minecraft.world.item.crafting;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
/**
 * Vanilla reads every recipe from data packs; this stub seeds a small built-in set of vanilla
 * recipe JSONs, which supplied JSONs with the same id replace.
 */
public class RecipeManager {
    private static final String[] VANILLA = {
        "glass|smelting|#minecraft:smelts_to_glass|minecraft:glass", "stone|smelting|minecraft:cobblestone|minecraft:stone",
        "nether_brick|smelting|minecraft:netherrack|minecraft:nether_brick", "brick|smelting|minecraft:clay_ball|minecraft:brick",
        "charcoal|smelting|#minecraft:logs_that_burn|minecraft:charcoal", "iron_ingot_from_smelting_iron_ore|smelting|#forge:ores/iron|minecraft:iron_ingot",
        "gold_ingot_from_smelting_gold_ore|smelting|#forge:ores/gold|minecraft:gold_ingot", "copper_ingot_from_smelting_copper_ore|smelting|#forge:ores/copper|minecraft:copper_ingot",
        "iron_ingot_from_smelting_raw_iron|smelting|minecraft:raw_iron|minecraft:iron_ingot", "gold_ingot_from_smelting_raw_gold|smelting|minecraft:raw_gold|minecraft:gold_ingot",
        "diamond_from_smelting_diamond_ore|smelting|#forge:ores/diamond|minecraft:diamond", "emerald_from_smelting_emerald_ore|smelting|#forge:ores/emerald|minecraft:emerald",
        "coal_from_smelting_coal_ore|smelting|#forge:ores/coal|minecraft:coal",
        "cooked_beef|smelting|minecraft:beef|minecraft:cooked_beef", "cooked_porkchop|smelting|minecraft:porkchop|minecraft:cooked_porkchop",
        "iron_block|block|minecraft:iron_ingot|minecraft:iron_block", "gold_block|block|minecraft:gold_ingot|minecraft:gold_block",
        "diamond_block|block|minecraft:diamond|minecraft:diamond_block",
        "redstone_block|block|minecraft:redstone|minecraft:redstone_block",
        "iron_ingot_from_nuggets|block|minecraft:iron_nugget|minecraft:iron_ingot", "gold_ingot_from_nuggets|block|minecraft:gold_nugget|minecraft:gold_ingot",
        "quartz_block|quad|minecraft:quartz|minecraft:quartz_block", "clay|quad|minecraft:clay_ball|minecraft:clay",
        "oak_planks|planks|#minecraft:oak_logs|minecraft:oak_planks", "stick|stick|#minecraft:planks|minecraft:stick"};
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public void load(Map<ResourceLocation, JsonElement> jsons) {
        recipes.clear();
        Map<ResourceLocation, JsonElement> all = new LinkedHashMap<>();
        for (String spec : VANILLA) {
            String[] p = spec.split("\\|");
            all.put(new ResourceLocation(p[0]), JsonParser.parseString(vanillaJson(p[1], p[2], p[3])));
        }
        all.putAll(jsons);
        for (Map.Entry<ResourceLocation, JsonElement> e : all.entrySet()) {
            try {
                JsonObject json = e.getValue().getAsJsonObject();
                if (!conditionsMet(json, "conditions")) continue;
                recipes.put(e.getKey(), m_44045_(e.getKey(), json));
            } catch (RuntimeException ex) {
                // Vanilla logs every parse failure; this stub ignores built-in failures and prints
                // only those of supplied JSONs to standard error.
                if (jsons.containsKey(e.getKey())) System.err.println("Parsing error loading recipe " + e.getKey() + ": " + ex);
            }
        }
    }

    private static String vanillaJson(String kind, String input, String output) {
        String ingredient = input.startsWith("#") ? "{\"tag\":\"" + input.substring(1) + "\"}" : "{\"item\":\"" + input + "\"}";
        return switch (kind) {
            // Vanilla smelting experience differs by recipe, higher for ores than stone; every
            // built-in smelting recipe here gives 0.1.
            case "smelting" -> "{\"type\":\"minecraft:smelting\",\"ingredient\":" + ingredient + ",\"result\":\"" + output + "\",\"experience\":0.1,\"cookingtime\":200}";
            case "planks" -> "{\"type\":\"minecraft:crafting_shapeless\",\"ingredients\":[" + ingredient + "],\"result\":{\"item\":\"" + output + "\",\"count\":4}}";
            case "stick" -> "{\"type\":\"minecraft:crafting_shaped\",\"pattern\":[\"#\",\"#\"],\"key\":{\"#\":" + ingredient + "},\"result\":{\"item\":\"" + output + "\",\"count\":4}}";
            case "quad" -> "{\"type\":\"minecraft:crafting_shaped\",\"pattern\":[\"##\",\"##\"],\"key\":{\"#\":" + ingredient + "},\"result\":{\"item\":\"" + output + "\"}}";
            default -> "{\"type\":\"minecraft:crafting_shaped\",\"pattern\":[\"###\",\"###\",\"###\"],\"key\":{\"#\":" + ingredient + "},\"result\":{\"item\":\"" + output + "\"}}";
        };
    }

    public static Recipe<?> m_44045_(ResourceLocation id, JsonObject json) {
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        RecipeSerializer.f_44076_.getClass();
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(type);
        // Vanilla throws JsonSyntaxException here; the load loop still catches this
        // IllegalArgumentException as a RuntimeException.
        if (serializer == null) throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
        return serializer.m_6729_(id, json);
    }

    static boolean conditionsMet(JsonObject json, String key) {
        if (!json.has(key)) return true;
        for (JsonElement e : json.getAsJsonArray(key)) if (!condition(e.getAsJsonObject())) return false;
        return true;
    }

    private static boolean condition(JsonObject c) {
        return switch (c.get("type").getAsString()) {
            case "forge:mod_loaded" -> ModList.get().isLoaded(c.get("modid").getAsString());
            case "forge:item_exists" -> BuiltInRegistries.ITEM.m_7804_(new ResourceLocation(c.get("item").getAsString()));
            case "forge:not" -> !condition(c.getAsJsonObject("value"));
            case "forge:and" -> conditionsMet(c, "values");
            case "forge:or" -> {
                boolean any = false;
                for (JsonElement e : c.getAsJsonArray("values")) any |= condition(e.getAsJsonObject());
                yield any;
            }
            case "forge:false" -> false;
            // Forge throws for an unknown condition type, so the recipe fails to load; this stub
            // treats any unlisted type, such as forge:tag_empty, as met.
            default -> true;
        };
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> result = new ArrayList<>();
        for (Recipe<?> recipe : recipes.values()) if (recipe.m_6671_() == type) result.add((T) recipe);
        return result;
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (T recipe : m_44013_(type)) if (recipe.m_5818_(container, level)) return Optional.of(recipe);
        return Optional.empty();
    }
}
