// Stand-in for the legacy thaumcraft.api Aspect: a tag-named view of a host aspect.
package thaumcraft.api.aspects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Aspect {
    private static final Map<tc4revival.aspect.Aspect, Aspect> VIEWS = new ConcurrentHashMap<>();
    private final tc4revival.aspect.Aspect aspect;

    private Aspect(tc4revival.aspect.Aspect aspect) { this.aspect = aspect; }

    public static Aspect of(tc4revival.aspect.Aspect aspect) { return VIEWS.computeIfAbsent(aspect, Aspect::new); }

    public String getTag() { return aspect.tag(); }
    public tc4revival.aspect.Aspect aspect() { return aspect; }
}
