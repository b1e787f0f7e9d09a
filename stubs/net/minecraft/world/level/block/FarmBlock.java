// Stand-in for Minecraft's FarmBlock: farmland, which reverts to dirt when covered.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FarmBlock extends Block {
    /**
     * Moisture only changes when a caller sets it, since there is no random tick or trampling
     * here, whereas Minecraft's FarmBlock wets or dries it each random tick from nearby water and
     * turns to dirt when trampled.
     */
    public static final IntegerProperty f_53243_ = IntegerProperty.m_61631_("moisture", 0, 7);
    private static final VoxelShape SHAPE = m_49796_(0, 0, 0, 16, 15, 16);

    public FarmBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_53243_, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_53243_); }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }

    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return !level.m_8055_(pos.m_7494_()).m_280296_(); }

    @Override public BlockState m_5573_(BlockPlaceContext context) {
        return !m_49966_().m_60710_(context.m_43725_(), context.m_8083_()) ? Blocks.f_50493_.m_49966_() : m_49966_();
    }

    @Override public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction == Direction.UP && !state.m_60710_(level, pos)) level.m_186460_(pos, this, 1);
        return state;
    }

    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.m_60710_(level, pos)) level.m_46597_(pos, Blocks.f_50493_.m_49966_());
    }
}
