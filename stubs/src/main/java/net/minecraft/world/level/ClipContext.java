// Stand-in for Minecraft's net.minecraft.world.level.ClipContext: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    /**
     * The entity argument is ignored here; Minecraft builds a collision context from it that can
     * change the block shapes used.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; }
    public Vec3 from() { return from; }
    public Vec3 to() { return to; }
    public VoxelShape blockShape(BlockState state, BlockGetter level, BlockPos pos) { return block == Block.COLLIDER ? state.m_60812_(level, pos) : state.m_60808_(level, pos); }
    public boolean picks(FluidState state) { return !state.m_76178_() && (fluid == Fluid.ANY || fluid == Fluid.SOURCE_ONLY && state.m_76170_()); }
}
