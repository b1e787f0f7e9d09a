// Stand-in for tc4revival's AspectAmounts: a mutable, insertion-ordered bag of aspect amounts.
package tc4revival.aspect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AspectAmounts {
    private final LinkedHashMap<Aspect, Integer> amounts = new LinkedHashMap<>();

    public AspectAmounts add(Aspect aspect, int amount) {
        if (amounts.merge(aspect, amount, Integer::sum) <= 0) amounts.remove(aspect);
        return this;
    }

    public int amount(Aspect aspect) { return amounts.getOrDefault(aspect, 0); }

    public boolean remove(Aspect aspect, int amount) {
        if (!amounts.containsKey(aspect)) return false;
        add(aspect, -amount);
        return true;
    }

    public boolean reduce(Aspect aspect, int amount) {
        if (amount(aspect) < amount) return false;
        add(aspect, -amount);
        return true;
    }

    public int size() { return amounts.size(); }
    public boolean isEmpty() { return amounts.isEmpty(); }
    public List<Aspect> aspects() { return new ArrayList<>(amounts.keySet()); }
    public Map<Aspect, Integer> view() { return Collections.unmodifiableMap(amounts); }

    public AspectAmounts copy() {
        AspectAmounts copy = new AspectAmounts();
        copy.amounts.putAll(amounts);
        return copy;
    }

    @Override public String toString() { return amounts.toString(); }
}
