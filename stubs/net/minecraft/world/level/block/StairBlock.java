// Stand-in for Minecraft's StairBlock: a stair facing a horizontal direction, modelled on a base block state.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StairBlock extends Block {
    /**
     * Only facing is kept, with no half, shape or waterlogged property, so every stair is straight
     * and upright, while Minecraft's StairBlock also places upside-down stairs and joins
     * neighbours into corners.
     */
    public static final DirectionProperty f_56841_ = BlockStateProperties.f_61374_;
    private final Supplier<BlockState> base;

    public StairBlock(Supplier<BlockState> base, Properties properties) {
        super(properties);
        this.base = base;
        m_49959_(m_49966_().m_61124_(f_56841_, Direction.NORTH));
    }

    public BlockState baseState() { return base.get(); }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56841_); }

    @Override public BlockState m_5573_(BlockPlaceContext context) { return m_49966_().m_61124_(f_56841_, context.m_8125_()); }

    @Override public BlockState m_6843_(BlockState state, Rotation rotation) { return state.m_61124_(f_56841_, rotation.m_55954_(state.m_61143_(f_56841_))); }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction f = state.m_61143_(f_56841_);
        VoxelShape step = switch (f) {
            case NORTH -> m_49796_(0, 8, 0, 16, 16, 8);
            case SOUTH -> m_49796_(0, 8, 8, 16, 16, 16);
            case WEST -> m_49796_(0, 8, 0, 8, 16, 16);
            default -> m_49796_(8, 8, 0, 16, 16, 16);
        };
        return Shapes.m_83110_(m_49796_(0, 0, 0, 16, 8, 16), step);
    }
}
