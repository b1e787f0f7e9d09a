/*
 * Once the server has started, and only when the dorririo.workspace system property is set,
 * installs an anonymous TestReporter through GlobalTestReporter.m_177655_ whose two callbacks
 * write TT_ACCEPT PASS or FAIL log lines.
 */
package dorririo;

import com.mojang.logging.LogUtils;

import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GlobalTestReporter;
import net.minecraft.gametest.framework.TestReporter;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Logs ``TT_ACCEPT`` pass/fail markers for game tests when running inside
 * the workspace.
 */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class AcceptanceReporter {
    private AcceptanceReporter() {}

    @SubscribeEvent
    public static void started(ServerStartedEvent event) {
        // Only the property's presence is checked, not its value; without it no reporter is
        // installed.
        if (System.getProperty("dorririo.workspace") == null) return;
        GlobalTestReporter.m_177655_(new TestReporter() {
            private final Logger log = LogUtils.getLogger();

            @Override public void m_142335_(GameTestInfo test) {
                log.info("TT_ACCEPT PASS {}", test.m_127633_());
            }

            @Override public void m_8014_(GameTestInfo test) {
                // The second argument goes to SLF4J beside a message without placeholders, so it
                // is logged as an attached exception when it is a Throwable.
                log.error("TT_ACCEPT FAIL " + test.m_127633_(), test.m_127642_());
            }
        });
    }
}
