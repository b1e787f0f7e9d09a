// Stand-in for Minecraft's WorldGenLevel: the level view handed to world generation features.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface WorldGenLevel extends LevelAccessor {
    default boolean m_180807_(BlockPos pos) { return true; }
    long m_7328_();
}
