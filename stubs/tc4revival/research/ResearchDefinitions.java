// Stand-in for tc4revival's ResearchDefinitions: the research JSON (host base + data/*/research_catalog/*.json), prerequisite rules applied, decoded.
package tc4revival.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;

import thaumcraft.api.research.ResearchPrerequisites;

public final class ResearchDefinitions {
    private static final String BASE = "{\"categories\":[{\"key\":\"BASICS\",\"research\":[{\"key\":\"ASPECTS\",\"flags\":[\"AUTO_UNLOCK\"]}]},"
            + "{\"key\":\"ARTIFICE\",\"research\":[{\"key\":\"INFUSION\",\"parents\":[\"ASPECTS\"]},{\"key\":\"MIRROR\",\"parents\":[\"INFUSION\"]}]},"
            + "{\"key\":\"ALCHEMY\",\"research\":[]},{\"key\":\"THAUMATURGY\",\"research\":[]},{\"key\":\"GOLEMANCY\",\"research\":[]}],\"pages\":[]}";
    private static ResearchDefinitions server = decode(merge(Map.of()));

    private final JsonObject json;
    private final ResearchCatalog catalog = new ResearchCatalog();
    private final Pages pages = new Pages();

    private ResearchDefinitions(JsonObject json) {
        this.json = json;
        for (JsonElement page : json.getAsJsonArray("pages")) {
            List<ResearchPage> list = new ArrayList<>();
            for (JsonElement entry : page.getAsJsonObject().getAsJsonArray("pages"))
                list.add(entry.isJsonObject()
                        ? new ResearchPage(string(entry.getAsJsonObject(), "type", "text"), string(entry.getAsJsonObject(), "text", ""))
                        : new ResearchPage("text", entry.getAsString()));
            pages.byKey.put(page.getAsJsonObject().get("key").getAsString(), List.copyOf(list));
        }
        for (JsonElement category : json.getAsJsonArray("categories")) {
            String name = category.getAsJsonObject().get("key").getAsString();
            for (JsonElement element : category.getAsJsonObject().getAsJsonArray("research")) {
                JsonObject row = element.getAsJsonObject();
                String key = row.get("key").getAsString();
                Set<ResearchDefinition.Flag> flags = EnumSet.noneOf(ResearchDefinition.Flag.class);
                for (String flag : strings(row, "flags")) flags.add(ResearchDefinition.Flag.valueOf(flag));
                catalog.add(new ResearchDefinition(key, name, strings(row, "parents"), strings(row, "parentsHidden"), flags,
                        row.has("pageCount") ? row.get("pageCount").getAsInt() : pages.byKey.getOrDefault(key, List.of()).size(),
                        row.has("warp") ? row.get("warp").getAsInt() : 0));
            }
        }
    }

    private static String string(JsonObject object, String name, String fallback) {
        return object.has(name) ? object.get(name).getAsString() : fallback;
    }

    private static List<String> strings(JsonObject row, String name) {
        List<String> result = new ArrayList<>();
        if (row.has(name)) for (JsonElement value : row.getAsJsonArray(name)) result.add(value.getAsString());
        return List.copyOf(result);
    }

    public static ResearchDefinitions server() { return server; }

    public static ResearchDefinitions decode(JsonObject json) { return new ResearchDefinitions(json); }

    public static void load(Map<ResourceLocation, JsonElement> files) { server = decode(ResearchPrerequisites.materialize(merge(files))); }

    private static JsonObject merge(Map<ResourceLocation, JsonElement> files) {
        JsonObject result = JsonParser.parseString(BASE).getAsJsonObject();
        Map<String, JsonArray> categories = new LinkedHashMap<>();
        for (JsonElement category : result.getAsJsonArray("categories"))
            categories.put(category.getAsJsonObject().get("key").getAsString(), category.getAsJsonObject().getAsJsonArray("research"));
        for (JsonElement file : new TreeMap<>(files).values()) {
            for (JsonElement category : file.getAsJsonObject().getAsJsonArray("categories")) {
                String key = category.getAsJsonObject().get("key").getAsString();
                JsonArray rows = categories.get(key);
                if (rows == null) {
                    JsonObject added = new JsonObject();
                    added.addProperty("key", key);
                    added.add("research", rows = new JsonArray());
                    result.getAsJsonArray("categories").add(added);
                    categories.put(key, rows);
                }
                rows.addAll(category.getAsJsonObject().getAsJsonArray("research").deepCopy());
            }
            if (file.getAsJsonObject().has("pages"))
                result.getAsJsonArray("pages").addAll(file.getAsJsonObject().getAsJsonArray("pages").deepCopy());
        }
        return result;
    }

    public JsonObject json() { return json; }
    public ResearchCatalog catalog() { return catalog; }
    public Pages pages() { return pages; }

    public static final class Pages {
        private final Map<String, List<ResearchPage>> byKey = new LinkedHashMap<>();

        public List<ResearchPage> require(String key) {
            List<ResearchPage> found = byKey.get(key);
            if (found == null) throw new IllegalArgumentException("No pages for research: " + key);
            return found;
        }
    }
}
