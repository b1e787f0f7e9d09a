// Stand-in for tc4revival's EssentiaSource: essentia that crafting may draw from, possibly mirrored elsewhere.
package tc4revival.content;

import net.minecraft.core.GlobalPos;

import tc4revival.aspect.Aspect;

public interface EssentiaSource {
    boolean takeFromContainer(Aspect aspect, int amount);
    boolean contains(Aspect aspect, int amount);
    boolean mirror();
    GlobalPos mirrorDestination();
}
