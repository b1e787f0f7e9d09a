// Stand-in for tc4revival's AspectCatalog: the host's aspects by tag, primals first, and their combinations.
package tc4revival.aspect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class AspectCatalog {
    private final Map<String, Aspect> byTag = new LinkedHashMap<>();

    AspectCatalog(List<Aspect> aspects) {
        for (Aspect aspect : aspects) byTag.put(aspect.tag(), aspect);
    }

    public Optional<Aspect> find(String tag) { return Optional.ofNullable(tag == null ? null : byTag.get(tag)); }

    public Aspect require(String tag) {
        return find(tag).orElseThrow(() -> new IllegalArgumentException("Unknown aspect: " + tag));
    }

    public List<Aspect> primals() { return byTag.values().stream().filter(Aspect::isPrimal).toList(); }

    public Collection<Aspect> all() { return Collections.unmodifiableCollection(byTag.values()); }

    public Optional<Aspect> combine(Aspect first, Aspect second) {
        List<String> wanted = new ArrayList<>(List.of(first.tag(), second.tag()));
        Collections.sort(wanted);
        return byTag.values().stream().filter(a -> {
            List<String> parts = new ArrayList<>(a.components());
            Collections.sort(parts);
            return parts.equals(wanted);
        }).findFirst();
    }
}
