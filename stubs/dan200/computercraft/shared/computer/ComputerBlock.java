// Stand-in for ComputerCraft's computer and turtle blocks: they hold a ticking computer block entity.
package dan200.computercraft.shared.computer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import dan200.computercraft.shared.turtle.TurtleBlockEntity;

public final class ComputerBlock extends BaseEntityBlock {
    private final boolean turtle;

    public ComputerBlock(boolean turtle) {
        super(Properties.m_284310_());
        this.turtle = turtle;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return turtle ? new TurtleBlockEntity(pos, state) : new ComputerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null : (world, pos, blockState, entity) -> ((ComputerBlockEntity) entity).tick();
    }
}
