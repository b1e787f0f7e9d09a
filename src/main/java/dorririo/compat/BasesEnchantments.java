/*
 * Builds an insertion-ordered map from each registered enchantment id whose namespace is
 * thaumicbases and whose path has a COSTS entry. Each id maps to an EnchanterCatalog.Entry holding
 * that id, an empty string, the location thaumic_tinkerer:enchant/<path> and that path's cost map.
 */
package dorririo.compat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import dorririo.EnchanterCatalog;

/** Osmotic enchanter costs for the enchantments Thaumic Bases registers. */
public final class BasesEnchantments {
    private static final String NAMESPACE = "thaumicbases";
    private static final Map<String, Map<String, Integer>> COSTS = Map.of(
            "elder_knowledge", Map.of("ordo", 10, "aer", 6),
            "eldritch_bane", Map.of("perditio", 10, "ignis", 6),
            "magic_touch", Map.of("ordo", 10, "terra", 6),
            "tainted", Map.of("perditio", 10, "aqua", 6),
            "vaporising", Map.of("ignis", 10, "aer", 6));

    public static Map<ResourceLocation, EnchanterCatalog.Entry> entries() {
        var result = new LinkedHashMap<ResourceLocation, EnchanterCatalog.Entry>();
        // Paths that are not registered are skipped, so if only thaumicbases:tainted is
        // registered, the result is one entry costing perditio 10 and aqua 6.
        for (var id : ForgeRegistries.ENCHANTMENTS.getKeys()) {
            var costs = id.m_135827_().equals(NAMESPACE) ? COSTS.get(id.m_135815_()) : null;
            if (costs != null)
                result.put(id, new EnchanterCatalog.Entry(id, "",
                        ResourceLocation.fromNamespaceAndPath("thaumic_tinkerer", "enchant/" + id.m_135815_()), costs));
        }
        return result;
    }

    private BasesEnchantments() {}
}
