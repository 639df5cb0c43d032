// Stand-in for Minecraft's net.minecraft.world.level.block.CropBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class CropBlock extends BushBlock {
    public CropBlock(Properties properties) { super(properties); }
}
