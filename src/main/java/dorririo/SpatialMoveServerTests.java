/*
 * Game test checking that, with AE2 installed, Restorer and Aspect Analyzer block entities survive
 * AE2's block-entity move strategy with slot 0 of their inventory intact. AE2 types are reached
 * only by reflection, so the class works without the mod, and the test ends early when it is
 * absent. Each machine is placed, given a marked stack, captured with beginMove, removed, placed
 * again two blocks along and rebuilt with completeMove before its new contents are compared.
 */
package dorririo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class SpatialMoveServerTests {
	@GameTest(template = "wand_test_empty")
	public static void tinkererOptionalAeSpatialMovementRetainsInventory(GameTestHelper helper)
			throws Exception {
		// Without AE2 the test finishes through m_177412_ and never touches the reflective
		// lookups.
		if (!ModList.get().isLoaded("ae2")) {
			helper.m_177412_();
			return;
		}
		var registry = Class.forName("appeng.api.movable.BlockEntityMoveStrategies");
		var strategy = Class.forName("appeng.api.movable.IBlockEntityMoveStrategy");
		var begin = strategy.getMethod("beginMove", BlockEntity.class);
		var complete = strategy.getMethod("completeMove", BlockEntity.class, BlockState.class,
				CompoundTag.class, Level.class, BlockPos.class);
		var level = helper.m_177100_();
		BlockPos origin = helper.m_177449_(new BlockPos(1, 1, 1));
		BlockPos destination = origin.m_122030_(2);
		for (BaseEntityBlock block : List.of(Tinkerer.RESTORER.get(),
				Tinkerer.ASPECT_ANALYZER.get())) {
			level.m_46597_(origin, block.m_49966_());
			var source = level.m_7702_(origin);
			var stack = new ItemStack(Items.f_42385_);
			// The value 53 and the custom name give the stack data that the final comparison would
			// catch if the move lost it.
			stack.m_41721_(53);
			stack.m_41714_(Component.m_237113_("Spatial test"));
			if (source instanceof RestorerEntity r) r.inventory.setStackInSlot(0, stack);
			else ((AspectAnalyzerEntity) source).items.setStackInSlot(0, stack);
			Object moveStrategy = registry.getMethod("get", BlockEntity.class).invoke(null, source);
			BlockState state = level.m_8055_(origin);
			// A null tag means AE2 refuses to move this block entity, which the next assertion
			// treats as failure.
			CompoundTag tag = (CompoundTag) begin.invoke(moveStrategy, source);
			helper.m_246336_(tag != null, "AE2 permits moving old movable machines");
			// The origin is cleared before the state is placed at the destination, so the rebuilt
			// entity cannot simply be the original one left behind.
			level.m_46747_(origin);
			level.m_7471_(origin, false);
			level.m_46597_(destination, state);
			helper.m_246336_((Boolean) complete.invoke(moveStrategy, source, state, tag, level,
					destination), "AE2 completes block entity reconstruction");
			BlockEntity moved = level.m_7702_(destination);
			ItemStack result = moved instanceof RestorerEntity r ? r.inventory.getStackInSlot(0)
					: ((AspectAnalyzerEntity) moved).items.getStackInSlot(0);
			// moved != source proves a new block entity was built, and the position check ensures
			// it is the one at the destination.
			helper.m_246336_(moved != source && moved.m_58899_().equals(destination)
					&& ItemStack.m_41728_(result, stack),
					"Move retains inventory, damage and custom name at new location");
			// Clearing the destination lets the next machine reuse the same origin and destination
			// positions.
			level.m_7471_(destination, false);
		}
		helper.m_177412_();
	}
}
