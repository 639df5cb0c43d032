// Stand-in for Minecraft's net.minecraft.tags.ItemTags: the tag keys the mod names, with the game's ids.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}
    public static TagKey<Item> create(ResourceLocation id) { return TagKey.m_203882_(Registries.f_256913_, id); }
    private static TagKey<Item> tag(String id) { return create(new ResourceLocation("minecraft", id)); }
    public static final TagKey<Item> f_13154_ = tag("soul_fire_base_blocks");
    public static final TagKey<Item> f_13167_ = tag("wool");
}
