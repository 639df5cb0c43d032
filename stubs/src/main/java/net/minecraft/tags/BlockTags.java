// Stand-in for Minecraft's net.minecraft.tags.BlockTags: the tag keys the mod names, with the game's ids.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}
    public static TagKey<Block> create(ResourceLocation id) { return TagKey.m_203882_(Registries.f_256747_, id); }
    private static TagKey<Block> tag(String id) { return create(new ResourceLocation("minecraft", id)); }
    public static final TagKey<Block> f_13029_ = tag("sand");
    public static final TagKey<Block> f_13035_ = tag("leaves");
    public static final TagKey<Block> f_13047_ = tag("ice");
    public static final TagKey<Block> f_13049_ = tag("impermeable");
    public static final TagKey<Block> f_13061_ = tag("base_stone_overworld");
    public static final TagKey<Block> f_13076_ = tag("fire");
    public static final TagKey<Block> f_13087_ = tag("campfires");
    public static final TagKey<Block> f_13106_ = tag("logs");
    public static final TagKey<Block> f_144266_ = tag("stone_ore_replaceables");
    public static final TagKey<Block> f_144274_ = tag("dirt");
    public static final TagKey<Block> f_144279_ = tag("snow");
    public static final TagKey<Block> f_184228_ = tag("animals_spawnable_on");
}
