/*
 * Server-side game tests for the infused crop content. They check the crop drop preview built from
 * the loaded loot tables and its round trip through a byte buffer, and that computing crop drops
 * leaves the soil alone while the real fertilize path applies only once. They also check that
 * malformed seed data is normalized and that planting respects occupied blocks, then drive the
 * infused potion, the forcefield block and an imbued burn effect over several ticks. Each test
 * builds its own setup in the template area and checks conditions with a message; tests that place
 * blocks clear them again, directly or through forcefield expiry.
 */
package dorririo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * With template prefixing turned off, the template name given in each annotation below is used as
 * written rather than being prefixed with the class name.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class InfusedCropServerTests {
	/**
	 * Checks the previews collected from the running server, then checks parse on hand-built JSON,
	 * then checks that the whole list survives encode and decode.
	 */
	@GameTest(template = "wand_test_empty")
	public static void tinkererCropPreviewMatchesLoadedLootAndNetwork(final GameTestHelper test) {
		final List<CropDropPreview.Recipe> recipes = CropDropPreview.collect(test.m_177100_().m_7654_());
		// orElseThrow makes the test fail outright if no collected recipe has the metallum aspect,
		// before any assertion runs.
		final CropDropPreview.Recipe metal = recipes.stream().filter(recipe -> recipe.aspect().equals("metallum")).findFirst().orElseThrow();
		// The loaded metallum table must give exactly one drop: a stack of four at chance 1,
		// flagged exact.
		test.m_246336_(metal.exact() && metal.drops().size() == 1 && metal.drops().get(0).stack().m_150930_(Items.f_42416_)
				&& metal.drops().get(0).stack().m_41613_() == 4 && metal.drops().get(0).chance() == 1D,
				"Preview reads exact count and probability from the actual loaded loot table");
		// One roll over weights 1 and 3 picks the diamond with chance 1 / (1 + 3) = 0.25, so the
		// empty entry has to count toward the total weight; 0.25 is exact in binary, so the ==
		// comparison is reliable.
		final JsonObject table = JsonParser.parseString("{\"pools\":[{\"rolls\":1,\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:diamond\",\"weight\":1},{\"type\":\"minecraft:empty\",\"weight\":3}]}]}").getAsJsonObject();
		final CropDropPreview.Recipe preview = CropDropPreview.parse("lucrum", table);
		test.m_246336_(preview.exact() && preview.drops().get(0).chance() == .25D, "Empty results remain in the weight denominator");
		// The same JsonObject is changed in place to two rolls, which parse must then flag as not
		// exact instead of reporting a single-roll chance.
		table.getAsJsonArray("pools").get(0).getAsJsonObject().addProperty("rolls", 2);
		test.m_246336_(!CropDropPreview.parse("lucrum", table).exact(), "Unsupported rules do not produce misleading probabilities");
		// The finally block releases this buffer even when an assertion throws partway through the
		// round trip.
		final FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		try {
			CropDropPreview.encode(new CropDropPreview.Snapshot(recipes), buffer);
			final List<CropDropPreview.Recipe> decoded = CropDropPreview.decode(buffer).recipes();
			test.m_246336_(decoded.size() == recipes.size(), "All crop types survive synchronization");
			// Decoded recipes are compared by index, so decode must keep the order in which
			// collect produced them.
			for (int r = 0; r < recipes.size(); r++) {
				final CropDropPreview.Recipe before = recipes.get(r), after = decoded.get(r);
				test.m_246336_(before.aspect().equals(after.aspect()) && before.exact() == after.exact()
						&& before.drops().size() == after.drops().size(), "Preview metadata survives synchronization");
				for (int d = 0; d < before.drops().size(); d++) {
					test.m_246336_(ItemStack.m_41728_(before.drops().get(d).stack(), after.drops().get(d).stack())
							&& before.drops().get(d).chance() == after.drops().get(d).chance(),
							"Full drop NBT/count and probability survive synchronization");
				}
			}
		} finally {
			buffer.release();
		}
		test.m_177412_();
	}

	/**
	 * Builds a mature terra crop on infused soil and checks two things: computing its drops is
	 * read-only, and harvesting through fertilize changes the soil only once.
	 */
	@GameTest(template = "wand_test_empty")
	public static void tinkererCropBreedingDropsAreReadOnlyAndSoilFertilizesOnce(final GameTestHelper test) {
		final ServerLevel world = test.m_177100_();
		final BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
		world.m_7731_(pos.m_7495_(), Tinkerer.INFUSED_FARMLAND.get().m_49966_(), 3);
		// The crop's state property is set to 7, which the grain assertion below treats as a
		// mature crop.
		world.m_7731_(pos, Tinkerer.INFUSED_CROP.get().m_49966_().m_61124_(InfusedCropBlock.f_52244_, 7), 3);
		final InfusedFarmlandEntity soil = (InfusedFarmlandEntity) world.m_7702_(pos.m_7495_());
		// Twenty aqua fertilizations load the soil memory; the final sum check expects exactly 20,
		// so the later crop fertilize calls must not push it higher.
		for (int i = 0; i < 20; i++) soil.fertilize("aqua");
		final InfusedCropEntity crop = (InfusedCropEntity) world.m_7702_(pos);
		crop.initialize("terra", Map.of("ordo", 5, "perditio", 5));
		// Snapshot of the soil's saved tag, compared after the drop computation to prove nothing
		// was written.
		final CompoundTag before = soil.m_187482_();
		// The builder is given the crop's state, its centre point, an empty stack and the crop
		// block entity, so the loot table can read the crop's aspect and traits.
		final List<ItemStack> drops = Tinkerer.INFUSED_CROP.get().m_49635_(world.m_8055_(pos), new LootParams.Builder(world)
				.m_287286_(LootContextParams.f_81461_, world.m_8055_(pos)).m_287286_(LootContextParams.f_81460_, pos.m_252807_())
				.m_287286_(LootContextParams.f_81463_, ItemStack.f_41583_).m_287286_(LootContextParams.f_81462_, crop));
		test.m_246336_(drops.stream().anyMatch(s -> s.m_150930_(Tinkerer.INFUSED_SEEDS.get()) && InfusedSeedItem.aspect(s).equals("victus")), "Aqua residue combines with terra into Victus seeds");
		test.m_246336_(drops.stream().anyMatch(s -> s.m_150930_(Tinkerer.INFUSED_GRAIN.get("terra").get())), "Mature primal crop drops its grain via loot table");
		test.m_246336_(before.equals(soil.m_187482_()), "Loot preview never fertilizes soil");
		// The first call may change the soil; the second must leave its tag equal to the state
		// after the first call.
		crop.fertilize(world);
		final CompoundTag after = soil.m_187482_();
		crop.fertilize(world);
		test.m_246336_(after.equals(soil.m_187482_()), "Actual harvest cannot fertilize twice through different hooks");
		test.m_246336_(soil.memory().values().stream().mapToInt(Integer::intValue).sum() == 20, "Soil memory remains capped");
		world.m_7471_(pos, false); world.m_7471_(pos.m_7495_(), false); test.m_177412_();
	}

	/**
	 * A seed with an unknown aspect and oversized traits is used on a block whose space above is
	 * already filled.
	 */
	@GameTest(template = "wand_test_empty")
	public static void tinkererSeedInvalidDataAndOccupiedPlanting(final GameTestHelper test) {
		final ServerLevel world = test.m_177100_();
		final BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
		world.m_7731_(pos, Blocks.f_50093_.m_49966_(), 3);
		world.m_7731_(pos.m_7494_(), Blocks.f_50087_.m_49966_(), 3);
		final FakePlayer player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "TTSeed"));
		final ItemStack seed = new ItemStack(Tinkerer.INFUSED_SEEDS.get()); seed.m_41784_().m_128359_("Aspect", "missing:unknown");
		// Each primal trait is set to Integer.MAX_VALUE, so a plain sum would overflow; the
		// normalized traits must total exactly 50.
		final CompoundTag bad = new CompoundTag(); for (String primal : CropTraits.PRIMALS) bad.m_128405_(primal, Integer.MAX_VALUE);
		seed.m_41784_().m_128365_("Traits", bad); player.m_21008_(InteractionHand.MAIN_HAND, seed);
		test.m_246336_(InfusedSeedItem.aspect(seed).equals("aer") && InfusedSeedItem.traits(seed).values().stream().mapToInt(Integer::intValue).sum() == 50, "Malformed genome is normalized without overflow");
		// The use targets the top face of the lower block, where the upper block already sits.
		final InteractionResult result = seed.m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false)));
		// The use must fail, both blocks must stay as they were, and the seed stack must still
		// hold one item.
		test.m_246336_(!result.m_19077_() && world.m_8055_(pos.m_7494_()).m_60713_(Blocks.f_50087_) && world.m_8055_(pos).m_60713_(Blocks.f_50093_) && seed.m_41613_() == 1,
				"Planting never replaces an occupied block or changes its soil");
		world.m_7471_(pos.m_7494_(), false); world.m_7471_(pos, false); test.m_177412_();
	}

	/**
	 * The 160 tick timeout leaves room for the delayed checks at ticks 130 and 140.
	 */
	@GameTest(template = "wand_test_empty", timeoutTicks = 160)
	public static void tinkererInfusedPotionDrinkAndTimedForcefield(final GameTestHelper test) {
		final ServerLevel world = test.m_177100_();
		final FakePlayer player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "TTPotion"));
		// Survival mode is set before drinking, so the returned stack reflects a normal,
		// non-creative use.
		player.m_143403_(GameType.SURVIVAL);
		final ItemStack potion = new ItemStack(Tinkerer.INFUSED_POTIONS.get("ignis").get());
		final ItemStack remainder = potion.m_41720_().m_5922_(potion, world, player);
		// At 20 ticks per second, 3600 ticks is three minutes; the returned stack must be the
		// empty bottle item.
		test.m_246336_(remainder.m_150930_(Items.f_42590_) && player.m_21124_(ElementalEffects.EFFECTS.get("ignis").get()).m_19557_() == 3600, "Potion grants three minutes and returns exactly one bottle");
		final BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
		world.m_7731_(pos, Tinkerer.FORCEFIELD.get().m_49966_(), 3);
		// A non-empty collision shape is what makes the placed forcefield block movement.
		test.m_246336_(!world.m_8055_(pos).m_60812_(world, pos).m_83281_(), "Temporary forcefield blocks motion");
		// One scheduled tick is run by hand; the next assertion expects the position to be air
		// afterwards.
		Tinkerer.FORCEFIELD.get().m_213897_(world.m_8055_(pos), world, pos, world.f_46441_);
		test.m_246336_(world.m_46859_(pos), "Forcefield expiration clears it");
		final Cow target = EntityType.f_20557_.m_20615_(world);
		target.m_20219_(test.m_177449_(new BlockPos(1, 2, 1)).m_252807_());
		// The cow gets a 400 tick effect and is then hit for zero damage with a source attributed
		// to the player, who now carries the ignis effect.
		target.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 400));
		world.m_7967_(target);
		target.m_6469_(world.m_269111_().m_269075_(player), 0.0F);
		test.m_177306_(130, target::m_20095_);
		// At tick 140 the cow must no longer be burning, even though its own effect would still be
		// running.
		test.m_177306_(140, () -> {
			test.m_246336_(!target.m_6060_(), "Imbued fire stops re-igniting its target after a few seconds");
			test.m_177412_();
		});
	}
}
