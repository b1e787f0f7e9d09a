// Stand-in for Minecraft's LevelChunk: a 16-wide column of lazily allocated 16^3 block-state sections.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final int chunkX, chunkZ, minY;
    private final BlockState[][] sections;
    public boolean filled, decorated;

    public LevelChunk(Level level, int chunkX, int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.minY = level.m_141937_();
        this.sections = new BlockState[(level.m_141928_() + 15) >> 4][];
    }

    public int chunkX() { return chunkX; }
    public int chunkZ() { return chunkZ; }

    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_() - minY;
        if (y < 0 || (y >> 4) >= sections.length) return Blocks.f_50016_.m_49966_();
        BlockState[] section = sections[y >> 4];
        BlockState state = section == null ? null : section[index(pos.m_123341_(), y, pos.m_123343_())];
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /**
     * This only stores the state, whereas Minecraft's setBlockState also updates heightmaps and
     * block entities and returns the previous state.
     */
    public void set(int x, int y, int z, BlockState state) {
        int ry = y - minY;
        if (ry < 0 || (ry >> 4) >= sections.length) return;
        BlockState[] section = sections[ry >> 4];
        if (section == null) {
            if (state == Blocks.f_50016_.m_49966_()) return;
            section = sections[ry >> 4] = new BlockState[4096];
        }
        section[index(x, ry, z)] = state;
    }

    public int top(java.util.function.Predicate<BlockState> counts, int x, int z) {
        for (int s = sections.length - 1; s >= 0; s--) {
            if (sections[s] == null) continue;
            for (int y = 15; y >= 0; y--) {
                BlockState state = sections[s][index(x, y, z)];
                if (state != null && counts.test(state)) return minY + (s << 4) + y + 1;
            }
        }
        return minY;
    }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }
}
