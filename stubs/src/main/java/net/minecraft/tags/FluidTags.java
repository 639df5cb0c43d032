// Stand-in for Minecraft's net.minecraft.tags.FluidTags: the tag keys the mod names, with the game's ids.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private FluidTags() {}
    public static TagKey<Fluid> create(ResourceLocation id) { return TagKey.m_203882_(Registries.f_256808_, id); }
    private static TagKey<Fluid> tag(String id) { return create(new ResourceLocation("minecraft", id)); }
    public static final TagKey<Fluid> f_13131_ = tag("water");
    public static final TagKey<Fluid> f_13132_ = tag("lava");
}
