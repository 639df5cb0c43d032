// Stand-in for the host mod's tc4revival.research.ResearchNotes: makes a research note from a definition.
package tc4revival.research;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.IntUnaryOperator;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectCatalog;

public final class ResearchNotes {
    private final AspectCatalog catalog;
    public ResearchNotes(AspectCatalog catalog) { this.catalog = catalog; }
    public Optional<ResearchNote> generate(ResearchDefinition definition, IntUnaryOperator random, boolean randomized) {
        List<Aspect> aspects = new ArrayList<>();
        for (String tag : definition.aspects()) catalog.find(tag).ifPresent(aspects::add);
        if (aspects.isEmpty()) return Optional.empty();
        if (randomized) for (int i = aspects.size() - 1; i > 0; i--) Collections.swap(aspects, i, random.applyAsInt(i + 1));
        return Optional.of(new ResearchNote(definition.key(), List.copyOf(aspects)));
    }
}
