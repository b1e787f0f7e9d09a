/*
 * Computes aspect totals for every item that has a recipe in the thaumic_tinkerer mod's bundled
 * data, and exports them as JSON. The constructor loads the recipe files into a map keyed by
 * result item. value then resolves an item recursively: an item without a recipe uses its directly
 * registered aspects, and any other item sums its ingredients' values, scales them and adds a
 * share of the recipe's aspect or vis cost. Results are memoised in cache, and active tracks the
 * items being resolved so that a recipe loop fails instead of recursing forever. export walks the
 * recipe items in load order.
 */
package dorririo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.item.ItemStackAspects;

public final class AspectExport
{
    /**
     * Maps each result item id to its recipe JSON; the insertion order is the sorted file order,
     * which export reuses.
     */
    private final Map<String, JsonObject> recipes = new LinkedHashMap<>();
    /**
     * Memoised results per item id; an entry is written only when resolution finishes, so an item
     * that failed is tried again on the next call.
     */
    private final Map<String, Map<String, Integer>> cache = new LinkedHashMap<>();
    /**
     * Item ids on the current resolution path; reaching one of them again means a recipe depends
     * on itself.
     */
    private final Set<String> active = new HashSet<>();

    public AspectExport() throws Exception
    {
        var root = ModList.get().getModFileById("thaumic_tinkerer").getFile()
                .findResource("data", "thaumic_tinkerer", "recipes");
        try (var files = Files.walk(root))
        {
            // Files are sorted so that when two recipes produce the same item, putIfAbsent keeps
            // the one whose path sorts first.
            for (var file : files.filter(path -> path.toString().endsWith(".json")).sorted().toList())
                try (var reader = Files.newBufferedReader(file))
                {
                    var recipe = JsonParser.parseReader(reader).getAsJsonObject();
                    // Recipes whose result is missing or is a bare string are skipped.
                    if (recipe.has("result") && recipe.get("result").isJsonObject())
                        recipes.putIfAbsent(recipe.getAsJsonObject("result").get("item").getAsString(), recipe);
                }
        }
    }

    private Map<String, Integer> value(String item)
    {
        if (cache.containsKey(item))
            return cache.get(item);
        // add returns false when the item is already on the path, for example when A needs B and B
        // needs A.
        if (!active.add(item))
            throw new IllegalStateException("Aspect recipe cycle: " + item);
        try
        {
            var registryId = ResourceLocation.parse(item);
            if (!ForgeRegistries.ITEMS.containsKey(registryId))
                throw new IllegalStateException("Unknown recipe item: " + item);
            var stack = new ItemStack(ForgeRegistries.ITEMS.getValue(registryId));
            var resolved = ItemStackAspects.resolve(stack);
            // An item that has its own recipe is always computed from that recipe, even when
            // direct aspects exist.
            if (resolved.isPresent() && !recipes.containsKey(item))
            {
                var direct = new TreeMap<String, Integer>();
                resolved.get().view().forEach((aspect, amount) ->
                        direct.put(aspect.tag(), amount));
                cache.put(item, direct);
                return direct;
            }
            var recipe = recipes.get(item);
            // Items with neither direct aspects nor a recipe count as having no aspects rather
            // than failing.
            if (recipe == null)
            {
                cache.put(item, Map.of());
                return Map.of();
            }
            var gross = new TreeMap<String, Integer>();
            var type = recipe.get("type").getAsString();
            // Crucible recipes count only the catalyst and skip the three-quarter scaling below.
            if (type.equals("thaumcraft:crucible"))
                add(gross, ingredient(recipe.get("catalyst")));
            else
            {
                if (type.equals("thaumcraft:infusion"))
                {
                    add(gross, ingredient(recipe.getAsJsonObject("center").get("ingredient")));
                    recipe.getAsJsonArray("components").forEach(component ->
                            add(gross, ingredient(component.getAsJsonObject().get("ingredient"))));
                }
                else if (type.equals("minecraft:crafting_shapeless"))
                    recipe.getAsJsonArray("ingredients").forEach(ingredient ->
                            add(gross, ingredient(ingredient)));
                else
                {
                    // Each non-space pattern character is looked up in key once per occurrence, so
                    // an ingredient used in three slots is counted three times.
                    var key = recipe.getAsJsonObject("key");
                    recipe.getAsJsonArray("pattern").forEach(row ->
                            row.getAsString().chars().forEach(symbol ->
                            {
                                if (symbol != ' ')
                                    add(gross, ingredient(key.get(String.valueOf((char) symbol))));
                            }));
                }
                // Crafted items keep three quarters of their ingredients' aspects, split over the output count
                int output = recipe.getAsJsonObject("result").has("count") ?
                        recipe.getAsJsonObject("result").get("count").getAsInt() : 1;
                // Example: ingredients totalling 8 of an aspect with a count of 2 give (int)(8 *
                // 0.75 / 2) = 3; fractions are truncated.
                gross.replaceAll((aspect, amount) -> (int) (amount * 0.75f / output));
            }
            var costs = recipe.has("aspects") ? recipe.getAsJsonObject("aspects") :
                    recipe.has("vis") ? recipe.getAsJsonObject("vis") : new JsonObject();
            int output = recipe.getAsJsonObject("result").has("count") ?
                    recipe.getAsJsonObject("result").get("count").getAsInt() : 1;
            // Each cost adds its square root divided by the output count, truncated, so a cost of
            // 20 with one output adds 4.
            costs.entrySet().forEach(entry -> gross.merge(entry.getKey(),
                    (int) (Math.sqrt(entry.getValue().getAsInt()) / output), Integer::sum));
            // Truncation can leave zeros, which are dropped before every remaining amount is
            // capped at 64.
            gross.entrySet().removeIf(entry -> entry.getValue() <= 0);
            gross.replaceAll((aspect, amount) -> Math.min(64, amount));
            cache.put(item, gross);
            return gross;
        }
        finally
        {
            // Runs on success and on exception, so an item that failed does not stay in active and
            // get reported as a cycle later.
            active.remove(item);
        }
    }

    private Map<String, Integer> ingredient(JsonElement data)
    {
        // Only the first matching item of the ingredient is valued; an ingredient matching nothing
        // throws out of the whole resolution.
        var options = Ingredient.m_43917_(data).m_43908_();
        if (options.length == 0)
            throw new IllegalStateException("Empty ingredient: " + data);
        return value(ForgeRegistries.ITEMS.getKey(options[0].m_41720_()).toString());
    }

    private static void add(Map<String, Integer> total, Map<String, Integer> part)
    {
        // Sums each aspect into total without altering part, so the cached maps passed in stay
        // unchanged.
        part.forEach((aspect, amount) -> total.merge(aspect, amount, Integer::sum));
    }

    public JsonObject export()
    {
        var entries = new JsonArray();
        // Every recipe item is resolved, so any unknown item, empty ingredient or cycle throws out
        // of export.
        for (var item : recipes.keySet())
        {
            var entry = new JsonObject();
            var items = new JsonArray();
            items.add(item);
            entry.add("items", items);
            var aspects = new JsonArray();
            // Aspects come out in tag order, because both computed and direct maps are TreeMaps.
            value(item).forEach((aspect, amount) ->
            {
                var object = new JsonObject();
                object.addProperty("aspect", aspect);
                object.addProperty("amount", amount);
                aspects.add(object);
            });
            entry.add("aspects", aspects);
            entries.add(entry);
        }
        var root = new JsonObject();
        root.addProperty("format", 1);
        root.add("entries", entries);
        return root;
    }
}
