// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext: only what the mod calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /**
     * Gives a new empty instance on every call, while Minecraft returns one shared empty context.
     */
    static CollisionContext m_82749_() { return new CollisionContext() {}; }
}
