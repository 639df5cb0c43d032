// Stand-in for the host mod's tc4revival.aspect.TCAspects: the aspect catalog holding the tags the add-on names.
package tc4revival.aspect;

import java.util.List;

public final class TCAspects {
    private static final AspectCatalog CATALOG = new AspectCatalog(List.of(
            p("aer"), p("terra"), p("ignis"), p("aqua"), p("ordo"), p("perditio"),
            c("potentia", "ordo", "ignis"), c("gelum", "ignis", "perditio"), c("tempestas", "aer", "aqua"),
            c("victus", "aqua", "terra"), c("sano", "victus", "ordo"), c("vitium", "perditio", "potentia"),
            c("tenebrae", "perditio", "aer"), c("instrumentum", "ordo", "terra"), c("pannus", "instrumentum", "aer")));
    private TCAspects() {}
    private static Aspect p(String tag) { return new Aspect(tag, List.of()); }
    private static Aspect c(String tag, String a, String b) { return new Aspect(tag, List.of(a, b)); }
    public static AspectCatalog catalog() { return CATALOG; }
    public static Aspect get(LegacyAspect legacy) { return CATALOG.require(legacy.tag); }
}
