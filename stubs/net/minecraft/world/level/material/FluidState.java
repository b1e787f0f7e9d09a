// Stand-in for Minecraft's FluidState: the fluid in a block, source or flowing.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    private final boolean source;

    FluidState(Fluid fluid, boolean source) { this.fluid = fluid; this.source = source; }

    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
    public boolean m_76170_() { return source && !m_76178_(); }
    public boolean m_205070_(net.minecraft.tags.TagKey<Fluid> tag) { return net.minecraft.tags.TagTable.contains(tag, Fluids.REGISTRY.m_7981_(fluid)); }

    public BlockState m_76188_() {
        if (m_76178_()) return Blocks.f_50016_.m_49966_();
        BlockState block = fluid.block();
        // Any flowing fluid gives level 1 here, while Minecraft derives it from the fluid amount
        // and falling flag.
        return source ? block : block.m_61124_(LiquidBlock.f_54688_, 1);
    }

    public static FluidState flowing(Fluid fluid) { return new FluidState(fluid, false); }
}
