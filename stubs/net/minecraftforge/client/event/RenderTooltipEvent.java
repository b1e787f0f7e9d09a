// Stand-in for Forge's RenderTooltipEvent: GatherComponents lets listeners edit an item tooltip's elements.
package net.minecraftforge.client.event;

import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack stack;

    protected RenderTooltipEvent(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public static class GatherComponents extends RenderTooltipEvent {
        private final int screenWidth;
        private final List<Either<FormattedText, TooltipComponent>> elements;

        /**
         * screenHeight and maxWidth are dropped, so unlike Forge there is no getScreenHeight,
         * getMaxWidth or setMaxWidth.
         */
        public GatherComponents(ItemStack stack, int screenWidth, int screenHeight,
                                List<Either<FormattedText, TooltipComponent>> elements, int maxWidth) {
            super(stack);
            this.screenWidth = screenWidth;
            this.elements = elements;
        }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() {
            return elements;
        }

        public int getScreenWidth() {
            return screenWidth;
        }
    }
}
