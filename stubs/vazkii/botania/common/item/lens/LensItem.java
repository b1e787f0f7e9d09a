// Stand-in for Botania's lens item: property flags and an optional composite lens kept in NBT.
package vazkii.botania.common.item.lens;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import vazkii.botania.api.mana.BasicLensItem;
import vazkii.botania.api.mana.CompositableLensItem;

/**
 * Only flags and composite data; Botania's lens also applies its effect to bursts.
 */
public final class LensItem extends Item implements BasicLensItem, CompositableLensItem {
    public static final int PROP_DAMAGE = 1 << 4;
    private static final String COMPOSITE = "compositeLens";
    private final int props;

    public LensItem(int props) {
        super(new Properties().m_41487_(1));
        this.props = props;
    }

    @Override
    public int getProps(ItemStack stack) {
        return props;
    }

    @Override
    public ItemStack getCompositeLens(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128441_(COMPOSITE)
                ? ItemStack.m_41712_(stack.m_41783_().m_128469_(COMPOSITE)) : ItemStack.f_41583_;
    }
}
