// Stand-in for the tag manager: tag contents per registry, loaded from data/*/tags/** plus built-in vanilla/Forge tags.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagTable {
    private static final Map<ResourceLocation, Map<ResourceLocation, List<String>>> RAW = new LinkedHashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new HashMap<>();
    private static final Map<String, String> DIRS = Map.of("items", "item", "blocks", "block", "entity_types", "entity_type",
            "fluids", "fluid", "game_events", "game_event", "worldgen/biome", "worldgen/biome", "damage_type", "damage_type");

    static {
        String ores = "coal:coal_ore,deepslate_coal_ore;iron:iron_ore,deepslate_iron_ore;copper:copper_ore,deepslate_copper_ore;"
                + "gold:gold_ore,deepslate_gold_ore,nether_gold_ore;redstone:redstone_ore,deepslate_redstone_ore;"
                + "lapis:lapis_ore,deepslate_lapis_ore;diamond:diamond_ore,deepslate_diamond_ore;"
                + "emerald:emerald_ore,deepslate_emerald_ore;quartz:nether_quartz_ore;netherite_scrap:ancient_debris";
        String storage = "coal:coal_block;iron:iron_block;copper:copper_block;gold:gold_block;redstone:redstone_block;"
                + "lapis:lapis_block;diamond:diamond_block;emerald:emerald_block;quartz:quartz_block;netherite:netherite_block;"
                + "raw_iron:raw_iron_block;raw_copper:raw_copper_block;raw_gold:raw_gold_block";
        for (String reg : new String[]{"block", "item"}) {
            forgeGroup(reg, "ores", ores);
            forgeGroup(reg, "storage_blocks", storage);
            String logs = "#oak_logs #spruce_logs #birch_logs #jungle_logs #acacia_logs #dark_oak_logs #mangrove_logs #cherry_logs";
            define(reg, "logs_that_burn", logs);
            define(reg, "logs", "#logs_that_burn #crimson_stems #warped_stems");
            for (String wood : new String[]{"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"})
                define(reg, wood + "_logs", wood + "_log " + wood + "_wood stripped_" + wood + "_log stripped_" + wood + "_wood");
            define(reg, "crimson_stems", "crimson_stem crimson_hyphae stripped_crimson_stem stripped_crimson_hyphae");
            define(reg, "warped_stems", "warped_stem warped_hyphae stripped_warped_stem stripped_warped_hyphae");
            define(reg, "planks", "oak_planks spruce_planks birch_planks jungle_planks acacia_planks dark_oak_planks mangrove_planks cherry_planks bamboo_planks crimson_planks warped_planks");
            define(reg, "leaves", "oak_leaves spruce_leaves birch_leaves jungle_leaves acacia_leaves dark_oak_leaves mangrove_leaves cherry_leaves azalea_leaves flowering_azalea_leaves");
            define(reg, "sand", "sand red_sand suspicious_sand");
            define(reg, "dirt", "dirt grass_block podzol coarse_dirt mycelium rooted_dirt moss_block mud muddy_mangrove_roots");
            define(reg, "wool", String.join(" ", java.util.Arrays.stream("white orange magenta light_blue yellow lime pink gray light_gray cyan purple blue brown green red black".split(" ")).map(c -> c + "_wool").toList()));
        }
        define("item", "coals", "coal charcoal");
        define("item", "smelts_to_glass", "sand red_sand");
        define("item", "stone_crafting_materials", "cobblestone blackstone cobbled_deepslate");
        define("item", "stone_tool_materials", "cobblestone blackstone cobbled_deepslate");
        define("block", "base_stone_overworld", "stone granite diorite andesite tuff deepslate");
        define("block", "mineable/pickaxe", "#forge:ores #forge:storage_blocks #base_stone_overworld cobblestone mossy_cobblestone"
                + " cobbled_deepslate stone_slab stone_stairs bricks sandstone obsidian crying_obsidian netherrack end_stone quartz_block"
                + " furnace dispenser dropper hopper anvil cauldron enchanting_table spawner iron_bars ice packed_ice terracotta");
        define("block", "mineable/axe", "#logs #planks chest trapped_chest barrel crafting_table bookshelf lectern ladder pumpkin melon");
        define("block", "mineable/shovel", "#dirt #sand gravel clay farmland dirt_path snow snow_block soul_sand soul_soil");
        define("block", "mineable/hoe", "#leaves hay_block sponge wet_sponge target moss_block");
        define("block", "needs_diamond_tool", "obsidian crying_obsidian netherite_block respawn_anchor ancient_debris");
        define("block", "needs_iron_tool", "diamond_block diamond_ore deepslate_diamond_ore emerald_block emerald_ore deepslate_emerald_ore"
                + " gold_block gold_ore deepslate_gold_ore raw_gold_block redstone_ore deepslate_redstone_ore");
        define("block", "needs_stone_tool", "iron_block iron_ore deepslate_iron_ore raw_iron_block lapis_block lapis_ore deepslate_lapis_ore"
                + " copper_block copper_ore deepslate_copper_ore raw_copper_block lightning_rod");
        define("fluid", "water", "water flowing_water");
        define("fluid", "lava", "lava flowing_lava");
        define("worldgen/biome", "increased_fire_burnout", "bamboo_jungle mushroom_fields mangrove_swamp snowy_slopes frozen_peaks jagged_peaks swamp jungle");
        define("damage_type", "bypasses_invulnerability", "out_of_world generic_kill");
        define("damage_type", "bypasses_armor", "on_fire in_wall cramming drown fly_into_wall generic generic_kill starve fall freeze"
                + " stalagmite magic indirect_magic out_of_world wither dragon_breath sonic_boom outside_border");
    }

    private static void forgeGroup(String reg, String group, String spec) {
        List<String> all = new ArrayList<>();
        for (String part : spec.split(";")) {
            String[] kv = part.split(":");
            put(reg, new ResourceLocation("forge", group + "/" + kv[0]), List.of(kv[1].split(",")), false);
            all.add("#forge:" + group + "/" + kv[0]);
        }
        put(reg, new ResourceLocation("forge", group), all, false);
    }

    private static void define(String reg, String tag, String members) {
        put(reg, new ResourceLocation(tag), List.of(members.split(" ")), false);
    }

    public static synchronized void put(String registry, ResourceLocation tag, List<String> values, boolean replace) {
        List<String> list = RAW.computeIfAbsent(new ResourceLocation(registry), k -> new LinkedHashMap<>()).computeIfAbsent(tag, k -> new ArrayList<>());
        if (replace) list.clear();
        for (String v : values) if (!list.contains(v)) list.add(v);
        RESOLVED.clear();
    }

    private static void loadJson(String registry, ResourceLocation tag, JsonObject json) {
        List<String> values = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("values"))
            values.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
        put(registry, tag, values, json.has("replace") && json.get("replace").getAsBoolean());
    }

    public static void load(Path dataRoot) throws IOException {
        if (!Files.isDirectory(dataRoot)) return;
        try (Stream<Path> namespaces = Files.list(dataRoot)) {
            // Namespace folders are applied in sorted name order, so replace and merging follow
            // that order rather than vanilla's data-pack priority.
            for (Path ns : namespaces.sorted().toList()) {
                Path tags = ns.resolve("tags");
                if (!Files.isDirectory(tags)) continue;
                try (Stream<Path> files = Files.walk(tags)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String rel = tags.relativize(file).toString().replace('\\', '/');
                        String dir = null;
                        for (String d : DIRS.keySet()) if (rel.startsWith(d + "/")) dir = d;
                        // Tag folders outside these seven registries are skipped, while vanilla
                        // loads tags for every registry.
                        if (dir == null) continue;
                        try (Reader r = Files.newBufferedReader(file)) {
                            loadJson(DIRS.get(dir), new ResourceLocation(ns.getFileName().toString().replace("/", ""),
                                    rel.substring(dir.length() + 1, rel.length() - 5)), JsonParser.parseReader(r).getAsJsonObject());
                        }
                    }
                }
            }
        }
    }

    public static synchronized Set<ResourceLocation> members(TagKey<?> tag) {
        Set<ResourceLocation> cached = RESOLVED.get(tag);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        resolve(tag.f_203867_().m_135782_(), tag.f_203868_(), out, new HashSet<>());
        RESOLVED.put(tag, out);
        return out;
    }

    private static void resolve(ResourceLocation registry, ResourceLocation tag, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        // A cycle of tag references is cut off silently here, while vanilla reports cyclic tags as
        // an error and does not load them.
        if (!seen.add(tag)) return;
        for (String v : RAW.getOrDefault(registry, Map.of()).getOrDefault(tag, List.of())) {
            if (v.startsWith("#")) resolve(registry, new ResourceLocation(v.substring(1)), out, seen);
            else out.add(new ResourceLocation(v));
        }
    }

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return id != null && members(tag).contains(id);
    }

    public static synchronized Set<ResourceLocation> tagNames(ResourceKey<?> registry) {
        return new LinkedHashSet<>(RAW.getOrDefault(registry.m_135782_(), Map.of()).keySet());
    }

    public static void bind() {
        for (Registry<?> registry : BuiltInRegistries.all()) bindInto(registry);
    }

    private static <T> void bindInto(Registry<T> registry) {
        ResourceKey<? extends Registry<T>> key = registry.m_123023_();
        for (ResourceLocation name : tagNames(key)) {
            TagKey<T> tag = TagKey.m_203882_(key, name);
            List<T> values = new ArrayList<>();
            for (ResourceLocation id : members(tag)) if (registry.m_7804_(id)) values.add(registry.m_7745_(id));
            registry.bindTag(tag, values);
        }
    }

    public static <T> Stream<TagKey<T>> tagsOf(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return tagNames(registry).stream().map(t -> TagKey.m_203882_(registry, t)).filter(t -> contains(t, id));
    }
}
