/*
 * Keeps the latest summoning and crop recipe lists sent by the server, each paired with the
 * connection it arrived on. The receive methods store a list, record its connection and refresh
 * JEI; the getters return a list only while the client's current connection is that same object,
 * and logout clears both pairs.
 */
package dorririo;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", value = Dist.CLIENT)
public final class SummoningClient {
    private static List<MobEssenceCatalog.Recipe> recipes = List.of();
    private static Connection source;
    private static Connection cropSource;
    private static List<CropDropPreview.Recipe> crops = List.of();

    // Only expose data received over the current connection
    public static List<CropDropPreview.Recipe> crops() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // Compares by reference: after a reconnect the new connection differs from cropSource, so
        // an empty list comes back until fresh crops arrive; with no connection at all it is empty
        // too.
        return connection != null && connection.m_104910_() == cropSource ? crops : List.of();
    }

    public static void receiveCrops(CropDropPreview.Snapshot packet, Connection connection) {
        crops = packet.recipes();
        cropSource = connection;
        // JEI classes are touched only when that mod is loaded.
        if (ModList.get().isLoaded("jei")) TinkererJei.refreshCrops();
    }

    public static List<MobEssenceCatalog.Recipe> recipes() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        return connection != null && connection.m_104910_() == source ? recipes : List.of();
    }

    public static void receive(SummoningSync.Snapshot packet, Connection connection) {
        recipes = packet.recipes();
        source = connection;
        if (ModList.get().isLoaded("jei")) TinkererJei.refresh();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing the sources as well as the lists keeps stale data hidden even if a later
        // connection object were compared.
        recipes = List.of();
        source = null;
        crops = List.of();
        cropSource = null;
        if (ModList.get().isLoaded("jei")) TinkererJei.clear();
    }
}
