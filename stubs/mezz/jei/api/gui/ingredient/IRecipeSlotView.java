// Stand-in for JEI's IRecipeSlotView: a laid-out recipe slot and its ingredients.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    List<?> getAllIngredients();
}
