// The osmotic enchanter: opened from its block, fed through its menu, enchanting by ticks while the wand pays vis.
package dorririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;

/**
 * Builds an enchanter ringed by six pillars of two obsidian totems topped with nitor, then opens
 * its menu for a player holding a sword and a casting wand. Clicks on the screen pick an
 * enchantment and its level and start the work, and the server is ticked until the enchanter stops
 * working. The checks read the sword's resulting enchantments and how much of each primal the wand
 * has left.
 */
class EnchanterTests {
    @Test
    void enchantsTheItemAndSpendsTheWandsVis() throws Exception {
        BlockPos pos = TestWorld.spot();
        TestWorld.place(pos, Tinkerer.ENCHANTER.get());
        for (int i = 0; i < 6; i++) {
            // For i = 0..5, i % 3 * 2 - 2 gives x offsets -2, 0 and 2, and z is -3 for the first
            // three pillars and 3 for the rest. The result is two rows of three pillars on either
            // side of the enchanter.
            BlockPos base = pos.m_7918_(i % 3 * 2 - 2, 0, i < 3 ? -3 : 3);
            TestWorld.place(base, TCArcane.OBSIDIAN_TOTEM.get());
            TestWorld.place(base.m_6630_(1), TCArcane.OBSIDIAN_TOTEM.get());
            TestWorld.place(base.m_6630_(2), TCArcane.NITOR.get());
        }
        Minecraft mc = TestWorld.client();
        ServerPlayer player = TestWorld.player(pos.m_7918_(0, 0, 1));
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42388_));
        player.m_150109_().m_6836_(1, TCItems.CASTING_WAND.get().create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true));
        EnchanterMenu menu = (EnchanterMenu) TestWorld.use(player, pos);
        // Moves the stacks in menu slots 29 and 30 into the enchanter. The later checks read the
        // sword from menu slot 0 and the wand from slot 1.
        menu.m_7648_(player, 29);
        menu.m_7648_(player, 30);
        // The client is given a game mode built on the server player before the screen is created
        // and shown.
        mc.f_91072_ = new MultiPlayerGameMode(player);
        EnchanterScreen screen = (EnchanterScreen) MenuScreens.create(menu.m_6772_(), menu, player.m_150109_(), Component.m_237119_());
        mc.m_91152_(screen);
        int x = screen.getGuiLeft(), y = screen.getGuiTop();
        screen.m_6375_(x + 34 + 4 * 16 + 8, y + 38, 0); // the sword's 13 choices, by id: sharpness is the fifth
        screen.m_6375_(x + 210, y - 1, 0); // raise it to II
        screen.m_6375_(x + 158, y + 40, 0); // start
        // Runs at most 100 ticks and stops as soon as working() turns false; the next assert fails
        // if the 100 ticks run out first.
        for (int tick = 0; tick < 100 && menu.entity.working(); tick++) GameTestServer.boot().tick();
        assertFalse(menu.entity.working());
        assertEquals(Map.of(Enchantments.f_44977_, 2), EnchantmentHelper.m_44831_(menu.m_38853_(0).m_7993_()));
        ItemStack wand = menu.m_38853_(1).m_7993_();
        // The wand starts each primal at 10000. Only ignis and perditio drop, by 1600 each,
        // leaving 8400; aer, terra, aqua and ordo must still read 10000.
        Map<String, Integer> spent = Map.of("ignis", 1600, "perditio", 1600);
        for (String primal : new String[] {"aer", "terra", "ignis", "aqua", "ordo", "perditio"})
            assertEquals(10000 - spent.getOrDefault(primal, 0), TCItems.CASTING_WAND.get().vis(wand, TCAspects.catalog().require(primal)), primal);
    }
}
