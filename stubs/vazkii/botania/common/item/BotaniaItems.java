// Stand-in for Botania's item holder: the lenses.
package vazkii.botania.common.item;

import net.minecraft.world.item.Item;

import vazkii.botania.common.item.lens.LensItem;

public final class BotaniaItems {
    public static final Item lensDamage = new LensItem(LensItem.PROP_DAMAGE);

    private BotaniaItems() {
    }
}
