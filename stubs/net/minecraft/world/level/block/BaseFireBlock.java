// Stand-in for Minecraft's BaseFireBlock: a thin, replaceable, burning block that sets entities inside it alight.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BaseFireBlock extends Block {
    private static final VoxelShape DOWN = m_49796_(0, 0, 0, 16, 1, 16);
    /**
     * fireDamage is ignored here, so entities inside are only set alight; Minecraft's
     * BaseFireBlock also hurts them by that amount.
     */
    public BaseFireBlock(Properties properties, float fireDamage) { super(properties); }

    protected abstract boolean m_7599_(BlockState state);

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return DOWN; }

    @Override public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!entity.m_5825_()) entity.m_20254_(8);
    }

    @Override public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (!old.m_60713_(state.m_60734_()) && !state.m_60710_(level, pos)) level.m_7471_(pos, false);
    }
}
