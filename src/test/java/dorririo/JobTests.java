// One short test per job that no GameTest covers, driven through the mod's classes as the game joins them.
package dorririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import dan200.computercraft.ComputerCraft;
import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.shared.computer.ComputerBlockEntity;
import dan200.computercraft.shared.computer.ServerComputer;

import tc4revival.content.InfusionRecipe;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;

/**
 * Drives single mechanics of the mod through the booted test server. Blocks, players and mobs are
 * placed at spots handed out by TestWorld, and the server is ticked until a condition holds.
 * Shared helpers count dropped items near a block, spawn entities centred on a block, build a 3x3
 * crafting grid and find the crafting recipe that matches it. Tests that change a config value set
 * it back in a finally block. Results are read from world state, stacks, effects and, for the
 * analyzer, from a file written by a Lua program on a ComputerCraft computer.
 */
class JobTests {
    /**
     * Checks done before each tick and runs at most max ticks, then returns done's value once
     * more. A condition that becomes true on the last tick still counts. A supplier that is never
     * true simply runs exactly max ticks.
     */
    private static boolean ticksUntil(int max, BooleanSupplier done) {
        for (int tick = 0; tick < max && !done.getAsBoolean(); tick++) GameTestServer.boot().tick();
        return done.getAsBoolean();
    }

