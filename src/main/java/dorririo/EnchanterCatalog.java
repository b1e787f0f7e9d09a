/*
 * Loads per-enchantment aspect costs from the "osmotic_enchantments" JSON data on each resource
 * reload and serves them through static lookups. reload adds a fresh listener on every
 * AddReloadListenerEvent; m_5787_ hands the parsed files to apply, which builds a complete new map
 * and then swaps it into the volatile field with a single assignment. entries() layers that map
 * over the BasesEnchantments entries when thaumicbases is loaded, and find and Entry.cost read
 * from the result.
 */
package dorririo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import dorririo.compat.BasesEnchantments;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class EnchanterCatalog extends SimpleJsonResourceReloadListener {
    /**
     * Starts empty, so lookups before the first reload find nothing; volatile so other threads see
     * the map that apply publishes.
     */
    private static volatile Map<ResourceLocation, Entry> entries = Map.of();

    public EnchanterCatalog() {
        super(new Gson(), "osmotic_enchantments");
    }

    public static Map<ResourceLocation, Entry> entries() {
        // Without thaumicbases the loaded map is returned as is. Otherwise the compat entries are
        // copied first and the JSON entries are put over them, so the JSON wins for the same id; a
        // new map is built on every call.
        if (!ModList.get().isLoaded("thaumicbases")) return entries;
        var result = new LinkedHashMap<ResourceLocation, Entry>(BasesEnchantments.entries());
        result.putAll(entries);
        return Collections.unmodifiableMap(result);
    }

    public static Entry find(Enchantment enchantment) {
        // Returns null when the enchantment has no entry.
        return entries().get(ForgeRegistries.ENCHANTMENTS.getKey(enchantment));
    }

    @SubscribeEvent
    public static void reload(AddReloadListenerEvent event) {
        event.addListener(new EnchanterCatalog());
    }

    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
        var next = new LinkedHashMap<ResourceLocation, Entry>();
        // Files are handled in sorted id order, so when two files list one enchantment the later
        // file's row replaces the earlier one. A bad row throws out of apply before the assignment
        // below, so the previous map stays in place.
        resources.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(file -> {
            for (var value : file.getValue().getAsJsonObject().getAsJsonArray("entries")) {
                var row = value.getAsJsonObject();
                var id = ResourceLocation.parse(row.get("enchantment").getAsString());
                if (!ForgeRegistries.ENCHANTMENTS.containsKey(id))
                    throw new IllegalArgumentException("Unknown osmotic enchantment " + id);
                var costs = new TreeMap<String, Integer>();
                row.getAsJsonObject("aspects").entrySet().forEach(a -> {
                    var amount = a.getValue().getAsInt();
                    // Each aspect amount must lie within 1 to 100000.
                    if (amount < 1 || amount > 100000) throw new IllegalArgumentException("Invalid enchantment cost");
                    costs.put(a.getKey(), amount);
                });
                if (costs.isEmpty()) throw new IllegalArgumentException("Empty enchantment cost");
                next.put(id, new Entry(
                        id,
                        row.has("research") ? row.get("research").getAsString() : "",
                        ResourceLocation.parse(row.get("icon").getAsString()),
                        Map.copyOf(costs)));
            }
        });
        entries = Collections.unmodifiableMap(next);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
        apply(resources, manager, profiler);
    }

    /**
     * base holds the per-aspect amounts from JSON, which cost scales by rank.
     */
    public record Entry(ResourceLocation enchantment, String research, ResourceLocation icon, Map<String, Integer> base) {
        public Map<String, Integer> cost(int rank) {
            var type = ForgeRegistries.ENCHANTMENTS.getValue(enchantment);
            // Ranks outside the range m_44702_ to m_6586_, or an enchantment missing from the
            // registry, throw rather than yield a cost.
            if (type == null || rank < type.m_44702_() || rank > type.m_6586_())
                throw new IllegalArgumentException("Invalid enchantment rank");
            var result = new TreeMap<String, Integer>();
            // value*rank is integer math, then multiplied by 1+0.2*rank and truncated: base 10 at
            // rank 3 gives 30*1.6=48, and at rank 1 gives 12.
            base.forEach((key, value) -> result.put(key, (int) (value * rank * (1 + rank * 0.2))));
            return Map.copyOf(result);
        }
    }
}
