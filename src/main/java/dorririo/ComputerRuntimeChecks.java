/*
 * Game test that drives a ComputerCraft computer or turtle against a mod block. It places the
 * computer and a target block; for a turtle it also puts the gas remover in slot 0 and sets fuel
 * to 123. It then writes a startup.lua into the computer's root mount and turns the computer on.
 * The Lua program records 'OK' or its error in tt-result. After 180 ticks the callback checks that
 * file and the world state, then removes both blocks.
 */
package dorririo;

import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.turtle.ITurtleAccess;
import dan200.computercraft.api.turtle.TurtleSide;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.ArcaneEarBlockEntity;
import tc4revival.content.TCArcane;

final class ComputerRuntimeChecks {
	static void run(GameTestHelper test, boolean turtle) throws Exception {
		var level = test.m_177100_();
		BlockPos computerPos = test.m_177449_(new BlockPos(2, 1, 2));
		BlockPos targetPos = computerPos.m_122012_();
		Block computer = ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse(
				"computercraft:" + (turtle ? "turtle_normal" : "computer_normal")));
		level.m_46597_(computerPos, computer.m_49966_());
		BlockState target = turtle ? Tinkerer.LIGHT_GAS.get().m_49966_() :
				TCArcane.ARCANE_EAR.get().m_49966_();
		level.m_46597_(targetPos, target);

		var blockEntity = level.m_7702_(computerPos);
		// ComputerCraft internals are reached reflectively to keep the dependency optional
		ITurtleAccess access = turtle ? (ITurtleAccess) blockEntity.getClass().getMethod("getAccess").invoke(blockEntity) : null;
		if (turtle) {
			access.getInventory()
					.m_6836_(0, new ItemStack(Tinkerer.GAS_REMOVER.get()));
			access.setSelectedSlot(0);
			access.setFuelLevel(123);
		}

		Object computerState = blockEntity.getClass().getMethod("createServerComputer").invoke(blockEntity);
		WritableMount mount = (WritableMount) computerState.getClass().getMethod("createRootMount").invoke(computerState);
		// The turtle body equips the selected remover on the left and digs. The computer body
		// searches attached peripherals for one with setNote and sets note 19.
		String body = turtle ? "assert(turtle.equipLeft()); assert(turtle.dig())" :
				"local p; for _,s in ipairs(peripheral.getNames()) do local m=peripheral.wrap(s); if m.setNote then p=m; break end end; assert(p,'ear peripheral not attached'); p.setNote(19)";
		// pcall catches any Lua error so tt-result is always written, carrying the error text into
		// the failing assertion message.
		String program = "local ok,err=pcall(function() " + body +
				" end); local f=assert(fs.open('tt-result','w')); f.write(ok and 'OK' or tostring(err)); f.close()";
		try (var channel = mount.openForWrite("startup.lua")) {
			channel.write(ByteBuffer.wrap(program.getBytes(StandardCharsets.UTF_8)));
		}
		computerState.getClass().getMethod("turnOn").invoke(computerState);
		test.m_177306_(180, () -> {
			try {
				test.m_246336_(mount.exists("tt-result"), "Actual Lua startup reaches completion");
				try (var channel = mount.openForRead("tt-result")) {
					// Results longer than 4096 bytes are cut off, which only affects long error
					// messages.
					var buffer = ByteBuffer.allocate(4096);
					channel.read(buffer); buffer.flip();
					String result = StandardCharsets.UTF_8.decode(buffer).toString();
					test.m_246336_(result.equals("OK"), "Lua API succeeds: " + result);
				}
				if (turtle) {
					// Fuel still at 123 shows that clearing the gas did not consume fuel.
					test.m_246336_(level.m_46859_(targetPos) && access.getFuelLevel() == 123,
							"Equipped dissipator clears gas without spending movement fuel");
					test.m_246336_(access.getUpgrade(TurtleSide.LEFT) instanceof FumeTurtleUpgrade,
							"JSON upgrade is available through actual equipLeft");
				} else {
					test.m_246336_(((ArcaneEarBlockEntity) level.m_7702_(targetPos)).note() == 19,
							"Lua main-thread call changes the actual ear");
				}
				test.m_177412_();
			} catch (IOException exception) {
				// The callback cannot throw checked exceptions, so IOException is wrapped.
				throw new RuntimeException(exception);
			} finally {
				// Both blocks are cleared even when an assertion fails.
				level.m_7471_(computerPos, false);
				level.m_7471_(targetPos, false);
			}
		});
	}

	private ComputerRuntimeChecks() {}
}
