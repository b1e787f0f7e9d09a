/*
 * Client-side screen for the aspect analyzer menu, with its factory registered during client
 * setup. Each frame it resolves the item in the analyzer's slot 0 against the client knowledge
 * snapshot into aspect icons. It draws a window of at most eight of these icons, which the mouse
 * wheel scrolls. Hovering over an icon shows the aspect's name and description. Drawing, scrolling
 * and tooltips share the offset field.
 */
package dorririo;

import java.util.List;
import java.util.Optional;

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

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.client.ClientKnowledge;
import tc4revival.client.LegacyGui;
import tc4revival.research.InventoryAspectDisplay;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AspectAnalyzerScreen extends AbstractContainerScreen<AspectAnalyzerMenu> {
    /**
     * Index of the first visible icon, kept within 0 to size minus 8.
     */
    private int offset;
    public AspectAnalyzerScreen(AspectAnalyzerMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork defers registration to the main client thread instead of the parallel setup
        // thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(
                Tinkerer.ASPECT_ANALYZER_MENU.get(),
                (menu, inventory, title) -> new AspectAnalyzerScreen(menu, inventory, title)));
    }

    /**
     * The list is recomputed on every call from the current slot contents; when no knowledge
     * snapshot exists, null is passed on.
     */
    private List<InventoryAspectDisplay.Icon> icons() {
        return InventoryAspectDisplay.resolve(f_97732_.analyzer.items.getStackInSlot(0),
                ClientKnowledge.snapshot().orElse(null));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int x, int y) {
        LegacyGui.blit(g, ResourceLocation.parse("thaumic_tinkerer:textures/gui/aspect_analyzer.png"), f_97735_, f_97736_, 0, 0, 176, 166);
        List<InventoryAspectDisplay.Icon> icons = icons();
        // Clamping again here handles an item change that shrinks the list: with offset 2 and a
        // new item giving 5 icons, offset becomes 0.
        offset = Math.min(offset, Math.max(0, icons.size() - 8));
        for (int i = offset; i < Math.min(icons.size(), offset + 8); i++) {
            InventoryAspectDisplay.Icon icon = icons.get(i);
            // Slots are 18 pixels apart starting at x + 20, so eight slots end at 20 + 8 * 18 =
            // 164, the bound used for scroll and hover.
            int ix = f_97735_ + 20 + (i - offset) * 18;
            int iy = f_97736_ + 58;
            Optional<Aspect> aspect = TCAspects.catalog().find(icon.tag());
            if (aspect.isPresent()) {
                int color = aspect.get().color();
                // The packed RGB colour is split into float channels to tint the icon, then reset
                // to white so later draws are not tinted.
                g.m_280246_((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, 1);
                LegacyGui.blit(g, aspect.get().texture(), ix, iy, 0f, 0f, 16, 16, 16, 16);
                g.m_280246_(1, 1, 1, 1);
                // The amount is drawn at half scale near the icon's lower-right corner, at depth
                // 200 so it sits above the icon.
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(ix + 10, iy + 10, 200);
                g.m_280168_().m_85841_(.5f, .5f, 1);
                g.m_280488_(f_96547_, Integer.toString(icon.amount()), 0, 0, 0xffffff);
                g.m_280168_().m_85849_();
            } else {
                // Tags not found in the catalog show a grey question mark.
                g.m_280488_(f_96547_, "?", ix + 4, iy + 4, 0xaaaaaa);
            }
        }
    }

    @Override
    public boolean m_6050_(double x, double y, double amount) {
        // Wheel-down (negative amount) advances the window by one icon and wheel-up goes back one,
        // clamped to the valid offsets.
        if (x >= f_97735_ + 20 && x < f_97735_ + 164 && y >= f_97736_ + 54 && y < f_97736_ + 78) {
            offset = Math.max(0, Math.min(Math.max(0, icons().size() - 8), offset + (amount < 0 ? 1 : -1)));
            return true;
        }
        return super.m_6050_(x, y, amount);
    }

    @Override
    public void m_88315_(GuiGraphics g, int x, int y, float partial) {
        m_280273_(g);
        super.m_88315_(g, x, y, partial);
        m_280072_(g, x, y);
        if (x >= f_97735_ + 20 && x < f_97735_ + 164 && y >= f_97736_ + 58 && y < f_97736_ + 74) {
            List<InventoryAspectDisplay.Icon> values = icons();
            // Each 18-pixel column maps to an icon: at x = left + 60, (60 - 20) / 18 = 2, so index
            // = offset + 2.
            int index = offset + (x - f_97735_ - 20) / 18;
            // The index can pass the end when fewer than eight icons exist; tags missing from the
            // catalog get no tooltip.
            if (index < values.size()) {
                TCAspects.catalog().find(values.get(index).tag()).ifPresent(aspect ->
                        g.m_280677_(f_96547_, List.of(Component.m_237113_(aspect.displayName()),
                                Component.m_237115_(aspect.descriptionKey())), Optional.empty(), x, y));
            }
        }
    }
}
