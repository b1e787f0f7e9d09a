// Stand-in for Forge's CraftingHelper: the registry of custom ingredient serializers by JSON "type".
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

public final class CraftingHelper {
    private static final Map<ResourceLocation, IIngredientSerializer<?>> INGREDIENTS = new HashMap<>();

    private CraftingHelper() {}

    public static synchronized <T extends Ingredient> IIngredientSerializer<T> register(ResourceLocation key, IIngredientSerializer<T> serializer) {
        if (INGREDIENTS.containsKey(key)) throw new IllegalStateException("Duplicate recipe ingredient serializer: " + key);
        INGREDIENTS.put(key, serializer);
        return serializer;
    }

    /**
     * A missing "type" fails here and arrays are refused; Forge defaults to minecraft:item and
     * reads arrays as compound ingredients.
     */
    public static synchronized Ingredient getIngredient(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        ResourceLocation type = new ResourceLocation(object.get("type").getAsString());
        IIngredientSerializer<?> serializer = INGREDIENTS.get(type);
        if (serializer == null) throw new JsonSyntaxException("Unknown ingredient type: " + type);
        return serializer.parse(object);
    }
}
