// Stand-in for Curios' CurioStacksHandler: the stacks of one slot type.
package top.theillusivec4.curios.common;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CurioStacksHandler implements ICurioStacksHandler {
    private final String identifier;
    private final IDynamicStackHandler stacks;

    public CurioStacksHandler(String identifier, int size) {
        this.identifier = identifier;
        this.stacks = new DynamicStackHandler(size);
    }

    @Override public IDynamicStackHandler getStacks() { return stacks; }
    @Override public String getIdentifier() { return identifier; }
    @Override public int getSlots() { return stacks.getSlots(); }
}
