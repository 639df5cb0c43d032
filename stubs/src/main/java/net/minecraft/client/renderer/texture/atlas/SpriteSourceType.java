// Stand-in for Minecraft's net.minecraft.client.renderer.texture.atlas.SpriteSourceType: only what the mod calls.
package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.Codec;

public record SpriteSourceType(Codec<? extends SpriteSource> codec) {
}
