// Stand-in for tc4revival's PlayerKnowledge: a player's research markers, discovered aspects and their pools.
package tc4revival.research;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectCatalog;

public final class PlayerKnowledge {
    private final AspectCatalog aspects;
    private final Set<String> markers = new LinkedHashSet<>();
    private final Map<Aspect, Integer> pools = new LinkedHashMap<>();

    public PlayerKnowledge(AspectCatalog aspects) { this.aspects = aspects; }

    public boolean rememberResearch(String key) { return markers.add(key); }
    public void discover(Aspect aspect) { pools.putIfAbsent(aspect, 0); }
    public void setPool(Aspect aspect, int amount) { pools.put(aspect, amount); }
    public boolean knows(Aspect aspect) { return pools.containsKey(aspect); }
    public int pool(Aspect aspect) { return pools.getOrDefault(aspect, 0); }
    public Set<String> researchMarkers() { return Collections.unmodifiableSet(markers); }

    public int totalWarp() {
        ResearchCatalog catalog = ResearchCatalogs.catalog();
        return markers.stream().mapToInt(key -> catalog.find(key).map(ResearchDefinition::warp).orElse(0)).sum();
    }

    PlayerKnowledge copy() {
        PlayerKnowledge copy = new PlayerKnowledge(aspects);
        copy.markers.addAll(markers);
        copy.pools.putAll(pools);
        return copy;
    }
}
