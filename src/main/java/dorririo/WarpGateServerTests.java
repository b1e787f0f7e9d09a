/*
 * Server game tests for the warp gate, each placing gates in an empty template and removing them
 * before reporting success. The first checks that each slot holds one pearl and rejects other
 * items, that saving and loading keep the lock, slot count, pearl name and negative coordinates,
 * and that item-handler capabilities are invalidated and revived. The second binds a pearl to a
 * second gate four blocks away, then checks each way a teleport must fail before one valid
 * transfer.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.items.IItemHandler;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class WarpGateServerTests {
    @GameTest(template = "wand_test_empty")
    public static void tinkererWarpGateInventoryAndPearlPersistence(GameTestHelper test) {
        BlockPos gatePos = test.m_177449_(new BlockPos(2, 1, 2));
        test.m_177100_().m_7731_(gatePos, Tinkerer.WARP_GATE.get().m_49966_(), 3);
        WarpGateEntity gate = (WarpGateEntity) test.m_177100_().m_7702_(gatePos);
        ItemStack pearl = new ItemStack(Tinkerer.SKY_PEARL.get(), 2);
        SkyPearlItem.bind(pearl, test.m_177100_(), new BlockPos(14, -40, 29));
        pearl.m_41714_(Component.m_237113_("Lower world"));

        // Two pearls are offered to slot 0, so a remainder of one and a slot count of one show
        // that each slot holds a single pearl.
        test.m_246336_(gate.items.insertItem(0, pearl, false).m_41613_() == 1
                && gate.items.getStackInSlot(0).m_41613_() == 1,
                "One pearl per slot, remainder retained");
        test.m_246336_(!gate.items.insertItem(1, new ItemStack(Items.f_42415_), false).m_41619_(),
                "Gate rejects ordinary items");

        gate.locked(true);
        // A new entity is loaded from the saved tag, so the checks below read only what was saved.
        WarpGateEntity reloaded = new WarpGateEntity(gatePos, gate.m_58900_());
        reloaded.m_142466_(gate.m_187482_());
        test.m_246336_(reloaded.locked() && reloaded.items.getSlots() == 10
                && SkyPearlItem.position(reloaded.items.getStackInSlot(0)).m_123342_() == -40
                && reloaded.items.getStackInSlot(0).m_41786_().getString().equals("Lower world"),
                "Lock, name, dimension and negative Y survive saving");

        CompoundTag corrupt = gate.m_187482_();
        // The saved inventory size is overwritten with 300 to show that loading keeps ten slots.
        corrupt.m_128469_("Inventory").m_128405_("Size", 300);
        reloaded.m_142466_(corrupt);
        test.m_246336_(reloaded.items.getSlots() == 10,
                "Malformed saved size cannot resize the fixed gate inventory");

        LazyOptional<IItemHandler> handle = gate.getCapability(ForgeCapabilities.ITEM_HANDLER);
        test.m_246336_(handle.isPresent(), "Automation can access pearls");
        // The handle taken before invalidation must report absent afterwards. After reviving, a
        // new lookup must be present again.
        gate.invalidateCaps();
        test.m_246336_(!handle.isPresent(), "Removed gate invalidates automation handles");
        gate.reviveCaps();
        test.m_246336_(gate.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent(),
                "Revived gate supplies a fresh handle");
        test.m_177100_().m_7471_(gatePos, false); test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererWarpGateValidatesDestinationAndCaller(GameTestHelper test) {
        ServerLevel world = test.m_177100_(); BlockPos source = test.m_177449_(new BlockPos(1, 1, 1));
        BlockPos destination = source.m_7918_(4, 0, 0);
        world.m_7731_(source, Tinkerer.WARP_GATE.get().m_49966_(), 3);
        world.m_7731_(destination, Tinkerer.WARP_GATE.get().m_49966_(), 3);
        // The three blocks above the destination are cleared so that only the stone placed later
        // makes the landing blocked.
        for (int y = 1; y <= 3; y++) world.m_7471_(destination.m_6630_(y), false);
        WarpGateEntity gate = (WarpGateEntity) world.m_7702_(source);
        WarpGateEntity target = (WarpGateEntity) world.m_7702_(destination);
        // The player's m_6021_ is routed to m_6034_ so the test can read where it ended up, and
        // m_6915_ does nothing.
        FakePlayer player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "TTWarp")) {
            @Override public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
            @Override public void m_6915_() { }
        };
        // The player stands centred on top of the source gate, which the later positive check
        // needs.
        player.m_6034_(source.m_123341_() + 0.5, source.m_123342_() + 1, source.m_123343_() + 0.5);
        ItemStack pearl = new ItemStack(Tinkerer.SKY_PEARL.get());
        SkyPearlItem.bind(pearl, world, destination); gate.items.setStackInSlot(0, pearl);

        // With ten slots, only indices 0 to 9 are valid, so -1 and 10 must fail.
        test.m_246336_(!gate.teleport(player, -1) && !gate.teleport(player, 10),
                "Packet indices are bounded");
        target.locked(true);
        test.m_246336_(!gate.teleport(player, 0), "Incoming lock rejects transfer");
        target.locked(false);
        // Only the Dimension tag changes, so the coordinates still match the destination.
        // Rebinding afterwards restores a valid pearl.
        pearl.m_41783_().m_128359_("Dimension", "minecraft:the_nether");
        test.m_246336_(!gate.teleport(player, 0), "Pearls from another dimension cannot target matching coordinates");
        SkyPearlItem.bind(pearl, world, destination);
        world.m_7731_(destination.m_6630_(2), Blocks.f_50069_.m_49966_(), 3);
        test.m_246336_(!gate.teleport(player, 0), "Blocked landing rejects teleport");
        world.m_7471_(destination.m_6630_(2), false);
        // Three blocks along x is off the gate, so this teleport must fail even though the pearl
        // is valid.
        player.m_6034_(source.m_123341_() + 3, source.m_123342_() + 1, source.m_123343_() + 0.5);
        test.m_246336_(!gate.teleport(player, 0), "Nearby player still must be standing on the source gate");
        player.m_6034_(source.m_123341_() + 0.5, source.m_123342_() + 1, source.m_123343_() + 0.5);
        // A successful transfer leaves the player centred 1.6 blocks above the destination block,
        // with m_20275_ under 0.001.
        test.m_246336_(gate.teleport(player, 0)
                && player.m_20275_(destination.m_123341_() + 0.5, destination.m_123342_() + 1.6, destination.m_123343_() + 0.5) < 0.001,
                "Valid pearl teleports to the gate without consuming it");
        // The player is moved back at once, within the same tick, so this second attempt must be
        // refused and the slot must still hold its one pearl.
        player.m_6034_(source.m_123341_() + 0.5, source.m_123342_() + 1, source.m_123343_() + 0.5);
        test.m_246336_(!gate.teleport(player, 0) && gate.items.getStackInSlot(0).m_41613_() == 1,
                "Same-tick duplicate is rejected and pearl retained");
        world.m_7471_(source, false); world.m_7471_(destination, false); test.m_177412_();
    }
}
