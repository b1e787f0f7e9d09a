/*
 * Runs three server game tests against the tinkerer magnets, each in an empty template with the
 * magnet at relative position 2,2,2. Each test places a magnet block and casts the block entity at
 * that spot to MagnetEntity. It then drives the entity through ticks, filter changes or menu
 * actions and checks the results with labelled assertions before marking success. A finally block
 * clears the filter slot and removes the placed blocks, so cleanup runs even when an assertion
 * throws partway.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.research.ResearchDefinitions;

/** Server game tests for the item and mob magnets. */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class MagnetServerTests {
	@GameTest(template = "wand_test_empty")
	public static void tinkererMagnetPullPushPowerAndHalfBlockBoundary(final GameTestHelper test) {
		final var level = test.m_177100_();
		final var magnet = test.m_177449_(new BlockPos(2, 2, 2));
		level.m_7731_(magnet, Tinkerer.ITEM_MAGNET.get().m_49966_(), 3);
		// The block placed beside the magnet supplies the input that the first check expects to
		// read as a signal of 15.
		level.m_7731_(magnet.m_122012_(), Blocks.f_50330_.m_49966_(), 3);
		final var entity = (MagnetEntity)level.m_7702_(magnet);
		// The item spawns at x+7.8 while the magnet's centre is at x+0.5, a centre distance of
		// 7.3, just inside the 7.5 range, so one pulling tick must give it a negative x velocity.
		final var sample = new ItemEntity(level, magnet.m_123341_() + 7.8,
				magnet.m_123342_() + 0.6, magnet.m_123343_() + 0.5, new ItemStack(Items.f_42410_));
		level.m_7967_(sample);
		try {
			test.m_246336_(entity.signal() == 15, "Strong redstone input detected");
			entity.tick();
			test.m_246336_(sample.m_20184_().f_82479_ < 0.0,
					"Documented 7.5 range includes center distance 7.3");
			// Switching off pulling flips the same tick into a push, so the x velocity must turn
			// positive.
			entity.pulling(false);
			entity.tick();
			test.m_246336_(sample.m_20184_().f_82479_ > 0.0, "Red mode pushes away");
			// Removing the power block and zeroing the item's motion lets the next tick show that
			// an unpowered magnet adds no velocity at all.
			level.m_7471_(magnet.m_122012_(), false);
			sample.m_20256_(Vec3.f_82478_);
			entity.tick();
			test.m_246336_(sample.m_20184_().m_82556_() == 0.0, "No power has no effect");
			test.m_177412_();
		} finally {
			sample.m_146870_();
			level.m_7471_(magnet, false);
			level.m_7471_(magnet.m_122012_(), false);
		}
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererMobFilterAgePatternAndPersistence(final GameTestHelper test) {
		final var level = test.m_177100_();
		final var magnet = test.m_177449_(new BlockPos(2, 2, 2));
		level.m_7731_(magnet, Tinkerer.MOB_MAGNET.get().m_49966_(), 3);
		final var entity = (MagnetEntity)level.m_7702_(magnet);
		final var adultCow = EntityType.f_20557_.m_20615_(level);
		final var childCow = EntityType.f_20557_.m_20615_(level);
		// An age of -24000 makes this cow a child, so the default adult mode must reject it.
		childCow.m_146762_(-24000);
		final var pig = EntityType.f_20510_.m_20615_(level);
		// This mob is flagged as a baby yet is expected to pass in both age modes, so the age
		// filter must not apply to it.
		final var immature = EntityType.f_20501_.m_20615_(level);
		immature.m_6863_(true);
		final var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "MagnetPattern"));
		final var mould = new ItemStack(Tinkerer.SOUL_MOULD.get());
		player.m_21008_(InteractionHand.MAIN_HAND, mould);
		try {
			test.m_246336_(entity.accepts(adultCow)
							&& !entity.accepts(childCow) && entity.accepts(immature)
							&& !entity.accepts(player),
					"Only breedable age is filtered; players excluded");
			entity.adult(false);
			test.m_246336_(!entity.accepts(adultCow)
							&& entity.accepts(childCow) && entity.accepts(immature),
					"Child mode preserves non-ageable selection");
			// A mould with no pattern placed in the filter makes the magnet reject even the child
			// cow it accepted a moment ago.
			entity.filter.setStackInSlot(0, mould);
			test.m_246336_(!entity.accepts(childCow), "Blank mould matches no entity");
			// Using the mould on the adult cow records its type, after which the filter needs both
			// the cow type and child age: the child cow passes, while the pig and the baby-flagged
			// mob fail.
			Tinkerer.SOUL_MOULD.get()
					.m_6880_(mould, player, adultCow, InteractionHand.MAIN_HAND);
			test.m_246336_(SoulMouldItem.pattern(mould).equals("minecraft:cow")
							&& entity.accepts(childCow)
							&& !entity.accepts(pig) && !entity.accepts(immature),
					"Entity type pattern combines with age");
			// Copies the block entity's saved data into a fresh MagnetEntity to confirm that child
			// mode and the mould pattern survive.
			final var tag = entity.m_187482_();
			final var restored = new MagnetEntity(magnet, entity.m_58900_());
			restored.m_142466_(tag);
			test.m_246336_(!restored.adult() && restored.accepts(childCow),
					"Filter and mode survive save/load");
			player.m_20260_(true);
			Tinkerer.SOUL_MOULD.get()
					.m_7203_(level, player, InteractionHand.MAIN_HAND);
			test.m_246336_(SoulMouldItem.pattern(mould).isEmpty(),
					"Sneaking clears pattern");
			// A non-mould item offered to the filter slot comes back as a non-empty remainder,
			// meaning it was refused.
			test.m_246336_(!entity.filter.insertItem(0,
							new ItemStack(Items.f_42329_), false).m_41619_(),
					"Automation rejects invalid filter item");
			test.m_177412_();
		} finally {
			entity.filter.setStackInSlot(0, ItemStack.f_41583_);
			level.m_7471_(magnet, false);
		}
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererMagnetMenuChecksDistanceAndConservesMould(
			final GameTestHelper test) {
		final var level = test.m_177100_();
		final var magnet = test.m_177449_(new BlockPos(2, 2, 2));
		level.m_7731_(magnet, Tinkerer.MOB_MAGNET.get().m_49966_(), 3);
		final var entity = (MagnetEntity)level.m_7702_(magnet);
		final var owner = new FakePlayer(level,
				new GameProfile(UUID.randomUUID(), "MagnetMenu"));
		// The owner stands at the magnet's centre so the menu's distance check passes until the
		// owner is moved 20 blocks away.
		owner.m_20219_(magnet.m_252807_());
		final var menu = new MagnetMenu(1, owner.m_150109_(), entity);
		// Inventory slot 9 holds the mould that the shift-transfer from menu slot 1 must move into
		// the filter as a single item.
		owner.m_150109_().m_6836_(9, new ItemStack(Tinkerer.SOUL_MOULD.get()));
		try {
			test.m_246336_(!menu.m_7648_(owner, 1).m_41619_()
							&& owner.m_150109_().m_8020_(9).m_41619_()
							&& entity.filter.getStackInSlot(0).m_41613_() == 1,
					"Shift transfer moves the single mould");
			test.m_246336_(menu.m_6366_(owner, 1) && !entity.adult(),
					"Nearby container button switches child mode");
			test.m_246336_(!menu.m_6366_(owner, 99), "Unknown button rejected");
			// At 20 blocks away every menu action must fail: button 0 leaves child mode set and
			// shift-transfer returns empty.
			owner.m_20219_(magnet.m_252807_().m_82520_(20.0, 0.0, 0.0));
			test.m_246336_(!menu.m_6366_(owner, 0)
							&& !entity.adult() && menu.m_7648_(owner, 0).m_41619_(),
					"Distant actor cannot mutate menu");
			owner.m_20219_(magnet.m_252807_());
			// Back in range, shift-transfer from slot 0 returns the mould and leaves the filter
			// empty, so the mould is moved, not copied.
			test.m_246336_(!menu.m_7648_(owner, 0).m_41619_()
							&& entity.filter.getStackInSlot(0).m_41619_(),
					"Mould returns to player without duplication");
			// Also checks that the magnets research entry loaded with all five pages.
			test.m_246336_(ResearchDefinitions.server().pages().require(
							"thaumic_tinkerer:MAGNETS").size() == 5,
					"Complete five-page research loaded");
			test.m_177412_();
		} finally {
			entity.filter.setStackInSlot(0, ItemStack.f_41583_);
			level.m_7471_(magnet, false);
		}
	}
}
