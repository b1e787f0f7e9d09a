/*
 * Client-side screen for IchorPouchMenu, bound to that menu type during Forge client setup on the
 * mod event bus. The background is one 256 by 256 texture drawn at the f_97735_/f_97736_ origin.
 * m_280003_ is overridden with an empty body, so the inherited drawing there is suppressed.
 * m_88315_ runs three drawing passes in a fixed order.
 */
package dorririo;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import tc4revival.client.LegacyGui;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class IchorPouchScreen extends AbstractContainerScreen<IchorPouchMenu> {
    public IchorPouchScreen(IchorPouchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These sizes are also passed as the width and height of the texture region in m_7286_, so
        // they must match the 256 by 256 texture layout.
        f_97726_ = 256;
        f_97727_ = 256;
    }

    @SubscribeEvent public static void setup(FMLClientSetupEvent event) {
        // enqueueWork moves the registration out of the parallel setup event and runs it on the
        // main thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(Tinkerer.ICHOR_POUCH_MENU.get(), IchorPouchScreen::new));
    }

    @Override protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.blit(graphics, ResourceLocation.parse("thaumic_tinkerer:textures/gui/ichor_pouch.png"), f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
    }

    @Override protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Later passes paint over earlier ones, so m_280273_ goes beneath the container contents
        // drawn by super, and m_280072_ lands on top of them.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
