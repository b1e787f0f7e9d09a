// Stand-in for the thaumcraft.api cap lookup: returns the host's WandParts.Cap objects themselves.
package thaumcraft.api.wands;

import tc4revival.content.WandParts;

public final class WandCap {
    public static WandParts.Cap get(String id) { return WandParts.Cap.find(id); }

    private WandCap() {}
}
