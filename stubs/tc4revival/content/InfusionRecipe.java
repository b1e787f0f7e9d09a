// Stand-in for tc4revival's infusion recipe: a centre item, pedestal components, essentia, instability and research.
package tc4revival.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import tc4revival.aspect.AspectAmounts;

public class InfusionRecipe implements Recipe<Container> {
    private static final Map<ResourceLocation, InfusionRecipe> LOADED = new ConcurrentHashMap<>();

    public record Input(ItemStack center, List<ItemStack> components, Predicate<String> researched) {}

    public record Plan(ResourceLocation recipe, List<Ingredient> components, AspectAmounts aspects,
                       int instability, int experience, ItemStack result) {}

    private final ResourceLocation id;
    private final String research;
    private final Ingredient center;
    private final List<Ingredient> components = new ArrayList<>();
    private final AspectAmounts aspects;
    private final int instability;
    private final int experience;
    private final ItemStack result;

    InfusionRecipe(ResourceLocation id, JsonObject json) {
        this.id = id;
        research = TCRecipes.research(json);
        center = Ingredient.m_43917_(json.getAsJsonObject("center").get("ingredient"));
        for (JsonElement component : json.getAsJsonArray("components"))
            components.add(Ingredient.m_43917_(component.getAsJsonObject().get("ingredient")));
        aspects = TCRecipes.aspects(json, "aspects");
        instability = json.has("instability") ? json.get("instability").getAsInt() : 0;
        experience = json.has("experience") ? json.get("experience").getAsInt() : 0;
        result = TCRecipes.result(json);
        LOADED.put(id, this);
    }

    static InfusionRecipe loaded(ResourceLocation id) { return LOADED.get(id); }

    public String research() { return research; }

    public boolean matches(Input input, Level level) {
        if (!research.isEmpty() && !input.researched().test(research)) return false;
        if (input.center().m_41619_() || !center.test(input.center())) return false;
        List<ItemStack> remaining = new ArrayList<>(input.components().stream().filter(s -> !s.m_41619_()).toList());
        if (remaining.size() != components.size()) return false;
        for (Ingredient component : components) {
            ItemStack found = remaining.stream().filter(s -> component.test(s)).findFirst().orElse(null);
            if (found == null) return false;
            remaining.remove(found);
        }
        return true;
    }

    public Plan plan(ItemStack input) {
        return new Plan(id, List.copyOf(components), aspects.copy(), instability, experience, result.m_41777_());
    }

    @Override public boolean m_5818_(Container container, Level level) { return center.test(container.m_8020_(0)); }
    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return result.m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return true; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return TCRecipes.INFUSION_SERIALIZER.get(); }
    @Override public RecipeType<?> m_6671_() { return TCRecipes.INFUSION.get(); }
}
