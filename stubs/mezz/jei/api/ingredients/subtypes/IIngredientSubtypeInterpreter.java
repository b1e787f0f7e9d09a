// Stand-in for JEI's IIngredientSubtypeInterpreter: tells apart subtypes of one item by a string.
package mezz.jei.api.ingredients.subtypes;

@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String apply(T ingredient, UidContext context);
}
