/*
 * Exercises the outdoor-air model on a booted level: day cycle, altitude and depth, campfire heat,
 * cold waves, wind and wind chill, the wind's sync to the client, the chill around an Institute
 * entrance and the fixed zones of the outer lands. The level, its time and the player are shared
 * statics, so each test removes the blocks it places and moves the player back in finally blocks.
 * noon resets the time before every test, and the expected temperatures assume that starting
 * value.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import dev.meltenor.institute.InstituteLocator;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AirTest {
    static StandInLoader game;
    static ServerLevel level;
    static final BlockPos GROUND = new BlockPos(0, 64, 0), CAVE = new BlockPos(0, 43, 0);

    @BeforeAll static void boot() {
        WinterConfig.SNOW.set(false); // a pack without the winter worldgen: the biome keeps its own climate
        game = Game.boot("--seed", "1");
        level = game.level;
        level.m_46469_().set(GameRules.f_46140_, false);
        level.m_46469_().set(GameRules.f_46150_, false);
    }

    @BeforeEach void noon() { level.m_8615_(6000); }

    static double outdoor(BlockPos pos) { return WinterAir.outdoor(level, pos); }

    @Test
    void airFollowsTheDayFallsWithAltitudeAndSettlesUnderground() {
        // Plains has no range of its own: the overworld's applies.
        assertEquals(-1.1, outdoor(GROUND), 1e-5);
        // The raised point reads exactly 7.2 lower than the ground at the same time.
        assertEquals(-1.1 - 7.2, outdoor(GROUND.m_175288_(200)), 1e-5);
        // The cave reads -6.1 at both times while the ground swings from -1.1 to -13.3, a span of
        // 12.2, so depth cancels the day cycle.
        assertEquals(-6.1, outdoor(CAVE), 1e-5);
        level.m_8615_(18000);
        assertEquals(-13.3, outdoor(GROUND), 1e-5);
        assertEquals(-6.1, outdoor(CAVE), 1e-5);
    }

    @Test
    void aLitCampfireWarmsTheAirNextToIt() {
        BlockPos fire = new BlockPos(20, 64, 0), next = fire.m_7918_(1, 0, 0);
        level.m_7731_(fire, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, true), 3);
        try {
            // The lit fire next door adds exactly 18 on top of outdoor; the unlit state below adds
            // nothing, so only a lit campfire counts.
            assertEquals(outdoor(next) + 18, WinterAir.ambient(level, next), 1e-5);
            level.m_7731_(fire, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false), 3);
            assertEquals(outdoor(next), WinterAir.ambient(level, next), 1e-5);
        } finally {
            level.m_7731_(fire, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    void aColdWaveCoolsTheSurfaceFullyAndCavesByThirtyPercent() {
        // Baselines are taken before the wave so the asserts can show its offset added in full at
        // the surface and at 30 percent in the cave: an offset of -10 moves the cave by -3.
        double surface = outdoor(GROUND), cave = outdoor(CAVE);
        ColdWaveData wave = ColdWaveData.get(level);
        wave.startPeak(level);
        try {
            double offset = WinterAir.coldWave(level);
            assertTrue(offset < -5, () -> "peak offset " + offset);
            assertEquals(surface + offset, outdoor(GROUND), 1e-5);
            assertEquals(cave + 0.3 * offset, outdoor(CAVE), 1e-5);
        } finally {
            // reset in finally clears the shared wave data even if an assert fails; the last check
            // shows the surface back at its baseline.
            wave.reset(level);
        }
        assertEquals(surface, outdoor(GROUND), 1e-5);
    }

    @Test
    void windIsStrongerAloftStillUnderARoofAndChillsOnlyBelowTen() {
        double low = WinterAir.wind(level, GROUND), above = WinterAir.wind(level, GROUND.m_175288_(90)), aloft = WinterAir.wind(level, GROUND.m_175288_(150));
        assertTrue(low > 0 && above > low && aloft > above, () -> low + ", " + above + ", " + aloft);
        // The chill is zero at 10, full at -5, half at 2.5 and no larger at -30, so it grows
        // linearly over those 15 degrees and is capped below -5.
        assertEquals(0, WinterAir.windChill(level, GROUND, 10), 1e-9);
        double chill = WinterAir.windChill(level, GROUND, -5);
        assertTrue(chill < 0 && chill >= -15);
        assertEquals(chill / 2, WinterAir.windChill(level, GROUND, 2.5), 1e-5);
        assertEquals(chill, WinterAir.windChill(level, GROUND, -30), 1e-5);
        // A block three above GROUND acts as a roof and removes both the wind and its chill.
        BlockPos roof = GROUND.m_6630_(3);
        level.m_7731_(roof, Blocks.f_50069_.m_49966_(), 3);
        try {
            assertEquals(0, WinterAir.wind(level, GROUND), 1e-9);
            assertEquals(0, WinterAir.windChill(level, GROUND, -5), 1e-9);
        } finally {
            level.m_7731_(roof, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    void theWindReachesTheClientEveryFortyTicks() {
        for (long time : new long[]{6000, 9000}) {
            level.m_8615_(time);
            game.tick(40);
            Vec3 wind = WinterWind.prevailing(level);
            assertTrue(wind.m_82553_() > 0);
            assertEquals((float) wind.f_82479_, (float) WinterWind.View.tx);
            assertEquals((float) wind.f_82481_, (float) WinterWind.View.tz);
        }
    }

    @Test
    void anInstituteEntranceChillsTheAirAroundIt() {
        Holder<Structure> institute = level.m_9598_().m_175515_(Registries.f_256944_).m_203636_(InstituteLocator.KEY).orElseThrow();
        // Takes the chunk the institute's random-spread placement gives for this level, then
        // registers a start there with an empty piece list, so the chill is tested without
        // generating the structure.
        ChunkPos chunk = ((RandomSpreadStructurePlacement) level.m_7726_().m_255415_().m_255260_(institute).get(0)).m_227008_(level.m_7328_(), 100, 0);
        BlockPos site = InstituteLocator.entrance(chunk).m_175288_(64), beyond = site.m_7918_(400, 0, 0);
        double before = outdoor(site);
        level.m_215010_().setStart(chunk, institute.m_203334_(), new StructureStart(institute.m_203334_(), chunk, new PiecesContainer(List.of())));
        ServerPlayer player = game.player;
        player.m_6034_(site.m_123341_() + 0.5, 64, site.m_123343_() + 0.5);
        try {
            // The start is in place before these 40 ticks run, and the player is moved back
            // afterwards even if ticking throws.
            game.tick(40);
        } finally {
            player.m_6034_(0.5, 64, 0.5);
        }
        double chill = outdoor(site) - before;
        // The chill lands between -4 and -8 at the site, while a point 400 blocks east keeps its
        // earlier value.
        assertTrue(chill < -4 && chill >= -8, () -> "chill " + chill);
        assertEquals(before, outdoor(beyond), 1e-5);
    }

    @Test
    void outerLandsZonesWarmOrChillTheirCellsAndHintEveryFortyTicks() {
        List<ParticleOptions> hints = new ArrayList<>();
        ResourceKey<net.minecraft.world.level.Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("thaumcraft", "outer_lands"));
        BiomeManager biomes = new BiomeManager();
        // A throwaway outer_lands level whose particle method records each particle instead of
        // sending it, so the hints can be counted.
        ServerLevel outer = new ServerLevel(game.server, new PrimaryLevelData(), key, RegistryAccess.SHARED, level.m_6042_(), new NoiseBasedChunkGenerator(new BiomeSource(biomes), 63), 1) {
            @Override public <T extends ParticleOptions> boolean m_8624_(ServerPlayer p, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
                hints.add(particle);
                return true;
            }
        };
        biomes.attach(outer).setDefault(game.biomes.getDefault());
        BlockPos hot = centre(outer, 55), chilly = centre(outer, -22), edge = hot.m_7918_(-16, 0, 0);
        // Full offset at a cell's centre, none 16 blocks west at the first block of that cell: hot
        // minus edge is exactly 55.
        assertEquals(55, WinterAir.outdoor(outer, hot) - WinterAir.outdoor(outer, edge), 1e-5);
        ServerPlayer player = game.player;
        player.setLevel(outer);
        try {
            for (Object[] at : new Object[][]{{chilly, ParticleTypes.f_175821_}, {hot, ParticleTypes.f_123745_}, {edge, null}}) {
                BlockPos pos = (BlockPos) at[0];
                player.m_6034_(pos.m_123341_() + 0.5, 64, pos.m_123343_() + 0.5);
                hints.clear();
                game.tick(40);
                // After 40 ticks the chilly cell gives one f_175821_, the hot one one f_123745_
                // and the edge none; hints is cleared before each stop.
                assertEquals(at[1] == null ? List.of() : List.of(at[1]), hints, pos::toString);
            }
        } finally {
            // Restores the shared player to the main level and its start point for the tests that
            // follow.
            player.setLevel(level);
            player.m_6034_(0.5, 64, 0.5);
        }
    }

    /** The centre of the first outer-lands cell whose full offset is the one asked for. */
    static BlockPos centre(ServerLevel outer, double offset) {
        // Cells are 32 blocks wide, so cell (cx, cz) has its centre at cx*32+16; the scan covers
        // 64 by 64 cells in cx-major order and compares offsets exactly.
        for (int cx = 0; cx < 64; cx++)
            for (int cz = 0; cz < 64; cz++) {
                BlockPos pos = new BlockPos(cx * 32 + 16, 64, cz * 32 + 16);
                if (OuterClimate.offset(outer.m_7328_(), pos) == offset) return pos;
            }
        // Fails the calling test when the seeded level has no cell with that offset in the scanned
        // area.
        throw new AssertionError("no cell with offset " + offset);
    }
}
