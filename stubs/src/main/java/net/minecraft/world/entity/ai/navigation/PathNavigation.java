// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public abstract class PathNavigation {
    private static final int RANGE = 32, MAX_VISITS = 4096;
    protected final Mob mob;
    protected final Level level;
    private final Map<Path, List<BlockPos>> routes = new java.util.WeakHashMap<>();
    private Path path;
    private List<BlockPos> route = List.of();
    private int next;
    private double speed;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    protected boolean open(BlockPos pos) { return level.m_8055_(pos).m_60812_(level, pos).m_83281_(); }
    protected boolean standable(BlockPos pos) { return open(pos) && open(pos.m_7494_()) && !open(pos.m_7495_()); }

    /**
     * A breadth-first search replaces Minecraft's A* path finder here. It looks only at standable
     * blocks within 32 blocks and stops after 4096 visits, and it ignores accuracy.
     */
    public Path m_26548_(Set<BlockPos> targets, int accuracy) {
        if (targets.isEmpty()) return null;
        BlockPos start = mob.m_20183_();
        Map<BlockPos, BlockPos> parent = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        parent.put(start, start);
        queue.add(start);
        BlockPos best = start, found = null;
        double bestDist = distance(start, targets);
        while (!queue.isEmpty() && parent.size() < MAX_VISITS) {
            BlockPos at = queue.poll();
            if (targets.contains(at)) { found = at; break; }
            double d = distance(at, targets);
            if (d < bestDist) { bestDist = d; best = at; }
            for (Direction dir : Direction.Plane.HORIZONTAL) for (int dy = -1; dy <= 1; dy++) {
                BlockPos n = at.m_121945_(dir).m_6630_(dy);
                if (parent.containsKey(n) || n.m_123331_(start) > RANGE * RANGE || !standable(n)) continue;
                parent.put(n, at);
                queue.add(n);
            }
        }
        BlockPos end = found != null ? found : best;
        List<BlockPos> steps = new ArrayList<>();
        for (BlockPos p = end; !p.equals(start); p = parent.get(p)) steps.add(p);
        steps.add(start);
        Collections.reverse(steps);
        List<Node> nodes = new ArrayList<>();
        for (BlockPos p : steps) nodes.add(new Node(p.m_123341_(), p.m_123342_(), p.m_123343_()));
        BlockPos target = found != null ? found : targets.iterator().next();
        Path made = new Path(nodes, target, found != null);
        routes.put(made, steps);
        return made;
    }

    private static double distance(BlockPos pos, Set<BlockPos> targets) {
        double min = Double.MAX_VALUE;
        for (BlockPos t : targets) min = Math.min(min, pos.m_123331_(t));
        return min;
    }

    public boolean m_26536_(Path path, double speed) {
        // Only a path built by this same navigation is followed, while Minecraft follows any path
        // it is handed.
        List<BlockPos> steps = path == null ? null : routes.get(path);
        if (steps == null) { m_26573_(); return false; }
        this.path = path;
        this.route = steps;
        this.next = 0;
        this.speed = speed;
        return true;
    }

    public boolean m_26571_() { return path == null || next >= route.size(); }
    public void m_26573_() { path = null; route = List.of(); next = 0; }

    /**
     * The mob is moved straight by position, a quarter block times speed per tick, rather than
     * through Minecraft's move control and physics.
     */
    public void tick() {
        if (m_26571_()) return;
        BlockPos goal = route.get(next);
        double gx = goal.m_123341_() + 0.5, gy = goal.m_123342_(), gz = goal.m_123343_() + 0.5;
        double dx = gx - mob.m_20185_(), dy = gy - mob.m_20186_(), dz = gz - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz), step = 0.25 * speed;
        if (dist <= step) { mob.m_6034_(gx, gy, gz); next++; }
        else mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_() + dy / dist * step, mob.m_20189_() + dz / dist * step);
    }
}
