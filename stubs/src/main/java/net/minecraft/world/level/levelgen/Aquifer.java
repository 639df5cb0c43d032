// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Aquifer: only what the mod calls or implements.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public interface Aquifer {
    BlockState m_207104_(DensityFunction.FunctionContext context, double density);
    boolean m_142203_();
}
