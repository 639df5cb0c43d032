// Stand-in for Minecraft's net.minecraft.world.level.block.CactusBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class CactusBlock extends Block {
    public CactusBlock(Properties properties) { super(properties); }
}
