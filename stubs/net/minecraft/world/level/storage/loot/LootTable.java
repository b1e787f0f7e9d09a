// Stand-in for Minecraft's LootTable: weighted pools of item/tag/empty entries with set_count/set_nbt, kept with its source JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagTable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(new JsonObject());
    private final JsonObject json;

    public LootTable(JsonObject json) {
        this.json = json;
    }

    JsonObject json() {
        return json;
    }

    public List<ItemStack> m_287195_(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        RandomSource random = params.m_287258_().f_46441_;
        List<ItemStack> rolled = new ArrayList<>();
        for (JsonElement pool : array(json, "pools")) rollPool(pool.getAsJsonObject(), params, random, rolled);
        for (ItemStack stack : rolled) {
            stack = applyFunctions(json, stack, params, random);
            while (stack.m_41613_() > stack.m_41741_()) out.add(stack.m_41620_(stack.m_41741_()));
            if (!stack.m_41619_()) out.add(stack);
        }
        return out;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * Pool bonus_rolls and entry quality are ignored here; Minecraft adds floor(bonus_rolls times
     * luck) rolls and shifts each weight by quality times luck.
     */
    private static void rollPool(JsonObject pool, LootParams params, RandomSource random, List<ItemStack> out) {
        if (!conditions(pool, params, random)) return;
        int rolls = number(pool.get("rolls"), random);
        for (int i = 0; i < rolls; i++) {
            List<JsonObject> candidates = new ArrayList<>();
            int total = 0;
            for (JsonElement e : array(pool, "entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (!conditions(entry, params, random)) continue;
                for (JsonObject option : options(entry)) {
                    candidates.add(option);
                    total += weight(option);
                }
            }
            if (total <= 0) continue;
            int pick = random.m_188503_(total);
            for (JsonObject entry : candidates) {
                pick -= weight(entry);
                if (pick < 0) {
                    List<ItemStack> produced = new ArrayList<>();
                    expand(entry, params, random, produced);
                    for (ItemStack s : produced) out.add(applyFunctions(pool, applyFunctions(entry, s, params, random), params, random));
                    break;
                }
            }
        }
    }

    private static List<JsonObject> options(JsonObject entry) {
        if (!entry.get("type").getAsString().endsWith("tag") || !entry.has("expand") || !entry.get("expand").getAsBoolean()) return List.of(entry);
        List<JsonObject> options = new ArrayList<>();
        for (ResourceLocation id : TagTable.members(ItemTags.create(new ResourceLocation(entry.get("name").getAsString())))) {
            JsonObject option = entry.deepCopy();
            option.addProperty("type", "minecraft:item");
            option.addProperty("name", id.toString());
            options.add(option);
        }
        return options;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static void expand(JsonObject entry, LootParams params, RandomSource random, List<ItemStack> out) {
        String type = entry.get("type").getAsString().replace("minecraft:", "");
        switch (type) {
            case "item" -> {
                Item item = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(entry.get("name").getAsString()));
                if (item != null) out.add(new ItemStack(item));
            }
            case "tag" -> {
                for (ResourceLocation id : TagTable.members(ItemTags.create(new ResourceLocation(entry.get("name").getAsString()))))
                    if (BuiltInRegistries.ITEM.m_7804_(id)) out.add(new ItemStack(BuiltInRegistries.ITEM.m_7745_(id)));
            }
            case "loot_table" -> out.addAll(params.m_287258_().m_7654_().m_278653_()
                    .m_278676_(new ResourceLocation(entry.get("name").getAsString())).m_287195_(params));
            case "alternatives" -> {
                for (JsonElement child : array(entry, "children"))
                    if (conditions(child.getAsJsonObject(), params, random)) {
                        expand(child.getAsJsonObject(), params, random, out);
                        break;
                    }
            }
            // Group and sequence entries land here and give no items, where Minecraft expands
            // their children.
            default -> { }
        }
    }

    private static ItemStack applyFunctions(JsonObject owner, ItemStack stack, LootParams params, RandomSource random) {
        for (JsonElement e : array(owner, "functions")) {
            JsonObject f = e.getAsJsonObject();
            if (!conditions(f, params, random)) continue;
            switch (f.get("function").getAsString().replace("minecraft:", "")) {
                case "set_count" -> stack.m_41764_((f.has("add") && f.get("add").getAsBoolean() ? stack.m_41613_() : 0) + number(f.get("count"), random));
                case "set_nbt" -> {
                    try {
                        stack.m_41784_().m_128391_(TagParser.m_129359_(f.get("tag").getAsString()));
                    } catch (Exception ex) {
                        throw new IllegalArgumentException("Bad set_nbt tag", ex);
                    }
                }
                // Functions other than set_count and set_nbt are skipped here, while Minecraft
                // applies every function it parsed.
                default -> { }
            }
        }
        return stack;
    }

    private static boolean conditions(JsonObject owner, LootParams params, RandomSource random) {
        for (JsonElement e : array(owner, "conditions")) if (!condition(e.getAsJsonObject(), params, random)) return false;
        return true;
    }

    private static boolean condition(JsonObject c, LootParams params, RandomSource random) {
        return switch (c.get("condition").getAsString().replace("minecraft:", "")) {
            case "random_chance" -> random.m_188501_() < c.get("chance").getAsFloat();
            case "block_state_property" -> blockStateMatches(c, params.m_287159_(LootContextParams.f_81461_));
            case "inverted" -> !condition(c.getAsJsonObject("term"), params, random);
            case "any_of", "alternative" -> {
                boolean any = false;
                for (JsonElement t : array(c, "terms")) any |= condition(t.getAsJsonObject(), params, random);
                yield any;
            }
            case "all_of" -> {
                boolean all = true;
                for (JsonElement t : array(c, "terms")) all &= condition(t.getAsJsonObject(), params, random);
                yield all;
            }
            // Any other condition type passes here, so conditions such as match_tool or
            // killed_by_player never block a drop in this stub; Minecraft evaluates them.
            default -> true;
        };
    }

    private static boolean blockStateMatches(JsonObject c, BlockState state) {
        if (state == null || !new ResourceLocation(c.get("block").getAsString()).equals(BuiltInRegistries.BLOCK.m_7981_(state.m_60734_()))) return false;
        if (!c.has("properties")) return true;
        for (Map.Entry<String, JsonElement> p : c.getAsJsonObject("properties").entrySet()) {
            Property<?> property = state.m_60734_().m_49965_().m_61081_(p.getKey());
            // Only exact string values match; a min/max range object, which Minecraft accepts,
            // makes getAsString throw here.
            if (property == null || !valueName(state, property).equals(p.getValue().getAsString())) return false;
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.m_6940_(state.m_61143_(property));
    }

    private static int number(JsonElement n, RandomSource random) {
        if (n == null) return 1;
        if (n.isJsonPrimitive()) return (int) Math.floor(n.getAsFloat());
        JsonObject o = n.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString().replace("minecraft:", "") : "uniform";
        return switch (type) {
            case "constant" -> (int) Math.floor(o.get("value").getAsFloat());
            case "binomial" -> {
                int hits = 0, trials = number(o.get("n"), random);
                float p = o.get("p").getAsFloat();
                for (int i = 0; i < trials; i++) if (random.m_188501_() < p) hits++;
                yield hits;
            }
            default -> {
                int min = number(o.get("min"), random), max = number(o.get("max"), random);
                yield max <= min ? min : min + random.m_188503_(max - min + 1);
            }
        };
    }
}
