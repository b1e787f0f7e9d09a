/*
 * Server-side game tests for the Tinkerer utility content, run under the "thaumcraft" holder with
 * unprefixed template names. They cover the shared research book, the one-way platform, the ward
 * slab and its barrier, and the inkwell and helm items. Each test builds its state directly in the
 * test level, often with FakePlayers. It then asserts on saved knowledge, collision shapes or item
 * data and marks success at its end.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.ScribingToolsItem;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;

import thaumcraft.api.IScribeTools;
import thaumcraft.api.IVisDiscountGear;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class UtilityServerTests {
    /**
     * Each call makes a new GameProfile with a random UUID, so players built with the same name
     * still get separate entries in the knowledge saved data.
     */
    private static FakePlayer player(GameTestHelper test, String name) {
        return new FakePlayer(test.m_177100_(),
                new GameProfile(UUID.randomUUID(), name));
    }

    /**
     * The owner is seeded with one discovered aspect holding 120 points and two research markers.
     * This lets the test tell copied points apart from copied markers.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererShareBookOfflineOwnerAndIdempotency(GameTestHelper test) {
        FakePlayer owner = player(test, "TTOwner");
        FakePlayer reader = player(test, "TTReader");
        var data = KnowledgeSavedData.get(owner.f_8924_);
        Aspect lucrum = TCAspects.catalog().require("lucrum");
        // The owner's random-int method is passed as the generator argument; the lambda returns
        // null because this seeding needs no result from update.
        data.update(owner.m_20148_(), owner.m_217043_()::m_188503_, knowledge -> {
            knowledge.discover(lucrum);
            knowledge.setPool(lucrum, (short) 120);
            knowledge.rememberResearch("thaumic_tinkerer:BLOOD_SWORD");
            knowledge.rememberResearch("TT_TEST_CLUE");
            return null;
        });
        ItemStack book = new ItemStack(Tinkerer.SHARE_BOOK.get());
        owner.m_21008_(InteractionHand.MAIN_HAND, book);
        book.m_41720_().m_7203_(owner.m_9236_(), owner, InteractionHand.MAIN_HAND);
        // Using the book as its owner writes the owner's UUID into the stack's "Owner" tag, and
        // later uses by others read that UUID to choose whose knowledge to share.
        test.m_246336_(book.m_41783_().m_128342_("Owner").equals(owner.m_20148_()),
                "Book binds a UUID on server");

        // SUMMON is added after binding, so the reader's check shows sharing reads the owner's
        // current saved state rather than state captured when the book was bound.
        data.update(owner.m_20148_(), owner.m_217043_()::m_188503_, knowledge -> {
            knowledge.rememberResearch("thaumic_tinkerer:SUMMON");
            return null;
        });
        reader.m_21008_(InteractionHand.MAIN_HAND, book);
        book.m_41720_().m_7203_(reader.m_9236_(), reader, InteractionHand.MAIN_HAND);
        PlayerKnowledge first = data.snapshot(reader.m_20148_()).orElseThrow();
        // Discovery transfers without points: the reader knows lucrum but its pool must be 0, not
        // the owner's 120.
        test.m_246336_(first.knows(lucrum) && first.pool(lucrum) == 0,
                "Shared discovery does not copy research points");
        test.m_246336_(first.researchMarkers().containsAll(Set.of(
                        "TT_TEST_CLUE", "thaumic_tinkerer:SUMMON", "thaumic_tinkerer:BLOOD_SWORD")),
                "Offline owner's latest state and hidden clues are shared");
        // A second use must leave total warp unchanged, so markers the reader already has must not
        // add warp again.
        book.m_41720_().m_7203_(reader.m_9236_(), reader, InteractionHand.MAIN_HAND);
        PlayerKnowledge next = data.snapshot(reader.m_20148_()).orElseThrow();
        test.m_246336_(next.totalWarp() == first.totalWarp(),
                "Repeated use never adds duplicate research warp");

        // The copy's Owner is replaced by a random UUID with no player in this world, yet the
        // visitor must still receive SUMMON, so sharing cannot depend on the owner being present.
        ItemStack foreign = book.m_41777_();
        foreign.m_41784_().m_128362_("Owner", UUID.randomUUID());
        FakePlayer visitor = player(test, "TTVisitor");
        visitor.m_21008_(InteractionHand.MAIN_HAND, foreign);
        foreign.m_41720_().m_7203_(visitor.m_9236_(), visitor, InteractionHand.MAIN_HAND);
        test.m_246336_(data.snapshot(visitor.m_20148_()).orElseThrow().researchMarkers()
                        .contains("thaumic_tinkerer:SUMMON"),
                "Book snapshot works when owner is absent from this world");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererPlatformDirectionAndCamouflagePersistence(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        level.m_7731_(pos, Tinkerer.PLATFORM.get().m_49966_(), 3);
        BlockState state = level.m_8055_(pos);
        FakePlayer player = player(test, "TTPlatform");
        // Standing centred on the platform's top face, at block y + 1, counts as above it, so the
        // shape must be solid.
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 0, 0);
        test.m_246336_(!state.m_60742_(level, pos, CollisionContext.m_82750_(player)).m_83281_(),
                "Platform catches descending player");
        // Sneaking alone switches the same position to an empty shape, letting the player drop
        // through.
        player.m_20260_(true);
        test.m_246336_(state.m_60742_(level, pos, CollisionContext.m_82750_(player)).m_83281_(),
                "Sneaking passes downward");
        player.m_20260_(false);
        // With the feet at the block's own y, below its top face, the shape must be empty so the
        // player can rise through it.
        player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        test.m_246336_(state.m_60742_(level, pos, CollisionContext.m_82750_(player)).m_83281_(),
                "Player passes upward from below");

        // The cover is round-tripped through a fresh PlatformEntity built with the same state,
        // loaded from the original's saved tag. The restored cover must still be the same block.
        PlatformEntity entity = (PlatformEntity) level.m_7702_(pos);
        entity.cover(Blocks.f_49999_.m_49966_());
        PlatformEntity restored = new PlatformEntity(pos, entity.m_58900_());
        restored.m_142466_(entity.m_187482_());
        test.m_246336_(restored.cover().m_60713_(Blocks.f_49999_),
                "Camouflage survives serialization");
        level.m_7471_(pos, false);
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererWardSlabMobBarrierAndRedstone(GameTestHelper test) {
        ServerLevel world = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        world.m_7731_(pos, Tinkerer.WARD_SLAB.get().m_49966_(), 3);
        // Ticking the slab by hand places the barrier one block above it at once, without waiting
        // for a scheduled tick.
        Tinkerer.WARD_SLAB.get().m_213897_(world.m_8055_(pos), world, pos, world.f_46441_);
        BlockPos above = pos.m_7494_();
        BlockState barrier = world.m_8055_(above);
        test.m_246336_(barrier.m_60713_(Tinkerer.WARD_BARRIER.get()),
                "Ward slab creates barrier");
        Cow cow = EntityType.f_20557_.m_20615_(world);
        FakePlayer player = player(test, "TTWard");
        // One barrier state yields a solid shape for the cow but an empty one for the player, so
        // collision depends on the entity in the context.
        test.m_246336_(!barrier.m_60742_(world, above, CollisionContext.m_82750_(cow)).m_83281_(),
                "Mobs cannot cross enabled barrier");
        test.m_246336_(barrier.m_60742_(world, above, CollisionContext.m_82750_(player)).m_83281_(),
                "Players can cross barrier");
        // Powering the slab from a neighbouring block must empty the barrier's shape for the cow
        // with no extra tick.
        world.m_7731_(pos.m_122024_(), Blocks.f_50330_.m_49966_(), 3);
        test.m_246336_(barrier.m_60742_(world, above, CollisionContext.m_82750_(cow)).m_83281_(),
                "Redstone disables collision immediately");
        world.m_7471_(pos.m_122024_(), false);
        world.m_7471_(pos, false);
        // With the slab and its power source gone, one tick of the barrier should remove it,
        // leaving air above.
        Tinkerer.WARD_BARRIER.get().m_213897_(barrier, world, above, world.f_46441_);
        test.m_246336_(world.m_46859_(above), "Orphan barrier is removed");
        world.m_7471_(pos.m_6630_(2), false);
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererInkwellUsesBaseInkContract(GameTestHelper test) {
        ItemStack ink = new ItemStack(Tinkerer.INFUSED_INKWELL.get());
        IScribeTools tool = (IScribeTools) ink.m_41720_();
        // A new inkwell reports 800 units through IScribeTools and is also accepted by
        // ScribingToolsItem's check.
        test.m_246336_(tool.getInk(ink) == 800 && ScribingToolsItem.accepts(ink),
                "Research table accepts all 800 units through API");
        // Setting ink to 23 is stored as damage 777, which is 800 minus 23, and ScribingToolsItem
        // reads the same 23 back.
        tool.setInk(ink, 23);
        test.m_246336_(ink.m_41773_() == 777 && ScribingToolsItem.ink(ink) == 23,
                "Ink consumption persists in item damage");
        ItemStack helm = new ItemStack(Tinkerer.REVEALING_HELM.get());
        // The helm needs max durability 500 and a vis discount of 5 when both remaining arguments
        // are null.
        test.m_246336_(helm.m_41776_() == 500
                        && ((IVisDiscountGear) helm.m_41720_()).getVisDiscount(helm, null, null) == 5,
                "Helmet durability and discount match original");
        test.m_177412_();
    }
}
