/*
 * Client screen for TabletMenu, registered on the mod bus during client setup. It draws the tablet
 * background and three labelled toggles. The toggles show their state from the menu's tablet
 * entity, and a click sends button 0, 1 or 2 to the server through the game mode, which changes
 * the tablet. The toggles show the server's change once it reaches the client entity.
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

/** Dynamism tablet screen with the tool slot, left/right-click toggles and the redstone toggle. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TabletScreen extends AbstractContainerScreen<TabletMenu> {
	public TabletScreen(final TabletMenu menu, final Inventory inventory, final Component title) {
		super(menu, inventory, title);
	}

	@SubscribeEvent
	public static void setup(final FMLClientSetupEvent event) {
		// Screen registration is queued with enqueueWork rather than run directly in the event
		// handler.
		event.enqueueWork(() -> MenuScreens.m_96206_(Tinkerer.TABLET_MENU.get(),
				(menu, inventory, title) -> new TabletScreen(menu, inventory, title)));
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		// The toggles sit in a column at x+100, rows y+20, +38 and +56. Left and right both read
		// leftClick, so exactly one of them is lit.
		this.m_142416_(new LegacyToggle(this.f_97735_ + 100, this.f_97736_ + 20, "dynamism_tablet",
				Component.m_237115_("ttmisc.tablet.leftClick"), () -> this.f_97732_.entity.leftClick(), () -> this.select(0)));
		this.m_142416_(new LegacyToggle(this.f_97735_ + 100, this.f_97736_ + 38, "dynamism_tablet",
				Component.m_237115_("ttmisc.tablet.rightClick"), () -> !this.f_97732_.entity.leftClick(), () -> this.select(1)));
		this.m_142416_(new LegacyToggle(this.f_97735_ + 100, this.f_97736_ + 56, "dynamism_tablet",
				Component.m_237115_("ttmisc.tablet.redstone"), () -> this.f_97732_.entity.redstone(), () -> this.select(2)));
	}

	/**
	 * Ids: 0 left click, 1 right click, 2 redstone. Nothing is sent while the client or its game
	 * mode is missing.
	 */
	private void select(final int button) {
		if (this.f_96541_ != null && this.f_96541_.f_91072_ != null)
			this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, button);
	}

	@Override
	protected void m_7286_(final GuiGraphics graphics, final float partial, final int mx, final int my) {
		// Draws the whole texture at the screen's image size, anchored at the screen's left and
		// top.
		LegacyGui.blit(graphics, ResourceLocation.parse("thaumic_tinkerer:textures/gui/dynamism_tablet.png"), this.f_97735_,
				this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
	}

	@Override
	protected void m_280003_(final GuiGraphics graphics, final int mx, final int my) {
		// Labels sit at x 118, beside each toggle and 2 pixels below its top, in grey without
		// shadow.
		graphics.m_280614_(this.f_96547_, Component.m_237115_("ttmisc.tablet.leftClick"), 118, 22, 0x999999, false);
		graphics.m_280614_(this.f_96547_, Component.m_237115_("ttmisc.tablet.rightClick"), 118, 40, 0x999999, false);
		graphics.m_280614_(this.f_96547_, Component.m_237115_("ttmisc.tablet.redstone"), 118, 58, 0x999999, false);
	}

	@Override
	public void m_88315_(final GuiGraphics graphics, final int mx, final int my, final float partial) {
		// Dims the world behind, draws the screen and its widgets, then slot tooltips last so they
		// sit on top.
		this.m_280273_(graphics);
		super.m_88315_(graphics, mx, my, partial);
		this.m_280072_(graphics, mx, my);
	}
}
