// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement: one seeded candidate chunk per spacing cell.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    public static final Codec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("spacing").forGetter(p -> p.spacing), Codec.INT.fieldOf("separation").forGetter(p -> p.separation),
            Codec.INT.fieldOf("salt").forGetter(p -> p.salt)).apply(i, RandomSpreadStructurePlacement::new));
    private final int spacing, separation, salt;
    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) { this.spacing = spacing; this.separation = separation; this.salt = salt; }
    public int m_205003_() { return spacing; }
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, spacing), cellZ = Math.floorDiv(chunkZ, spacing);
        // Seeded differently from the game's salted large-feature random, so candidate chunks
        // differ from the game's for the same seed.
        RandomSource r = RandomSource.m_216335_(seed ^ (cellX * 341873128712L + cellZ * 132897987541L + salt));
        // The game's codec rejects a separation that is not below spacing; here the span is
        // clamped to 1 instead.
        int span = Math.max(1, spacing - separation);
        return new ChunkPos(cellX * spacing + r.m_188503_(span), cellZ * spacing + r.m_188503_(span));
    }
    @Override public boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos at = m_227008_(state.m_254887_(), chunkX, chunkZ);
        return at.f_45578_ == chunkX && at.f_45579_ == chunkZ;
    }
}
