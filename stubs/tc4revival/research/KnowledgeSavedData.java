// Stand-in for tc4revival's KnowledgeSavedData: per-server knowledge of every player by UUID (online or not), in memory.
package tc4revival.research;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;

import net.minecraft.server.MinecraftServer;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

public final class KnowledgeSavedData {
    private static final Map<MinecraftServer, KnowledgeSavedData> BY_SERVER = new WeakHashMap<>();
    private final Map<UUID, PlayerKnowledge> players = new HashMap<>();

    public static synchronized KnowledgeSavedData get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new KnowledgeSavedData());
    }

    public synchronized <T> T update(UUID player, IntUnaryOperator random, Function<PlayerKnowledge, T> change) {
        PlayerKnowledge knowledge = players.computeIfAbsent(player, id -> {
            PlayerKnowledge fresh = new PlayerKnowledge(TCAspects.catalog());
            for (Aspect primal : TCAspects.catalog().primals()) fresh.setPool(primal, 5 + random.applyAsInt(6));
            return fresh;
        });
        return change.apply(knowledge);
    }

    public synchronized boolean knows(UUID player, String key) {
        if (ResearchCatalogs.catalog().find(key).map(r -> r.has(ResearchDefinition.Flag.AUTO_UNLOCK)).orElse(false)) return true;
        PlayerKnowledge knowledge = players.get(player);
        return knowledge != null && knowledge.researchMarkers().contains(key);
    }

    public synchronized Optional<PlayerKnowledge> snapshot(UUID player) {
        return Optional.ofNullable(players.get(player)).map(PlayerKnowledge::copy);
    }
}
