// Stand-in for Minecraft's LiquidBlock: a water or lava block; level 0 is the source.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty f_54688_ = IntegerProperty.m_61631_("level", 0, 15);
    private final java.util.function.Supplier<Fluid> fluid;

    public LiquidBlock(java.util.function.Supplier<Fluid> fluid, Properties properties) { super(properties); this.fluid = fluid; }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54688_); }

    public FluidState m_5888_(BlockState state) {
        // Every non-zero level makes the same flowing call here, while vanilla's flowing state
        // carries an amount of 8 minus the level, with 8 and above falling.
        return state.m_61143_(f_54688_) == 0 ? fluid.get().m_76145_() : FluidState.flowing(fluid.get());
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83040_(); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}
