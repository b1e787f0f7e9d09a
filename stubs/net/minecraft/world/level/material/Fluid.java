// Stand-in for Minecraft's Fluid: a fluid type (water, lava or none) and its source state.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final FluidState source;
    private final java.util.function.Supplier<BlockState> block;

    public Fluid(java.util.function.Supplier<BlockState> block) { this.block = block; source = new FluidState(this, true); }

    public FluidState m_76145_() { return source; }
    BlockState block() { return block.get(); }
}
