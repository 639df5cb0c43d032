// Stand-in for Minecraft's net.minecraft.world.level.levelgen.GenerationStep: only the steps the mod names.
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    private GenerationStep() {}
    public enum Decoration { TOP_LAYER_MODIFICATION }
    public enum Carving { AIR }
}
