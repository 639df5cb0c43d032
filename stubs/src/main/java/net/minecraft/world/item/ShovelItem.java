// Stand-in for Minecraft's net.minecraft.world.item.ShovelItem: only what the mod calls.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    /**
     * Takes no tier or attack values, unlike the game's.
     */
    public ShovelItem(Properties properties) { super(properties); }
}
