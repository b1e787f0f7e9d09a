/*
 * Draws a row of heart icons beside the vanilla health bar on the client, sized by the value that
 * receive stores in static fields. receive must run first; render draws only once a positive
 * amount has arrived with a Connection that is the same object the client reports at draw time.
 */
package dorririo;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", value = Dist.CLIENT)
public final class SoulHeartsHud {
	private static float amount;
	private static Connection connection;

	public static void receive(float value, Connection source) {
		// Non-finite input becomes 0 and the rest is clamped to 0..20, so 25 gives 20 and -3 gives
		// 0.
		amount = Float.isFinite(value) ? Math.max(0, Math.min(20, value)) : 0;
		connection = source;
	}

	@SubscribeEvent
	public static void render(RenderGuiOverlayEvent.Post event) {
		Minecraft mc = Minecraft.m_91087_();
		if (event.getOverlay() != VanillaGuiOverlay.PLAYER_HEALTH.type()
				|| mc.f_91074_ == null || mc.f_91066_.f_92062_ || amount <= 0
				|| mc.m_91403_() == null
				|| mc.m_91403_().m_104910_() != connection) return;
		int left = event.getWindow().m_85445_() / 2 + 10;
		int top = event.getWindow().m_85446_() - 49
				- (mc.f_91074_.m_20146_() < mc.f_91074_.m_6062_() ? 10 : 0);
		ResourceLocation texture = ResourceLocation.parse("thaumic_tinkerer:textures/gui/soul_hearts.png");
		// One icon per two points, rounded up: an amount of 5 gives three icons, and the last one
		// is partial because 5 - 4 = 1 is below 2.
		for (int i = 0; i < (int) Math.ceil(amount / 2); i++) {
			boolean full = amount - i * 2 >= 2;
			event.getGuiGraphics().m_280163_(texture, left + i * 8, top,
					full ? 0 : 9, 0, full ? 9 : 7, 9, 16, 16);
		}
	}
	private SoulHeartsHud() {}
}
