// Stand-in for JEI's IRecipeCategory: a recipe category's type, title, size, icon, slot layout and extra drawing.
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    Component getTitle();

    default IDrawable getBackground() {
        return null;
    }

    default int getWidth() {
        IDrawable background = getBackground();
        return background == null ? 0 : background.getWidth();
    }

    default int getHeight() {
        IDrawable background = getBackground();
        return background == null ? 0 : background.getHeight();
    }

    IDrawable getIcon();

    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);

    default void draw(T recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
    }
}
