/*
 * Finds which nodes lie on connections between heat sources. Tarjan's search splits the graph into
 * biconnected components, and these are linked with their vertices into a block-cut tree keyed "b"
 * and "v". Leaves that are not sources are peeled away repeatedly, and each remaining tree piece
 * holding at least two sources contributes all nodes of its components. Example: a path A-B-C with
 * sources A and C plus a branch B-D keeps A, B and C. Vertex D is peeled first, then its block
 * {B,D} becomes a leaf and goes too.
 */
package dev.meltenor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Collects the nodes of biconnected components that lie on paths between at least two sources. */
public final class HeatGraph {
    private HeatGraph() {
    }

    public static Set<Long> active(Map<Long, Set<Long>> edges, Set<Long> sources) {
        // With fewer than two sources, no path can join two of them.
        if (sources.size() < 2) return Set.of();
        Tarjan tarjan = new Tarjan(edges);
        // Starts a fresh search from each unvisited node so that every connected part is
        // decomposed; Long.MIN_VALUE stands for no parent.
        for (long node : edges.keySet())
            if (!tarjan.disc.containsKey(node)) tarjan.visit(node, Long.MIN_VALUE);

        Map<String, Set<String>> tree = new HashMap<>();
        Map<String, Set<Long>> components = new HashMap<>();
        int index = 0;
        for (Set<Long> component : tarjan.components) {
            String id = "b" + index++;
            components.put(id, component);
            tree.put(id, new HashSet<>());
            for (long node : component) {
                String nodeId = "v" + node;
                tree.computeIfAbsent(nodeId, unused -> new HashSet<>()).add(id);
                tree.get(id).add(nodeId);
            }
        }

        Set<String> required = new HashSet<>();
        for (long source : sources) required.add("v" + source);
        ArrayDeque<String> queue = new ArrayDeque<>();
        for (Map.Entry<String, Set<String>> entry : tree.entrySet())
            if (entry.getValue().size() <= 1 && !required.contains(entry.getKey())) queue.add(entry.getKey());

        Set<String> pruned = new HashSet<>();
        while (!queue.isEmpty()) {
            String id = queue.remove();
            // A node may be queued more than once; the set skips repeats.
            if (!pruned.add(id)) continue;
            for (String next : tree.get(id)) {
                tree.get(next).remove(id);
                if (tree.get(next).size() <= 1 && !required.contains(next)) queue.add(next);
            }
            tree.get(id).clear();
        }

        Set<Long> active = new HashSet<>();
        Set<String> seen = new HashSet<>();
        // Walks each connected piece that survived pruning. A source that never appears in any
        // component has no tree node and does not count as an endpoint.
        for (String start : tree.keySet()) {
            if (pruned.contains(start) || !seen.add(start)) continue;
            ArrayDeque<String> walk = new ArrayDeque<>();
            walk.add(start);
            List<String> reached = new ArrayList<>();
            int endpoints = 0;
            while (!walk.isEmpty()) {
                String id = walk.remove();
                reached.add(id);
                if (required.contains(id)) endpoints++;
                for (String next : tree.get(id)) {
                    if (!pruned.contains(next) && seen.add(next)) walk.add(next);
                }
            }
            if (endpoints >= 2) {
                for (String id : reached)
                    if (components.containsKey(id)) active.addAll(components.get(id));
            }
        }
        return active;
    }

    private static final class Tarjan {
        final Map<Long, Set<Long>> graph;
        final Map<Long, Integer> disc = new HashMap<>();
        final Map<Long, Integer> low = new HashMap<>();
        /**
         * Edges not yet assigned to a component, stored as {from, to} pairs.
         */
        final Deque<long[]> stack = new ArrayDeque<>();
        final List<Set<Long>> components = new ArrayList<>();
        int time;

        Tarjan(Map<Long, Set<Long>> graph) {
            this.graph = graph;
        }

        void visit(long node, long parent) {
            disc.put(node, ++time);
            low.put(node, time);
            for (long next : graph.getOrDefault(node, Set.of())) {
                // Tree edge: recurse, then close a component when next's subtree cannot reach
                // above node, popping edges back to and including this one.
                if (!disc.containsKey(next)) {
                    stack.push(new long[]{node, next});
                    visit(next, node);
                    low.put(node, Math.min(low.get(node), low.get(next)));
                    if (low.get(next) >= disc.get(node)) {
                        Set<Long> component = new HashSet<>();
                        long[] edge;
                        do {
                            edge = stack.pop();
                            component.add(edge[0]);
                            component.add(edge[1]);
                        } while (edge[0] != node || edge[1] != next);
                        components.add(component);
                    }
                } else if (next != parent && disc.get(next) < disc.get(node)) {
                    stack.push(new long[]{node, next});
                    low.put(node, Math.min(low.get(node), disc.get(next)));
                }
            }
        }
    }
}
