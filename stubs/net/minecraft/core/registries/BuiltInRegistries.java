// Stand-in for Minecraft's BuiltInRegistries: the in-memory registries every stand-in registers into.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, MappedRegistry<?>> ALL = new LinkedHashMap<>();
    public static final MappedRegistry<Block> BLOCK = create("block", "minecraft:air");
    public static final MappedRegistry<Item> ITEM = create("item", "minecraft:air");
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = create("entity_type", "minecraft:pig");
    public static final MappedRegistry<Enchantment> ENCHANTMENT = create("enchantment", null);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = create("mob_effect", null);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create("block_entity_type", null);
    public static final MappedRegistry<MenuType<?>> MENU = create("menu", null);
    public static final MappedRegistry<RecipeSerializer<?>> RECIPE_SERIALIZER = create("recipe_serializer", null);
    public static final MappedRegistry<RecipeType<?>> RECIPE_TYPE = create("recipe_type", null);
    public static final MappedRegistry<Feature<?>> FEATURE = create("worldgen/feature", null);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = create("sound_event", null);
    public static final MappedRegistry<Attribute> ATTRIBUTE = create("attribute", null);
    public static final MappedRegistry<Block> f_256975_ = BLOCK;
    public static final MappedRegistry<Item> f_257033_ = ITEM;

    private BuiltInRegistries() {}

    private static <T> MappedRegistry<T> create(String name, String defaultKey) {
        MappedRegistry<T> registry = new MappedRegistry<>(Registries.key(name), defaultKey);
        ALL.put(registry.m_123023_().m_135782_(), registry);
        return registry;
    }

    /**
     * An unknown key makes and stores a new empty registry here, whereas Minecraft's root registry
     * returns null for a key it lacks.
     */
    public static synchronized <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        @SuppressWarnings("unchecked")
        MappedRegistry<T> registry = (MappedRegistry<T>) ALL.computeIfAbsent(key.m_135782_(), k -> new MappedRegistry<>(key, null));
        return registry;
    }

    public static synchronized Iterable<MappedRegistry<?>> all() {
        return java.util.List.copyOf(ALL.values());
    }
}
