// Stand-in for tc4revival's StoredAspectItem: an item whose stacks store essentia that can be read and replaced.
package tc4revival.content;

import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;

import thaumcraft.api.aspects.IEssentiaContainerItem;

public interface StoredAspectItem extends IEssentiaContainerItem {
    void setStoredAspects(ItemStack stack, AspectAmounts aspects);
}
