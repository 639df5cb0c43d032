// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure: only what the mod calls or overrides.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenCodecs;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    private final StructureSettings settings;
    protected Structure(StructureSettings settings) { this.settings = settings; }
    public StructureSettings settings() { return settings; }
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) { return WorldgenCodecs.structure(factory, Structure::settings); }
    public abstract StructureType<?> m_213658_();
    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);
    /** Finds the generation point and lays out the pieces; an empty start when there is none. */
    public StructureStart generate(GenerationContext context) {
        // The point is taken as found, and its biome is never checked against the context's
        // predicate, while the game's structure drops points in biomes it may not use and returns
        // its shared invalid start.
        Optional<GenerationStub> stub = m_214086_(context);
        return new StructureStart(this, context.f_226628_(), stub.map(s -> s.m_226677_().m_192780_()).orElseGet(() -> new StructurePiecesBuilder().m_192780_()));
    }

    public record StructureSettings(HolderSet<Biome> biomes) {}
    public record GenerationContext(ChunkGenerator f_226622_, BiomeSource f_226623_, RandomState f_226624_, StructureTemplateManager f_226625_,
            RandomSource f_226626_, long f_226627_, ChunkPos f_226628_, LevelHeightAccessor f_226629_, Predicate<Holder<Biome>> f_226630_) {}
    public record GenerationStub(BlockPos f_226669_, Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator) {
        public GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) { this(position, Either.left(generator)); }
        public StructurePiecesBuilder m_226677_() {
            return generator.map(g -> { StructurePiecesBuilder b = new StructurePiecesBuilder(); g.accept(b); return b; }, b -> b);
        }
    }
}
