// Stand-in for Minecraft's loot Deserializers: a Gson that writes a loaded LootTable back as its vanilla-shaped JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;

public final class Deserializers {
    private Deserializers() {}

    public static GsonBuilder m_78800_() {
        return new GsonBuilder().registerTypeHierarchyAdapter(LootTable.class, new Adapter());
    }

    private static final class Adapter implements JsonSerializer<LootTable>, JsonDeserializer<LootTable> {
        @Override
        public JsonElement serialize(LootTable table, Type type, JsonSerializationContext context) {
            // Writes back a copy of the JSON the table was read from, where Minecraft rebuilds the
            // JSON from the parsed pools.
            return table.json().deepCopy();
        }

        @Override
        public LootTable deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return new LootTable(json.getAsJsonObject());
        }
    }
}
