package dev.meltenor.mixin;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.meltenor.WindClient;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Slants rendered rain by the client wind and hides vanilla snow when WindClient replaces it with flakes.
 */
@Mixin(LevelRenderer.class)
public abstract class WindPrecipitationMixin {

    /**
     * Holds the precipitation of the last queried column. The slant reads it, so the type query
     * must come before that column's vertices.
     */
    @Unique private boolean meltenor$rain;

    /** Shifts rain vertices horizontally in proportion to their height; other vertices pass through unchanged. */
    @Redirect(method = "m_109703_", remap = false, require = 0,
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/BufferBuilder;m_5483_(DDD)Lcom/mojang/blaze3d/vertex/VertexConsumer;"))
    private VertexConsumer meltenor$slant(BufferBuilder buffer, double x, double y, double z) {
        // Offset grows with height. With a slantX of 0.1, a vertex at y 10 moves 1 block along x,
        // while one at y 0 stays put.
        return meltenor$rain
            ? buffer.m_5483_(x + WindClient.slantX() * y, y, z + WindClient.slantZ() * y)
            : buffer.m_5483_(x, y, z);
    }

    /** Remembers whether the current column is rain, and reports snow columns as NONE when flakes replace snow. */
    @Redirect(method = "m_109703_", remap = false, require = 0,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/biome/Biome;m_264600_(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/biome/Biome$Precipitation;"))
    private Biome.Precipitation meltenor$type(Biome biome, BlockPos pos) {
        var p = biome.m_264600_(pos);
        // Set for every column, so snow columns clear the flag. It uses the real type, before any
        // substitution.
        meltenor$rain = p == Biome.Precipitation.RAIN;
        // Only snow becomes NONE. Rain and other types pass through unchanged.
        return p == Biome.Precipitation.SNOW && WindClient.flakesReplaceSnow() ? Biome.Precipitation.NONE : p;
    }
}
