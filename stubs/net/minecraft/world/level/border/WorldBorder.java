// Stand-in for Minecraft's WorldBorder: the vanilla 30-million-block square border.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final double LIMIT = 2.9999984E7;

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > -LIMIT && pos.m_123341_() < LIMIT && pos.m_123343_() + 1 > -LIMIT && pos.m_123343_() < LIMIT;
    }
}
