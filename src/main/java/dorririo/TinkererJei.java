/*
 * Registers a JEI plugin that shows summoned mobs as a custom ingredient type, two categories
 * built on the same MobEssenceCatalog recipes (summoning and its reverse, extraction), a paged
 * crop-drop category, and a subtype interpreter that keys infused seeds on their aspect. Recipes
 * and ingredients are read from SummoningClient at registration. Static fields keep what was last
 * pushed so that refresh and refreshCrops can hide or remove the old set before adding the new one
 * once a runtime exists. The runtime handle and these caches are reset by onRuntimeUnavailable or
 * clear. MobRenderer builds and caches one entity per mob id for drawing, discarding the cache
 * when the client level changes.
 */
package dorririo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.IntStream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * JEI hookup: summoned mobs as their own ingredient type drawn as entity models,
 * the summoning (essence -> mob) and extraction (mob -> essence) categories,
 * paged crop drops for infused seeds, and infused seeds told apart by aspect.
 */
@JeiPlugin
public final class TinkererJei implements IModPlugin {
    /**
     * A summoned mob is not an item, so it is registered as its own ingredient
     * type rather than faked as a stack.
     */
    public static final IIngredientType<MobDisplay> MOBS = () -> MobDisplay.class;

    /**
     * Identified by entity id alone; record equality on that id is what lets distinct() collapse
     * recipes that share a mob.
     */
    public record MobDisplay(ResourceLocation entity) {
    }

