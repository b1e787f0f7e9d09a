// Stand-in for the thaumcraft.api item interface whose stacks hold essentia.
package thaumcraft.api.aspects;

import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;

public interface IEssentiaContainerItem {
    AspectAmounts storedAspects(ItemStack stack);
}
