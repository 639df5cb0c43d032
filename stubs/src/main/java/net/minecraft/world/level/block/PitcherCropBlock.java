// Stand-in for Minecraft's net.minecraft.world.level.block.PitcherCropBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class PitcherCropBlock extends DoublePlantBlock {
    public PitcherCropBlock(Properties properties) { super(properties); }
}
