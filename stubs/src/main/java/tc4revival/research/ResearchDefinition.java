// Stand-in for the host mod's tc4revival.research.ResearchDefinition: a research key, its warp and note aspects.
package tc4revival.research;

import java.util.List;

public record ResearchDefinition(String key, int warp, List<String> aspects) {}
