// Stand-in for EnderStorage's ender chest block.
package codechicken.enderstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import codechicken.enderstorage.tile.TileEnderChest;

/**
 * No use handling here, while EnderStorage's chest opens its storage.
 */
public final class BlockEnderChest extends BaseEntityBlock {
    public BlockEnderChest() {
        super(Properties.m_284310_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TileEnderChest(pos, state);
    }
}
