// Stand-in for Botania's BasicLensItem: a lens that may carry a second, composite lens.
package vazkii.botania.api.mana;

import net.minecraft.world.item.ItemStack;

public interface BasicLensItem {
    ItemStack getCompositeLens(ItemStack stack);
}
