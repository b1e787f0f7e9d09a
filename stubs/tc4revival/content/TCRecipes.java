// Stand-in for tc4revival's recipe registrations: thaumcraft:arcane, thaumcraft:crucible, thaumcraft:infusion types and serializers.
package tc4revival.content;

import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public final class TCRecipes {
    public static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "thaumcraft");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "thaumcraft");

    public static final RegistryObject<RecipeType<ArcaneRecipe>> ARCANE = TYPES.register("arcane", () -> type("thaumcraft:arcane"));
    public static final RegistryObject<RecipeType<CrucibleRecipe>> CRUCIBLE = TYPES.register("crucible", () -> type("thaumcraft:crucible"));
    public static final RegistryObject<RecipeType<InfusionRecipe>> INFUSION = TYPES.register("infusion", () -> type("thaumcraft:infusion"));

    public static final RegistryObject<RecipeSerializer<ArcaneRecipe>> ARCANE_SERIALIZER = SERIALIZERS.register("arcane",
            () -> serializer(ArcaneRecipe::new));
    public static final RegistryObject<RecipeSerializer<CrucibleRecipe>> CRUCIBLE_SERIALIZER = SERIALIZERS.register("crucible",
            () -> serializer(CrucibleRecipe::new));
    public static final RegistryObject<RecipeSerializer<InfusionRecipe>> INFUSION_SERIALIZER = SERIALIZERS.register("infusion",
            () -> serializer(InfusionRecipe::new));

    interface Reader<T> { T read(ResourceLocation id, JsonObject json); }

    private static <T extends Recipe<?>> RecipeType<T> type(String name) {
        return new RecipeType<>() { @Override public String toString() { return name; } };
    }

    private static <T extends Recipe<?>> RecipeSerializer<T> serializer(Reader<T> reader) {
        return new RecipeSerializer<>() {
            @Override public T m_6729_(ResourceLocation id, JsonObject json) { return reader.read(id, json); }
            @Override public T m_8005_(ResourceLocation id, FriendlyByteBuf buffer) { throw new UnsupportedOperationException("Recipes are not synced"); }
            @Override public void m_6178_(FriendlyByteBuf buffer, T recipe) {}
        };
    }

    static ItemStack result(JsonObject json) {
        JsonObject result = json.getAsJsonObject("result");
        ResourceLocation item = ResourceLocation.parse(result.get("item").getAsString());
        if (!ForgeRegistries.ITEMS.containsKey(item)) throw new IllegalArgumentException("Unknown result item: " + item);
        return new ItemStack(ForgeRegistries.ITEMS.getValue(item), result.has("count") ? result.get("count").getAsInt() : 1);
    }

    static AspectAmounts aspects(JsonObject json, String name) {
        AspectAmounts amounts = new AspectAmounts();
        if (json.has(name))
            for (Map.Entry<String, com.google.gson.JsonElement> entry : json.getAsJsonObject(name).entrySet())
                amounts.add(TCAspects.catalog().require(entry.getKey()), entry.getValue().getAsInt());
        return amounts;
    }

    static String research(JsonObject json) { return json.has("research") ? json.get("research").getAsString() : ""; }

    private TCRecipes() {}
}
