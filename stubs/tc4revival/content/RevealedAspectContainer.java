// Stand-in for tc4revival's RevealedAspectContainer: a block whose aspects goggles and scanners may read.
package tc4revival.content;

import tc4revival.aspect.AspectAmounts;

public interface RevealedAspectContainer {
    AspectAmounts revealedAspects();
}
