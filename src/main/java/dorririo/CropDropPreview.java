/*
 * Builds a preview of what each aspect's crop drops. collect serializes every aspect's crop loot
 * table to JSON, and parse reduces it to per-item chances. A recipe is marked exact only when the
 * table's shape can be modelled without guessing. Anything the parser does not accept, whether it
 * throws or fails a check, yields an empty inexact recipe instead of an error. encode and decode
 * then move a Snapshot of those recipes across the network in one fixed field order, and decode
 * rejects oversized lengths and chances outside 0 to 1.
 */
package dorririo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.Deserializers;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

public final class CropDropPreview {
    /**
     * chance is this stack's share of the pool's total weight, from 0 to 1.
     */
    public record Drop(ItemStack stack, double chance) {}

    public record Recipe(String aspect, List<Drop> drops, boolean exact) {
        /**
         * Copies the list so a recipe cannot change after construction; List.copyOf also rejects
         * null elements.
         */
        public Recipe { drops = List.copyOf(drops); }
    }

    public record Snapshot(List<Recipe> recipes) {
        public Snapshot { recipes = List.copyOf(recipes); }
    }

    public static List<Recipe> collect(MinecraftServer server) {
        ArrayList<Recipe> result = new ArrayList<>();
        // One Gson built from the loot deserializers is reused for every table in the loop.
        Gson gson = Deserializers.m_78800_().create();
        for (Aspect aspect : TCAspects.catalog().all()) {
            // For an aspect tag such as a:b the table id is thaumic_tinkerer:crop_loot/a/b, since
            // ':' is replaced by '/' in the path.
            LootTable table = server.m_278653_().m_278676_(ResourceLocation.fromNamespaceAndPath("thaumic_tinkerer",
                    "crop_loot/" + aspect.tag().replace(':', '/')));
            // Serialization failures are caught here, outside parse, and recorded as an inexact
            // empty recipe so one bad table does not stop the rest.
            try { result.add(parse(aspect.tag(), gson.toJsonTree(table).getAsJsonObject())); }
            catch (RuntimeException unsupported) { result.add(new Recipe(aspect.tag(), List.of(), false)); }
        }
        return result;
    }

    // Only a single unconditional pool with plain item/tag entries can be previewed exactly.
    static Recipe parse(String aspect, JsonObject table) {
        // Every throw below, including ones from missing keys or wrong JSON types, lands in the
        // final catch and marks the recipe inexact.
        try {
            // Table-level functions could change any drop, so their presence alone makes the
            // preview inexact.
            if (table.has("functions") && table.getAsJsonArray("functions").size() > 0) {
                return new Recipe(aspect, List.of(), false);
            }
            JsonArray pools = table.getAsJsonArray("pools");
            // No pools means nothing ever drops, which is known exactly, so the recipe is exact
            // with no drops.
            if (pools == null || pools.isEmpty()) return new Recipe(aspect, List.of(), true);
            if (pools.size() != 1) return new Recipe(aspect, List.of(), false);
            JsonObject pool = pools.get(0).getAsJsonObject();
            // rolls and bonus_rolls must be constants; number throws on other providers, and a
            // missing rolls key fails too, both ending as inexact. With one roll and no bonus,
            // each entry's chance is just its weight share.
            if (nonempty(pool, "conditions") || nonempty(pool, "functions") || number(pool.get("rolls")) != 1.0
                    || pool.has("bonus_rolls") && number(pool.get("bonus_rolls")) != 0.0) {
                return new Recipe(aspect, List.of(), false);
            }
            ArrayList<ItemStack> stacks = new ArrayList<>();
            ArrayList<Integer> weights = new ArrayList<>();
            long total = 0;
            for (JsonElement raw : pool.getAsJsonArray("entries")) {
                JsonObject entry = raw.getAsJsonObject();
                // Conditions and non-zero quality would make weights depend on context, so they
                // are rejected.
                if (nonempty(entry, "conditions") || entry.has("quality") && entry.get("quality").getAsInt() != 0) {
                    throw new IllegalArgumentException();
                }
                // Weight defaults to 1; zero is allowed and later skipped, negative is rejected.
                int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                if (weight < 0) throw new IllegalArgumentException();
                String type = entry.get("type").getAsString();
                ArrayList<ItemStack> items = new ArrayList<>();
                // An empty entry adds to the total but produces no stack, lowering the other
                // chances: item weight 3 plus empty weight 1 gives the item 3/4 = 0.75.
                if (type.equals("minecraft:empty")) {
                    total += weight;
                    continue;
                }
                ResourceLocation id = ResourceLocation.parse(entry.get("name").getAsString());
                if (type.equals("minecraft:item")) {
                    Item item = ForgeRegistries.ITEMS.getValue(id);
                    if (item == null) throw new IllegalArgumentException();
                    items.add(new ItemStack(item));
                } else if (type.equals("minecraft:tag") && entry.has("expand") && entry.get("expand").getAsBoolean()) {
                    for (Holder<Item> item : BuiltInRegistries.f_257033_.m_206058_(ItemTags.create(id))) items.add(new ItemStack(item));
                } else {
                    throw new IllegalArgumentException();
                }
                for (ItemStack stack : items) {
                    // Functions run on every stack of the entry in list order; any function other
                    // than the two below, or one with conditions, throws.
                    if (entry.has("functions")) {
                        for (JsonElement rawFunction : entry.getAsJsonArray("functions")) {
                            JsonObject function = rawFunction.getAsJsonObject();
                            if (nonempty(function, "conditions")) throw new IllegalArgumentException();
                            switch (function.get("function").getAsString()) {
                                case "minecraft:set_count" -> {
                                    if (function.has("add") && function.get("add").getAsBoolean()) throw new IllegalArgumentException();
                                    double count = number(function.get("count"));
                                    // The count must be a whole number from 1 to 64 and may not be
                                    // additive: 2.0 passes, while 2.5 and 0 throw.
                                    if (count != Math.rint(count) || count < 1 || count > 64) throw new IllegalArgumentException();
                                    stack.m_41764_((int)count);
                                }
                                case "minecraft:set_nbt" -> stack.m_41784_().m_128391_(TagParser.m_129359_(function.get("tag").getAsString()));
                                default -> throw new IllegalArgumentException();
                            }
                        }
                    }
                    stacks.add(stack);
                    weights.add(weight);
                    total += weight;
                }
            }
            ArrayList<Drop> drops = new ArrayList<>();
            // The total > 0 check avoids dividing by zero when every weight is zero, in which case
            // the exact recipe has no drops; zero-weight entries are left out.
            if (total > 0) for (int i = 0; i < stacks.size(); i++) if (weights.get(i) > 0)
                drops.add(new Drop(stacks.get(i), weights.get(i) / (double)total));
            // 1024 is the same per-recipe limit decode enforces, so an exact recipe can be decoded
            // again.
            if (drops.size() > 1024) throw new IllegalArgumentException();
            return new Recipe(aspect, drops, true);
        } catch (Exception unsupported) { return new Recipe(aspect, List.of(), false); }
    }

