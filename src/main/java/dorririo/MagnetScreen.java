/*
 * Client screen for the magnet menu. The static setup handler links the menu type to this screen's
 * constructor. Each screen builds two LegacyToggle buttons that read the menu entity's adult flag
 * and, when pressed, call select with mode 0 or 1. Drawing blits one background texture at the
 * screen origin, then draws both captions and the name of the filter's first-slot pattern,
 * centred.
 */
package dorririo;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import tc4revival.client.LegacyGui;

/** Mob magnet screen with adult/child toggles and the current mould pattern. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MagnetScreen extends AbstractContainerScreen<MagnetMenu> {
	private Button adult;
	private Button child;

	public MagnetScreen(final MagnetMenu menu, final Inventory inventory, final Component title) {
		super(menu, inventory, title);
	}

	@SubscribeEvent
	public static void setup(final FMLClientSetupEvent event) {
		// Wrapped in enqueueWork so the registration runs on the main thread rather than during
		// parallel mod setup.
		event.enqueueWork(() -> MenuScreens.m_96206_(Tinkerer.MAGNET_MENU.get(),
				(menu, inventory, title) -> new MagnetScreen(menu, inventory, title)));
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		// The toggles sit 20 pixels apart at x offset 100 and share one texture name. Their state
		// suppliers are complements of adult(), so one toggle reads as on whenever the other reads
		// as off.
		this.adult = this.m_142416_(new LegacyToggle(this.f_97735_ + 100, this.f_97736_ + 28, "mob_magnet",
				Component.m_237115_("ttmisc.adult"), () -> this.f_97732_.entity.adult(), () -> this.select(0)));
		this.child = this.m_142416_(new LegacyToggle(this.f_97735_ + 100, this.f_97736_ + 48, "mob_magnet",
				Component.m_237115_("ttmisc.child"), () -> !this.f_97732_.entity.adult(), () -> this.select(1)));
	}

	/**
	 * Mode 0 is adult and mode 1 is child, as the toggles wire them. Nothing is sent while the
	 * client field or its f_91072_ field is null.
	 */
	private void select(final int mode) {
		if (this.f_96541_ != null && this.f_96541_.f_91072_ != null)
			this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, mode);
	}

	@Override
	protected void m_7286_(final GuiGraphics graphics, final float partial, final int mx, final int my) {
		LegacyGui.blit(graphics, ResourceLocation.parse("thaumic_tinkerer:textures/gui/mob_magnet.png"), this.f_97735_,
				this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
	}

	@Override
	protected void m_280003_(final GuiGraphics graphics, final int mx, final int my) {
		// Captions start at x 120, 20 pixels right of the toggles' x offset, and 2 pixels below
		// each toggle's y, all in grey.
		graphics.m_280614_(this.f_96547_, Component.m_237115_("ttmisc.adult"), 120, 30, 0x999999, false);
		graphics.m_280614_(this.f_96547_, Component.m_237115_("ttmisc.child"), 120, 50, 0x999999, false);
		ItemStack pattern = this.f_97732_.entity.filter.getStackInSlot(0);
		// An empty first filter slot shows the "all" text instead of a mould pattern name.
		Component text = pattern.m_41619_() ? Component.m_237115_("ttmisc.all") : SoulMouldItem.patternName(pattern);
		// Centres the text on x 62 by subtracting half its measured width. For example, a text
		// measuring 40 starts at x 42.
		graphics.m_280614_(this.f_96547_, text, 62 - this.f_96547_.m_92852_(text) / 2, 16, 0x999999, false);
	}

	@Override
	public void m_88315_(final GuiGraphics graphics, final int mx, final int my, final float partial) {
		this.m_280273_(graphics);
		super.m_88315_(graphics, mx, my, partial);
		this.m_280072_(graphics, mx, my);
	}
}
