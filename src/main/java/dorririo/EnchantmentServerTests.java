/*
 * Server game tests for the tinkerer enchantments. Each test builds event objects by hand, posts
 * them on the Forge event bus, then checks the amounts, velocities and tags that the subscribed
 * handlers leave behind. Each test gets a fresh fake player from player and enchanted item stacks
 * from enchanted. It swaps stacks into hand or armour slots between posts and reads results
 * straight off the event or the entity. One entity and one item are reused across several posts,
 * so later checks depend on the state earlier posts left, and the order of steps within a test
 * matters.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.content.TCItems;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class EnchantmentServerTests {
	/**
	 * Each call builds a new fake player with a random UUID, so no per-player state carries over
	 * between tests; its position is derived from block (2,2,2) through the helper.
	 */
	private static FakePlayer player(GameTestHelper test) {
		FakePlayer p = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTEnchant"));
		p.m_20219_(test.m_177449_(new BlockPos(2, 2, 2)).m_252807_());
		return p;
	}

	/**
	 * Puts the registered tinkerer enchantment looked up by type on a fresh single-item stack at
	 * the given rank.
	 */
	private static ItemStack enchanted(Item item, String type, int rank) {
		ItemStack stack = new ItemStack(item);
		stack.m_41663_(TinkererEnchantments.get(type), rank);
		return stack;
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererEnchantmentRegistryCostsAndCompatibility(GameTestHelper test) {
		// These counts pin the registries at 14 tinkerer enchantment names and 40 enchanter
		// catalog entries; adding or removing one fails this check until both numbers are updated.
		test.m_246336_(TinkererEnchantments.names().size() == 14 && EnchanterCatalog.entries().size() == 40,
				"All registered legacy enchantments and osmotic definitions loaded");
		Enchantment jump = TinkererEnchantments.get("ascent_boost");
		// ascent_boost must report 4 from m_6586_, both boolean flags false, and refuse the
		// enchanting table even for Items.f_42474_, which the next check shows it otherwise
		// accepts.
		test.m_246336_(jump.m_6586_() == 4 && !jump.m_6592_() && !jump.m_6594_()
				&& !jump.canApplyAtEnchantingTable(new ItemStack(Items.f_42474_)),
				"Exclusive enchantment progression");
		test.m_246336_(jump.m_6081_(new ItemStack(Items.f_42474_))
				&& !jump.m_6081_(new ItemStack(Items.f_42475_)), "Equipment category enforced");
		// Rank 4 costs are compared after rounding down: aer must be exactly 72 and perditio
		// exactly 57, so any change to the cost curve or to the rounding shows here.
		Map<String, Integer> costs = EnchanterCatalog.find(jump).cost(4);
		test.m_246336_(costs.get("aer") == 72 && costs.get("perditio") == 57, "Legacy exponential costs rounded down");
		test.m_246336_(EnchanterCatalog.find(TinkererEnchantments.get("focused_strike")).research()
				.equals("thaumic_tinkerer:TTENCH_FOCUSED"), "Advanced enchant uses its own research");
		// Each pair is checked in one direction only, from the tinkerer side: quick_draw against a
		// vanilla enchantment, and tunnel against shatter.
		test.m_246336_(!TinkererEnchantments.get("quick_draw").m_44695_(Enchantments.f_44989_)
				&& !TinkererEnchantments.get("tunnel").m_44695_(TinkererEnchantments.get("shatter")),
				"Symmetric incompatibilities");
		// Here the same m_44695_ call must return true, the opposite expectation from the pairs
		// above.
		test.m_246336_(TinkererEnchantments.get("final_strike").m_44695_(Enchantments.f_44979_),
				"Repeated smite entry repaired to all three damage enchants");
		test.m_246336_(!TinkererEnchantments.get("flaming_touch").m_6081_(new ItemStack(TCItems.ELEMENTAL_AXE.get())),
				"Elemental axe exclusion preserved");
		test.m_177412_();
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererEnchantmentCombatCapsAndTargetReset(GameTestHelper test) {
		FakePlayer p = player(test);
		// Two distinct cows, so a later hit can change target.
		Cow target = EntityType.f_20557_.m_20615_(test.m_177100_());
		Cow other = EntityType.f_20557_.m_20615_(test.m_177100_());
		p.m_21008_(InteractionHand.MAIN_HAND, enchanted(Items.f_42388_, "focused_strike", 1));
		DamageSource source = test.m_177100_().m_269111_().m_269075_(p);
		float first = 0.0F;
		float last = 0.0F;
		// Twelve hits of 10 land on the same target. The first must come out at 5 and the twelfth
		// at 17.5, while the stack's TTConsecutive tag stays at 5, so the bonus stops growing well
		// before the loop ends.
		for (int i = 0; i < 12; i++) {
			LivingHurtEvent event = new LivingHurtEvent(target, source, 10.0F);
			MinecraftForge.EVENT_BUS.post(event);
			if (i == 0) {
				first = event.getAmount();
			}
			last = event.getAmount();
		}
		test.m_246336_(first == 5.0F && last == 17.5F && p.m_21205_().m_41783_().m_128451_("TTConsecutive") == 5,
				"Focused hits begin weak and cap at five follow-ups");
		// Hitting the other cow right after the streak must drop back to the 5 that a first hit
		// gets.
		LivingHurtEvent changed = new LivingHurtEvent(other, source, 10.0F);
		MinecraftForge.EVENT_BUS.post(changed);
		test.m_246336_(changed.getAmount() == 5.0F, "Changing target resets consecutive bonus");
		// Health is set to 5 so that the expected 7 afterwards isolates a 2-point heal from a
		// 4-damage hit at rank 2.
		p.m_21153_(5.0F);
		p.m_21008_(InteractionHand.MAIN_HAND, enchanted(Items.f_42388_, "vampirism", 2));
		MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(target, source, 4.0F));
		test.m_246336_(p.m_21223_() == 7.0F, "Vampirism heals the original two health");
		// Health is still 7 from the vampirism step, and valiance at rank 5 must turn 10 damage
		// into 15, so this check relies on that earlier health.
		p.m_21008_(InteractionHand.MAIN_HAND, enchanted(Items.f_42388_, "valiance", 5));
		LivingHurtEvent valiance = new LivingHurtEvent(target, source, 10.0F);
		MinecraftForge.EVENT_BUS.post(valiance);
		test.m_246336_(valiance.getAmount() == 15.0F, "Low-health damage bonus");
		test.m_177412_();
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererEnchantmentMovementAndDraw(GameTestHelper test) {
		FakePlayer p = player(test);
		p.m_8061_(EquipmentSlot.LEGS, enchanted(Items.f_42474_, "ascent_boost", 4));
		// Vertical speed is 0.42 before the jump event; rank 4 must leave 1.26, three times the
		// input.
		p.m_20334_(0.0, 0.42, 0.0);
		MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(p));
		test.m_246336_(Math.abs(p.m_20184_().f_82480_ - 1.26D) < 0.0001D, "Ascent IV triples jump impulse");
		// With m_20260_(true) the same jump must leave 0.42 untouched; the flag is cleared
		// afterwards so later steps run without it.
		p.m_20260_(true);
		p.m_20334_(0.0, 0.42, 0.0);
		MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(p));
		test.m_246336_(Math.abs(p.m_20184_().f_82480_ - 0.42D) < 0.0001D, "Sneaking disables jump boost");
		p.m_20260_(false);
		p.m_8061_(EquipmentSlot.FEET, enchanted(Items.f_42475_, "slow_fall", 3));
		// Falling at -1.0 with fall distance 8, one tick event must leave the speed above -0.51
		// and the fall distance at exactly 7.
		p.m_20334_(0.0, -1.0, 0.0);
		p.f_19789_ = 8.0F;
		MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(p));
		test.m_246336_(p.m_20184_().f_82480_ > -0.51D && p.f_19789_ == 7.0F,
				"Slow fall modifies velocity and fall distance");
		ItemStack bow = enchanted(Items.f_42411_, "quick_draw", 2);
		// The duration starts at 72000, and quick_draw II must leave 71999 after a single tick
		// event.
		LivingEntityUseItemEvent.Tick draw = new LivingEntityUseItemEvent.Tick(p, bow, 72000);
		MinecraftForge.EVENT_BUS.post(draw);
		test.m_246336_(draw.getDuration() == 71999, "Quick draw II adds one use tick each four remaining ticks");
		test.m_177412_();
	}

	@GameTest(template = "wand_test_empty")
	public static void tinkererEnchantmentMiningSpeedHasNoDurabilitySideEffects(GameTestHelper test) {
		FakePlayer p = player(test);
		BlockPos pos = p.m_20183_();
		p.m_21008_(InteractionHand.MAIN_HAND, enchanted(Items.f_42390_, "disintegrate", 1));
		// Twenty posts in a row must each give Float.MAX_VALUE, and the held tool's m_41773_ must
		// still be 0 afterwards, so the speed handler must not wear the item.
		for (int i = 0; i < 20; i++) {
			PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(p, Blocks.f_50069_.m_49966_(), 2.0F, pos);
			MinecraftForge.EVENT_BUS.post(event);
			test.m_246336_(event.getNewSpeed() == Float.MAX_VALUE, "Soft block instant mining");
		}
		test.m_246336_(p.m_21205_().m_41773_() == 0, "Repeated speed queries do not damage item");
		PlayerEvent.BreakSpeed hard = new PlayerEvent.BreakSpeed(p, Blocks.f_50080_.m_49966_(), 2.0F, pos);
		MinecraftForge.EVENT_BUS.post(hard);
		test.m_246336_(hard.isCanceled(), "Disintegrate cannot mine hard blocks");
		ItemStack tool = enchanted(Items.f_42390_, "tunnel", 5);
		// A stored direction of 359 and a yaw of 1 are two degrees apart across the 0/360 seam;
		// base speed 2.0 must come out as 4.0, which requires the handler to treat them as close.
		tool.m_41784_().m_128350_("TTTunnelDirection", 359.0F);
		p.m_146922_(1.0F);
		p.m_21008_(InteractionHand.MAIN_HAND, tool);
		PlayerEvent.BreakSpeed seam = new PlayerEvent.BreakSpeed(p, Blocks.f_50069_.m_49966_(), 2.0F, pos);
		MinecraftForge.EVENT_BUS.post(seam);
		test.m_246336_(seam.getNewSpeed() == 4.0F, "Tunnel direction wraps across zero degrees");
		p.m_21008_(InteractionHand.MAIN_HAND, enchanted(Items.f_42390_, "shatter", 2));
		// Shatter II on the same block that disintegrate is cancelled on must turn base speed 2.0
		// into 12.0.
		PlayerEvent.BreakSpeed shatter = new PlayerEvent.BreakSpeed(p, Blocks.f_50080_.m_49966_(), 2.0F, pos);
		MinecraftForge.EVENT_BUS.post(shatter);
		test.m_246336_(shatter.getNewSpeed() == 12.0F, "Shatter uses actual target hardness");
		test.m_177412_();
	}
}
