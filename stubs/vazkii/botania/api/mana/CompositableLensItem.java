// Stand-in for Botania's CompositableLensItem: a lens's property flags.
package vazkii.botania.api.mana;

import net.minecraft.world.item.ItemStack;

public interface CompositableLensItem {
    int getProps(ItemStack stack);
}
