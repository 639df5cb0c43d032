// Stand-in for the host mod's tc4revival.content.InfusionOutput: what an infusion produces.
package tc4revival.content;

import net.minecraft.world.item.ItemStack;

public record InfusionOutput(ItemStack stack) {
    public static InfusionOutput item(ItemStack stack) { return new InfusionOutput(stack); }
}
