// Stand-in for the host mod's tc4revival.research.ResearchNote: a generated note for one research.
package tc4revival.research;

import java.util.List;
import tc4revival.aspect.Aspect;

public record ResearchNote(String key, List<Aspect> aspects) {}
