// Stand-in for JEI's IIngredientHelper: names, ids and validity of one ingredient type.
package mezz.jei.api.ingredients;

import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IIngredientHelper<V> {
    IIngredientType<V> getIngredientType();

    String getDisplayName(V ingredient);

    String getUniqueId(V ingredient, UidContext context);

    ResourceLocation getResourceLocation(V ingredient);

    V copyIngredient(V ingredient);

    String getErrorInfo(V ingredient);

    default boolean isValidIngredient(V ingredient) {
        return true;
    }

    default ItemStack getCheatItemStack(V ingredient) {
        return ItemStack.f_41583_;
    }
}
