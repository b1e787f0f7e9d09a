/*
 * Tints spell cloth items by their m_41773_ value: hue 0.75 at full brightness, with saturation
 * falling from 0.5 at 0, through 0.3 at 14, to 0 at 35 and above.
 */
package dorririo;

import java.awt.Color;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SpellClothColors {
	@SubscribeEvent
	public static void register(RegisterColorHandlersEvent.Item event) {
		event.register((s, i) -> Color.HSBtoRGB(0.75f,
				Math.max(0, 35 - s.m_41773_()) / 35.0f * 0.5f, 1),
				Tinkerer.SPELL_CLOTH.get());
	}
}
