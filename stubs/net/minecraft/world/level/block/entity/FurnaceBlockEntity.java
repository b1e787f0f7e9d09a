// Stand-in for Minecraft's FurnaceBlockEntity: input, fuel and result slots exposed by face (no smelting here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    public FurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.FURNACE, pos, state, 3, "container.furnace"); }

    @Override public int[] m_7071_(Direction face) {
        return face == Direction.DOWN ? new int[]{2, 1} : face == Direction.UP ? new int[]{0} : new int[]{1};
    }

    @Override public boolean m_7013_(int slot, ItemStack stack) { return slot != 2; }
    @Override public boolean m_7155_(int slot, ItemStack stack, Direction face) { return m_7013_(slot, stack); }
    @Override public boolean m_7157_(int slot, ItemStack stack, Direction face) { return face != Direction.DOWN || slot != 1; }
}
