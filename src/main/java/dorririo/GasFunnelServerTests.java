/*
 * Game tests that set up small block scenarios in an empty test template, call the gas, clearing
 * and funnel code directly, and check the results with assertions. Each test ends by marking
 * success, which it only reaches if no assertion has thrown. The clearing test shares the global
 * Forge event bus with everything else, so it registers a temporary break-event listener and
 * always removes it again, along with the blocks it placed.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.StoredAspectItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.research.ResearchCatalogs;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class GasFunnelServerTests {
	/**
	 * Gas sits at x offsets -3 and +2 from the origin, and these must be cleared, while gas at +3
	 * must survive. This pins the cleared span to -3..+2 inclusive along x.
	 */
	@GameTest(template = "wand_test_empty")
	public static void tinkererTurtleGasClearingBoundsAndProtection(GameTestHelper test) {
		ServerLevel world = test.m_177100_();
		BlockPos origin = test.m_177449_(new BlockPos(4, 4, 4));
		BlockPos low = origin.m_7918_(-3, 0, 0);
		BlockPos high = origin.m_7918_(2, 0, 0);
		BlockPos outside = origin.m_7918_(3, 0, 0);
		BlockPos protectedPos = origin.m_7494_();
		BlockPos solid = origin.m_7495_();
		world.m_46597_(low, Tinkerer.LIGHT_GAS.get().m_49966_());
		world.m_46597_(high, Tinkerer.SHADOW_GAS.get().m_49966_());
		world.m_46597_(outside, Tinkerer.LIGHT_GAS.get().m_49966_());
		world.m_46597_(protectedPos, Tinkerer.NITOR_GAS.get().m_49966_());
		world.m_46597_(solid, Blocks.f_50069_.m_49966_());
		// A fake player with a random profile acts as the breaker, so break events fire with a
		// player attached and the listener below can cancel them.
		FakePlayer actor = FakePlayerFactory.get(world, new GameProfile(UUID.randomUUID(), "GasTurtleTest"));

		// Cancels breaking at the protected position so clearing has to respect break events.
		Object guard = new Object() {
			@SubscribeEvent
			public void protect(BlockEvent.BreakEvent event) {
				// The level is compared by identity, so breaks in any other level or at any other
				// position go through untouched.
				if (event.getLevel() == world && event.getPos().equals(protectedPos)) event.setCanceled(true);
			}
		};
		MinecraftForge.EVENT_BUS.register(guard);
		// The listener is registered before clearing and removed in finally, so a failed assertion
		// cannot leave it cancelling breaks in later tests.
		try {
			GasClearing.clear(world, origin, actor);
			test.m_246336_(world.m_46859_(low) && world.m_46859_(high), "Both inclusive legacy endpoints are cleared");
			test.m_246336_(world.m_8055_(outside).m_60713_(Tinkerer.LIGHT_GAS.get()) && world.m_8055_(protectedPos).m_60713_(Tinkerer.NITOR_GAS.get()), "Outside range and protected gas remain");
			test.m_246336_(world.m_8055_(solid).m_60713_(Blocks.f_50069_), "Ordinary blocks never become turtle excavation targets");
		} finally {
			MinecraftForge.EVENT_BUS.unregister(guard);
			// All five placed blocks are removed so the shared template area starts empty for the
			// next test.
			for (BlockPos pos : List.of(low, high, outside, protectedPos, solid)) world.m_7471_(pos, false);
		}
		test.m_177412_();
	}

	/**
	 * Light gas with power 4 is ticked once beside a solid block. It must skip the solid side,
	 * spread with power 3 (one less) to the other side, and drop to power 0 while still emitting
	 * light 12.
	 */
	@GameTest(template = "wand_test_empty")
	public static void tinkererGasSpreadLightAndCleanup(GameTestHelper test) {
		ServerLevel level = test.m_177100_();
		BlockPos pos = test.m_177449_(new BlockPos(2, 4, 2));
		level.m_7731_(pos, Tinkerer.LIGHT_GAS.get().m_49966_().m_61124_(GasBlock.POWER, 4), 3);
		level.m_7731_(pos.m_122029_(), Blocks.f_50069_.m_49966_(), 3);
		// The tick handler is called directly with the level's random, so the spread happens
		// within this test instead of waiting for a scheduled tick.
		Tinkerer.LIGHT_GAS.get().m_213897_(level.m_8055_(pos), level, pos, level.f_46441_);
		test.m_246336_(level.m_8055_(pos.m_122029_()).m_60713_(Blocks.f_50069_), "Gas never overwrites solid blocks");
		test.m_246336_(level.m_8055_(pos.m_122024_()).m_60713_(Tinkerer.LIGHT_GAS.get()) && level.m_8055_(pos.m_122024_()).m_61143_(GasBlock.POWER) == 3, "Gas propagates reduced distance");
		test.m_246336_(level.m_8055_(pos).m_61143_(GasBlock.POWER) == 0 && level.m_8055_(pos).getLightEmission(level, pos) == 12, "Source spent and light level preserved");
		// Nitor gas three blocks above, with no player nearby, must be gone after a single tick.
		BlockPos temp = pos.m_6630_(3);
		level.m_7731_(temp, Tinkerer.NITOR_GAS.get().m_49966_(), 3);
		Tinkerer.NITOR_GAS.get().m_213897_(level.m_8055_(temp), level, temp, level.f_46441_);
		test.m_246336_(level.m_46859_(temp), "Abandoned personal light removed");
		test.m_177412_();
	}

	/**
	 * The funnel sits above a hopper that points east into an essentia jar, so essentia from the
	 * portable jar in slot 0 must reach the target jar.
	 */
	@GameTest(template = "wand_test_empty")
	public static void tinkererFunnelMovesOneUnitAndHonorsFilter(GameTestHelper test) {
		ServerLevel level = test.m_177100_();
		BlockPos pos = test.m_177449_(new BlockPos(2, 4, 2));
		BlockPos target = pos.m_7495_().m_122029_();
		level.m_7731_(pos, Tinkerer.FUNNEL.get().m_49966_(), 3);
		level.m_7731_(pos.m_7495_(), Blocks.f_50332_.m_49966_().m_61124_(HopperBlock.f_54021_, Direction.EAST), 3);
		level.m_7731_(target, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
		FunnelEntity funnel = (FunnelEntity) level.m_7702_(pos);
		EssentiaJarBlockEntity jar = (EssentiaJarBlockEntity) level.m_7702_(target);
		Aspect air = TCAspects.catalog().require("aer"), ignis = TCAspects.catalog().require("ignis");
		ItemStack source = new ItemStack(TCItems.FILLED_ESSENTIA_JAR.get());
		((StoredAspectItem) source.m_41720_()).setStoredAspects(source, new AspectAmounts().add(air, 2));
		funnel.inventory.setStackInSlot(0, source);
		// An ignis label on the target jar must block the aer in the source jar.
		jar.label(ignis, Direction.NORTH);
		funnel.tick();
		test.m_246336_(jar.revealedAspects().isEmpty(), "Mismatched filter is not bypassed");
		// With the label removed, one tick moves exactly one of the two aer units, leaving 1 in
		// the jar and 1 in the source.
		jar.removeLabel(); funnel.tick();
		test.m_246336_(jar.revealedAspects().amount(air) == 1 && ((StoredAspectItem) source.m_41720_()).storedAspects(source).amount(air) == 1, "One conserved unit per tick");
		// Extracting through the funnel's downward item handler must return an empty stack, so the
		// hopper cannot pull out the portable jar.
		test.m_246336_(funnel.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).orElseThrow(IllegalStateException::new).extractItem(0, 1, false).m_41619_(), "Underlying hopper cannot take the portable jar");
		// The second tick moves the last unit, and the emptied source in slot 0 must turn into a
		// plain empty jar item.
		funnel.tick();
		test.m_246336_(jar.revealedAspects().amount(air) == 2 && funnel.inventory.getStackInSlot(0).m_150930_(TCItems.ESSENTIA_JAR.get()), "Emptied portable jar becomes reusable empty jar");
		// The same test also checks that each listed research key exists under the
		// thaumic_tinkerer namespace.
		for (String key : new String[] {"GASEOUS_LIGHT", "GASEOUS_SHADOW", "BRIGHT_NITOR", "GAS_REMOVER", "FUNNEL", "REPAIRER"})
			test.m_246336_(ResearchCatalogs.catalog().find("thaumic_tinkerer:" + key).isPresent(), "Progression research exists: " + key);
		test.m_246336_(level.m_7465_().m_44043_(ResourceLocation.parse("thaumic_tinkerer:restorer")).isPresent(), "Restorer infusion acquisition loaded");
		test.m_177412_();
	}
}
