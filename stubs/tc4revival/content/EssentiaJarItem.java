// Stand-in for tc4revival's essentia jar item: stored aspects under "Aspects", a label under "AspectFilter".
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public class EssentiaJarItem extends BlockItem implements StoredAspectItem {
    public EssentiaJarItem(Block block) { super(block, new Item.Properties().m_41487_(64)); }

    @Override
    public AspectAmounts storedAspects(ItemStack stack) {
        AspectAmounts result = new AspectAmounts();
        if (stack.m_41782_()) {
            CompoundTag stored = stack.m_41783_().m_128469_("Aspects");
            for (String tag : stored.m_128431_())
                TCAspects.catalog().find(tag).ifPresent(aspect -> result.add(aspect, stored.m_128451_(tag)));
        }
        return result;
    }

    @Override
    public void setStoredAspects(ItemStack stack, AspectAmounts aspects) {
        CompoundTag stored = new CompoundTag();
        aspects.view().forEach((aspect, amount) -> stored.m_128405_(aspect.tag(), amount));
        stack.m_41784_().m_128365_("Aspects", stored);
    }
}
