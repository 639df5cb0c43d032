// Stand-in for Forge's net.minecraftforge.fluids.FluidStack: a fluid and an amount.
package net.minecraftforge.fluids;

import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    private final Fluid fluid;
    private final int amount;
    public FluidStack(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }
    public Fluid getFluid() { return fluid; }
    /**
     * Forge's tests Fluids.EMPTY here, not null.
     */
    public boolean isEmpty() { return amount <= 0 || fluid == null; }
}
