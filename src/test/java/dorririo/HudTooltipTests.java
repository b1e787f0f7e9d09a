// The soul-hearts HUD and the item tooltips the client subscribers add.
package dorririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

import tc4revival.client.AspectTooltips;

/**
 * Checks client drawing and tooltips by capturing what they produce. A GuiGraphics subclass
 * records each blit from the health overlay, and tooltip lines are read from the stack or from the
 * components a tooltip event gathers. Server-side state such as soul hearts or a pearl's binding
 * is set up first, and the client's view of it is checked afterwards.
 */
class HudTooltipTests {
    @Test
    void soulHeartsFromTheServerAreDrawnBesideTheHealthBar() throws Exception {
        Minecraft mc = TestWorld.client();
        ServerPlayer player = TestWorld.player(TestWorld.spot());
        // Five soul hearts are added on the client thread before the overlay event is posted.
        TestWorld.toClient(() -> SoulHearts.add(player, 5));
        List<String> hearts = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(mc, null) {
            @Override
            public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
                // Each blit is recorded as the texture path, u truncated to an int, and the width,
                // for example "textures/gui/soul_hearts.png 9 7".
                hearts.add(texture.m_135815_() + " " + (int) u + " " + width);
            }
        };
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(mc.m_91268_(), graphics, 0, VanillaGuiOverlay.PLAYER_HEALTH.type()));
        // Adding 5 must give exactly three blits: two 9 wide at u 0, then one 7 wide at u 9.
        assertEquals(List.of("textures/gui/soul_hearts.png 0 9", "textures/gui/soul_hearts.png 0 9", "textures/gui/soul_hearts.png 9 7"), hearts);
    }

    @Test
    void skyPearlTooltipGivesTheDistanceOrTheOtherDimension() throws Exception {
        TestWorld.client();
        BlockPos pos = TestWorld.spot();
        ItemStack pearl = new ItemStack(Tinkerer.SKY_PEARL.get());
        SkyPearlItem.bind(pearl, TestWorld.level(), pos);
        ServerPlayer player = TestWorld.player(pos.m_7918_(3, 0, 4));
        // The player stands 3 along x and 4 along z from the bound block, 5 blocks on the grid.
        // The tooltip prints the distance with two decimals as 5.03 m.
        assertEquals("5.03 m", tooltip(pearl, player));
        // Moving the player into the nether level makes its dimension differ from the pearl's, so
        // the last line switches to the other-dimension text.
        player.setLevel(GameTestServer.boot().m_129880_(Level.f_46429_));
        assertEquals("Bound in another dimension", tooltip(pearl, player));
    }

    /**
     * Returns the last tooltip line as plain text, where both pearl messages are expected to
     * appear.
     */
    private static String tooltip(ItemStack stack, ServerPlayer player) {
        List<Component> lines = stack.m_41651_(player, TooltipFlag.Default.f_256752_);
        return lines.get(lines.size() - 1).getString();
    }

    @Test
    void soulAspectTooltipAddsTheAspectRow() throws Exception {
        ItemStack soul = MobEssenceItem.stack("ignis", 1);
        List<Component> lines = soul.m_41651_(TestWorld.client().f_91074_, TooltipFlag.Default.f_256752_);
        assertEquals("Ignis", lines.get(1).getString());
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>(lines.stream().map(Either::<FormattedText, TooltipComponent>left).toList());
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(soul, 400, 240, elements, 400));
        assertEquals(2, elements.size());
        assertSame(lines.get(0), elements.get(0).left().orElseThrow());
        assertEquals(List.of(new AspectTooltips.Cell("ignis", "")), ((AspectTooltips.Data) elements.get(1).right().orElseThrow()).rows().get(0).cells());
    }
}