    /**
     * Ids with no registered entity type fall back to the raw id as literal text.
     */
    private static Component name(MobDisplay display) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(display.entity());
        return type == null ? Component.m_237113_(display.entity().toString()) : type.m_20676_();
    }

    public static final class MobHelper implements IIngredientHelper<MobDisplay> {
        @Override
        public IIngredientType<MobDisplay> getIngredientType() {
            return MOBS;
        }

        @Override
        public String getDisplayName(MobDisplay ingredient) {
            return name(ingredient).getString();
        }

        @Override
        public String getUniqueId(MobDisplay ingredient, UidContext context) {
            // Keyed on the entity id string, so two displays of the same mob count as one
            // ingredient.
            return ingredient.entity().toString();
        }

        @Override
        public ResourceLocation getResourceLocation(MobDisplay ingredient) {
            return ingredient.entity();
        }

        @Override
        public MobDisplay copyIngredient(MobDisplay ingredient) {
            // The record has a single final field, so the same instance serves as its copy.
            return ingredient;
        }

        @Override
        public String getErrorInfo(MobDisplay ingredient) {
            return String.valueOf(ingredient);
        }

        @Override
        public boolean isValidIngredient(MobDisplay ingredient) {
            // Null displays and ids without a registered entity type are rejected.
            return ingredient != null && ForgeRegistries.ENTITY_TYPES.containsKey(ingredient.entity());
        }

        @Override
        public ItemStack getCheatItemStack(MobDisplay ingredient) {
            // No cheat item exists for a mob, so an empty stack is given.
            return ItemStack.f_41583_;
        }
    }

    public static final class MobRenderer implements IIngredientRenderer<MobDisplay> {
        /**
         * Keyed by entity id. When computeIfAbsent's function returns null, HashMap stores no
         * entry, so a type that does not create a LivingEntity is created again on each render
         * call.
         */
        private static final Map<ResourceLocation, LivingEntity> models = new HashMap<>();
        /** The level the cached entities were built against. */
        private static Level world;

        /** Drops the cached models: they belong to the world they were built for. */
        static void clear() {
            models.clear();
            world = null;
        }

        @Override
        public void render(GuiGraphics graphics, MobDisplay ingredient) {
            // With no client level loaded, nothing is drawn.
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) return;
            // Compared by identity: any new level instance discards every cached entity before new
            // ones are built against it.
            if (world != level) {
                clear();
                world = level;
            }

            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ingredient.entity());
            if (type == null) return;
            LivingEntity mob = models.computeIfAbsent(ingredient.entity(), id -> {
                Entity entity = type.m_20615_(level);
                return entity instanceof LivingEntity living ? living : null;
            });
            // Types that do not yield a LivingEntity are silently not drawn.
            if (mob == null) return;

            // Scale to the slot: fit the larger dimension within a 13px interior.
            int scale = Math.max(1, (int) Math.min(
                    13.0f / Math.max(0.5f, mob.m_20206_()),
                    13.0f / Math.max(0.5f, mob.m_20205_())));
            // For a mob 1.95 tall and 0.6 wide, 13/1.95 ≈ 6.67 and 13/0.6 ≈ 21.7, so the scale is
            // 6; sizes under 0.5 count as 0.5, which caps the scale at 26, and it never drops
            // below 1.
            InventoryScreen.m_274545_(graphics, 8, 15, scale, 0.0f, 0.0f, mob);
        }

        @Override
        public List<Component> getTooltip(MobDisplay ingredient, TooltipFlag flag) {
            ArrayList<Component> lines = new ArrayList<>();
            lines.add(name(ingredient));
            lines.add(Component.m_237115_("dorririo.jei.summoned_entity"));
            // When the flag's check passes, the raw entity id is added as a third line.
            if (flag.m_7050_()) lines.add(Component.m_237113_(ingredient.entity().toString()));
            return lines;
        }
    }

    /** Summoning: three essences in, mob out. */
    public static final RecipeType<MobEssenceCatalog.Recipe> SUMMONING = RecipeType.create(
            "thaumic_tinkerer", "summoning", MobEssenceCatalog.Recipe.class);
    /** Reverse of {@link #SUMMONING}: mob in, essences out. */
    public static final RecipeType<MobEssenceCatalog.Recipe> EXTRACTION = RecipeType.create(
            "thaumic_tinkerer", "soul_extraction", MobEssenceCatalog.Recipe.class);

    /**
     * A page holds 24 outputs laid out as 8 columns by 3 rows of 18-pixel cells.
     */
    private static final int CROP_PLANT_SLOTS = 24;
    private static final int CROP_CELL_X = 18;
    private static final int CROP_CELL_Y = 18;

    public record CropPage(CropDropPreview.Recipe recipe, int page) {}

    public static final RecipeType<CropPage> CROPS = RecipeType.create(
            "thaumic_tinkerer", "crop_drops", CropPage.class);

    /**
     * Holds the pages last pushed so refreshCrops can hide them before replacing them.
     */
    private static List<CropPage> cropPages = List.of();

    private static List<CropPage> pages() {
        // Pages per recipe are the ceiling of drops divided by 24, but at least one: 50 drops give
        // (50+23)/24 = 3 pages, and 0 drops still give one empty page.
        return SummoningClient.crops().stream()
                .flatMap(recipe -> IntStream.range(0, Math.max(1,
                                (recipe.drops().size() + CROP_PLANT_SLOTS - 1) / CROP_PLANT_SLOTS))
                        .mapToObj(page -> new CropPage(recipe, page)))
                .toList();
    }

    /**
     * Does nothing before the runtime exists. New pages are unhidden after being added, since any
     * that equal a page hidden just above would otherwise stay hidden.
     */
    public static void refreshCrops() {
        if (runtime == null) return;
        if (!cropPages.isEmpty()) runtime.getRecipeManager().hideRecipes(CROPS, cropPages);
        cropPages = pages();
        if (cropPages.isEmpty()) return;
        runtime.getRecipeManager().addRecipes(CROPS, cropPages);
        runtime.getRecipeManager().unhideRecipes(CROPS, cropPages);
    }

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("thaumic_tinkerer", "main");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Infused seeds are told apart by the aspect string read from the stack.
        registration.registerSubtypeInterpreter(Tinkerer.INFUSED_SEEDS.get(),
                (stack, context) -> InfusedSeedItem.aspect(stack));
    }

    /**
     * Remembers the registered mob list so refresh can remove exactly these at runtime.
     */
    private static List<MobDisplay> ingredients = List.of();

    @Override
    public void registerIngredients(IModIngredientRegistration registration) {
        // Several recipes may yield the same mob; distinct() keeps one display per entity id.
        ingredients = SummoningClient.recipes().stream()
                .map(recipe -> new MobDisplay(recipe.entity()))
                .distinct()
                .toList();
        registration.register(MOBS, ingredients, new MobHelper(), new MobRenderer());
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // One category class serves both directions: false builds summoning, true builds
        // extraction.
        registration.addRecipeCategories(
                new SummoningCategory(registration.getJeiHelpers().getGuiHelper(), false),
                new SummoningCategory(registration.getJeiHelpers().getGuiHelper(), true),
                new CropCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    /**
     * The summoning recipe list last pushed; refresh compares against it to skip unchanged
     * updates.
     */
    private static List<MobEssenceCatalog.Recipe> shown = List.of();

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The same list backs both the summoning and the extraction types.
        shown = SummoningClient.recipes();
        registration.addRecipes(SUMMONING, shown);
        registration.addRecipes(EXTRACTION, shown);
        // Computed here and replaced later by refreshCrops once the runtime is available.
        cropPages = pages();
        registration.addRecipes(CROPS, cropPages);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(Tinkerer.SUMMONING_TABLET.get()), SUMMONING);
        registration.addRecipeCatalyst(new ItemStack(Tinkerer.BLOOD_SWORD.get()), EXTRACTION);
    }

    private static IJeiRuntime runtime;

    @Override
    public void onRuntimeAvailable(IJeiRuntime value) {
        // Stored first, because refresh and refreshCrops return at once without a runtime.
        runtime = value;
        refresh();
        refreshCrops();
    }

    @Override
    public void onRuntimeUnavailable() {
        // The cached handles must not outlive the runtime.
        runtime = null;
        cropPages = List.of();
        shown = List.of();
        ingredients = List.of();
        MobRenderer.clear();
    }

    /**
     * Re-pushes the summoning recipes and mob ingredients when the client's
     * recipe list has changed, hiding the previously shown ones first.
     */
    public static void refresh() {
        if (runtime == null) return;
        List<MobEssenceCatalog.Recipe> now = SummoningClient.recipes();
        // An equal list means nothing changed, so nothing is hidden or re-added.
        if (now.equals(shown)) return;
        // Old recipes are hidden in both categories, since both were fed the same list.
        if (!shown.isEmpty()) {
            runtime.getRecipeManager().hideRecipes(SUMMONING, shown);
            runtime.getRecipeManager().hideRecipes(EXTRACTION, shown);
        }

        // Drop the old mob ingredients before adding the new ones.
        if (!ingredients.isEmpty()) {
            runtime.getIngredientManager().removeIngredientsAtRuntime(MOBS, ingredients);
        }
        // Updated before the empty check, so an empty new list leaves the old recipes hidden and
        // the next refresh has nothing to hide.
        shown = now;
        ingredients = now.stream().map(recipe -> new MobDisplay(recipe.entity()))
                .distinct().toList();
        if (!ingredients.isEmpty()) {
            runtime.getIngredientManager().addIngredientsAtRuntime(MOBS, ingredients);
        }
        if (now.isEmpty()) return;

        runtime.getRecipeManager().addRecipes(SUMMONING, now);
        // Unhidden after adding so recipes equal to ones hidden above show again; the same applies
        // to extraction.
        runtime.getRecipeManager().unhideRecipes(SUMMONING, now);
        runtime.getRecipeManager().addRecipes(EXTRACTION, now);
        runtime.getRecipeManager().unhideRecipes(EXTRACTION, now);
    }

    /** Called on world exit: forgets the runtime and every cached recipe and ingredient. */
    public static void clear() {
        // Performs the same reset as onRuntimeUnavailable but is static, so it can be called
        // without the plugin instance.
        runtime = null;
        shown = List.of();
        ingredients = List.of();
        cropPages = List.of();
        MobRenderer.clear();
    }

    public static final class CropCategory implements IRecipeCategory<CropPage> {
        private final IDrawable icon;

        CropCategory(IGuiHelper helper) {
            // The icon is an aer seed built with an empty map.
            icon = helper.createDrawableItemStack(InfusedSeedItem.seed("aer", Map.of()));
        }

        @Override
        public RecipeType<CropPage> getRecipeType() {
            return CROPS;
        }

        @Override
        public Component getTitle() {
            return Component.m_237115_("dorririo.jei.crop_drops");
        }

        @Override
        public int getWidth() {
            return 150;
        }

        @Override
        public int getHeight() {
            return 116;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, CropPage recipe,
                              IFocusGroup focuses) {
            // The index of the first drop on this page: page 1 starts at drop 24.
            int start = recipe.page() * CROP_PLANT_SLOTS;
            // The seed slot is centred horizontally at x = 150/2 − 8 = 67.
            builder.addSlot(RecipeIngredientRole.INPUT, getWidth() / 2 - 8, 1)
                    .addItemStack(InfusedSeedItem.seed(recipe.recipe().aspect(), Map.of()));
            List<CropDropPreview.Drop> drops = recipe.recipe().drops();
            // The bound stops at the list's end, so the last page may be partly filled.
            for (int i = start; i < Math.min(drops.size(), start + CROP_PLANT_SLOTS); i++) {
                int local = i - start;
                var drop = drops.get(i);
                // For local index 9: column 9 % 8 = 1 and row 9 / 8 = 1, so x = 21 and y = 46;
                // index 23 lands at x = 129, y = 64.
                int x = 3 + local % 8 * CROP_CELL_X;
                int y = 28 + local / 8 * CROP_CELL_Y;
                IRecipeSlotBuilder slot = builder.addSlot(RecipeIngredientRole.OUTPUT, x, y)
                        .addItemStack(drop.stack());
                // The chance is shown as a percentage with two decimals under Locale.ROOT, so
                // 0.125 reads "12.50" with a point separator on every locale.
                slot.addTooltipCallback((slotView, tooltip) -> tooltip.add(
                        Component.m_237110_("dorririo.jei.crop_chance",
                                String.format(Locale.ROOT, "%.2f", drop.chance() * 100))));
            }
        }

        @Override
        public void draw(CropPage recipe, IRecipeSlotsView slots, GuiGraphics graphics,
                         double mouseX, double mouseY) {
            Font font = Minecraft.m_91087_().f_91062_;
            // Wrapped to the category width less 4 at y 86, below the third row of slots; recipes
            // marked exact get the rules text, others the unknown text.
            graphics.m_280554_(font, Component.m_237115_(recipe.recipe().exact()
                            ? "dorririo.jei.crop_rules"
                            : "dorririo.jei.crop_unknown"),
                    2, 86, getWidth() - 4, 0x555555);
        }
    }

    public static final class SummoningCategory implements IRecipeCategory<MobEssenceCatalog.Recipe> {
        private final IDrawable background;
        private final IDrawable icon;
        private final boolean extraction;

        SummoningCategory(IGuiHelper helper, boolean extraction) {
            this.extraction = extraction;
            // A blank 160 by 64 area; everything visible comes from the slots and draw.
            background = helper.createBlankDrawable(160, 64);
            // Extraction shows the blood sword and summoning the tablet's item, matching the
            // catalysts registered for each type.
            icon = helper.createDrawableItemStack(extraction
                    ? new ItemStack(Tinkerer.BLOOD_SWORD.get())
                    : new ItemStack(Tinkerer.SUMMONING_TABLET.get().m_5456_()));
        }

        @Override
        public RecipeType<MobEssenceCatalog.Recipe> getRecipeType() {
            return extraction ? EXTRACTION : SUMMONING;
        }

        @Override
        public Component getTitle() {
            return Component.m_237115_(extraction
                    ? "dorririo.jei.extraction"
                    : "block.thaumic_tinkerer.summoning_tablet");
        }

        @Override
        public IDrawable getBackground() {
            return background;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, MobEssenceCatalog.Recipe recipe, IFocusGroup focuses) {
            // Reads exactly three aspects, so each recipe needs at least three or get(i) throws.
            for (int i = 0; i < 3; i++) {
                String aspect = recipe.aspects().get(i);
                // Slots sit at x 5, 29 and 53. Summoning cycles potencies 0 to 2 for each essence,
                // while extraction shows only potency 0.
                builder.addSlot(extraction ? RecipeIngredientRole.OUTPUT : RecipeIngredientRole.INPUT,
                        5 + i * 24, 8)
                        .addItemStacks(IntStream.range(0, extraction ? 1 : 3)
                                .mapToObj(potency -> MobEssenceItem.stack(aspect, potency))
                                .toList());
            }
            // The mob slot at x 130 takes the role opposite to the essences.
            builder.addSlot(extraction ? RecipeIngredientRole.INPUT : RecipeIngredientRole.OUTPUT,
                    130, 8).addIngredient(MOBS, new MobDisplay(recipe.entity()));
        }

        @Override
        public void draw(MobEssenceCatalog.Recipe recipe, IRecipeSlotsView slots, GuiGraphics graphics,
                         double mouseX, double mouseY) {
            Font font = Minecraft.m_91087_().f_91062_;
            // The arrow sits between the essences and the mob and points in the recipe's
            // direction.
            graphics.m_280056_(font, extraction ? "←" : "→", 97, 12, 0x555555, false);
            // The rules text wraps within 154 pixels, starting below the slot row.
            graphics.m_280554_(font, Component.m_237115_(extraction
                            ? "dorririo.jei.extraction_rules"
                            : "dorririo.jei.summoning_rules"),
                    3, 31, 154, 0x555555);
        }
    }
}
