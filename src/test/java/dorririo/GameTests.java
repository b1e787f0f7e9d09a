// JUnit runner: every @GameTest of the mod as one dynamic test, run through the game-test server stand-in.
package dorririo;

import java.util.stream.Stream;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestServer;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.opentest4j.AssertionFailedError;

/**
 * Turns every test the game-test server lists into a JUnit dynamic test named after it. A test
 * with a skip reason is aborted as a failed assumption, so it shows as skipped. Otherwise it runs,
 * and any error recorded on its info is rethrown as an assertion failure that keeps that error as
 * its cause.
 */
class GameTests {
    @TestFactory
    Stream<DynamicTest> gameTests() {
        return GameTestServer.tests().stream().map(test -> DynamicTest.dynamicTest(test.displayName(), () -> {
            String reason = test.skipReason();
            Assumptions.assumeTrue(reason == null, reason);
            GameTestInfo info = GameTestServer.run(test);
            if (info.m_127642_() != null) throw new AssertionFailedError(test.displayName() + ": " + info.m_127642_(), info.m_127642_());
        }));
    }
}
