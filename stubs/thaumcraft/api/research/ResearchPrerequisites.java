// Stand-in for the thaumcraft.api prerequisite rules: conditional parents, dynamic rules, materialized research JSON.
package thaumcraft.api.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;

import tc4revival.research.ResearchCatalog;
import tc4revival.research.ResearchCatalogs;
import tc4revival.research.ResearchDefinition;
import tc4revival.research.ResearchDefinitions;

public final class ResearchPrerequisites {
    public record Parents(List<String> visible, List<String> hidden) {}

    public interface Rule {
        Parents apply(ResearchDefinition entry, ResearchCatalog catalog, Parents current);
    }

    private record Conditional(String research, String parent, BooleanSupplier enabled) {}

    private static final Map<ResourceLocation, Conditional> CONDITIONALS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Rule> RULES = new LinkedHashMap<>();

    public static synchronized void conditional(ResourceLocation id, String research, String parent, BooleanSupplier enabled) {
        CONDITIONALS.put(id, new Conditional(research, parent, enabled));
    }

    public static synchronized void register(ResourceLocation id, Rule rule) { RULES.put(id, rule); }

    public static synchronized JsonObject materialize(JsonObject raw) {
        JsonObject result = raw.deepCopy();
        ResearchCatalog catalog = ResearchDefinitions.decode(raw).catalog();
        JsonArray disabled = new JsonArray();
        for (JsonElement category : result.getAsJsonArray("categories")) {
            for (JsonElement element : category.getAsJsonObject().getAsJsonArray("research")) {
                JsonObject row = element.getAsJsonObject();
                ResearchDefinition entry = catalog.require(row.get("key").getAsString());
                List<String> visible = new ArrayList<>(entry.parents());
                List<String> hidden = new ArrayList<>(entry.hiddenParents());
                for (Conditional rule : CONDITIONALS.values())
                    if (rule.research().equals(entry.key()) && !rule.enabled().getAsBoolean()) {
                        visible.remove(rule.parent());
                        hidden.remove(rule.parent());
                    }
                Parents parents = new Parents(List.copyOf(visible), List.copyOf(hidden));
                for (Rule rule : RULES.values()) parents = rule.apply(entry, catalog, parents);
                row.add("parents", array(parents.visible()));
                row.add("parentsHidden", array(parents.hidden()));
                if (!ResearchCatalogs.configuredEnabled(entry)) disabled.add(entry.key());
            }
        }
        result.add("disabledResearch", disabled);
        return result;
    }

    private static JsonArray array(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    private ResearchPrerequisites() {}
}
