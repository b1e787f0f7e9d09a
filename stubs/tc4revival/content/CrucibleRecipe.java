// Stand-in for tc4revival's crucible recipe: a catalyst thrown into dissolved aspects makes the result.
package tc4revival.content;

import com.google.gson.JsonObject;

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

public class CrucibleRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final String research;
    private final Ingredient catalyst;
    private final AspectAmounts costs;
    private final ItemStack result;

    CrucibleRecipe(ResourceLocation id, JsonObject json) {
        this.id = id;
        research = TCRecipes.research(json);
        catalyst = Ingredient.m_43917_(json.get("catalyst"));
        costs = TCRecipes.aspects(json, "aspects");
        result = TCRecipes.result(json);
    }

    public String research() { return research; }
    public AspectAmounts costs() { return costs.copy(); }
    public boolean catalyst(ItemStack stack) { return !stack.m_41619_() && catalyst.test(stack); }

    @Override public boolean m_5818_(Container container, Level level) { return catalyst(container.m_8020_(0)); }
    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return result.m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return true; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return TCRecipes.CRUCIBLE_SERIALIZER.get(); }
    @Override public RecipeType<?> m_6671_() { return TCRecipes.CRUCIBLE.get(); }
}
