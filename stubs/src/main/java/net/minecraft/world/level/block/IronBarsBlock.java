// Stand-in for Minecraft's net.minecraft.world.level.block.IronBarsBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties properties) { super(properties); }
}
