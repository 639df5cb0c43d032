// Stand-in for Minecraft's net.minecraft.world.level.block.SugarCaneBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class SugarCaneBlock extends Block {
    public SugarCaneBlock(Properties properties) { super(properties); }
}
