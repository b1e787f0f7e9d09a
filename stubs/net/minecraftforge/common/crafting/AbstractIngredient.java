// Stand-in for Forge's AbstractIngredient: base of custom (non-vanilla) ingredients.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import java.util.stream.Stream;
import net.minecraft.world.item.crafting.Ingredient;

public abstract class AbstractIngredient extends Ingredient {
    protected AbstractIngredient() {
        super(Stream.empty());
    }

    @Override
    public abstract boolean isSimple();

    @Override
    public abstract IIngredientSerializer<? extends Ingredient> getSerializer();

    @Override
    public abstract JsonElement m_43942_();
}
