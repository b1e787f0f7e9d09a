// Stand-in for Minecraft's GameTestInfo: one running GameTest, its test area, scheduled callbacks and outcome.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    private final String name;
    private final Method method;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final Map<Runnable, Long> runAtTick = new LinkedHashMap<>();
    private long tickCount;
    private boolean done;
    private Throwable error;

    public GameTestInfo(String name, Method method, ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.name = name;
        this.method = method;
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public String m_127633_() {
        return name;
    }

    public Throwable m_127642_() {
        return error;
    }

    public ServerLevel m_127637_() {
        return level;
    }

    public BlockPos origin() {
        return origin;
    }

    public boolean m_127643_() {
        return done;
    }

    public void m_127620_(long tick, Runnable runnable) {
        runAtTick.put(runnable, tick);
    }

    /**
     * Only marks the test done; Minecraft's succeed also removes non-player entities around the
     * test area and does nothing after a failure.
     */
    public void m_177486_() {
        done = true;
    }

    public void m_127622_(Throwable throwable) {
        if (done) return;
        error = throwable;
        done = true;
    }

    public void start() {
        try {
            method.setAccessible(true);
            method.invoke(null, new GameTestHelper(this));
        } catch (InvocationTargetException e) {
            m_127622_(e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            m_127622_(e);
        }
        runDue();
    }

    public void tick() {
        if (done) return;
        tickCount++;
        runDue();
        if (!done && tickCount > timeoutTicks) m_127622_(new GameTestAssertException("Didn't succeed or fail within " + timeoutTicks + " ticks"));
    }

    private void runDue() {
        List<Runnable> due = new ArrayList<>();
        runAtTick.forEach((r, t) -> {
            if (t <= tickCount) due.add(r);
        });
        for (Runnable r : due) {
            if (done) return;
            runAtTick.remove(r);
            try {
                r.run();
            } catch (RuntimeException | AssertionError e) {
                m_127622_(e);
            }
        }
    }
}
