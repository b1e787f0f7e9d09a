// Stand-in for tc4revival's ResearchRules: whether a player's knowledge meets a research's prerequisites.
package tc4revival.research;

import java.util.stream.Stream;

public final class ResearchRules {
    private final ResearchCatalog catalog;

    public ResearchRules(ResearchCatalog catalog) { this.catalog = catalog; }

    public boolean prerequisites(PlayerKnowledge knowledge, String key) {
        return catalog.find(key).map(row -> Stream.concat(row.parents().stream(), row.hiddenParents().stream())
                .allMatch(parent -> knowledge.researchMarkers().contains(parent)
                        || catalog.find(parent).map(p -> p.has(ResearchDefinition.Flag.AUTO_UNLOCK)).orElse(false)))
                .orElse(false);
    }
}
