// Stand-in for Minecraft's HopperBlock: a funnel-shaped block facing down or sideways (no item transport here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HopperBlock extends Block {
    public static final DirectionProperty f_54021_ = DirectionProperty.m_61549_("facing", Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /**
     * The shape is a solid bowl over a middle block, the same for every facing, while Minecraft's
     * HopperBlock hollows the bowl and adds a spout toward its facing.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(m_49796_(0, 10, 0, 16, 16, 16), m_49796_(4, 4, 4, 12, 10, 12));

    public HopperBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54021_, Direction.DOWN));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54021_); }

    @Override public BlockState m_5573_(BlockPlaceContext context) {
        Direction d = context.m_43719_().m_122424_();
        return m_49966_().m_61124_(f_54021_, d.m_122434_() == Direction.Axis.Y ? Direction.DOWN : d);
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
}
