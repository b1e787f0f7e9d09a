// Stand-in for Minecraft's GlobalTestReporter: the replaceable reporter every GameTest result goes through.
package net.minecraft.gametest.framework;

import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

public final class GlobalTestReporter {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static TestReporter delegate = new TestReporter() {
        @Override
        public void m_8014_(GameTestInfo test) {
            // Every failure is logged as an error; Minecraft's default reporter logs failures of
            // optional tests as warnings.
            LOGGER.error(test.m_127633_() + " failed!", test.m_127642_());
        }

        @Override
        public void m_142335_(GameTestInfo test) {
            LOGGER.info("{} passed", test.m_127633_());
        }
    };

    private GlobalTestReporter() {}

    public static void m_177655_(TestReporter reporter) {
        delegate = reporter;
    }

    public static void m_177652_(GameTestInfo test) {
        delegate.m_8014_(test);
    }

    public static void m_177653_(GameTestInfo test) {
        delegate.m_142335_(test);
    }
}
