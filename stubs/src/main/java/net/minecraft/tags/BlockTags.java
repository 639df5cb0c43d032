// Stand-in for Minecraft's net.minecraft.tags.BlockTags: the tag keys the mod names (ids are their field names).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}
    public static TagKey<Block> create(ResourceLocation id) { return TagKey.m_203882_(Registries.f_256747_, id); }
    private static TagKey<Block> tag(String id) { return create(new ResourceLocation("minecraft", id)); }
    public static final TagKey<Block> f_13029_ = tag("f_13029_");
    public static final TagKey<Block> f_13035_ = tag("f_13035_");
    public static final TagKey<Block> f_13047_ = tag("f_13047_");
    public static final TagKey<Block> f_13049_ = tag("f_13049_");
    public static final TagKey<Block> f_13061_ = tag("f_13061_");
    public static final TagKey<Block> f_13076_ = tag("f_13076_");
    public static final TagKey<Block> f_13087_ = tag("f_13087_");
    public static final TagKey<Block> f_13106_ = tag("f_13106_");
    public static final TagKey<Block> f_144266_ = tag("f_144266_");
    public static final TagKey<Block> f_144274_ = tag("f_144274_");
    public static final TagKey<Block> f_144279_ = tag("f_144279_");
    public static final TagKey<Block> f_184228_ = tag("f_184228_");
}
