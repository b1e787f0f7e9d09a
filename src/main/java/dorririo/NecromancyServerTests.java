/*
 * Game tests that run the necromancy features on a live server level, each finishing by calling
 * the helper's success method after its assertions pass. One test round-trips the loaded summon
 * recipes through SummoningSync's encoder and decoder. Another checks the blood sword against a
 * cow and a wolf using a stand-alone player from the player helper. The other two build a
 * summoning tablet ringed by three essence pedestals from the pedestals helper and check when a
 * summon succeeds and what it uses up. Each test removes the entities and blocks it created before
 * finishing.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.content.ArcanePedestalBlockEntity;
import tc4revival.content.TCArcane;

/** Server-side proof for recipe synchronization, blood sword mechanics and tablet conservation. */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class NecromancyServerTests {
    private static Player player(GameTestHelper test, BlockPos pos) {
        // An anonymous subclass with a fresh random UUID, so every call yields a player with its
        // own profile; both overrides are fixed to return false.
        Player player = new Player(test.m_177100_(), pos, 0.0F, new GameProfile(UUID.randomUUID(), "TTBlood")) {
            @Override public boolean m_5833_() { return false; }
            @Override public boolean m_7500_() { return false; }
        };
        player.m_20219_(pos.m_252807_());
        return player;
    }

    /**
     * Fails at once if the data pack loaded no summon recipes, since an empty round trip would
     * prove nothing.
     */
    @GameTest(template = "wand_test_empty") public static void tinkererSummoningCatalogNetworkRoundTrip(GameTestHelper test) {
        List<MobEssenceCatalog.Recipe> recipes = MobEssenceCatalog.recipes();
        test.m_246336_(!recipes.isEmpty(), "Loaded data pack contains summon recipes");
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            SummoningSync.encode(new SummoningSync.Snapshot(recipes), buffer);
            SummoningSync.Snapshot decoded = SummoningSync.decode(buffer);
            // Requiring zero readable bytes proves decode consumed exactly what encode wrote, not
            // just enough to rebuild an equal list.
            test.m_246336_(decoded.recipes().equals(recipes) && buffer.readableBytes() == 0,
                    "All entity IDs, ordered aspects and duplicate input quantities survive synchronization");
            buffer.clear();
            // The cleared buffer holds only the value 4097; decode must throw
            // IllegalArgumentException for it, and any other result leaves the flag false and
            // fails the test.
            buffer.m_130130_(4097);
            boolean rejected = false;
            try { SummoningSync.decode(buffer); } catch (IllegalArgumentException expected) { rejected = true; }
            test.m_246336_(rejected, "Oversized recipe list rejected before allocation");
        } finally { buffer.release(); }
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty") public static void tinkererBloodSwordSelfCostBlockingAndDrops(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        Player player = player(test, pos);
        ItemStack sword = new ItemStack(Tinkerer.BLOOD_SWORD.get());
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        Cow cow = EntityType.f_20557_.m_20615_(level);
        cow.m_20219_(pos.m_252807_().m_82520_(1.0, 0.0, 0.0));
        level.m_7967_(cow);

        // Full health of 20 makes the expected cost easy to read: one heart is 2 points, so one
        // hit with the sword in the main hand must leave 18.
        player.m_21153_(20.0F);
        cow.m_6469_(level.m_269111_().m_269075_(player), 1.0F);
        test.m_246336_(player.m_21223_() == 18.0F, "Successful blood sword attack costs one heart");

        player.f_19802_ = 0;
        player.m_21153_(20.0F);
        // With the hand in use, a 100-point hit from the cow is expected to become 3 magic damage,
        // so health goes 20 to 17; a recursive re-application would lower it further and fail the
        // check.
        player.m_6672_(InteractionHand.MAIN_HAND);
        player.m_6469_(level.m_269111_().m_269333_(cow), 100.0F);
        test.m_246336_(player.m_21223_() == 17.0F, "Blocking replaces incoming amount with three magic damage without recursion");
        player.m_5810_();
        player.f_19802_ = 0;

        Wolf victim = EntityType.f_20499_.m_20615_(level);
        victim.m_20219_(pos.m_252807_().m_82520_(-1.0, 0.0, 0.0));
        level.m_7967_(victim);
        // Sets the Activated tag on the sword stack before the killing blow, so the wolf's drops
        // come from the activated state.
        sword.m_41784_().m_128379_("Activated", true);
        victim.m_6469_(level.m_269111_().m_269075_(player), 100.0F);
        // Collects item entities within 2 blocks around the wolf's bounding box, then sums the
        // stack sizes of those holding MobEssenceItem, so three singles or one stack of three both
        // count as 3.
        List<ItemEntity> drops = level.m_45976_(ItemEntity.class, victim.m_20191_().m_82400_(2.0));
        int souls = drops.stream().filter(e -> e.m_32055_().m_41720_() instanceof MobEssenceItem)
                .mapToInt(e -> e.m_32055_().m_41613_()).sum();
        // Every essence drop must carry the bestia aspect; the failure message prints the count,
        // the wolf's health, the sword's active state and every drop to help diagnose it.
        test.m_246336_(souls == 3 && drops.stream().filter(e -> e.m_32055_().m_41720_() instanceof MobEssenceItem)
                .allMatch(e -> ((MobEssenceItem) e.m_32055_().m_41720_()).aspect().equals("bestia")),
                "Repeated wolf aspects yield three souls: found=" + souls + ", health=" + victim.m_21223_()
                        + ", active=" + BloodSwordItem.active(player.m_21205_())
                        + ", drops=" + drops.stream().map(e -> e.m_32055_().toString()).toList());
        drops.forEach(Entity::m_146870_);
        cow.m_146870_();
        victim.m_146870_();
        test.m_177412_();
    }

    /**
     * Places three pedestals at x+1, x-1 and z+1 around pos, each holding a stack of 4 essence of
     * aspects[i] in slot 0; aspects needs at least three entries, and any beyond three are
     * ignored.
     */
    private static List<ArcanePedestalBlockEntity> pedestals(GameTestHelper test, BlockPos pos, String... aspects) {
        ArrayList<ArcanePedestalBlockEntity> result = new ArrayList<>();
        int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}};
        for (int i = 0; i < 3; i++) {
            BlockPos at = pos.m_7918_(offsets[i][0], 0, offsets[i][1]);
            test.m_177100_().m_7731_(at, TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 3);
            ArcanePedestalBlockEntity pedestal = (ArcanePedestalBlockEntity)test.m_177100_().m_7702_(at);
            ItemStack stack = MobEssenceItem.stack(aspects[i], 0);
            stack.m_41764_(4);
            pedestal.m_6836_(0, stack);
            result.add(pedestal);
        }
        return result;
    }

    @GameTest(template = "wand_test_empty") public static void tinkererSummonRequiresMultiplicityAndConservesStacks(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        level.m_7731_(pos, Tinkerer.SUMMONING_TABLET.get().m_49966_(), 3);
        SummoningTabletEntity tablet = (SummoningTabletEntity)level.m_7702_(pos);

        List<ArcanePedestalBlockEntity> pedestals = pedestals(test, pos, "terra", "terra", "bestia");
        // The multiset terra, terra, bestia holds the same distinct aspects as a cow recipe but
        // not the same counts, so attempt must return false.
        test.m_246336_(!tablet.attempt(level), "Set equality is not enough: terra terra bestia must not summon a cow");
        // Swaps the first pedestal's terra for bestia, giving the composition the test names as
        // the cow's.
        pedestals.get(0).m_6836_(0, MobEssenceItem.stack("bestia", 0));
        // Counts are recorded after the swap, because pedestal 0 no longer holds the 4 set by the
        // helper.
        List<Integer> before = pedestals.stream().map(p -> p.m_8020_(0).m_41613_()).toList();

        test.m_246336_(tablet.attempt(level), "Cow composition matches all three independent pedestals");
        // Each pedestal must lose exactly one: pedestals 1 and 2 go from 4 to 3.
        for (int i = 0; i < 3; i++) test.m_246336_(pedestals.get(i).m_8020_(0).m_41613_() == before.get(i) - 1,
                "Only one essence is consumed per pedestal");
        // Searches 3 blocks around the tablet; more than one cow means one attempt spawned
        // several.
        List<Cow> mobs = level.m_45976_(Cow.class, new AABB(pos).m_82400_(3.0));
        test.m_246336_(mobs.size() == 1, "One invocation spawns exactly one matching creature");
        mobs.forEach(Entity::m_146870_);
        pedestals.forEach(p -> level.m_7471_(p.m_58899_(), false));
        level.m_7471_(pos, false);
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty") public static void tinkererSummonCancellationAndRedstonePreserveInputs(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        level.m_7731_(pos, Tinkerer.SUMMONING_TABLET.get().m_49966_(), 3);
        SummoningTabletEntity tablet = (SummoningTabletEntity)level.m_7702_(pos);
        List<ArcanePedestalBlockEntity> pedestals = pedestals(test, pos, "bestia", "terra", "iter");
        // Snapshot of the starting stacks; both rejection paths are checked against it later.
        List<ItemStack> before = pedestals.stream().map(p -> p.m_8020_(0).m_41777_()).toList();
        level.m_7731_(pos.m_7494_(), Blocks.f_50330_.m_49966_(), 3);
        test.m_246336_(!tablet.attempt(level), "Redstone disables summoning");
        // The block is removed before the event check so the second failure can only come from
        // cancellation.
        level.m_7471_(pos.m_7494_(), false);

        Object cancel = new Object(){
            @SubscribeEvent public void spawn(EntityJoinLevelEvent event) {
                // Cancels only Pig joins in this test's level, so other levels running tests at
                // the same time are untouched.
                if (event.getLevel() == level && event.getEntity() instanceof Pig) event.setCanceled(true);
            }
        };
        MinecraftForge.EVENT_BUS.register(cancel);
        try {
            test.m_246336_(!tablet.attempt(level), "Canceled spawn reports failure");
            // After the cancelled attempt, each pedestal's stack must still match its snapshot, so
            // a failed summon neither uses up nor changes inputs.
            for (int i = 0; i < 3; i++) test.m_246336_(ItemStack.m_41728_(before.get(i), pedestals.get(i).m_8020_(0)),
                    "Rejected spawn does not consume or relabel any input");
        } finally {
            // Unregisters in finally so the listener never stays on the global bus after an
            // assertion failure; the blocks are cleaned up the same way.
            MinecraftForge.EVENT_BUS.unregister(cancel);
            pedestals.forEach(p -> level.m_7471_(p.m_58899_(), false));
            level.m_7471_(pos, false);
        }
        test.m_177412_();
    }
}
