// Stand-in for tc4revival's ResearchDefinition: one research row (key, category, parents, flags, pages, warp).
package tc4revival.research;

import java.util.List;
import java.util.Set;

public record ResearchDefinition(String key, String category, List<String> parents, List<String> hiddenParents,
                                 Set<Flag> flags, int pageCount, int warp) {
    public enum Flag { AUTO_UNLOCK, LOST, VIRTUAL }

    public boolean has(Flag flag) { return flags.contains(flag); }
}
