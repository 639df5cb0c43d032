// Stand-in for Minecraft's net.minecraft.world.level.block.CocoaBlock: only what the mod calls.
package net.minecraft.world.level.block;

/**
 * Has only the facing property here, with no age, unlike Minecraft's cocoa.
 */
public class CocoaBlock extends HorizontalDirectionalBlock {
    public CocoaBlock(Properties properties) { super(properties); }
}
