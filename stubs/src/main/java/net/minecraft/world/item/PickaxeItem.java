// Stand-in for Minecraft's net.minecraft.world.item.PickaxeItem: only what the mod calls.
package net.minecraft.world.item;

public class PickaxeItem extends Item {
    /**
     * Takes no tier or attack values, unlike the game's.
     */
    public PickaxeItem(Properties properties) { super(properties); }
}
