// Stand-in for JEI's IModIngredientRegistration: registers a new ingredient type with its ingredients.
package mezz.jei.api.registration;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;

public interface IModIngredientRegistration {
    <V> void register(IIngredientType<V> type, Collection<V> ingredients, IIngredientHelper<V> helper,
                      IIngredientRenderer<V> renderer);
}
