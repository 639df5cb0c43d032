// Stand-in for the host mod's tc4revival.content.RevealedAspectContainer: a block entity whose aspects a scan reveals.
package tc4revival.content;

import tc4revival.aspect.AspectAmounts;

public interface RevealedAspectContainer {
    AspectAmounts revealedAspects();
}
