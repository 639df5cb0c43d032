// Stand-in for Minecraft's net.minecraft.client.renderer.texture.atlas.SpriteSources: only what the mod calls.
package net.minecraft.client.renderer.texture.atlas;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import net.minecraft.resources.ResourceLocation;

public class SpriteSources {
    /**
     * Empty map, without Minecraft's built-in source types.
     */
    private static final BiMap<ResourceLocation, SpriteSourceType> f_260548_ = HashBiMap.create();
}
