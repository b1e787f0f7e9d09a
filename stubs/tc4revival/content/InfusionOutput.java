// Stand-in for tc4revival's InfusionOutput: what a finished infusion turns the centre item into.
package tc4revival.content;

import net.minecraft.world.item.ItemStack;

public record InfusionOutput(ItemStack result) {
    public ItemStack apply(ItemStack center) { return result.m_41777_(); }
}
