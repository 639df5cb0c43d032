// Stand-in for Minecraft's net.minecraft.world.level.levelgen.DensityFunction: only the point context the mod uses.
package net.minecraft.world.level.levelgen;

public interface DensityFunction {
    interface FunctionContext { int blockX(); int blockY(); int blockZ(); }
    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {}
}
