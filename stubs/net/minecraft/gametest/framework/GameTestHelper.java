// Stand-in for Minecraft's GameTestHelper: the test body's view of its level, area and outcome.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) {
        this.info = info;
    }

    public ServerLevel m_177100_() {
        return info.m_127637_();
    }

    /**
     * Only offsets from the origin; Minecraft also applies the test structure's rotation.
     */
    public BlockPos m_177449_(BlockPos relative) {
        return info.origin().m_121955_(relative);
    }

    public void m_246336_(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void m_177412_() {
        info.m_177486_();
    }

    public void m_177306_(long tick, Runnable runnable) {
        info.m_127620_(tick, runnable);
    }
}
