// Stand-in for tc4revival's InventoryAspectDisplay: the aspect icons shown for a stack, hiding undiscovered ones.
package tc4revival.research;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.item.ItemStackAspects;

public final class InventoryAspectDisplay {
    public record Icon(String tag, int amount, boolean known) {}

    public static List<Icon> resolve(ItemStack stack, PlayerKnowledge knowledge) {
        return ItemStackAspects.resolve(stack).map(amounts -> amounts.view().entrySet().stream()
                .map(e -> new Icon(e.getKey().tag(), e.getValue(), knowledge == null || knowledge.knows(e.getKey())))
                .toList()).orElse(List.of());
    }

    private InventoryAspectDisplay() {}
}
