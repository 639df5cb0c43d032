// Stand-in for Minecraft's net.minecraft.world.level.block.NetherWartBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class NetherWartBlock extends BushBlock {
    public NetherWartBlock(Properties properties) { super(properties); }
}
