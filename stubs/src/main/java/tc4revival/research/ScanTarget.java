// Stand-in for the host mod's tc4revival.research.ScanTarget: what is scanned, its identity and aspects.
package tc4revival.research;

import java.util.Optional;
import tc4revival.aspect.AspectAmounts;

public record ScanTarget(Kind kind, Optional<String> identity, AspectAmounts aspects) {
    public enum Kind { ITEM, BLOCK }
}
