// Stand-in for Minecraft's LevelReader: read access to a level's blocks, light, biomes, heights and collisions.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

public interface LevelReader extends BlockGetter {
    DimensionType m_6042_();
    RegistryAccess m_9598_();
    WorldBorder m_6857_();
    LevelChunk m_6325_(int chunkX, int chunkZ);
    int m_6924_(Heightmap.Types type, int x, int z);
    int m_45524_(BlockPos pos, int skyDarken);
    Holder<Biome> m_204166_(BlockPos pos);
    boolean m_45756_(Entity entity, AABB box);
    boolean m_45752_(BlockState state, BlockPos pos, CollisionContext context);
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    /**
     * Always true in this stub, whereas Minecraft answers from whether the level holds the chunk
     * at pos.
     */
    default boolean m_46805_(BlockPos pos) { return true; }
}
