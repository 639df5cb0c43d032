// Stand-in for Minecraft's net.minecraft.world.level.block.SweetBerryBushBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class SweetBerryBushBlock extends BushBlock {
    public SweetBerryBushBlock(Properties properties) { super(properties); }
}
