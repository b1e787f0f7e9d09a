// Stand-in for the thaumcraft.api rod lookup: returns the host's WandParts.Rod objects themselves.
package thaumcraft.api.wands;

import tc4revival.content.WandParts;

public final class WandRod {
    public static WandParts.Rod get(String id) { return WandParts.Rod.find(id); }

    private WandRod() {}
}
