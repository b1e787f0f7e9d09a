// Stand-in for the legacy thaumcraft.api AspectList: a read-only view of host aspect amounts.
package thaumcraft.api.aspects;

import tc4revival.aspect.AspectAmounts;

public final class AspectList {
    private final AspectAmounts amounts;

    public AspectList(AspectAmounts amounts) { this.amounts = amounts; }

    public Aspect[] getAspects() { return amounts.aspects().stream().map(Aspect::of).toArray(Aspect[]::new); }
    public int getAmount(Aspect aspect) { return amounts.amount(aspect.aspect()); }
    public int size() { return amounts.size(); }
}
