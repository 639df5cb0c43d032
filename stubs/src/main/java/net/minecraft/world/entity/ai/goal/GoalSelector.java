// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }
    public Set<WrappedGoal> m_148105_() { return goals; }

    /**
     * Flags never make goals exclude each other here, unlike Minecraft's selector.
     */
    public void tick() {
        for (WrappedGoal w : goals.stream().sorted(Comparator.comparingInt(g -> g.priority)).toList()) {
            if (w.running && !w.goal.m_8045_()) { w.running = false; w.goal.m_8041_(); }
            else if (!w.running && w.goal.m_8036_()) { w.running = true; w.goal.m_8056_(); }
        }
    }
}
