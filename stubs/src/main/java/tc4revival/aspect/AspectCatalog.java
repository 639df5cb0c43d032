// Stand-in for the host mod's tc4revival.aspect.AspectCatalog: aspects by tag, compounds, reduction to primals.
package tc4revival.aspect;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class AspectCatalog {
    public enum Reduction { MAXIMUM }
    private final Map<String, Aspect> byTag = new LinkedHashMap<>();
    AspectCatalog(List<Aspect> aspects) { for (Aspect a : aspects) byTag.put(a.tag(), a); }
    public Optional<Aspect> find(String tag) { return Optional.ofNullable(byTag.get(tag)); }
    public Aspect require(String tag) { return find(tag).orElseThrow(() -> new IllegalArgumentException("Unknown aspect " + tag)); }
    public List<Aspect> compounds() { return byTag.values().stream().filter(a -> !a.primal()).toList(); }
    public boolean areRelated(Aspect a, Aspect b) { return a.components().contains(b.tag()) || b.components().contains(a.tag()); }
    public AspectAmounts toPrimals(AspectAmounts amounts, Reduction reduction) {
        AspectAmounts out = new AspectAmounts();
        for (Aspect a : amounts.aspects()) reduce(a, amounts.amount(a), out);
        return out;
    }
    private void reduce(Aspect a, int amount, AspectAmounts out) {
        if (a.primal()) out.merge(a, amount);
        else for (String c : a.components()) reduce(require(c), amount, out);
    }
}
