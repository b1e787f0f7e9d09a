/*
 * On the client, for mob essence items with aspect tooltips enabled, swaps the plain text line
 * naming the essence's aspect for a graphical aspect row near the top of the tooltip.
 */
package dorririo;

import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.client.AspectTooltips;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", value = Dist.CLIENT)
public class SoulAspectTooltip {

    @SubscribeEvent
    public static void gather(RenderTooltipEvent.GatherComponents event) {
        if (!(event.getItemStack().m_41720_() instanceof MobEssenceItem soul) || !AspectTooltips.enabled()) {
            return;
        }
        Aspect aspect = TCAspects.catalog().require(soul.aspect());
        // Text elements are the Either's left side, and any line whose string equals the aspect's
        // display name is dropped, so duplicates are all removed.
        event.getTooltipElements().removeIf(element -> element.left()
            .map(line -> line.getString().equals(aspect.displayName()))
            .orElse(false));
        AspectTooltips.Row row = new AspectTooltips.Row(
            Component.m_237119_(),
            List.of(new AspectTooltips.Cell(soul.aspect(), ""))
        );
        // Inserts at index 1, just below the item name, or at 0 when the list is empty. The width
        // is half the screen width but never below 24.
        event.getTooltipElements().add(
            Math.min(1, event.getTooltipElements().size()),
            Either.right(new AspectTooltips.Data(List.of(row), Math.max(24, event.getScreenWidth() / 2)))
        );
    }
}
