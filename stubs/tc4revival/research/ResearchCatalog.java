// Stand-in for tc4revival's ResearchCatalog: research rows by key, in definition order.
package tc4revival.research;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ResearchCatalog {
    private final Map<String, ResearchDefinition> rows = new LinkedHashMap<>();

    void add(ResearchDefinition row) { rows.put(row.key(), row); }

    public Optional<ResearchDefinition> find(String key) { return Optional.ofNullable(rows.get(key)); }

    public ResearchDefinition require(String key) {
        return find(key).orElseThrow(() -> new IllegalArgumentException("Unknown research: " + key));
    }

    public Collection<ResearchDefinition> all() { return Collections.unmodifiableCollection(rows.values()); }
}
