/*
 * Server game tests for two Tinkerer utility items. The Protoclay test puts an awakened pickaxe in
 * slot 0 and a named, enchanted awakened shovel in slot 20. It calls ProtoclayItem.select with
 * different block states and checks when tools are swapped, and that the swapped stacks keep their
 * identity and NBT. The second test ignites the entity made from EntityType.f_20558_ and checks
 * that CatAmuletItem.calm clears the ignition.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class KamiUtilityServerTests {
    @GameTest(template = "wand_test_empty")
    public static void tinkererProtoclayPreservesInventoryAndModes(GameTestHelper test) {
        var player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTClay"));
        var inventory = player.m_150109_();
        // f_35977_ is set to 0, and every later check reads slot 0 as the slot the chosen tool
        // ends up in.
        inventory.f_35977_ = 0;
        var pick = new ItemStack(Tinkerer.AWAKENED_PICK.get());
        pick.m_41784_().m_128405_("ToolMode", 2);
        var shovel = new ItemStack(Tinkerer.AWAKENED_SHOVEL.get());
        shovel.m_41714_(Component.m_237113_("Named shovel"));
        shovel.m_41663_(Enchantments.f_44987_, 3);
        inventory.m_6836_(0, pick);
        inventory.m_6836_(20, shovel);

        // select needs a Protoclay somewhere in the inventory. With none it returns false and
        // nothing moves. The clay is placed in slot 30 just after this check.
        test.m_246336_(!ProtoclayItem.select(player, Blocks.f_50493_.m_49966_()),
                "No clay means no automatic switch");
        inventory.m_6836_(30, new ItemStack(Tinkerer.PROTOCLAY.get()));
        // Both tools overlap on dirt, but select must prefer the shovel and swap slots 0 and 20.
        // The swap moves the same stack objects, so the pick's ToolMode 2 and the shovel's name
        // and enchantment stay untouched.
        test.m_246336_(ProtoclayItem.select(player, Blocks.f_50493_.m_49966_()),
                "Dirt selects the specialized shovel rather than the overlapping pickaxe");
        test.m_246336_(inventory.m_8020_(0) == shovel && inventory.m_8020_(20) == pick
                        && pick.m_41783_().m_128451_("ToolMode") == 2
                        && shovel.m_41788_() && shovel.m_41793_(),
                "Exchange preserves exact stacks and NBT");
        // Stone swaps the pickaxe back from slot 20 into slot 0.
        test.m_246336_(ProtoclayItem.select(player, Blocks.f_50069_.m_49966_())
                        && inventory.m_8020_(0) == pick,
                "Stone selects the existing pickaxe");
        // With no matching tool present, select returns false and slot 0 keeps the pickaxe.
        test.m_246336_(!ProtoclayItem.select(player, Blocks.f_49999_.m_49966_())
                        && inventory.m_8020_(0) == pick,
                "Missing axe leaves inventory and the original action alone");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererCatAmuletCanDefuseIgnitedCreeper(GameTestHelper test) {
        var creeper = EntityType.f_20558_.m_20615_(test.m_177100_());
        creeper.m_32312_();
        // This confirms that m_32312_ set the ignition, so the false read after calm comes from
        // calm alone.
        test.m_246336_(creeper.m_32311_(), "Precondition: explicitly ignited creeper");
        CatAmuletItem.calm(creeper);
        // The same entity object must still report m_6084_ as true after calm.
        test.m_246336_(!creeper.m_32311_() && creeper.m_6084_(),
                "Defusing clears manual ignition without deleting or replacing the entity");
        test.m_177412_();
    }
}
