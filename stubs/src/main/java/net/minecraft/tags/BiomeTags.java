// Stand-in for Minecraft's net.minecraft.tags.BiomeTags: the tag keys the mod names, with the game's ids.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    private BiomeTags() {}
    public static TagKey<Biome> create(ResourceLocation id) { return TagKey.m_203882_(Registries.f_256952_, id); }
    private static TagKey<Biome> tag(String id) { return create(new ResourceLocation("minecraft", id)); }
    public static final TagKey<Biome> f_207606_ = tag("is_mountain");
    public static final TagKey<Biome> f_207612_ = tag("is_nether");
    public static final TagKey<Biome> f_215817_ = tag("is_overworld");
    public static final TagKey<Biome> f_215818_ = tag("is_end");
}
