// Stand-in for tc4revival's StackAspectBonuses: the final cull of a stack's aspects (at most six, largest kept).
package tc4revival.aspect.item;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectCatalog;

public final class StackAspectBonuses {
    private final List<Aspect> order;

    public StackAspectBonuses(AspectCatalog catalog) { order = new ArrayList<>(catalog.all()); }

    public AspectAmounts cull(AspectAmounts amounts) {
        AspectAmounts result = new AspectAmounts();
        amounts.view().forEach((aspect, amount) -> { if (amount > 0) result.add(aspect, Math.min(64, amount)); });
        while (result.size() > 6) {
            Aspect smallest = result.aspects().stream().min(Comparator.<Aspect>comparingInt(result::amount)
                    .thenComparing(Comparator.<Aspect>comparingInt(order::indexOf).reversed())).orElseThrow();
            result.remove(smallest, result.amount(smallest));
        }
        return result;
    }
}
