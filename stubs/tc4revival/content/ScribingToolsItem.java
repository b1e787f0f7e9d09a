// Stand-in for tc4revival's scribing tools: ink kept as durability (IScribeTools).
package tc4revival.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.IScribeTools;

public class ScribingToolsItem extends Item implements IScribeTools {
    public ScribingToolsItem() { super(new Item.Properties().m_41503_(100)); }

    public static boolean accepts(ItemStack stack) { return ink(stack) > 0; }

    public static int ink(ItemStack stack) { return stack.m_41720_() instanceof IScribeTools tools ? tools.getInk(stack) : 0; }
}
