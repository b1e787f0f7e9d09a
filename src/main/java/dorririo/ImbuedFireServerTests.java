/*
 * Runs two server game tests of the elemental fire rules on an empty structure template. The first
 * places blocks one at a time at a single spot and checks which state ImbuedFireRules.transform
 * returns for each aspect, including null where no conversion may happen. The second ticks an
 * "aer" fire directly under both settings of a world game rule. It saves and restores that rule
 * because the rule is shared by every test in the level.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Tests register under the "thaumcraft" namespace. With prefixing off, the template name is looked
 * up as written rather than prefixed with the class name.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class ImbuedFireServerTests
{
    @GameTest(template = "wand_test_empty")
    public static void tinkererFireTransformsAndOrderUsesTags(GameTestHelper test)
    {
        ServerLevel world = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        world.m_7731_(pos, Blocks.f_50440_.m_49966_(), 3);
        test.m_246336_(ImbuedFireRules.transform("ignis", world, pos).m_60713_(Blocks.f_50134_), "Ignis changes grass to netherrack");
        world.m_7731_(pos, Blocks.f_49991_.m_49966_(), 3);
        test.m_246336_(ImbuedFireRules.transform("aqua", world, pos).m_60713_(Blocks.f_50080_), "Aqua cools lava");
        world.m_7731_(pos, Blocks.f_50085_.m_49966_(), 3);
        test.m_246336_(ImbuedFireRules.transform("terra", world, pos).m_60713_(Blocks.f_50075_), "Terra explicitly transforms spawner");
        // Runs on the same position as the Terra check, with no block placed in between, and
        // expects null there.
        test.m_246336_(ImbuedFireRules.transform("ordo", world, pos) == null, "Order never processes block entity inventories");

        world.m_7731_(pos, Blocks.f_50089_.m_49966_(), 3);
        test.m_246336_(ImbuedFireRules.transform("ordo", world, pos).m_60713_(Blocks.f_50090_), "Order resolves ore to its storage block");
        world.m_7731_(pos, Tinkerer.FIRES.get("aer").get().m_49966_(), 3);
        test.m_246336_(ImbuedFireRules.transform("perditio", world, pos).m_60713_(Blocks.f_50083_), "Perditio dispels other elemental fires");
        world.m_7731_(pos, Blocks.f_50752_.m_49966_(), 3);
        test.m_246336_(ImbuedFireRules.transform("ordo", world, pos) == null, "Unbreakable terrain is never a conversion target");
        // Removes the test block before reporting success, since a game test that never reports
        // success fails on timeout.
        world.m_7471_(pos, false);
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererFirePauseAndSpentSpreadCleanup(GameTestHelper test)
    {
        ServerLevel world = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 3, 2));
        ImbuedFireBlock fire = Tinkerer.FIRES.get("aer").get();
        // Remember the rule's prior value so the finally block can put it back even when an
        // assertion throws.
        boolean old = world.m_46469_().m_46207_(GameRules.f_46131_);
        try
        {
            world.m_7731_(pos, fire.m_49966_().m_61124_(ImbuedFireBlock.AGE, 1), 3);
            world.m_46469_().m_46170_(GameRules.f_46131_).m_46246_(false, world.m_7654_());
            // Calls the fire's tick directly instead of waiting for scheduled ticks, so each
            // assertion sees the result of exactly one tick.
            fire.m_213897_(world.m_8055_(pos), world, pos, world.f_46441_);
            test.m_246336_(world.m_8055_(pos).m_60713_(fire), "Gamerule pauses decay as well as spreading");

            world.m_46469_().m_46170_(GameRules.f_46131_).m_46246_(true, world.m_7654_());
            fire.m_213897_(world.m_8055_(pos), world, pos, world.f_46441_);
            test.m_246336_(world.m_46859_(pos), "Spread flame without transmutation fuel expires");
        }
        finally
        {
            world.m_46469_().m_46170_(GameRules.f_46131_).m_46246_(old, world.m_7654_());
            world.m_7471_(pos, false);
        }
        test.m_177412_();
    }

}
