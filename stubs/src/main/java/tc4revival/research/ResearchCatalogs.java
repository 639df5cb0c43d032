// Stand-in for the host mod's tc4revival.research.ResearchCatalogs: the research definitions and how research is completed.
package tc4revival.research;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ResearchCatalogs {
    private static final Catalog CATALOG = new Catalog();
    private static final Progression PROGRESSION = new Progression();
    private ResearchCatalogs() {}
    public static Catalog catalog() { return CATALOG; }
    public static Progression progression() { return PROGRESSION; }

    public static final class Catalog {
        private final Map<String, ResearchDefinition> definitions = new LinkedHashMap<>();
        public void define(ResearchDefinition definition) { definitions.put(definition.key(), definition); }
        public Optional<ResearchDefinition> find(String key) { return Optional.ofNullable(definitions.get(key)); }
    }
    public record Completion(String key, int warp) {}
    public static final class Progression {
        public Completion completeTrusted(PlayerKnowledge knowledge, String key, boolean disableWarp) {
            if (!knowledge.rememberResearch(key)) return null;
            int warp = disableWarp ? 0 : CATALOG.find(key).map(ResearchDefinition::warp).orElse(0);
            knowledge.addWarp(warp);
            return new Completion(key, warp);
        }
    }
}
