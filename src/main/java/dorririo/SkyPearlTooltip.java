/*
 * Adds a client-side tooltip line to bound sky pearls. In the destination's dimension it shows the
 * straight-line distance from the player to the block centre, otherwise a translated
 * different-dimension message.
 */
package dorririo;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", value = Dist.CLIENT)
public final class SkyPearlTooltip {
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack pearl = event.getItemStack();
        Player player = event.getEntity();
        // Tooltips built without a player, for other items, or for unbound pearls are left
        // untouched.
        if (player == null || !pearl.m_150930_(Tinkerer.SKY_PEARL.get()) || !SkyPearlItem.bound(pearl)) {
            return;
        }
        if (player.m_9236_().m_46472_().m_135782_().equals(SkyPearlItem.dimension(pearl))) {
            // This is the squared distance to the centre of the stored block, square-rooted.
            double distance = Math.sqrt(player.m_20238_(SkyPearlItem.position(pearl).m_252807_()));
            // Rounds up to two decimals: 3.14159 becomes 314.159, then 315, shown as "3.15 m".
            event.getToolTip().add(Component.m_237113_(String.format(Locale.ROOT, "%.2f m", Math.ceil(distance * 100.0) / 100.0)));
        } else {
            event.getToolTip().add(Component.m_237115_("ttmisc.differentDim"));
        }
    }
}
