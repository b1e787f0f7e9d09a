// Stand-in for tc4revival's EssentiaVessel: a container holding one aspect of essentia (jars).
package tc4revival.content;

import tc4revival.aspect.Aspect;

public interface EssentiaVessel {
    Aspect aspect();
    int amount();
    int capacity();
    boolean accepts(Aspect aspect);
    int addToContainer(Aspect aspect, int amount);
    boolean acceptsPhials();
    boolean takeFromContainer(Aspect aspect, int amount);
    boolean contains(Aspect aspect, int amount);
}
