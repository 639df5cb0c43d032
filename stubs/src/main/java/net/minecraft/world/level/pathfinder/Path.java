// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Path: only what the mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

public class Path {
    private final List<Node> nodes;
    private final boolean reached;
    /**
     * The target is dropped here, while the game's path keeps it.
     */
    public Path(List<Node> nodes, BlockPos target, boolean reached) { this.nodes = nodes; this.reached = reached; }
    public boolean m_77392_() { return nodes.isEmpty(); }
    public Node m_77395_() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }
    public boolean m_77403_() { return reached; }
}
