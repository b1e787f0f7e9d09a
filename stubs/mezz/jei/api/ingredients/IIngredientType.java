// Stand-in for JEI's IIngredientType: an ingredient kind named by its class (a functional interface).
package mezz.jei.api.ingredients;

@FunctionalInterface
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
