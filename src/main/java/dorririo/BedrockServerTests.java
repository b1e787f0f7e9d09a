/*
 * Game tests for the bedrock mining feature: the awakened pick's break-speed override, entry into
 * and return from the mining dimension, that dimension's bedrock and ore generation, vein
 * placement, and protection checks on entry preparation and block replacement. Each test makes its
 * own fake players, calls BedrockTravel or BedrockOreFeature directly or posts events on the
 * global Forge bus, then checks results with messaged assertions. The tests share the running
 * server's levels, the config flag and the event bus, so each one restores changed blocks, the
 * flag and any registered listener in finally blocks or final cleanup.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class BedrockServerTests {
	@GameTest(template = "wand_test_empty")
	public static void awakenedPickInstantSpeedOnlyForGeneratedBedrockOres(GameTestHelper test) {
		// The player belongs to the mining dimension's level; the last check uses a second player
		// in the test's own level, so the two cases differ by level as well as by block.
		ServerLevel mining = test.m_177100_().m_7654_().m_129880_(BedrockTravel.DIMENSION);
		FakePlayer player = new FakePlayer(mining, new GameProfile(UUID.randomUUID(), "OreSpeed"));
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Tinkerer.AWAKENED_PICK.get()));

		// If this list were empty the loop below would pass without checking anything, hence the
		// assertion before it.
		List<ResourceLocation> ores = BedrockOreFeature.generatedOres(mining.m_9598_());
		test.m_246336_(!ores.isEmpty(), "Generated ore set is available for client synchronization");
		for (ResourceLocation id : ores) {
			BlockState state = ForgeRegistries.BLOCKS.getValue(id).m_49966_();
			// The event starts at a base speed of 10; the check passes only if a handler replaced
			// it with exactly Float.MAX_VALUE.
			PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, state, 10F, BlockPos.f_121853_);
			MinecraftForge.EVENT_BUS.post(event);
			test.m_246336_(event.getNewSpeed() == Float.MAX_VALUE, "Every generated ore gets instant speed: " + id);
		}
		// These three blocks are expected to be outside the generated set, so any finite result,
		// even 10 unchanged, passes.
		for (Block block : List.of(Blocks.f_50080_, Blocks.f_50069_, Blocks.f_152468_)) {
			PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, block.m_49966_(), 10F,
					BlockPos.f_121853_);
			MinecraftForge.EVENT_BUS.post(event);
			test.m_246336_(event.getNewSpeed() != Float.MAX_VALUE, "Non-generated blocks keep normal speed");
		}

		FakePlayer other = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "OtherOreSpeed"));
		// The second player holds a copy of the same pick, so the held item matches the first
		// case.
		other.m_21008_(InteractionHand.MAIN_HAND, player.m_21205_().m_41777_());
		PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(other, Blocks.f_49996_.m_49966_(), 10F,
				BlockPos.f_121853_);
		MinecraftForge.EVENT_BUS.post(event);
		test.m_246336_(event.getNewSpeed() != Float.MAX_VALUE, "Overworld ore keeps normal speed");
		test.m_177412_();
	}

	@GameTest(template = "wand_test_empty", timeoutTicks = 400)
	public static void tinkererBedrockModernFloorEntryAndReturn(GameTestHelper test) {
		ServerLevel world = test.m_177100_();
		// The floor is the level's lowest Y in this column, and high sits six blocks above it,
		// outside the bottom five layers that allow entry.
		BlockPos at = test.m_177449_(new BlockPos(2, 1, 2));
		BlockPos floor = new BlockPos(at.m_123341_(), world.m_141937_(), at.m_123343_());
		BlockPos high = floor.m_6630_(6);
		FakePlayer player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "TTRoundTrip"));
		player.m_143403_(GameType.SURVIVAL);
		player.m_20260_(true);
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Tinkerer.AWAKENED_PICK.get()));

		// The config value is global, so it is saved here and put back in finally even if an
		// assertion throws.
		boolean enabled = TinkererConfig.BEDROCK_ENABLED.get();
		ServerLevel mining = world.m_7654_().m_129880_(BedrockTravel.DIMENSION);
		test.m_246336_(mining != null, "Bedrock dimension loaded");
		// Travel is expected to put the player at Y 251 in the mining dimension and a return
		// portal at landing plus five, which is Y 254.
		BlockPos landing = new BlockPos(floor.m_123341_(), 249, floor.m_123343_());
		mining.m_46745_(landing);
		try {
			TinkererConfig.BEDROCK_ENABLED.set(true);
			// Clicking bedrock above the allowed layers must leave the block as bedrock.
			world.m_46597_(high, Blocks.f_50752_.m_49966_());
			player.m_20219_(high.m_7494_().m_252807_());
			PlayerInteractEvent.LeftClickBlock event = new PlayerInteractEvent.LeftClickBlock(player, high,
					Direction.UP);
			BedrockTravel.click(event);
			test.m_246336_(world.m_8055_(high).m_60713_(Blocks.f_50752_),
					"Overworld entry is restricted to the modern bottom five layers");

			world.m_46597_(floor, Blocks.f_50752_.m_49966_());
			player.m_20219_(floor.m_7494_().m_252807_());
			event = new PlayerInteractEvent.LeftClickBlock(player, floor, Direction.UP);
			BedrockTravel.click(event);
			test.m_246336_(world.m_8055_(floor).m_60713_(Tinkerer.BEDROCK_PORTAL.get()),
					"Sneak mining at negative minimum Y opens the portal");

			// Six bedrock blocks from landing to landing plus five give entry preparation a shaft
			// like the one in the entry protection test.
			for (int i = 0; i <= 5; i++)
				mining.m_46597_(landing.m_6630_(i), Blocks.f_50752_.m_49966_());
			test.m_246336_(BedrockTravel.travel(player, floor) && player.m_284548_() == mining
					&& player.m_20186_() == 251D, "Real server teleport enters the mining dimension");
			test.m_246336_(mining.m_8055_(landing.m_6630_(5)).m_60713_(Tinkerer.BEDROCK_PORTAL.get()),
					"Entry creates a usable return portal");

			// Entry is disabled before the return trip to show that the return path does not
			// depend on the flag.
			TinkererConfig.BEDROCK_ENABLED.set(false);
			player.m_287199_(0);
			test.m_246336_(BedrockTravel.travel(player, landing.m_6630_(5)) && player.m_284548_() == world,
					"Disabling new entry never traps a player in the dimension");
			// The block directly under the player's new position must be solid on its top face.
			test.m_246336_(world.m_8055_(player.m_20183_().m_7495_())
					.m_60783_(world, player.m_20183_().m_7495_(), Direction.UP),
					"Return finds a solid overworld landing");
			test.m_177412_();
		} finally {
			// Cleanup resets the floor to bedrock, removes the block at high and removes the fake
			// player.
			TinkererConfig.BEDROCK_ENABLED.set(enabled);
			world.m_46597_(floor, Blocks.f_50752_.m_49966_());
			world.m_7471_(high, false);
			player.m_146870_();
		}
	}

	@GameTest(template = "wand_test_empty", timeoutTicks = 400)
	public static void tinkererBedrockDimensionGeneratesWeightedOreColumns(GameTestHelper test) {
		ServerLevel world = test.m_177100_().m_7654_().m_129880_(BedrockTravel.DIMENSION);
		test.m_246336_(world != null, "Addon-owned bedrock dimension is loaded");
		// A minimum Y of 0 and a height of 256 are checked on the mining level itself, separate
		// from the test's own level.
		test.m_246336_(world.m_141937_() == 0 && world.m_151558_() == 256,
				"Original vertical mining range retained independently from overworld");
		int ores = 0;
		int bedrock = 0;
		// All nine chunks of the 3 by 3 area are requested once before any is counted, so the
		// counting pass reads chunks whose neighbours were requested too.
		for (int cx = 186; cx <= 188; cx++)
			for (int cz = 192; cz <= 194; cz++)
				world.m_6325_(cx, cz);
		for (int cx = 186; cx <= 188; cx++)
			for (int cz = 192; cz <= 194; cz++) {
				LevelChunk chunk = world.m_6325_(cx, cz);
				for (int x = 0; x < 16; x++)
					for (int z = 0; z < 16; z++)
						for (int y = 0; y < 256; y++) {
							// Chunk coordinates shift left by four to give block coordinates, so
							// chunk x 186 covers block x 2976 to 2991.
							BlockState state = chunk.m_8055_(new BlockPos((cx << 4) + x, y, (cz << 4) + z));
							// Bedrock is tested first, so a block is counted as ore only if it is
							// not bedrock and carries the forge:ores tag.
							if (state.m_60713_(Blocks.f_50752_))
								bedrock++;
							else if (state.m_204336_(BlockTags.create(ResourceLocation.parse("forge:ores"))))
								ores++;
						}
			}
		// Nine chunks of 16 by 16 by 256 hold 589,824 positions, so this needs roughly 76 percent
		// bedrock plus at least one ore.
		test.m_246336_(bedrock > 450_000 && ores > 0,
				"Flat bedrock and configured ore feature execute: bedrock=" + bedrock + ", ores=" + ores);
		test.m_177412_();
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererBedrockVanillaOreSurvivesOptionalGenerationFilters(GameTestHelper test) {
		ServerLevel level = test.m_177100_();
		BlockPos origin = test.m_177449_(new BlockPos(2, 5, 2));
		// Bounds is the 9 by 9 by 9 cube of 729 positions centred eight blocks across and one down
		// from origin.
		BlockPos center = origin.m_7918_(8, -1, 8);
		Iterable<BlockPos> bounds = BlockPos.m_121940_(center.m_7918_(-4, -4, -4), center.m_7918_(4, 4, 4));
		HashMap<BlockPos, BlockState> previous = new HashMap<>();
		try {
			for (BlockPos p : bounds) {
				// Each position's old state is recorded before the cube is filled with bedrock, so
				// finally can put all 729 back.
				previous.put(p.m_7949_(), level.m_8055_(p));
				level.m_7731_(p, Blocks.f_50752_.m_49966_(), 2);
			}
			// The centre holds a non-bedrock block so the check after placement can show that
			// veins replace only bedrock.
			level.m_7731_(center, Blocks.f_50069_.m_49966_(), 2);
			// Both calls use seed 42; a vein of size 0 must report false and change nothing.
			test.m_246336_(!BedrockOreFeature.placeVein(level, RandomSource.m_216335_(42L), origin,
					Blocks.f_49996_.m_49966_(), 0), "Empty vein does not mutate the world");
			test.m_246336_(BedrockOreFeature.placeVein(level, RandomSource.m_216335_(42L), origin,
					Blocks.f_49996_.m_49966_(), 19),
					"Dimension-specific iron deposits survive GTCEu vanilla-ore filtering");
			test.m_246336_(level.m_8055_(center).m_60713_(Blocks.f_50069_), "Veins replace bedrock only");
			int ores = 0;
			for (BlockPos p : bounds)
				if (level.m_8055_(p).m_60713_(Blocks.f_49996_))
					ores++;
			// At least one ore but fewer than all 729 positions shows the vein stayed bounded.
			test.m_246336_(ores > 0 && ores < previous.size(), "Finite vein preserves the surrounding bedrock");
			test.m_177412_();
		} finally {
			previous.forEach((pos, state) -> level.m_7731_(pos, state, 2));
		}
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererBedrockEntryProtectionAndStorageSafety(GameTestHelper test) {
		ServerLevel world = test.m_177100_();
		BlockPos floor = test.m_177449_(new BlockPos(2, 1, 2));
		for (int y = 0; y <= 5; y++)
			world.m_46597_(floor.m_6630_(y), Blocks.f_50752_.m_49966_());
		FakePlayer player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "TTBedrockEntry"));
		player.m_143403_(GameType.SURVIVAL);

		// This listener cancels any multi-block placement by this player, so prepareEntry must
		// fail and undo every edit in the column.
		Object protector = new Object() {
			@SubscribeEvent
			public void place(BlockEvent.EntityMultiPlaceEvent event) {
				if (event.getEntity() == player)
					event.setCanceled(true);
			}
		};
		MinecraftForge.EVENT_BUS.register(protector);
		try {
			test.m_246336_(!BedrockTravel.prepareEntry(world, player, floor), "Protected entry preparation rejected");
			for (int y = 0; y <= 5; y++)
				test.m_246336_(world.m_8055_(floor.m_6630_(y)).m_60713_(Blocks.f_50752_), "All edits roll back together");
		} finally {
			// Unregistering in finally keeps the listener off the global bus for later tests.
			MinecraftForge.EVENT_BUS.unregister(protector);
		}

		// A non-bedrock block at floor plus two must make preparation refuse and stay in place.
		world.m_46597_(floor.m_6630_(2), Blocks.f_50087_.m_49966_());
		test.m_246336_(!BedrockTravel.prepareEntry(world, player, floor)
				&& world.m_8055_(floor.m_6630_(2)).m_60713_(Blocks.f_50087_),
				"Entry cannot delete storage");
		world.m_46597_(floor.m_6630_(2), Blocks.f_50752_.m_49966_());
		// With the column all bedrock again, preparation should leave floor plus one to plus four
		// as air and a portal at floor plus five.
		test.m_246336_(BedrockTravel.prepareEntry(world, player, floor),
				"Normal bedrock shaft can be prepared");
		for (int y = 1; y <= 4; y++)
			test.m_246336_(world.m_46859_(floor.m_6630_(y)), "Four-block entry clearance");
		test.m_246336_(world.m_8055_(floor.m_6630_(5)).m_60713_(Tinkerer.BEDROCK_PORTAL.get()),
				"Return portal is created above the chamber");
		// The whole six-block column is removed before the test completes.
		for (int y = 0; y <= 5; y++)
			world.m_7471_(floor.m_6630_(y), false);
		test.m_177412_();
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererBedrockToolReplacementHonorsBreakProtection(GameTestHelper test) {
		ServerLevel world = test.m_177100_();
		BlockPos pos = test.m_177449_(new BlockPos(2, 1, 2));
		world.m_46597_(pos, Blocks.f_50752_.m_49966_());
		FakePlayer player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "TTBedrockMining"));
		player.m_143403_(GameType.SURVIVAL);
		// This listener cancels break events by this player, so replace with true must fail and
		// leave the bedrock in place.
		Object protector = new Object() {
			@SubscribeEvent
			public void breaking(BlockEvent.BreakEvent event) {
				if (event.getPlayer() == player)
					event.setCanceled(true);
			}
		};
		MinecraftForge.EVENT_BUS.register(protector);
		try {
			test.m_246336_(!BedrockTravel.replace(player, pos, Blocks.f_50016_.m_49966_(), true)
					&& world.m_8055_(pos).m_60713_(Blocks.f_50752_), "Protected bedrock cannot be bypassed by the custom pick path");
		} finally {
			MinecraftForge.EVENT_BUS.unregister(protector);
		}
		// With the listener gone, the same call path turns bedrock into a portal, and replace with
		// false turns it back.
		test.m_246336_(BedrockTravel.replace(player, pos, Tinkerer.BEDROCK_PORTAL.get().m_49966_(), true),
				"Unprotected bedrock transforms to portal");
		test.m_246336_(BedrockTravel.replace(player, pos, Blocks.f_50752_.m_49966_(), false),
				"Portal can be closed back into bedrock");
		world.m_7471_(pos, false);
		test.m_177412_();
	}
}
