// Stand-in for Curios' DynamicStackHandler: plain item stack slots that keep the stacks put in them.
package top.theillusivec4.curios.common;

import net.minecraftforge.items.ItemStackHandler;

import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class DynamicStackHandler extends ItemStackHandler implements IDynamicStackHandler {
    public DynamicStackHandler(int size) {
        super(size);
    }
}
