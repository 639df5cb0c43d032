// Stand-in for Minecraft's net.minecraft.world.item.ShearsItem: only what the mod calls.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    /**
     * None of the game's shearing behaviour is here.
     */
    public ShearsItem(Properties properties) { super(properties); }
}
