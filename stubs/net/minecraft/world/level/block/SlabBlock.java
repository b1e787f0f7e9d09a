// Stand-in for Minecraft's SlabBlock: a bottom, top or double half-height block; a matching slab item doubles a single slab.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    /**
     * There is no waterlogged property here, so slabs hold no water, while Minecraft's SlabBlock
     * has one, sets it from the fluid at placement and clears it when a slab is doubled.
     */
    public static final EnumProperty<SlabType> f_56353_ = BlockStateProperties.f_61397_;
    private static final VoxelShape BOTTOM = m_49796_(0, 0, 0, 16, 8, 16);
    private static final VoxelShape TOP = m_49796_(0, 8, 0, 16, 16, 16);

    public SlabBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_56353_, SlabType.BOTTOM));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56353_); }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(f_56353_)) {
            case TOP -> TOP;
            case BOTTOM -> BOTTOM;
            case DOUBLE -> Shapes.m_83144_();
        };
    }

    @Override public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        BlockState clicked = context.m_43725_().m_8055_(pos);
        if (clicked.m_60713_(this)) return clicked.m_61124_(f_56353_, SlabType.DOUBLE);
        Direction face = context.m_43719_();
        return face != Direction.DOWN && (face == Direction.UP || context.m_43720_().f_82480_ - pos.m_123342_() <= 0.5)
                ? m_49966_() : m_49966_().m_61124_(f_56353_, SlabType.TOP);
    }

    @Override public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        SlabType type = state.m_61143_(f_56353_);
        if (type == SlabType.DOUBLE || !context.m_43722_().m_150930_(m_5456_())) return false;
        if (!context.m_7058_()) return true;
        boolean upper = context.m_43720_().f_82480_ - context.m_8083_().m_123342_() > 0.5;
        Direction face = context.m_43719_();
        return type == SlabType.BOTTOM
                ? face == Direction.UP || upper && face.m_122434_().m_122479_()
                : face == Direction.DOWN || !upper && face.m_122434_().m_122479_();
    }
}
