/*
 * Game tests run inside a live server level. One calls AwakenedMining.mine directly with a
 * listener that cancels one neighbour's break event, then checks that only the other neighbour is
 * harvested and the tool is left undamaged. The other walks SoulHearts through capping, fractional
 * absorption, overflow, an empty shield and a canceled hit, then checks that an out-of-range
 * stored mode falls back to 0.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class AwakenedServerTests {
    private static FakePlayer player(GameTestHelper test) {
        // A random UUID per call keeps this player's ACTIVE and PENDING entries apart from those
        // of other tests.
        FakePlayer player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTAwakened"));
        player.m_143403_(GameType.SURVIVAL);
        return player;
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererAwakenedMiningHonorsProtection(GameTestHelper test) {
        ServerLevel world = test.m_177100_();
        // Origin sits at relative (2,2,2) and stays empty; both stone blocks are neighbours of it.
        BlockPos origin = test.m_177449_(new BlockPos(2, 2, 2));
        BlockPos allowed = origin.m_122029_();
        BlockPos denied = origin.m_122024_();
        world.m_7731_(allowed, Blocks.f_50069_.m_49966_(), 3);
        world.m_7731_(denied, Blocks.f_50069_.m_49966_(), 3);

        FakePlayer player = player(test);
        player.m_20219_(origin.m_252807_());
        ItemStack tool = new ItemStack(Tinkerer.AWAKENED_PICK.get());
        player.m_21008_(InteractionHand.MAIN_HAND, tool);
        // Cancels break events only for this player at the denied position, imitating a protection
        // handler.
        Object protector = new Object() {
            @SubscribeEvent
            public void broken(BlockEvent.BreakEvent event) {
                if (event.getPlayer() == player && event.getPos().equals(denied)) event.setCanceled(true);
            }
        };

        MinecraftForge.EVENT_BUS.register(protector);
        try {
            // The assertion requires mode 1 with face UP to select both neighbours; mine is called
            // directly, bypassing the break and tick handlers.
            AwakenedMining.mine(player, origin, Direction.UP, tool, 1, Blocks.f_50069_.m_49966_());
            test.m_246336_(world.m_46859_(allowed) && world.m_8055_(denied).m_60713_(Blocks.f_50069_),
                    "Protected neighbor remains intact while legal neighbor is harvested");
        } finally {
            // Unregistered in finally so a failing assertion cannot leave the listener canceling
            // breaks in later tests.
            MinecraftForge.EVENT_BUS.unregister(protector);
            world.m_7471_(denied, false);
        }
        test.m_246336_(!tool.m_41768_(), "Range mining never damages the tool");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererSoulHeartsPreserveFractionalDamageAndCap(GameTestHelper test) {
        FakePlayer player = player(test);
        // 25 is added but the stored amount is capped at 20.
        SoulHearts.add(player, 25.0F);
        test.m_246336_(SoulHearts.get(player) == 20.0F, "Soul hearts cap at twenty health");

        // 0.25 damage is fully absorbed: the amount becomes 0 and the store goes from 20 to 19.75.
        var hit = new LivingHurtEvent(player, test.m_177100_().m_269111_().m_269425_(), 0.25F);
        SoulHearts.damage(hit);
        test.m_246336_(hit.getAmount() == 0.0F && SoulHearts.get(player) == 19.75F,
                "Fractional damage consumes the same fractional shield");

        // A 0.25 store against 0.75 damage absorbs 0.25 and passes the remaining 0.5 through.
        SoulHearts.set(player, 0.25F);
        hit = new LivingHurtEvent(player, test.m_177100_().m_269111_().m_269425_(), 0.75F);
        SoulHearts.damage(hit);
        test.m_246336_(hit.getAmount() == 0.5F && SoulHearts.get(player) == 0.0F,
                "Fractional overflow is not discarded");

        // With nothing stored, 0.5 damage passes through unchanged.
        hit = new LivingHurtEvent(player, test.m_177100_().m_269111_().m_269425_(), 0.5F);
        SoulHearts.damage(hit);
        test.m_246336_(hit.getAmount() == 0.5F, "Empty shield cannot turn sub-one damage into immunity");

        SoulHearts.set(player, 5.0F);
        hit = new LivingHurtEvent(player, test.m_177100_().m_269111_().m_269425_(), 3.0F);
        // A canceled hit leaves the stored 5 untouched.
        hit.setCanceled(true);
        SoulHearts.damage(hit);
        test.m_246336_(SoulHearts.get(player) == 5.0F, "Canceled damage does not spend stored hearts");

        ItemStack stack = new ItemStack(Tinkerer.AWAKENED_SWORD.get());
        // 999 is written under ToolMode, and mode must still read back as 0.
        stack.m_41784_().m_128405_("ToolMode", 999);
        test.m_246336_(AwakenedModes.mode(stack) == 0, "Malformed mode safely defaults to normal");
        test.m_177412_();
    }
}
