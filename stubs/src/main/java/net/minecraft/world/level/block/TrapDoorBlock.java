// Stand-in for Minecraft's net.minecraft.world.level.block.TrapDoorBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(Properties properties) { super(properties); }
}
