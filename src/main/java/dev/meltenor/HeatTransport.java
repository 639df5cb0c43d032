package dev.meltenor;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * Routes heat from the sources over the least heat-exposed connected path.
 * Each route records the cumulative exposure and hop count so equal minimum-loss ties have one
 * deterministic grid parent.
 */
public final class HeatTransport {

    private record Step(long node, int exposed, int hops) {}

    /** Minimum-exposed-heat route for one node, retaining its deterministic grid parent. */
    public record Route(int exposed, int hops, Long parent) {}

    /**
     * Cumulative exposed heat uses a heap-backed lexical comparator: fewer exposed loss units first,
     * then hops, then the node key. Unreachable nodes are omitted.
     */
    public static Map<Long, Route> routes(Map<Long, Set<Long>> adjacency, Set<Long> sources,
                                          ToIntFunction<Long> sourceExposure) {
        Map<Long, Route> best = new HashMap<>();
        // Poll order is lowest exposure, then fewest hops, then lowest node key, so equal entries
        // leave the queue in a fixed order.
        PriorityQueue<Step> pending = new PriorityQueue<>(Comparator.comparingInt(Step::exposed)
                .thenComparingInt(Step::hops).thenComparingLong(Step::node));
        for (long source : sources) {
            // A source absent from the adjacency map gets no route and is left out of the result.
            if (!adjacency.containsKey(source)) continue;
            int exposed = sourceExposure.applyAsInt(source);
            // A source's own exposure counts toward its starting total, with no parent.
            best.put(source, new Route(exposed, 0, null));
            pending.add(new Step(source, exposed, 0));
        }
        while (!pending.isEmpty()) {
            Step step = pending.remove();
            Route current = best.get(step.node);
            // Skip queue entries superseded by a better route.
            if (step.exposed != current.exposed || step.hops != current.hops) continue;
            for (long neighbor : adjacency.getOrDefault(step.node, Set.of())) {
                if (!adjacency.containsKey(neighbor)) continue;
                int exposed = step.exposed + sourceExposure.applyAsInt(neighbor);
                int hops = step.hops + 1;
                Route existing = best.get(neighbor);
                // A route is replaced only if it is strictly better: lower exposure, or equal
                // exposure and fewer hops. Full ties keep the parent found first.
                if (existing != null && (exposed > existing.exposed
                        || (exposed == existing.exposed && hops >= existing.hops))) continue;
                best.put(neighbor, new Route(exposed, hops, step.node));
                pending.add(new Step(neighbor, exposed, hops));
            }
        }
        return best;
    }

    /** Fraction of heat retained after the given exposure, 0.975 per unit. */
    public static float retention(int exposed) { return (float) Math.pow(0.975D, Math.max(0, exposed)); }

    /** Nodes lying on the route of at least one consumer. */
    public static Set<Long> usedRoutes(Map<Long, Route> routes, Set<Long> consumers) {
        Set<Long> used = new HashSet<>();
        for (long consumer : consumers) {
            Long node = consumer;
            // used.add runs before the route lookup, so a consumer with no route is still marked.
            // The walk stops at a node already marked by an earlier consumer, since the rest of
            // that chain is marked too. The guard caps the walk at routes.size() steps if the
            // parents form a loop.
            for (int guard = routes.size(); node != null && guard-- > 0 && used.add(node);) {
                Route route = routes.get(node);
                if (route == null) break;
                node = route.parent();
            }
        }
        return used;
    }

    /** Number of consumers whose minimum-loss path traverses each connector. */
    public static Map<Long, Integer> demands(Map<Long, Route> routes, Set<Long> consumers) {
        Map<Long, Integer> result = new HashMap<>();
        for (long consumer : consumers) {
            Long node = consumer;
            // Every consumer walks its whole chain, so a node shared by two consumers' paths
            // counts 2. Consumers without a route add nothing.
            for (int guard = routes.size(); node != null && guard-- > 0 && routes.containsKey(node);) {
                result.merge(node, 1, Integer::sum);
                node = routes.get(node).parent();
            }
        }
        return result;
    }
}
