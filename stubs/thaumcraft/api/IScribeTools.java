// Stand-in for the thaumcraft.api scribing tools interface: ink is the remaining durability.
package thaumcraft.api;

import net.minecraft.world.item.ItemStack;

public interface IScribeTools {
    default int getInk(ItemStack stack) { return stack.m_41776_() - stack.m_41773_(); }
    default void setInk(ItemStack stack, int ink) { stack.m_41721_(stack.m_41776_() - ink); }
}
