// Stand-in for Minecraft's FurnaceBlockEntity: input, fuel and result slots exposed by face, also as Forge's sided item handlers (no smelting here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

public class FurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    private LazyOptional<IItemHandlerModifiable>[] handlers = SidedInvWrapper.create(this, Direction.UP, Direction.DOWN, Direction.NORTH);

    public FurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.FURNACE, pos, state, 3, "container.furnace"); }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap != ForgeCapabilities.ITEM_HANDLER || side == null || f_58859_) return super.getCapability(cap, side);
        return handlers[side == Direction.UP ? 0 : side == Direction.DOWN ? 1 : 2].cast();
    }

    @Override public void invalidateCaps() {
        super.invalidateCaps();
        for (LazyOptional<IItemHandlerModifiable> handler : handlers) handler.invalidate();
    }

    @Override public void reviveCaps() {
        super.reviveCaps();
        handlers = SidedInvWrapper.create(this, Direction.UP, Direction.DOWN, Direction.NORTH);
    }

    @Override public int[] m_7071_(Direction face) {
        return face == Direction.DOWN ? new int[]{2, 1} : face == Direction.UP ? new int[]{0} : new int[]{1};
    }

    /**
     * Any item fits fuel slot 1 here, while Minecraft takes only fuel there, or a bucket when slot
     * 1 holds none.
     */
    @Override public boolean m_7013_(int slot, ItemStack stack) { return slot != 2; }
    @Override public boolean m_7155_(int slot, ItemStack stack, Direction face) { return m_7013_(slot, stack); }
    /**
     * Slot 1 can never be taken from below here, while Minecraft lets buckets and water buckets
     * out there.
     */
    @Override public boolean m_7157_(int slot, ItemStack stack, Direction face) { return face != Direction.DOWN || slot != 1; }
}
