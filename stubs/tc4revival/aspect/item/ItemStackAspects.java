// Stand-in for tc4revival's ItemStackAspects: a stack's aspects as shown and scanned (published data, culled).
package tc4revival.aspect.item;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

import thaumcraft.api.aspects.IEssentiaContainerItem;

public final class ItemStackAspects {
    public static Optional<AspectAmounts> resolve(ItemStack stack) {
        Optional<AspectAmounts> direct = ItemAspects.direct(stack);
        if (direct.isEmpty() && stack.m_41720_() instanceof IEssentiaContainerItem container) {
            AspectAmounts stored = container.storedAspects(stack);
            if (stored != null && !stored.isEmpty()) direct = Optional.of(stored);
        }
        return direct.map(new StackAspectBonuses(TCAspects.catalog())::cull);
    }

    private ItemStackAspects() {}
}
