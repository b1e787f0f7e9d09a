/*
 * An item tied to one aspect that holds one unit of that aspect plus one unit of messis, and names
 * the aspect in its tooltip.
 */
package dorririo;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

import thaumcraft.api.aspects.IEssentiaContainerItem;

public final class InfusedGrainItem extends Item implements IEssentiaContainerItem {
	private final String aspect;
	/**
	 * The aspect is not checked here; storedAspects and the tooltip look it up with require.
	 */
	public InfusedGrainItem(final String aspect) { super(new Item.Properties()); this.aspect = aspect; }

	@Override
	public AspectAmounts storedAspects(final ItemStack stack) {
		return new AspectAmounts().add(TCAspects.catalog().require(aspect), 1).add(TCAspects.catalog().require("messis"), 1);
	}

	@Override
	public void m_7373_(final ItemStack stack, final Level world, final List<Component> lines, final TooltipFlag flags) {
		lines.add(Component.m_237113_(TCAspects.catalog().require(aspect).displayName()));
	}
}
