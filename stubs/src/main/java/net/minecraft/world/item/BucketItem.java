// Stand-in for Minecraft's net.minecraft.world.item.BucketItem: only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    /**
     * The fluid is dropped, unlike the game's.
     */
    public BucketItem(Supplier<? extends Fluid> fluid, Properties properties) { super(properties); }
}
