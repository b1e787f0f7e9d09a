// Stand-in for JEI's runtime: runs the @JeiPlugin registrations and keeps subtypes, ingredients, categories, recipes and catalysts.
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class JeiRuntime implements IJeiRuntime, IRecipeManager, IIngredientManager, ISubtypeRegistration,
        IModIngredientRegistration, IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiHelpers, IGuiHelper {
    private static JeiRuntime current;
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> subtypes = new LinkedHashMap<>();
    public final Map<IIngredientType<?>, Ingredients<?>> ingredients = new LinkedHashMap<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, Set<Object>> hidden = new LinkedHashMap<>();

    public record Ingredients<V>(List<V> list, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) {
    }

    public record Drawable(int width, int height) implements IDrawable {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    public record Slot(RecipeIngredientRole getRole, int x, int y, List<Object> getAllIngredients,
                       List<IRecipeSlotTooltipCallback> tooltips) implements IRecipeSlotView, IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            getAllIngredients.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            getAllIngredients.addAll(stacks);
            return this;
        }

        @Override
        public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient) {
            // The type argument is ignored in this stub, unlike JEI, which uses it to resolve the
            // ingredient's type.
            getAllIngredients.add(ingredient);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addTooltipCallback(IRecipeSlotTooltipCallback callback) {
            tooltips.add(callback);
            return this;
        }
    }

    public record Layout(List<Slot> getSlotViews) implements IRecipeLayoutBuilder, IRecipeSlotsView {
        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y, new ArrayList<>(), new ArrayList<>());
            getSlotViews.add(slot);
            return slot;
        }
    }

    public static JeiRuntime current() {
        return current;
    }

    public static JeiRuntime start(Collection<Class<?>> classes) throws ReflectiveOperationException {
        stop();
        JeiRuntime runtime = new JeiRuntime();
        // Plugins come only from the given classes, each built with its no-argument constructor,
        // while JEI finds @JeiPlugin classes by scanning the loaded mod files.
        for (Class<?> type : classes)
            if (type.isAnnotationPresent(JeiPlugin.class))
                runtime.plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
        // Only these five registration phases run, in this order, while JEI also calls others,
        // such as registerGuiHandlers and registerRecipeTransferHandlers, before the runtime
        // becomes available.
        for (IModPlugin plugin : runtime.plugins) plugin.registerItemSubtypes(runtime);
        for (IModPlugin plugin : runtime.plugins) plugin.registerIngredients(runtime);
        for (IModPlugin plugin : runtime.plugins) plugin.registerCategories(runtime);
        for (IModPlugin plugin : runtime.plugins) plugin.registerRecipes(runtime);
        for (IModPlugin plugin : runtime.plugins) plugin.registerRecipeCatalysts(runtime);
        current = runtime;
        for (IModPlugin plugin : runtime.plugins) plugin.onRuntimeAvailable(runtime);
        return runtime;
    }

    public static void stop() {
        if (current == null) return;
        JeiRuntime runtime = current;
        current = null;
        for (IModPlugin plugin : runtime.plugins) plugin.onRuntimeUnavailable();
    }

    public String subtype(ItemStack stack) {
        var interpreter = subtypes.get(stack.m_41720_());
        return interpreter == null ? "" : interpreter.apply(stack, UidContext.Ingredient);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        Set<Object> hide = hidden.getOrDefault(type, Set.of());
        return (List<T>) recipes.getOrDefault(type, List.of()).stream().filter(r -> !hide.contains(r)).toList();
    }

    @SuppressWarnings("unchecked")
    public <T> Layout layout(RecipeType<T> type, T recipe) {
        Layout layout = new Layout(new ArrayList<>());
        ((IRecipeCategory<T>) categories.get(type)).setRecipe(layout, recipe, IFocusGroup.EMPTY);
        return layout;
    }

    @Override
    public void registerSubtypeInterpreter(Item item, IIngredientSubtypeInterpreter<ItemStack> interpreter) {
        if (subtypes.putIfAbsent(item, interpreter) != null)
            throw new IllegalArgumentException("Subtype interpreter already registered for " + item);
    }

    @Override
    public <V> void register(IIngredientType<V> type, Collection<V> list, IIngredientHelper<V> helper,
                             IIngredientRenderer<V> renderer) {
        if (ingredients.putIfAbsent(type, new Ingredients<>(new ArrayList<>(list), helper, renderer)) != null)
            throw new IllegalArgumentException("Ingredient type already registered: " + type.getIngredientClass());
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... list) {
        for (IRecipeCategory<?> category : list)
            if (categories.putIfAbsent(category.getRecipeType(), category) != null)
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType().getUid());
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        // This stub always gives a blank 16 by 16 drawable, while JEI's version draws the given
        // stack.
        return new Drawable(16, 16);
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new Drawable(width, height);
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> list) {
        if (!categories.containsKey(type)) throw new IllegalArgumentException("No category for " + type.getUid());
        List<Object> known = recipes.computeIfAbsent(type, t -> new ArrayList<>());
        for (T recipe : list) if (!known.contains(recipe)) known.add(recipe);
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> type, Collection<T> list) {
        hidden.computeIfAbsent(type, t -> new HashSet<>()).addAll(list);
    }

    @Override
    public <T> void unhideRecipes(RecipeType<T> type, Collection<T> list) {
        hidden.getOrDefault(type, new HashSet<>()).removeAll(list);
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst);
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> list) {
        var registered = (Ingredients<V>) ingredients.get(type);
        for (V ingredient : list) if (!registered.list().contains(ingredient)) registered.list().add(ingredient);
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> list) {
        ingredients.get(type).list().removeAll(list);
    }
}
