// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;

/**
 * Only empty and water are registered here; the game also has flowing water and lava.
 */
public final class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid() {});
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid() { @Override public boolean m_7444_(FluidState state) { return true; } });
    private static <T extends Fluid> T register(String id, T fluid) { BuiltInRegistries.registry(Registries.f_256808_).register(new ResourceLocation(id), fluid); return fluid; }
    // The game's own water tag holds its water, so entities standing in it are in water.
    static { BuiltInRegistries.registry(Registries.f_256808_).bindTag(net.minecraft.tags.FluidTags.f_13131_, java.util.List.of(BuiltInRegistries.registry(Registries.f_256808_).holder(f_76193_))); }
}
