/*
 * Loads per-aspect block transformation rules from JSON files in the "imbued_fire" resource folder
 * and tells which block a fire of a given aspect turns a world block into. On every reload event a
 * fresh listener is registered; it parses all files in key order, checks aspects and block ids,
 * and then replaces the static rule map in a single volatile write. transform consults the
 * explicit rules first. Only for "ordo" does it fall back to deriving a block from forge ore tags
 * or from compressing the block's drops through crafting and smelting recipes.
 */
package dorririo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** JSON-defined fire transformations. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class ImbuedFireRules extends SimpleJsonResourceReloadListener
{
    /**
     * One mapping for an aspect; a rule with cake set applies only while TinkererConfig.FIRE_CAKE
     * is on.
     */
    public record Rule(Block from, Block to, boolean cake)
    {
    }

    /**
     * Always replaced as a whole and never mutated, so a reader sees either the previous or the
     * new complete rule set.
     */
    private static volatile Map<String, List<Rule>> rules = Map.of();

    public ImbuedFireRules()
    {
        super(new Gson(), "imbued_fire");
    }

    @SubscribeEvent
    public static void reload(AddReloadListenerEvent event)
    {
        // A new listener instance is added on each reload event.
        event.addListener(new ImbuedFireRules());
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler)
    {
        // Delegates the reload callback to apply, which holds all the parsing.
        apply(data, manager, profiler);
    }

    protected void apply(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler)
    {
        // Files are sorted by id, so several files for one aspect append their entries in a fixed
        // order, e.g. a:fire before b:fire.
        var next = new LinkedHashMap<String, List<Rule>>();
        data.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(file -> {
            JsonObject root = file.getValue().getAsJsonObject();
            String aspect = root.get("aspect").getAsString();
            // Any exception here or below aborts the reload before the assignment to rules, so the
            // previous rules stay active.
            if (!Tinkerer.FIRES.containsKey(aspect))
                throw new IllegalArgumentException("Unknown fire " + aspect);
            var rows = next.computeIfAbsent(aspect, k -> new ArrayList<>());
            for (JsonElement element : root.getAsJsonArray("entries"))
            {
                JsonObject row = element.getAsJsonObject();
                Block from = block(row.get("from").getAsString());
                Block to = block(row.get("to").getAsString());
                // Blocks are compared by reference; a from block may appear only once per aspect,
                // across all of that aspect's files.
                if (rows.stream().anyMatch(r -> r.from() == from))
                    throw new IllegalArgumentException("Duplicate fire input " + from);
                // cake defaults to false when the key is absent.
                rows.add(new Rule(from, to, row.has("cake") && row.get("cake").getAsBoolean()));
            }
        });
        var frozen = new LinkedHashMap<String, List<Rule>>();
        // Lists and map become unmodifiable; lookups go by key only, so the map's iteration order
        // does not matter.
        next.forEach((k, v) -> frozen.put(k, List.copyOf(v)));
        rules = Map.copyOf(frozen);
    }

    private static Block block(String text)
    {
        ResourceLocation id = ResourceLocation.parse(text);
        // An unknown id throws instead of resolving to some default block.
        if (!ForgeRegistries.BLOCKS.containsKey(id))
            throw new IllegalArgumentException("Unknown fire block " + id);
        return ForgeRegistries.BLOCKS.getValue(id);
    }

    public static BlockState transform(String aspect, ServerLevel world, BlockPos pos)
    {
        BlockState state = world.m_8055_(pos);
        // Null means no change; states with a negative m_60800_ value, and f_49990_ states whose
        // fluid check fails, are rejected before any rule is consulted.
        if (state.m_60800_(world, pos) < 0 || (state.m_60713_(Blocks.f_49990_) && !state.m_60819_().m_76170_()))
            return null;
        // The first matching rule in file order wins; cake rules are skipped while the config flag
        // is off.
        for (Rule rule : rules.getOrDefault(aspect, List.of()))
            if (state.m_60713_(rule.from()) && (!rule.cake() || TinkererConfig.FIRE_CAKE.get()))
                return rule.to().m_49966_();
        return aspect.equals("ordo") ? ordered(world, pos, state) : null;
    }

    public static boolean result(String aspect, BlockState state)
    {
        // True when the state is the target of an explicit rule; blocks produced by the ordo
        // fallback are not counted.
        return rules.getOrDefault(aspect, List.of()).stream().anyMatch(r -> state.m_60713_(r.to()));
    }

    private static BlockState ordered(ServerLevel world, BlockPos pos, BlockState state)
    {
        // Block entities, air and a few fixed blocks are never ordered.
        if (state.m_155947_() || state.m_60795_() || state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49994_))
            return null;

        // Prefer a storage block tagged to match one of the block's ore tags.
        List<ResourceLocation> tags = state.m_204343_().map(TagKey::f_203868_)
                .filter(id -> id.m_135827_().equals("forge") && id.m_135815_().startsWith("ores/")).sorted().toList();
        // Tags are sorted, e.g. forge:ores/copper is tried before forge:ores/iron; substring(5)
        // strips "ores/", so forge:ores/iron maps to forge:storage_blocks/iron.
        for (ResourceLocation tag : tags)
        {
            TagKey<Block> storage = BlockTags.create(ResourceLocation.fromNamespaceAndPath("forge", "storage_blocks/" + tag.m_135815_().substring(5)));
            // Scans every registered block, excluding the input block and any block whose default
            // state passes m_155947_; sorting by registry id makes the choice deterministic.
            List<Block> choices = ForgeRegistries.BLOCKS.getValues().stream()
                    .filter(b -> b.m_49966_().m_204336_(storage) && b != state.m_60734_() && !b.m_49966_().m_155947_())
                    .sorted(Comparator.comparing(b -> ForgeRegistries.BLOCKS.getKey(b))).toList();
            if (!choices.isEmpty())
                return choices.get(0).m_49966_();
        }

        // Otherwise compress the block's single kind of drop into a block.
        List<ItemStack> drops = Block.m_49874_(state, world, pos, null, null, new ItemStack(Items.f_42390_));
        // Rejects the block unless all its drops match the first drop under m_150942_; mixed drops
        // give null.
        if (drops.isEmpty() || drops.stream().anyMatch(s -> !ItemStack.m_150942_(s, drops.get(0))))
            return null;

        // Try a 3x3 compression first; failing that, smelt and then compress.
        ItemStack ingredient = drops.get(0).m_41777_();
        // A single item is the ingredient regardless of the stack size that dropped.
        ingredient.m_41764_(1);
        ItemStack result = compressed(world, ingredient);
        if (result.m_41619_())
        {
            SimpleContainer inventory = new SimpleContainer(ingredient);
            // Reached only when no nine-item compression exists; the smelted product is then tried
            // for compression instead.
            Optional<SmeltingRecipe> smelting = world.m_7465_().m_44015_(RecipeType.f_44108_, inventory, world);
            if (smelting.isPresent())
                result = compressed(world, smelting.get().m_5874_(inventory, world.m_9598_()));
        }
        // The result must be a BlockItem whose block differs from the input and fails m_155947_;
        // otherwise nothing changes.
        return result.m_41720_() instanceof BlockItem item && item.m_40614_() != state.m_60734_() && !item.m_40614_().m_49966_().m_155947_()
                ? item.m_40614_().m_49966_() : null;
    }

    private static ItemStack compressed(ServerLevel world, ItemStack input)
    {
        // An empty input, such as a missing smelting result, yields an empty stack.
        if (input.m_41619_())
            return ItemStack.f_41583_;
        // The crafting grid needs a menu; this one has no player and its m_6875_ returns false.
        AbstractContainerMenu menu = new AbstractContainerMenu(null, -1)
        {
            @Override
            public ItemStack m_7648_(Player player, int slot)
            {
                return ItemStack.f_41583_;
            }

            @Override
            public boolean m_6875_(Player player)
            {
                return false;
            }
        };
        var grid = new TransientCraftingContainer(menu, 3, 3);
        // All nine slots get count-one copies, so only recipes taking nine identical items can
        // match.
        for (int i = 0; i < 9; ++i)
        {
            ItemStack copy = input.m_41777_();
            copy.m_41764_(1);
            grid.m_6836_(i, copy);
        }
        // Uses the first matching crafting recipe's output, or an empty stack when none matches.
        return world.m_7465_().m_44015_(RecipeType.f_44107_, grid, world)
                .map(recipe -> recipe.m_5874_(grid, world.m_9598_())).orElse(ItemStack.f_41583_);
    }
}