    /**
     * Sums the stack counts of every item entity of the given item within a box grown two blocks
     * each way around the block. The item entities are not removed, so earlier drops near the same
     * spot are counted too.
     */
    private static int dropped(Level level, BlockPos pos, Item item) {
        return level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2)).stream()
                .map(ItemEntity::m_32055_).filter(stack -> stack.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    /**
     * Puts the entity at the block's horizontal centre and its lower y, then adds it to the level.
     */
    private static <T extends Entity> T spawn(EntityType<T> type, Level level, BlockPos pos) {
        T entity = type.m_20615_(level);
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7967_(entity);
        return entity;
    }

    /**
     * A hit on the top face at the block's centre, used wherever a test right-clicks onto a block.
     */
    private static BlockHitResult top(BlockPos pos) {
        return new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
    }

    /**
     * The grid is 3 wide and 3 high and is tied to a fresh player's menu. Slots are indexed row by
     * row from 0 to 8, so 4 is the centre.
     */
    private static CraftingContainer grid(Map<Integer, ItemStack> slots) {
        CraftingContainer grid = new TransientCraftingContainer(TestWorld.player(TestWorld.spot()).f_36095_, 3, 3);
        slots.forEach(grid::m_6836_);
        return grid;
    }

    /**
     * Returns null when no crafting recipe matches the grid.
     */
    private static CraftingRecipe recipe(CraftingContainer grid) {
        return TestWorld.level().m_7465_().m_44015_(RecipeType.f_44107_, grid, TestWorld.level()).orElse(null);
    }

    @Test
    void creativeTabListsVisibleItemsAndOneSeedPerPrimal() {
        TestWorld.level();
        CreativeModeTab tab = Tinkerer.TAB.get();
        // The current value is saved so the finally block restores it even when an assert fails.
        boolean kamiBefore = TinkererConfig.KAMI.get();
        try {
            for (boolean kami : new boolean[] {true, false}) {
                TinkererConfig.KAMI.set(kami);
                // The display list is rebuilt on every pass, after the setting has changed.
                List<ItemStack> items = tab.displayItems(new CreativeModeTab.ItemDisplayParameters(true));
                List<Item> listed = items.stream().map(ItemStack::m_41720_).toList();
                assertTrue(listed.contains(Tinkerer.SPELL_CLOTH.get()) && listed.contains(Tinkerer.ASPECT_ANALYZER.get().m_5456_()));
                assertEquals(kami, listed.contains(Tinkerer.KAMI_MATERIALS.get("ichor").get()), "KAMI items follow enableKami");
                // The seeds must equal CropTraits.PRIMALS in the same order. A seed with no
                // aspect, or a duplicate, would add an element and fail the check.
                assertEquals(CropTraits.PRIMALS, items.stream().filter(stack -> stack.m_150930_(Tinkerer.INFUSED_SEEDS.get()))
                        .map(InfusedSeedItem::aspect).toList(), "one seed per primal, no plain seed");
                // The expected icon depends on the setting: an ichorcloth rod with ichor caps when
                // KAMI is on, a silverwood rod with thaumium caps when it is off.
                ItemStack icon = TCItems.CASTING_WAND.get().create(
                        kami ? WandParts.Rod.require("thaumic_tinkerer:ichorcloth") : WandParts.Rod.SILVERWOOD,
                        kami ? WandParts.Cap.require("thaumic_tinkerer:ichor") : WandParts.Cap.THAUMIUM, false, true);
                assertTrue(ItemStack.m_150942_(icon, tab.icon()), "icon wand");
            }
        } finally {
            TinkererConfig.KAMI.set(kamiBefore);
        }
    }

    @Test
    void spellClothStripsEnchantmentsAndWearsOut() {
        ItemStack sword = new ItemStack(Items.f_42388_);
        sword.m_41663_(Enchantments.f_44977_, 2);
        // Damage 0 leaves a cloth with damage 1 in the grid. Damage 34 leaves an empty stack,
        // which is recorded as -1.
        for (int damage : new int[] {0, 34}) {
            ItemStack cloth = new ItemStack(Tinkerer.SPELL_CLOTH.get());
            cloth.m_41721_(damage);
            // The cloth goes in slot 0 and a copy of the enchanted sword in the centre; copying
            // keeps the original enchanted for the second pass.
            CraftingContainer grid = grid(Map.of(0, cloth, 4, sword.m_41777_()));
            CraftingRecipe recipe = recipe(grid);
            assertInstanceOf(SpellClothRecipe.class, recipe);
            ItemStack result = recipe.m_5874_(grid, TestWorld.level().m_9598_());
            assertTrue(result.m_150930_(Items.f_42388_) && !result.m_41793_(), "disenchanted copy");
            ItemStack left = recipe.m_7457_(grid).get(0);
            assertEquals(damage == 0 ? 1 : -1, left.m_41619_() ? -1 : left.m_41773_(), "cloth wears, then is used up");
        }
        // A plain sword placed in slot 1 beside the cloth matches no recipe.
        assertNull(recipe(grid(Map.of(0, new ItemStack(Tinkerer.SPELL_CLOTH.get()), 1, new ItemStack(Items.f_42388_)))));
    }

    @Test
    void shareBookRecipeNeedsTheExactGridAndTheConfig() {
        ItemStack paper = new ItemStack(Items.f_42516_);
        // Scribing tools go top middle, the Thaumonomicon in the centre, and paper left and right
        // of it. Paper in slot 7, bottom middle, is still needed for a match.
        Map<Integer, ItemStack> slots = Map.of(1, new ItemStack(TCItems.SCRIBING_TOOLS.get()),
                4, new ItemStack(TCItems.THAUMONOMICON.get()), 3, paper, 5, paper.m_41777_());
        assertNull(recipe(grid(slots)), "a paper is missing");
        CraftingContainer grid = grid(slots);
        grid.m_6836_(7, paper.m_41777_());
        assertTrue(recipe(grid).m_5874_(grid, TestWorld.level().m_9598_()).m_150930_(Tinkerer.SHARE_BOOK.get()));
        // With the setting off, the same full grid no longer matches; finally turns it back on.
        TinkererConfig.SHARE_TOME.set(false);
        try {
            assertNull(recipe(grid), "enableSurvivalShareTome=false");
        } finally {
            TinkererConfig.SHARE_TOME.set(true);
        }
    }

    /**
     * Kills 500 freshly created mobs of the type at a spot 200 blocks up in the given dimension,
     * each with one 1000-damage hit credited to a player. It then counts the shard items within
     * two blocks and removes those item entities before returning the count. Removing them stops a
     * later call near the same spot from counting them again.
     */
    private static int shards(ResourceKey<Level> where, EntityType<? extends LivingEntity> type, String shard) {
        ServerLevel level = GameTestServer.boot().m_129880_(where);
        BlockPos pos = TestWorld.spot().m_6630_(200);
        ServerPlayer killer = TestWorld.player(pos);
        for (int i = 0; i < 500; i++) {
            LivingEntity mob = type.m_20615_(level);
            mob.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            mob.m_6469_(killer.m_269291_().m_269075_(killer), 1000.0F);
        }
        int found = dropped(level, pos, Tinkerer.KAMI_MATERIALS.get(shard).get());
        level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2)).forEach(Entity::m_146870_);
        return found;
    }

    @Test
    void playersKillingEndermenAndPiglinsInTheirDimensionsGetShards() {
        // Endermen in the end and piglins in the nether must each drop at least one shard over 500
        // kills. Endermen killed in the nether must drop none.
        assertTrue(shards(Level.f_46430_, EntityType.f_20566_, "ender_shard") > 0, "end: ender shards");
        assertTrue(shards(Level.f_46429_, EntityType.f_20531_, "nether_shard") > 0, "nether: nether shards");
        assertEquals(0, shards(Level.f_46429_, EntityType.f_20566_, "ender_shard"), "endermen only in the end");
    }

    @Test
    void tabletMinesInFrontPlacesInRightClickModeAndDropsItsToolWhenBroken() {
        ServerLevel level = TestWorld.level();
        BlockPos pos = TestWorld.spot(), front = pos.m_122012_();
        TabletEntity tablet = TestWorld.place(pos, Tinkerer.TABLET.get());
        // A stone block sits in front of the tablet and a tool goes into slot 0. The tablet is
        // expected to mine without any configure call, and exactly one stone item must drop near
        // the front block.
        level.m_46597_(front, Blocks.f_50069_.m_49966_());
        tablet.items.setStackInSlot(0, new ItemStack(Items.f_42385_));
        assertTrue(ticksUntil(200, () -> level.m_46859_(front)), "left click mines the stone");
        assertEquals(1, dropped(level, front, Blocks.f_50069_.m_5456_()));
        // After configure(false, false), the tablet places from its stack of four onto the block
        // in front, and one placement leaves 3.
        tablet.configure(false, false);
        tablet.items.setStackInSlot(0, new ItemStack(Items.f_42594_, 4));
        assertTrue(ticksUntil(200, () -> level.m_8055_(front).m_60713_(Blocks.f_50652_)), "right click places on the floor in front");
        assertEquals(3, tablet.items.getStackInSlot(0).m_41613_());
        ServerPlayer player = TestWorld.player(pos.m_7918_(0, 0, 1));
        // Breaking the tablet through the player's game mode must drop the three remaining items
        // near it.
        player.f_8941_.m_9280_(pos);
        assertEquals(3, dropped(level, pos, Items.f_42594_), "the tool drops with the tablet");
    }

    private static void assertEffect(LivingEntity entity, MobEffect effect, int amplifier) {
        MobEffectInstance instance = entity.m_21124_(effect);
        assertTrue(instance != null && instance.m_19564_() == amplifier, entity + " " + effect);
    }

    @Test
    void travelSlabAndStairsSpeedUpWhatStepsOnThem() {
        ServerLevel level = TestWorld.level();
        BlockPos pos = TestWorld.spot();
        // A slab at the spot and stairs three blocks along x, each with a mob spawned one block
        // above it.
        level.m_46597_(pos, Tinkerer.TRAVEL_SLAB.get().m_49966_());
        level.m_46597_(pos.m_122030_(3), Tinkerer.TRAVEL_STAIRS.get().m_49966_());
        List<LivingEntity> walkers = List.of(spawn(EntityType.f_20557_, level, pos.m_7494_()),
                spawn(EntityType.f_20501_, level, pos.m_122030_(3).m_7494_()));
        // Runs exactly ten ticks, since the condition is never true.
        ticksUntil(10, () -> false);
        for (LivingEntity walker : walkers) {
            // Each walker must have the first effect at amplifier 1 and the second at amplifier 0.
            // It is then discarded.
            assertEffect(walker, MobEffects.f_19596_, 1);
            assertEffect(walker, MobEffects.f_19603_, 0);
            walker.m_146870_();
        }
    }

    /**
     * Sets the soil block, puts a seed carrying the aspect and traits in the main hand, and uses
     * it on the soil's top face. It returns the block entity one above the soil. The cast throws
     * if no crop was planted there.
     */
    private static InfusedCropEntity plant(ServerPlayer player, BlockPos soil, String aspect, Map<String, Integer> traits) {
        TestWorld.level().m_46597_(soil, Blocks.f_50093_.m_49966_());
        player.m_21008_(InteractionHand.MAIN_HAND, InfusedSeedItem.seed(aspect, traits));
        player.f_8941_.m_7179_(player, TestWorld.level(), player.m_21205_(), InteractionHand.MAIN_HAND, top(soil));
        return (InfusedCropEntity) TestWorld.level().m_7702_(soil.m_7494_());
    }

    /**
     * Reads the age property from the crop's block state; 0 means it has not grown.
     */
    private static int age(InfusedCropEntity crop) {
        return TestWorld.level().m_8055_(crop.m_58899_()).m_61143_(InfusedCropBlock.f_52244_);
    }

    @Test
    void cropsGrowOnlyInLightAndCompoundCropsTakeTraitsFromNeighbours() {
        BlockPos pos = TestWorld.spot();
        ServerPlayer player = TestWorld.player(pos);
        InfusedCropEntity lit = plant(player, pos, "aer", Map.of("aqua", 50));
        // This block sits three above the second crop's soil and two above the crop, and the test
        // expects that crop never to age.
        TestWorld.level().m_46597_(pos.m_7918_(3, 3, 0), Blocks.f_50069_.m_49966_());
        InfusedCropEntity dark = plant(player, pos.m_122030_(3), "aer", Map.of("aqua", 50));
        // A potentia crop with an aer trait is planted beside a plain terra crop at x + 1, and
        // should gain a terra trait from it.
        InfusedCropEntity compound = plant(player, pos.m_7918_(0, 0, 3), "potentia", Map.of("aer", 50));
        plant(player, pos.m_7918_(1, 0, 3), "terra", Map.of());
        // The counter lives in an array so the lambda can increment it. While it is below 1000,
        // the && stops evaluation, so at least 1000 ticks pass and the dark crop has that long to
        // stay at age 0. The wait ends at 30000 ticks.
        int[] ticks = {0};
        ticksUntil(30000, () -> ticks[0]++ >= 1000 && age(lit) > 0 && compound.trait("terra") > 0);
        assertTrue(age(lit) > 0, "a lit crop grows");
        assertEquals(0, age(dark), "a crop without light does not");
        assertTrue(compound.trait("terra") > 0, "a compound crop takes its primal neighbour's aspect");
    }

    @Test
    void golemConnectorTakesAFullBlockAsCoverAndAnEmptyHandClearsIt() {
        BlockPos pos = TestWorld.spot();
        ServerPlayer player = TestWorld.player(pos.m_7918_(0, 0, 1));
        GolemConnectorEntity connector = TestWorld.place(pos, Tinkerer.GOLEM_CONNECTOR.get());
        // Using a held block item sets the cover to that block's default state and turns on
        // CAMOUFLAGED in the block state.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42594_));
        TestWorld.use(player, pos);
        assertEquals(Blocks.f_50652_.m_49966_(), connector.cover());
        assertTrue(TestWorld.level().m_8055_(pos).m_61143_(GolemConnectorBlock.CAMOUFLAGED));
        // Per the message, a block that has a block entity is refused, so the earlier cover stays.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Blocks.f_50094_));
        TestWorld.use(player, pos);
        assertEquals(Blocks.f_50652_.m_49966_(), connector.cover(), "a block entity block is refused");
        // An empty hand clears the cover to null and turns CAMOUFLAGED off again.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        TestWorld.use(player, pos);
        assertNull(connector.cover());
        assertFalse(TestWorld.level().m_8055_(pos).m_61143_(GolemConnectorBlock.CAMOUFLAGED));
    }

    @Test
    void awakenedSwordSweepsTheTargetsKindOrShieldsTheTargetForSoulHearts() {
        ServerLevel level = TestWorld.level();
        BlockPos pos = TestWorld.spot();
        ServerPlayer player = TestWorld.player(pos);
        ItemStack sword = new ItemStack(Tinkerer.AWAKENED_SWORD.get());
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        LivingEntity target = spawn(EntityType.f_20557_, level, pos.m_122030_(2));
        LivingEntity herd = spawn(EntityType.f_20557_, level, pos.m_122030_(4));
        LivingEntity zombie = spawn(EntityType.f_20501_, level, pos.m_7918_(2, 0, 2));
        LivingEntity shielded = spawn(EntityType.f_20557_, level, pos.m_7918_(-2, 0, 0));
        // ToolMode is read from the sword's tag. In mode 1, hitting target also hurts herd, which
        // shares its entity type two blocks further on, while zombie stays at full health.
        sword.m_41784_().m_128405_("ToolMode", 1);
        player.m_5706_(target);
        assertTrue(target.m_21223_() < target.m_21233_() && herd.m_21223_() < herd.m_21233_(), "mode 1 sweeps the same kind");
        assertEquals(zombie.m_21233_(), zombie.m_21223_(), "other kinds are spared");
        // In mode 2, one hit on shielded gives it resistance at amplifier 1 and costs it exactly
        // 0.6 health. It also raises the attacker's soul hearts by 1.
        sword.m_41784_().m_128405_("ToolMode", 2);
        float hearts = SoulHearts.get(player);
        player.m_5706_(shielded);
        assertEffect(shielded, MobEffects.f_19606_, 1);
        assertEquals(shielded.m_21233_() - 0.6F, shielded.m_21223_(), 1.0E-4F, "resistance II cuts the hit");
        assertEquals(hearts + 1, SoulHearts.get(player), 1.0E-4F);
        List.of(target, herd, zombie, shielded).forEach(Entity::m_146870_);
    }

    @Test
    void gasBottlePlacesGasAtTheHeadAndTheSneakingRemoverClearsIt() {
        ServerLevel level = TestWorld.level();
        BlockPos pos = TestWorld.spot();
        ServerPlayer player = TestWorld.player(pos);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Tinkerer.GASEOUS_LIGHT.get(), 2));
        // Using a stack of two places light gas one block above the player's position and leaves
        // one in the hand.
        player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        assertTrue(level.m_8055_(pos.m_7494_()).m_60713_(Tinkerer.LIGHT_GAS.get()));
        assertEquals(1, player.m_21205_().m_41613_());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Tinkerer.GAS_REMOVER.get()));
        player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        // A use without sneaking leaves the gas in place. After sneaking is set, the same use
        // turns that block to air.
        assertTrue(level.m_8055_(pos.m_7494_()).m_60713_(Tinkerer.LIGHT_GAS.get()), "only a sneaking use clears");
        player.m_20260_(true);
        player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        assertTrue(level.m_8055_(pos.m_7494_()).m_60795_() && !level.m_8055_(pos.m_7494_()).m_60713_(Tinkerer.LIGHT_GAS.get()));
    }

    @Test
    void skyPearlBindsToAWarpGateAndSneakUseUnbindsIt() {
        ServerLevel level = TestWorld.level();
        BlockPos pos = TestWorld.spot();
        TestWorld.place(pos, Tinkerer.WARP_GATE.get());
        ServerPlayer player = TestWorld.player(pos.m_7918_(0, 0, 1));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Tinkerer.SKY_PEARL.get()));
        // pearl is the stack in the hand, so what the use calls store is read back from it
        // directly.
        ItemStack pearl = player.m_21205_();
        // Using the pearl on the gate's top face stores the gate position and the level's
        // dimension id in the stack.
        player.f_8941_.m_7179_(player, level, pearl, InteractionHand.MAIN_HAND, top(pos));
        assertEquals(pos, SkyPearlItem.position(pearl));
        assertEquals(level.m_46472_().m_135782_(), SkyPearlItem.dimension(pearl));
        player.m_20260_(true);
        // A sneaking use in the air then clears the binding.
        player.f_8941_.m_6261_(player, level, pearl, InteractionHand.MAIN_HAND);
        assertFalse(SkyPearlItem.bound(pearl));
    }

    @Test
    void mobMagnetDropsItsMouldWhenBroken() {
        BlockPos pos = TestWorld.spot();
        MagnetEntity magnet = TestWorld.place(pos, Tinkerer.MOB_MAGNET.get());
        // With simulate false the whole mould must go in, leaving an empty remainder. Breaking the
        // block must then drop that one mould.
        assertTrue(magnet.filter.insertItem(0, new ItemStack(Tinkerer.SOUL_MOULD.get()), false).m_41619_());
        TestWorld.player(pos.m_7918_(0, 0, 1)).f_8941_.m_9280_(pos);
        assertEquals(1, dropped(TestWorld.level(), pos, Tinkerer.SOUL_MOULD.get()));
    }

    @Test
    void slowFallAndShockwaveStayOffTheAwakenedBootsOnly() {
        TestWorld.level();
        for (String name : new String[] {"slow_fall", "shockwave"}) {
            // Each enchantment, looked up by name, must refuse the awakened boots but accept the
            // plain item.
            assertFalse(TinkererEnchantments.get(name).m_6081_(new ItemStack(Tinkerer.AWAKENED_BOOTS.get())), name);
            assertTrue(TinkererEnchantments.get(name).m_6081_(new ItemStack(Items.f_42475_)), name);
        }
    }

    @Test
    void placementMirrorInfusesAnEmptyBlockTalismanOnly() {
        // The recipe is looked up by id and cast; orElseThrow fails the test if the id is not
        // loaded.
        InfusionRecipe recipe = (InfusionRecipe) TestWorld.level().m_7465_()
                .m_44043_(ResourceLocation.parse("thaumic_tinkerer:placement_mirror")).orElseThrow();
        List<ItemStack> components = List.of("thaumcraft:mirrored_glass", "thaumic_tinkerer:ichor", "thaumic_tinkerer:ichorium")
                .stream().map(id -> new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(id)))).toList();
        ItemStack talisman = new ItemStack(Tinkerer.BLOCK_TALISMAN.get());
        // An empty talisman with the three components matches, given a research predicate that
        // accepts every key. After BlockTalismanItem.add(talisman, 4), the same input no longer
        // matches.
        assertTrue(recipe.matches(new InfusionRecipe.Input(talisman, components, key -> true), TestWorld.level()));
        BlockTalismanItem.add(talisman, 4);
        assertFalse(recipe.matches(new InfusionRecipe.Input(talisman, components, key -> true), TestWorld.level()));
    }

    @Test
    void analyzerPeripheralReportsItsSampleToALuaProgram() throws Exception {
        BlockPos pos = TestWorld.spot();
        // The analyzer sits on a neighbouring block with an item in slot 0, and the computer
        // stands at the spot itself.
        AspectAnalyzerEntity analyzer = TestWorld.place(pos.m_122012_(), Tinkerer.ASPECT_ANALYZER.get());
        analyzer.items.setStackInSlot(0, new ItemStack(Items.f_42692_));
        ComputerBlockEntity computer = TestWorld.place(pos, ComputerCraft.COMPUTER.get());
        ServerComputer state = computer.createServerComputer();
        WritableMount mount = state.createRootMount();
        try (WritableByteChannel out = mount.openForWrite("startup.lua")) {
            // The program finds the tt_aspectanalyzer peripheral and writes hasItem() followed by
            // name=count for each aspect in getAspects() order. The parts are joined by single
            // spaces into the file out.
            out.write(ByteBuffer.wrap(("local a = peripheral.find('tt_aspectanalyzer'); local t = {tostring(a.hasItem())}"
                    + " for _, k in ipairs(a.getAspects()) do t[#t + 1] = k .. '=' .. a.getAspectCount()[k] end"
                    + " local f = fs.open('out', 'w'); f.write(table.concat(t, ' ')); f.close()").getBytes(StandardCharsets.UTF_8)));
        }
        state.turnOn();
        // Allows up to 20 ticks for the file to appear; an IO error counts as not there yet.
        assertTrue(ticksUntil(20, () -> { try { return mount.exists("out"); } catch (IOException e) { return false; } }));
        StringBuilder expected = new StringBuilder("true");
        // The expected text follows the order of analyzer.aspects(), so it matches only if
        // getAspects lists aspects in that same order. For example, one aspect with amount 2 gives
        // "true name=2".
        analyzer.aspects().forEach((aspect, amount) -> expected.append(' ').append(aspect).append('=').append(amount));
        // Anything longer than "true" means at least one aspect is expected, so an empty report
        // cannot pass.
        assertTrue(expected.length() > 4);
        try (ReadableByteChannel in = mount.openForRead("out")) {
            // A single read fills a 1024-byte buffer, and only the bytes up to the buffer's
            // position are decoded.
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            in.read(buffer);
            assertEquals(expected.toString(), new String(buffer.array(), 0, buffer.position(), StandardCharsets.UTF_8));
        }
    }
}
