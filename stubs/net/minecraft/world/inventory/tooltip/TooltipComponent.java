// Stand-in for Minecraft's TooltipComponent: marker for non-text tooltip parts (added by G6 for AspectTooltips.Data).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
