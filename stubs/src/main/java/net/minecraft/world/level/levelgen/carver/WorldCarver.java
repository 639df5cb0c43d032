// Stand-in for Minecraft's net.minecraft.world.level.levelgen.carver.WorldCarver: only what the mod calls or overrides.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.CarvingMask;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunction;

public abstract class WorldCarver<C extends CarverConfiguration> {
    protected static final BlockState f_64980_ = Blocks.f_50016_.m_49966_();
    /** What a configured carver's config is read with when the start loads the data's configured carvers. */
    public final Codec<C> configCodec;
    public WorldCarver(Codec<C> codec) { this.configCodec = codec; }
    public abstract boolean m_214133_(C config, RandomSource random);
    public abstract boolean m_213788_(CarvingContext context, C config, ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomes,
            RandomSource random, Aquifer aquifer, ChunkPos start, CarvingMask mask);

    /** Carves the blocks of this chunk inside the ellipsoid that the checker does not skip and the mask has not seen; the aquifer gives the fill. */
    protected boolean m_190753_(CarvingContext context, C config, ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomes, Aquifer aquifer,
            double x, double y, double z, double horizontal, double vertical, CarvingMask mask, CarveSkipChecker skip) {
        ChunkPos cp = chunk.m_7697_();
        int x0 = Math.max(cp.m_45604_(), (int) Math.floor(x - horizontal)), x1 = Math.min(cp.m_45608_(), (int) Math.floor(x + horizontal));
        int z0 = Math.max(cp.m_45605_(), (int) Math.floor(z - horizontal)), z1 = Math.min(cp.m_45609_(), (int) Math.floor(z + horizontal));
        int y0 = Math.max(context.m_142201_() + 1, (int) Math.floor(y - vertical)), y1 = Math.min(context.m_142201_() + context.m_142208_() - 1, (int) Math.floor(y + vertical));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        boolean carved = false;
        for (int bx = x0; bx <= x1; bx++) for (int bz = z0; bz <= z1; bz++) for (int by = y1; by >= y0; by--) {
            double dx = (bx + 0.5 - x) / horizontal, dy = (by + 0.5 - y) / vertical, dz = (bz + 0.5 - z) / horizontal;
            if (dx * dx + dy * dy + dz * dz >= 1 || skip.shouldSkip(context, dx, dy, dz, by) || mask.get(bx & 15, by, bz & 15)) continue;
            mask.m_187585_(bx & 15, by, bz & 15);
            p.m_122178_(bx, by, bz);
            // Any block that is not air is replaced here, whatever the config says, while the
            // game's carver only replaces the config's replaceable blocks and fills with lava at
            // or below the config's lava level.
            if (chunk.m_8055_(p).m_60795_()) continue;
            BlockState fill = aquifer.m_207104_(new DensityFunction.SinglePointContext(bx, by, bz), 0.0);
            if (fill == null) continue;
            chunk.m_6978_(p, fill, false);
            carved = true;
        }
        return carved;
    }

    @FunctionalInterface
    public interface CarveSkipChecker { boolean shouldSkip(CarvingContext context, double dx, double dy, double dz, int y); }
}
