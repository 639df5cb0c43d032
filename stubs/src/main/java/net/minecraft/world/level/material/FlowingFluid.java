// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid: only what the mod calls.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    private FluidState source;
    /**
     * falling is ignored here; the game sets the falling property on the source state.
     */
    public FluidState m_76068_(boolean falling) { if (source == null) source = new FluidState(this, true); return source; }
}
