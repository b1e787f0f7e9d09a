// Stand-in for Minecraft's LootDataManager: loot tables read from data/*/loot_tables; unknown ids give LootTable.EMPTY.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();

    public void load(Map<ResourceLocation, JsonElement> jsons) {
        tables.clear();
        // A JSON that fails to parse throws out of load here, whereas Minecraft logs it and skips
        // that table.
        jsons.forEach((id, json) -> tables.put(id, new LootTable(json.getAsJsonObject())));
    }

    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }
}
