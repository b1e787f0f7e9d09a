/*
 * An 800-durability scribing tool that always shows the enchantment glint, cannot be enchanted,
 * and behaves like the standard scribing tools when used on a block.
 */
package dorririo;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

import tc4revival.content.TCItems;

import thaumcraft.api.IScribeTools;

public final class InfusedInkwellItem extends Item implements IScribeTools {
	public InfusedInkwellItem() { super(new Item.Properties().m_41503_(800)); }
	@Override public boolean m_5812_(final ItemStack stack) { return true; }
	@Override public boolean m_8120_(final ItemStack stack) { return false; }
	/**
	 * Uses on a block are passed straight to the scribing tools item, so both behave the same
	 * there.
	 */
	@Override public InteractionResult onItemUseFirst(final ItemStack stack, final UseOnContext context) { return TCItems.SCRIBING_TOOLS.get().onItemUseFirst(stack, context); }
}
