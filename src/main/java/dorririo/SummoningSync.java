/*
 * Sends the server's summoning recipes and crop drop previews to clients whenever datapacks are
 * synced, and defines the wire layout of the summoning list. Snapshot copies its list and caps it
 * at 4096 entries; encode writes a count and then, per recipe, an entity id and its aspect
 * strings; decode reads that layout back, rejecting bad counts and unknown aspects, and rebuilds a
 * Snapshot.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class SummoningSync {
    public record Snapshot(List<MobEssenceCatalog.Recipe> recipes) {
        public Snapshot {
            recipes = List.copyOf(recipes);
            if (recipes.size() > 4096) throw new IllegalArgumentException("Too many summoning recipes");
        }
    }

    public static void encode(Snapshot packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.recipes().size());
        for (MobEssenceCatalog.Recipe recipe : packet.recipes()) {
            buffer.m_130085_(recipe.entity());
            for (String aspect : recipe.aspects()) buffer.m_130072_(aspect, 64);
        }
    }

    public static Snapshot decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        // Mirrors the 4096 cap in Snapshot so a bad count from the wire fails before the read
        // loop; a count of 5000, for example, throws here.
        if (count < 0 || count > 4096) throw new IllegalArgumentException("Invalid summoning recipe count");
        ArrayList<MobEssenceCatalog.Recipe> recipes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ResourceLocation entity = buffer.m_130281_();
            ArrayList<String> aspects = new ArrayList<>();
            // Each recipe is read as exactly three aspects, so encode must have written three
            // strings per recipe for the stream to stay aligned.
            for (int j = 0; j < 3; j++) {
                String aspect = buffer.m_130136_(64);
                if (!MobEssenceItem.ASPECTS.contains(aspect)) throw new IllegalArgumentException("Unknown soul aspect");
                aspects.add(aspect);
            }
            recipes.add(new MobEssenceCatalog.Recipe(entity, aspects));
        }
        return new Snapshot(recipes);
    }

    @SubscribeEvent
    public static void sync(OnDatapackSyncEvent event) {
        Snapshot packet = new Snapshot(MobEssenceCatalog.recipes());
        CropDropPreview.Snapshot crops = new CropDropPreview.Snapshot(CropDropPreview.collect(event.getPlayerList().m_7873_()));
        // A non-null player means a single player is being synced, such as on join; otherwise
        // every player in the list gets both packets.
        if (event.getPlayer() != null) {
            SoulHearts.CHANNEL.send(PacketDistributor.PLAYER.with(event::getPlayer), packet);
            SoulHearts.CHANNEL.send(PacketDistributor.PLAYER.with(event::getPlayer), crops);
        } else {
            for (ServerPlayer player : event.getPlayerList().m_11314_()) {
                SoulHearts.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
                SoulHearts.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), crops);
            }
        }
    }

}
