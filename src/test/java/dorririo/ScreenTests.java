// Screens registered by client setup: each menu opens its screen, which renders a frame; the tablet's buttons reach the server.
package dorririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import tc4revival.content.TCItems;
import tc4revival.content.WandParts;

class ScreenTests {
    /**
     * Works on whatever menu the player holds in f_36096_ at that moment, so a block or item must
     * have opened one first. The screen is looked up through MenuScreens by that menu's type,
     * checked against the expected class, made current and drawn once.
     */
    private static Screen show(ServerPlayer player, Class<? extends Screen> expected) throws Exception {
        Minecraft mc = TestWorld.client();
        AbstractContainerMenu menu = player.f_36096_;
        Screen screen = MenuScreens.create(menu.m_6772_(), menu, player.m_150109_(), Component.m_237119_());
        assertInstanceOf(expected, screen);
        mc.m_91152_(screen);
        // One frame is drawn with the mouse at half of f_96543_ and half of f_96544_, and a
        // partial tick of 0.5.
        screen.m_88315_(new GuiGraphics(mc, null), screen.f_96543_ / 2, screen.f_96544_ / 2, 0.5F);
        return screen;
    }

    @Test
    void eachMenuOpensItsRegisteredScreenWhichRendersAFrame() throws Exception {
        BlockPos pos = TestWorld.spot();
        ServerPlayer player = TestWorld.player(pos);
        // Each block sits two blocks from the player's spot in its own direction, so the four
        // placements never share a position.
        TestWorld.place(pos.m_7918_(2, 0, 0), Tinkerer.ASPECT_ANALYZER.get());
        TestWorld.use(player, pos.m_7918_(2, 0, 0));
        show(player, AspectAnalyzerScreen.class);
        TestWorld.place(pos.m_7918_(-2, 0, 0), Tinkerer.ENCHANTER.get());
        TestWorld.use(player, pos.m_7918_(-2, 0, 0));
        show(player, EnchanterScreen.class);
        TestWorld.place(pos.m_7918_(0, 0, 2), Tinkerer.WARP_GATE.get());
        TestWorld.use(player, pos.m_7918_(0, 0, 2));
        show(player, WarpGateScreen.class);
        TestWorld.place(pos.m_7918_(0, 0, -2), Tinkerer.MOB_MAGNET.get());
        // The magnet is used with a casting wand in the main hand (wood rod, iron caps), not with
        // an empty hand.
        player.m_21008_(InteractionHand.MAIN_HAND, TCItems.CASTING_WAND.get().create(WandParts.Rod.WOOD, WandParts.Cap.IRON, false, false));
        TestWorld.use(player, pos.m_7918_(0, 0, -2));
        show(player, MagnetScreen.class);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Tinkerer.ICHOR_POUCH.get()));
        // The ichor pouch opens from the item itself, so use is called on the held stack and not
        // through TestWorld.use.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(TestWorld.level(), player, InteractionHand.MAIN_HAND);
        show(player, IchorPouchScreen.class);
    }

    @Test
    void tabletScreenButtonsSetTheTabletsModeOnTheServer() throws Exception {
        BlockPos pos = TestWorld.spot();
        ServerPlayer player = TestWorld.player(pos);
        TabletEntity tablet = TestWorld.place(pos.m_7918_(2, 0, 0), Tinkerer.TABLET.get());
        TestWorld.use(player, pos.m_7918_(2, 0, 0));
        Screen screen = show(player, TabletScreen.class);
        // Gives the client a game mode built on the server player, so the button clicks below have
        // a route to the server-side tablet.
        TestWorld.client().f_91072_ = new MultiPlayerGameMode(player);
        List<AbstractWidget> buttons = screen.m_6702_();
        assertEquals(3, buttons.size());
        boolean[][] modes = {{false, false}, {false, true}, {true, true}};
        // Buttons are clicked in the order 1, 2, 0, while modes is read by step. Button 1 must
        // give left click false and redstone true, button 2 must give true and true, and button 0
        // must give false and false.
        int[] order = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            AbstractWidget button = buttons.get(order[i]);
            // Clicks six pixels right of and below each button's m_252754_ and m_252907_ corner,
            // so the point lands inside the button.
            screen.m_6375_(button.m_252754_() + 6, button.m_252907_() + 6, 0);
            assertEquals(modes[i][0], tablet.leftClick(), "left click after button " + order[i]);
            assertEquals(modes[i][1], tablet.redstone(), "redstone after button " + order[i]);
        }
    }
}
