/*
 * Draws and handles input for the enchanter container screen. Each frame refresh() rebuilds two
 * index lists into f_97732_.options from slot 0 and f_97732_.entity.selected(): options that can
 * still be picked, shown sixteen per page, and options already picked, shown in a scrolling side
 * column. The render pass draws both lists, the start button and one cost gauge per primal aspect.
 * It also gathers a tooltip, which m_88315_ draws last. Clicks are turned into integer action ids
 * and passed to SoulHearts.enchanterAction.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.TCAspects;
import tc4revival.client.LegacyGui;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class EnchanterScreen extends AbstractContainerScreen<EnchanterMenu> {
    /**
     * Every blit(...) call reads from this sheet: panel at 0,0, option row strip at 0,166, start
     * button at 176,24 or 176,39, gauge frames at u 200 and gauge fill at u 210.
     */
    private static final ResourceLocation GUI = ResourceLocation.parse("thaumic_tinkerer:textures/gui/osmotic_enchanter.png");
    /**
     * The order sets the gauge columns from left to right, 15 px apart from x 55; each name is
     * looked up with TCAspects.catalog().require.
     */
    private static final List<String> PRIMALS = List.of("aer", "terra", "ignis", "aqua", "ordo", "perditio");
    /**
     * page counts groups of 16 candidates; selectedPage is the offset into selected of the first
     * entry drawn in the side column.
     */
    private int page, selectedPage;
    /**
     * Both lists hold indexes into f_97732_.options, not enchantment ids, so the same index works
     * for lookup and for action ids.
     */
    private List<Integer> candidates = List.of(), selected = List.of();
    private final List<Component> tooltip = new ArrayList<>();

    public EnchanterScreen(EnchanterMenu menu, Inventory inv, Component title) { super(menu, inv, title); }
    /**
     * Binds the menu type to this screen's constructor, deferred through enqueueWork.
     */
    @SubscribeEvent public static void setup(FMLClientSetupEvent event) { event.enqueueWork(() -> MenuScreens.m_96206_(Tinkerer.ENCHANTER_MENU.get(), EnchanterScreen::new)); }
    /**
     * Sends nothing unless both f_96541_ and its f_91072_ are non-null.
     */
    private void send(int id) { if (f_96541_ != null && f_96541_.f_91072_ != null) SoulHearts.enchanterAction(f_97732_.f_38840_, id); }

    private void refresh() {
        List<Integer> found = new ArrayList<>(), selectedIndexes = new ArrayList<>();
        ItemStack tool = f_97732_.entity.items.getStackInSlot(0);
        for (int index = 0; index < f_97732_.options.size(); index++) {
            ResourceLocation id = f_97732_.options.get(index).enchantment();
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(id);
            // The selected check comes first, so an option already picked is never also offered as
            // a candidate.
            if (f_97732_.entity.selected().containsKey(id)) selectedIndexes.add(index);
            else if (enchantment != null && !tool.m_41619_() && !tool.m_41793_() && tool.m_41792_() && enchantment.m_6081_(tool)) {
                boolean compatible = true;
                for (ResourceLocation selected : f_97732_.entity.selected().keySet()) {
                    Enchantment other = ForgeRegistries.ENCHANTMENTS.getValue(selected);
                    // A single incompatible or unregistered selected id rejects the candidate, so
                    // an unknown id in selected() blocks every candidate.
                    if (other == null || !enchantment.m_44695_(other)) compatible = false;
                }
                if (compatible) found.add(index);
            }
        }
        candidates = found;
        selected = selectedIndexes;
        // Keeps page within range as the list shrinks: 20 candidates allow pages 0 to 1, and with
        // none, (0 - 1) / 16 truncates to 0.
        page = Math.min(page, Math.max(0, (candidates.size() - 1) / 16));
        // With 5 selected and 3 visible, selectedPage can be at most 2, so the column never shows
        // blank rows at the end.
        selectedPage = Math.min(selectedPage, Math.max(0, selected.size() - visibleSelected()));
    }

    /**
     * At least one row always fits; for example, 90 px below the panel top gives (90 - 12) / 26 =
     * 3 rows.
     */
    private int visibleSelected() { return Math.max(1, (f_96544_ - f_97736_ - 12) / 26); }
    /**
     * When more than 8 icons are on this page, slots 0 to 7 move up to y 30 and the rest stay at
     * 54; with 12 shown, slots 8 to 11 sit at 54.
     */
    private int choiceY(int slot) { return 54 + (Math.min(16, candidates.size() - page * 16) > 8 && slot < 8 ? -24 : 0); }
    /**
     * Coordinates are relative to the panel origin, and the right and bottom edges are excluded.
     */
    private boolean at(double mouseX, double mouseY, int x, int y, int width, int height) { return mouseX >= f_97735_ + x && mouseX < f_97735_ + x + width && mouseY >= f_97736_ + y && mouseY < f_97736_ + y + height; }
    private void blit(GuiGraphics graphics, int x, int y, int u, int v, int width, int height) { LegacyGui.blit(graphics, GUI, f_97735_ + x, f_97736_ + y, u, v, width, height); }
    private void icon(GuiGraphics graphics, int index, int x, int y, int mouseX, int mouseY) {
        EnchanterCatalog.Entry entry = f_97732_.options.get(index);
        LegacyGui.blit(graphics, entry.icon(), f_97735_ + x, f_97736_ + y, 0.0F, 0.0F, 16, 16, 16, 16);
        if (at(mouseX, mouseY, x, y, 16, 16)) {
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(entry.enchantment());
            // Uses the selected level, or level 1 for an option not yet picked.
            if (enchantment != null) tooltip.add(enchantment.m_44700_(Math.max(1, f_97732_.entity.selected().getOrDefault(entry.enchantment(), 1))));
        }
    }

    @Override protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        refresh();
        // The tooltip is cleared each frame, so it only holds entries for what is under the mouse
        // now.
        tooltip.clear();
        graphics.m_280246_(1f, 1f, 1f, 1f);
        blit(graphics, 0, 0, 0, 0, f_97726_, f_97727_);
        int shown = Math.min(16, candidates.size() - page * 16);
        boolean rows = shown > 8;
        // The row strips are drawn only when slot 0 holds a stack that fails m_41793_; the second
        // strip is added only when two rows are in use.
        if (!f_97732_.entity.items.getStackInSlot(0).m_41619_() && !f_97732_.entity.items.getStackInSlot(0).m_41793_()) {
            if (rows) blit(graphics, 30, 26, 0, 166, 147, 24);
            blit(graphics, 30, 50, 0, 166, 147, 24);
        }
        for (int slot = 0; slot < shown; slot++) icon(graphics, candidates.get(page * 16 + slot), 34 + slot % 8 * 16, choiceY(slot), mouseX, mouseY);
        // The page arrows appear only when there is more than one page.
        if (candidates.size() > 16) {
            graphics.m_280056_(f_96547_, "‹", f_97735_ + 4, f_97736_ + 60, -1, true);
            graphics.m_280056_(f_96547_, "›", f_97735_ + 18, f_97736_ + 60, -1, true);
        }
        if (!selected.isEmpty()) {
            // The start button's texture row depends on working().
            blit(graphics, 151, 33, 176, f_97732_.entity.working() ? 39 : 24, 15, 15);
            if (at(mouseX, mouseY, 151, 33, 15, 15)) {
                tooltip.add(Component.m_237115_("ttmisc.startEnchant"));
                String failure = f_97732_.entity.startFailure();
                if (failure != null) tooltip.add(Component.m_237115_(failure).m_130940_(ChatFormatting.RED));
                else if (f_97732_.entity.items.getStackInSlot(1).m_41619_()) tooltip.add(Component.m_237115_("dorririo.enchanter.wand").m_130940_(ChatFormatting.YELLOW));
            }
            for (int aspectIndex = 0; aspectIndex < PRIMALS.size(); aspectIndex++) {
                String aspect = PRIMALS.get(aspectIndex);
                int cost = f_97732_.entity.costs().getOrDefault(aspect, 0);
                int paid = f_97732_.entity.paid().getOrDefault(aspect, 0);
                int x = 55 + aspectIndex * 15, y = rows ? 26 : 50;
                // An aspect with no cost gets a short 11 px cap instead of the 59 px gauge.
                int fullHeight = cost == 0 ? 11 : 59;
                if (cost == 0) {
                    blit(graphics, x, y - fullHeight, 200, 0, 10, 4);
                    blit(graphics, x, y - fullHeight + 4, 200, 52, 10, 10);
                } else {
                    // The product is computed as a long so that a large paid value cannot
                    // overflow; paid 30 of cost 40 fills 36 px, drawn upward from the gauge
                    // bottom.
                    int filled = Math.min(48, (int) (48L * paid / cost));
                    int color = TCAspects.catalog().require(aspect).color();
                    // Unpacks 0xRRGGBB into float channels to tint the fill.
                    graphics.m_280246_((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, 1f);
                    blit(graphics, x + 1, y - fullHeight + 4 + 48 - filled, 210, 48 - filled, 8, filled);
                    // The tint is reset before drawing the frame, or it would color every later
                    // blit.
                    graphics.m_280246_(1f, 1f, 1f, 1f);
                    blit(graphics, x, y - fullHeight, 200, 0, 10, fullHeight);
                }
                if (at(mouseX, mouseY, x, y - fullHeight, 10, fullHeight)) {
                    tooltip.add(Component.m_237113_(TCAspects.catalog().require(aspect).displayName()));
                    tooltip.add(Component.m_237113_(paid + "/" + cost));
                }
            }
        }
        // Each visible selected entry takes a 26 px row in the column to the right of the panel,
        // with two 7 px buttons and its level text.
        for (int slot = 0; slot < Math.min(visibleSelected(), selected.size() - selectedPage); slot++) {
            int index = selected.get(selectedPage + slot), y = slot * 26;
            EnchanterCatalog.Entry entry = f_97732_.options.get(index);
            int level = f_97732_.entity.selected().get(entry.enchantment());
            blit(graphics, 176, y - 4, 176, 0, 24, 24);
            icon(graphics, index, 180, y, mouseX, mouseY);
            blit(graphics, 200, y - 4, 218, 0, 7, 7);
            blit(graphics, 207, y - 4, 225, 0, 7, 7);
            graphics.m_280614_(f_96547_, Component.m_237115_("enchantment.level." + level), f_97735_ + 206, f_97736_ + y + 8, -1, true);
        }
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks are ignored while working() is true; refresh() runs first so the hit areas match
        // what was drawn.
        if (button == 0 && !f_97732_.entity.working()) {
            refresh();
            if (at(mouseX, mouseY, 151, 33, 15, 15) && !selected.isEmpty()) { send(0); return true; }
            // Each option index owns four ids starting at 1 + index * 4; id 0 is start. Clicking
            // candidate index 3 sends 13.
            for (int slot = 0; slot < Math.min(16, candidates.size() - page * 16); slot++) if (at(mouseX, mouseY, 34 + slot % 8 * 16, choiceY(slot), 16, 20)) { send(1 + candidates.get(page * 16 + slot) * 4); return true; }
            for (int slot = 0; slot < Math.min(visibleSelected(), selected.size() - selectedPage); slot++) {
                int index = selected.get(selectedPage + slot), y = slot * 26;
                // For index 3, the icon sends 14, the first small button 15 and the second 16.
                if (at(mouseX, mouseY, 180, y, 16, 20)) { send(2 + index * 4); return true; }
                if (at(mouseX, mouseY, 200, y - 4, 7, 7)) { send(3 + index * 4); return true; }
                if (at(mouseX, mouseY, 207, y - 4, 7, 7)) { send(4 + index * 4); return true; }
            }
            // The left half of the 28 px area steps back a page. Stepping forward has no upper
            // bound here, but the next refresh() clamps it.
            if (candidates.size() > 16 && at(mouseX, mouseY, 2, 56, 28, 16)) { page = Math.max(0, page + (mouseX < f_97735_ + 16 ? -1 : 1)); return true; }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // Only scrolling over x 176 to 224 moves the side column, one row per notch, clamped like
        // in refresh().
        if (mouseX >= f_97735_ + 176 && mouseX <= f_97735_ + 224) { selectedPage = Math.max(0, Math.min(Math.max(0, selected.size() - visibleSelected()), selectedPage + (amount < 0 ? 1 : -1))); return true; }
        return super.m_6050_(mouseX, mouseY, amount);
    }

    /**
     * Left empty, so the base class draws nothing in this pass.
     */
    @Override protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) { }

    /**
     * The tooltip is drawn after the base rendering so it appears on top of the slots and items.
     */
    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        if (!tooltip.isEmpty()) graphics.m_280666_(f_96547_, tooltip, mouseX, mouseY);
    }
}
