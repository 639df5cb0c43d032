// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FluidState {
    private final Fluid fluid;
    private final boolean source;
    public FluidState(Fluid fluid, boolean source) { this.fluid = fluid; this.source = source; }
    public Fluid m_76152_() { return fluid; }
    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
    public boolean m_76170_() { return source; }
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.m_205067_(tag); }
    /**
     * Non-source fluid is a fixed half block here, where the game scales height by amount over
     * nine.
     */
    public VoxelShape m_76183_(BlockGetter level, BlockPos pos) { return m_76178_() ? Shapes.m_83040_() : Shapes.m_83048_(0, 0, 0, 1, source ? 8 / 9.0 : 0.5, 1); }
    @Override public String toString() { return "FluidState{" + fluid + (source ? ", source}" : "}"); }
}
