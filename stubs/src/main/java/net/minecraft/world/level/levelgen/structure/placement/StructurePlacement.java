// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.StructurePlacement: where a structure set may start.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    /** Reads a placement by its "type": the game's random_spread. */
    public static final Codec<StructurePlacement> CODEC = new Codec<>() {
        public <T> DataResult<StructurePlacement> parse(DynamicOps<T> ops, T in) {
            // Only random_spread is read here; the game also registers concentric_rings.
            return ops.get(in, "type").flatMap(ops::getStringValue).flatMap(type -> new ResourceLocation(type).equals(new ResourceLocation("random_spread"))
                    ? RandomSpreadStructurePlacement.CODEC.parse(ops, in).map(p -> p) : DataResult.error(() -> "Unknown structure placement type " + type));
        }
    };
    public abstract boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ);
}
