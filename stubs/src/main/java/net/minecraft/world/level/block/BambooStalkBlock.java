// Stand-in for Minecraft's net.minecraft.world.level.block.BambooStalkBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class BambooStalkBlock extends Block {
    public BambooStalkBlock(Properties properties) { super(properties); }
}