    /**
     * Treats a missing key as empty; a present key that is not an array throws.
     */
    private static boolean nonempty(JsonObject value, String key) { return value.has(key) && !value.getAsJsonArray(key).isEmpty(); }

    /**
     * Accepts a bare number or a constant provider object; any other provider throws so the caller
     * reports inexact.
     */
    private static double number(JsonElement value) {
        if (value.isJsonPrimitive()) return value.getAsDouble();
        JsonObject object = value.getAsJsonObject();
        if (object.get("type").getAsString().equals("minecraft:constant")) return object.get("value").getAsDouble();
        throw new IllegalArgumentException();
    }

    /**
     * The field order here must match decode exactly: recipe count, then per recipe the aspect (at
     * most 128), exact flag, drop count, and each stack followed by its chance.
     */
    public static void encode(Snapshot packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.recipes().size());
        for (Recipe recipe : packet.recipes()) {
            buffer.m_130072_(recipe.aspect(), 128);
            buffer.writeBoolean(recipe.exact());
            buffer.m_130130_(recipe.drops().size());
            for (Drop drop : recipe.drops()) {
                buffer.m_130055_(drop.stack());
                buffer.writeDouble(drop.chance());
            }
        }
    }

    public static Snapshot decode(FriendlyByteBuf buffer) {
        // Counts come from the sender, so they are bounded before use: up to 4096 recipes and 1024
        // drops each.
        int count = bounded(buffer.m_130242_(), 4096);
        ArrayList<Recipe> recipes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String aspect = buffer.m_130136_(128);
            boolean exact = buffer.readBoolean();
            int size = bounded(buffer.m_130242_(), 1024);
            ArrayList<Drop> drops = new ArrayList<>();
            for (int j = 0; j < size; j++) {
                ItemStack stack = buffer.m_130267_();
                double chance = buffer.readDouble();
                // Chances from parse are weight shares, so anything non-finite or outside 0 to 1
                // is rejected as malformed.
                if (!Double.isFinite(chance) || chance < 0 || chance > 1) throw new IllegalArgumentException("Invalid probability");
                drops.add(new Drop(stack, chance));
            }
            recipes.add(new Recipe(aspect, drops, exact));
        }
        return new Snapshot(recipes);
    }

    private static int bounded(int value, int max) {
        // Negative values are rejected as well as values above max.
        if (value < 0 || value > max) throw new IllegalArgumentException("Invalid preview length");
        return value;
    }
}
