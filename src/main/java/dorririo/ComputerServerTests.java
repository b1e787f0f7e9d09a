package dorririo;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class ComputerServerTests {
	@GameTest(template = "wand_test_empty", timeoutTicks = 240)
	public static void tinkererOptionalComputerRunsLuaPeripheral(GameTestHelper test) throws Exception {
		if (!ModList.get().isLoaded("computercraft")) {
			test.m_177412_();
			return;
		}
		ComputerRuntimeChecks.run(test, false);
	}

	@GameTest(template = "wand_test_empty", timeoutTicks = 240)
	public static void tinkererOptionalTurtleEquipsAndClearsGas(GameTestHelper test) throws Exception {
		if (!ModList.get().isLoaded("computercraft")) {
			test.m_177412_();
			return;
		}
		ComputerRuntimeChecks.run(test, true);
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererOptionalTransvectorPeripherals(GameTestHelper test) throws Exception {
		if (!ModList.get().isLoaded("computercraft")) {
			test.m_177412_();
			return;
		}
		MachinePeripheralChecks.transvector(test);
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererOptionalMachinePeripherals(GameTestHelper test) throws Exception {
		if (!ModList.get().isLoaded("computercraft")) {
			test.m_177412_();
			return;
		}
		MachinePeripheralChecks.run(test);
	}
}
