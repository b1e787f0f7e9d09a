// Stand-in for tc4revival's simple block-entity blocks (workbench, crucible, tube, ear, pedestal...): creates and ticks its entity.
package tc4revival.content;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ArcaneMachineBlock extends BaseEntityBlock {
    private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

    public ArcaneMachineBlock(Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        super(properties);
        this.factory = factory;
    }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null : (world, pos, current, entity) -> {
            if (entity instanceof EssentiaTubeBlockEntity tube) tube.tick();
            else if (entity instanceof CrucibleBlockEntity crucible) crucible.tick();
        };
    }
}
