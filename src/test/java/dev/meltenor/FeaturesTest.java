/*
 * Exercises world-generation features, a cave carver, the overworld cave regions and a structure
 * processor against one level that boot builds before any test runs. Each test paints its own box
 * of blocks with fill and of biomes with biome, runs a feature through place (often retrying seeds
 * with anySeed), then reads the box back with blocks and count. The level, its biome map and the
 * registries are static and never reset. Every test therefore works in coordinates no other test
 * touches, and registrations made by one test stay in place for the tests after it.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.datafixers.util.Pair;
import java.util.*;
import java.util.function.LongPredicate;
import java.util.stream.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.tags.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.CarvingMask;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.carver.*;
import net.minecraft.world.level.levelgen.feature.*;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.*;
import org.junit.jupiter.api.*;
import tc4revival.content.*;
import terrablender.api.*;

class FeaturesTest {
    static StandInLoader game;
    static ServerLevel level;
    /**
     * Biome ids that tests paint with biome; TAINTED is also spelled out literally in one test,
     * and both forms resolve to the same key.
     */
    static final ResourceLocation MAGICAL = new ResourceLocation("meltenor", "magical_caves"), LUSH = new ResourceLocation("lush_caves"),
            TAINTED = new ResourceLocation("meltenor", "tainted_caves");

    /**
     * Boots once with a forced default biome and temperature, binds a block tag and a fluid tag to
     * one entry each, and registers the biome key that
     * caveRegionsSwapOnlyTheLushCavePointsForTheirOwnBiome compares vanilla points against.
     */
    @BeforeAll static void boot() {
        game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5");
        level = game.level;
        BuiltInRegistries.registry(Registries.f_256747_).bindTag(BlockTags.f_13061_, List.of(BuiltInRegistries.registry(Registries.f_256747_).holder(Blocks.f_50069_)));
        BuiltInRegistries.registry(Registries.f_256808_).bindTag(FluidTags.f_13131_, List.of(BuiltInRegistries.registry(Registries.f_256808_).holder(Fluids.f_76193_)));
        BuiltInRegistries.registry(Registries.f_256952_).register(Biomes.f_151785_, new Biome(new Biome.ClimateSettings(true, 0.5f, Biome.TemperatureModifier.NONE, 0.5f), new BiomeGenerationSettings()));
    }

    static boolean place(RegistryObject<Feature<?>> feature, BlockPos origin, long seed) { return place(feature, level, origin, seed); }

    /**
     * The cast is unchecked, so a feature with another configuration type is not caught here. The
     * chunk generator always comes from the shared level, even when at is another WorldGenLevel.
     * The random is seeded from seed alone, so the same seed and origin replay the same sequence.
     */
    static boolean place(RegistryObject<Feature<?>> feature, WorldGenLevel at, BlockPos origin, long seed) {
        @SuppressWarnings("unchecked") Feature<NoneFeatureConfiguration> f = (Feature<NoneFeatureConfiguration>) feature.get();
        return f.m_142674_(new FeaturePlaceContext<>(Optional.empty(), at, level.m_7726_().m_8481_(), RandomSource.m_216335_(seed), origin, NoneFeatureConfiguration.f_67816_));
    }

    /**
     * Tries seeds 0 through 599 in order and stops at the first true. Blocks set by earlier tries
     * are never rolled back, so later assertions see the combined result of every try.
     */
    static boolean anySeed(LongPredicate place) {
        for (long seed = 0; seed < 600; seed++) if (place.test(seed)) return true;
        return false;
    }

    /**
     * Covers the inclusive box between the two corners; flag 2 without flag 1 sets each state
     * without neighbour updates.
     */
    static void fill(Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1))) level.m_7731_(p, block.m_49966_(), 2);
    }

    /**
     * Biomes are stored per 4 x 4 x 4 cell, so block bounds become cell bounds through >> 2, which
     * floors negatives. For example -16..-1 gives cells -4..-1 and 60..70 gives 15..17. A box
     * therefore colours every cell it touches and can spill up to three blocks past its edges.
     */
    static void biome(ResourceLocation id, int x0, int y0, int z0, int x1, int y1, int z1) {
        var holder = BuiltInRegistries.registry(Registries.f_256952_).m_246971_(ResourceKey.m_135785_(Registries.f_256952_, id));
        for (int x = x0 >> 2; x <= x1 >> 2; x++) for (int y = y0 >> 2; y <= y1 >> 2; y++) for (int z = z0 >> 2; z <= z1 >> 2; z++) game.biomes.setNoiseBiomeAtQuart(x, y, z, holder);
    }

    /**
     * Returns the states in the range's iteration order, so two reads of one box compare element
     * by element; a single-column read runs from low y to high y.
     */
    static List<BlockState> blocks(int x0, int y0, int z0, int x1, int y1, int z1) {
        List<BlockState> out = new ArrayList<>();
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1))) out.add(level.m_8055_(p));
        return out;
    }

    static long count(Block block, List<BlockState> states) { return states.stream().filter(s -> s.m_60713_(block)).count(); }

    /**
     * Binding the affected tag to the default biome lets one placement snow all 16 x 16 = 256
     * columns of chunk 0,0 at y 64, while x 16 in the next chunk stays untouched. A newly
     * registered biome painted over chunk -1,-1 then refuses the feature, leaving all 256
     * positions there as f_50016_.
     */
    @Test
    void winterSurfaceSnowsEveryColumnOfItsChunkInAffectedBiomesOnly() {
        BuiltInRegistries.registry(Registries.f_256952_).bindTag(WinterSurfaceFeature.AFFECTED, List.of(game.biomes.getDefault()));
        assertTrue(place(MelteNor.WINTER_SURFACE, new BlockPos(5, 64, 9), 1));
        assertEquals(256, count(Blocks.f_50125_, blocks(0, 64, 0, 15, 64, 15)));
        assertTrue(level.m_8055_(new BlockPos(3, 63, 3)).m_61143_(SnowyDirtBlock.f_56637_));
        assertTrue(level.m_8055_(new BlockPos(16, 64, 0)).m_60795_());
        BuiltInRegistries.registry(Registries.f_256952_).register(Biomes.f_186755_, new Biome(new Biome.ClimateSettings(true, -0.5f, Biome.TemperatureModifier.NONE, 0.5f), new BiomeGenerationSettings()));
        biome(new ResourceLocation("grove"), -16, 60, -16, -1, 70, -1);
        assertFalse(place(MelteNor.WINTER_SURFACE, new BlockPos(-8, 64, -8), 1));
        assertEquals(256, count(Blocks.f_50016_, blocks(-16, 64, -16, -1, 64, -1)));
    }

    /**
     * An origin at y 20 over a one-layer floor at y 19 must put some f_50440_ on the floor and
     * some f_50035_ on the layer above, never more of the second than the first. The second origin
     * at y 96 sits four blocks under a solid slab spanning y 100..120, with nothing filled beneath
     * it. That try must return false and leave the snapshot, which includes the slab's bottom
     * layer, unchanged.
     */
    @Test
    void mysticCaveDressesTheFloorOfAMagicalChamberButNotSolidRock() {
        fill(Blocks.f_50069_, -40, 19, -40, -8, 19, -8);
        biome(MAGICAL, -40, 0, -40, -8, 40, -8);
        assertTrue(place(MelteNor.MYSTIC_CAVE, new BlockPos(-24, 20, -24), 3));
        long grass = count(Blocks.f_50440_, blocks(-31, 19, -31, -17, 19, -17)), caps = count(Blocks.f_50035_, blocks(-31, 20, -31, -17, 20, -17));
        assertTrue(grass > 0 && caps > 0 && caps <= grass);
        fill(Blocks.f_50069_, -100, 100, -100, -76, 120, -76);
        biome(MAGICAL, -100, 80, -100, -76, 120, -76);
        List<BlockState> before = blocks(-95, 90, -95, -81, 100, -81);
        assertFalse(place(MelteNor.MYSTIC_CAVE, new BlockPos(-88, 96, -88), 3));
        assertEquals(before, blocks(-95, 90, -95, -81, 100, -81));
    }

    /**
     * With a three-layer floor at y 17..19, an origin at y 30 returns false and leaves the first
     * part of the floor unchanged. A second try at y 20, whose return value is ignored, must turn
     * the column at x 30, z -30 into f_50069_, f_50493_, f_50440_ from y 17 up.
     */
    @Test
    void nativeEcologyGrassesTheChamberFloorButSkipsAnOpenSkyOrigin() {
        fill(Blocks.f_50069_, 16, 17, -64, 39, 19, -25);
        biome(MAGICAL, 16, 0, -64, 39, 70, -25);
        List<BlockState> before = blocks(16, 17, -64, 39, 19, -49);
        assertFalse(place(MelteNor.NATIVE_CAVE, new BlockPos(24, 30, -56), 5));
        assertEquals(before, blocks(16, 17, -64, 39, 19, -49));
        place(MelteNor.NATIVE_CAVE, new BlockPos(24, 20, -40), 5);
        assertEquals(List.of(Blocks.f_50069_, Blocks.f_50493_, Blocks.f_50440_), blocks(30, 17, -30, 30, 19, -30).stream().map(BlockState::m_60734_).toList());
    }

    @Test
    void lushGroveGrowsATreeOnMossInLushCavesOnly() {
        // Stub feature that sets one f_50000_ at its origin and returns that set's result.
        // Registered under six configured-feature ids, it leaves exactly one marker wherever the
        // grove places one of those ids, so trunks counts trees.
        Feature<NoneFeatureConfiguration> log = new Feature<>(NoneFeatureConfiguration.f_67815_) {
            @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> c) { return c.m_159774_().m_7731_(c.m_159777_(), Blocks.f_50000_.m_49966_(), 2); }
        };
        for (String tree : new String[] {"fancy_oak", "birch", "cherry", "jungle_tree", "huge_red_mushroom", "huge_brown_mushroom"})
            BuiltInRegistries.registry(Registries.f_256911_).register(new ResourceLocation(tree), new ConfiguredFeature<>(log, NoneFeatureConfiguration.f_67816_));
        // With only the floor, no seed succeeds; once the lush biome is painted over the box, one
        // must. The last assertion wants as many f_50493_ at y 19 as markers at y 20 within the
        // same 8 x 8 area.
        fill(Blocks.f_152544_, -32, 19, 16, -17, 19, 31);
        assertFalse(anySeed(seed -> place(MelteNor.LUSH_GROVE, new BlockPos(-24, 64, 24), seed)));
        biome(LUSH, -32, 0, 16, -17, 40, 31);
        assertTrue(anySeed(seed -> place(MelteNor.LUSH_GROVE, new BlockPos(-24, 64, 24), seed)));
        long trunks = count(Blocks.f_50000_, blocks(-28, 20, 20, -21, 20, 27));
        assertTrue(trunks > 0);
        assertEquals(trunks, count(Blocks.f_50493_, blocks(-28, 19, 20, -21, 19, 27)));
    }

    @Test
    void naturalSpringPoolsOnlyUnderLushCavesWithACoreUnderItsCentre() {
        // The floor spans x 16..47, but lush is painted only over x 16..31, so the 600 ignored
        // tries at x 40 run on the other half. The counts below check that those tries left no
        // spring water at y 19 there. A lush try must then leave at least 13 water blocks at y 19,
        // exactly one core at y 18, and one f_152497_ at y 18 for every other water block; a
        // 13-block pool, for example, gives 12.
        fill(Blocks.f_50069_, 16, 18, 16, 47, 19, 31);
        biome(LUSH, 16, 0, 16, 31, 40, 31);
        // Grass is dirt, so a try may pool on the surface; none pools underground outside the lush caves.
        for (long seed = 0; seed < 600; seed++) place(MelteNor.SPRING, new BlockPos(40, 64, 24), seed);
        assertTrue(anySeed(seed -> place(MelteNor.SPRING, new BlockPos(24, 64, 24), seed)));
        assertEquals(0, count(MelteNor.SPRING_WATER.get(), blocks(32, 19, 16, 47, 19, 31)));
        long water = count(MelteNor.SPRING_WATER.get(), blocks(16, 19, 16, 31, 19, 31));
        assertTrue(water >= 13, "pool of " + water);
        assertEquals(1, count(MelteNor.SPRING_CORE.get(), blocks(16, 18, 16, 31, 18, 31)));
        assertEquals(water - 1, count(Blocks.f_152497_, blocks(16, 18, 16, 31, 18, 31)));
    }

    /**
     * No try succeeds before the magical biome is painted, then one must. The result is counted
     * only in the inner 14 x 14 of the 16 x 16 floor: at least one tile on the floor layer and at
     * least one totem on the layer above.
     */
    @Test
    void caveTotemsRiseFromNaturalFloorsOfTotemCaves() {
        fill(Blocks.f_50069_, 32, 19, 32, 47, 19, 47);
        assertFalse(anySeed(seed -> place(MelteNor.CAVE_TOTEMS, new BlockPos(40, 64, 40), seed)));
        biome(MAGICAL, 32, 0, 32, 47, 40, 47);
        assertTrue(anySeed(seed -> place(MelteNor.CAVE_TOTEMS, new BlockPos(40, 64, 40), seed)));
        assertTrue(count(TCEldritch.OBSIDIAN_TILE.get(), blocks(33, 19, 33, 46, 19, 46)) > 0);
        assertTrue(count(TCArcane.OBSIDIAN_TOTEM.get(), blocks(33, 20, 33, 46, 20, 46)) > 0);
    }

    /**
     * Uses the centre of cave cell 0,0, with a 25 x 25 floor ten blocks below it and a ceiling ten
     * above. Placement fails before the tainted biome is painted. It also fails 16 blocks along x,
     * which is beyond both the painted and the filled box, and succeeds at the centre. The
     * expected 121 tiles are an 11 x 11 square on the floor layer, and the whole shared level must
     * hold exactly one CultistKnightEntity.
     */
    @Test
    void taintMonumentBuildsItsPlatformAndKnightOnATaintedFloorAtTheCellCentre() {
        int cx = CaveDistribution.centerX(0, 0), cy = CaveDistribution.centerY(0, 0), cz = CaveDistribution.centerZ(0, 0);
        fill(Blocks.f_50069_, cx - 12, cy - 10, cz - 12, cx + 12, cy - 10, cz + 12);
        fill(Blocks.f_50069_, cx - 12, cy + 10, cz - 12, cx + 12, cy + 10, cz + 12);
        BlockPos origin = new BlockPos(cx, cy, cz);
        assertFalse(anySeed(seed -> place(MelteNor.TAINT_MONUMENT, origin, seed)));
        biome(new ResourceLocation("meltenor", "tainted_caves"), cx - 12, cy - 12, cz - 12, cx + 12, cy + 12, cz + 12);
        assertFalse(anySeed(seed -> place(MelteNor.TAINT_MONUMENT, origin.m_7918_(16, 0, 0), seed)));
        assertTrue(anySeed(seed -> place(MelteNor.TAINT_MONUMENT, origin, seed)));
        assertEquals(121, count(TCEldritch.OBSIDIAN_TILE.get(), blocks(cx - 12, cy - 10, cz - 12, cx + 12, cy - 10, cz + 12)));
        assertEquals(1, level.entities().stream().filter(e -> e instanceof CultistKnightEntity).count());
    }

    /**
     * Takes the chunk holding the centre of cave cell -1,-1 and its neighbour one chunk along x.
     * The start chunk is filled solid from cy - 10 to cy + 30.
     */
    @Test
    void forestChamberCarvesItsRoomsDryOnlyFromTheStartChunk() {
        int cx = CaveDistribution.centerX(-1, -1), cy = CaveDistribution.centerY(-1, -1), cz = CaveDistribution.centerZ(-1, -1);
        ChunkPos start = new ChunkPos(cx >> 4, cz >> 4), next = new ChunkPos(start.f_45578_ + 1, start.f_45579_);
        fill(Blocks.f_50069_, start.m_45604_(), cy - 10, start.m_45605_(), start.m_45608_(), cy + 30, start.m_45609_());
        // Answers every aquifer query with one f_49990_ state, so any of that block in the carved
        // box would mean the carver filled from the aquifer.
        Aquifer water = new Aquifer() {
            public BlockState m_207104_(DensityFunction.FunctionContext context, double density) { return Blocks.f_49990_.m_49966_(); }
            public boolean m_142203_() { return false; }
        };
        @SuppressWarnings("unchecked") WorldCarver<CaveCarverConfiguration> carver = (WorldCarver<CaveCarverConfiguration>) MelteNor.CHAMBER.get();
        CaveCarverConfiguration config = new CaveCarverConfiguration(1f);
        // For the same seed, m_214133_ must pass with probability 1 and fail with probability 0.
        assertTrue(carver.m_214133_(config, RandomSource.m_216335_(1)) && !carver.m_214133_(new CaveCarverConfiguration(0f), RandomSource.m_216335_(1)));
        // The neighbour goes first. Its return value combined with the centre check must be false,
        // and only after it must the start chunk return true and empty the centre. In the other
        // order the centre would already be empty. Both calls carve the start chunk's own chunk
        // access, so only the from chunk differs.
        for (ChunkPos from : List.of(next, start))
            assertEquals(from == start, carver.m_213788_(new CarvingContext(-64, 384), config, level.m_7726_().m_7131_(start.f_45578_, start.f_45579_), level::m_204166_,
                    RandomSource.m_216335_(1), water, from, new CarvingMask(384, -64)) && level.m_8055_(new BlockPos(cx, cy, cz)).m_60795_());
        List<BlockState> carved = blocks(start.m_45604_(), cy - 10, start.m_45605_(), start.m_45608_(), cy + 30, start.m_45609_());
        assertEquals(0, count(Blocks.f_49990_, carved));
        // More than 1000 positions in the box must be f_50016_, while the fill at cy + 30 above
        // the centre stays, so carving stays below that height.
        assertTrue(count(Blocks.f_50016_, carved) > 1000 && level.m_8055_(new BlockPos(cx, cy + 30, cz)).m_60713_(Blocks.f_50069_));
    }

    @Test
    void caveRegionsSwapOnlyTheLushCavePointsForTheirOwnBiome() {
        // Keeps the overworld regions in the meltenor namespace and pins their names and weights
        // in the order Regions returns them.
        List<Region> regions = Regions.get(RegionType.OVERWORLD).stream().filter(r -> r.getName().m_135827_().equals("meltenor")).toList();
        assertEquals(List.of("magical_caves:8", "tainted_caves:2"), regions.stream().map(r -> r.getName().m_135815_() + ":" + r.getWeight()).toList());
        var vanilla = new ModifiedVanillaOverworldBuilder().build();
        // For each region, addBiomes must emit the points of ModifiedVanillaOverworldBuilder in
        // the same order. A point whose vanilla biome is the key registered in boot maps to the
        // region's own biome, and every other point maps to DEFERRED_PLACEHOLDER. The region's
        // biome must also be registered.
        for (Region region : regions) {
            List<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> points = new ArrayList<>();
            region.addBiomes(BuiltInRegistries.registry(Registries.f_256952_), points::add);
            assertEquals(vanilla.stream().map(Pair::getFirst).toList(), points.stream().map(Pair::getFirst).toList());
            for (int i = 0; i < points.size(); i++)
                assertEquals(vanilla.get(i).getSecond() == Biomes.f_151785_ ? region.getName() : Region.DEFERRED_PLACEHOLDER.m_135782_(), points.get(i).getSecond().m_135782_());
            assertNotNull(BuiltInRegistries.registry(Registries.f_256952_).m_7745_(region.getName()));
        }
    }

    /**
     * Runs RuinWear over every relative position of an 11 x 8 x 11 piece made of one untagged
     * block, with origin passed as both positions. It collects the positions whose returned state
     * passes m_60795_, so sets from repeated or shifted origins can be compared.
     */
    static Set<BlockPos> worn(BlockPos origin, Block block) {
        Set<BlockPos> out = new HashSet<>();
        for (BlockPos p : BlockPos.m_121940_(BlockPos.f_121853_, new BlockPos(10, 7, 10))) {
            StructureBlockInfo info = new StructureBlockInfo(p.m_7949_(), block.m_49966_(), null);
            if (RuinWear.INSTANCE.m_7382_(level, origin, origin, info, info, new StructurePlaceSettings()).f_74676_().m_60795_()) out.add(info.f_74675_());
        }
        return out;
    }

    /**
     * The same origin must give the same set, and an origin 11 blocks along x a different one.
     */
    @Test
    void ruinWearTrimsEachPieceAlikeEveryTimeAndSparesMostFloorAndTaggedBlocks() {
        BlockPos origin = new BlockPos(300, 20, 300);
        Set<BlockPos> worn = worn(origin, Blocks.f_50069_);
        assertFalse(worn.isEmpty());
        assertEquals(worn, worn(origin, Blocks.f_50069_));
        assertNotEquals(worn, worn(origin.m_7918_(11, 0, 0), Blocks.f_50069_));
        // On the bottom layer y 0, nothing may be worn except where x >= 7 and z <= 2.
        assertTrue(worn.stream().noneMatch(p -> p.m_123342_() == 0 && (p.m_123341_() < 7 || p.m_123343_() > 2)));
        // A block carrying a CompoundTag must come back as the identical instance.
        StructureBlockInfo tagged = new StructureBlockInfo(worn.iterator().next(), Blocks.f_50069_.m_49966_(), new CompoundTag());
        assertSame(tagged, RuinWear.INSTANCE.m_7382_(level, origin, origin, tagged, tagged, new StructurePlaceSettings()));
        Block pedestal = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", "arcane_pedestal"));
        Set<Integer> kept = new HashSet<>();
        // Each of 40 pedestal pieces spaced 11 along z must be either kept whole (0 worn) or worn
        // whole (11 * 8 * 11 = 968), and both outcomes must occur.
        for (int i = 0; i < 40; i++) kept.add(worn(origin.m_7918_(0, 0, 11 * i), pedestal).size());
        assertEquals(Set.of(0, 11 * 8 * 11), kept);
    }

    /**
     * Traced per origin at y 70: x -44 has its own y 63 block with nothing above, so true. x -43
     * has three covers at y 64..66, so true. x -42 has four covers at y 64..67, so false. x -41
     * has a different y 63 block and no cover, so true. x -40 has nothing set at y 63, so false.
     */
    @Test
    void iceFishingHutStandsOnIceUnderAtMostThreeCoversOnly() {
        fill(Blocks.f_50126_, -44, 63, 40, -44, 63, 40);
        fill(Blocks.f_50354_, -43, 63, 40, -42, 63, 40);
        fill(Blocks.f_50568_, -41, 63, 40, -41, 63, 40);
        fill(Blocks.f_50127_, -43, 64, 40, -42, 65, 40);
        fill(Blocks.f_50125_, -43, 66, 40, -42, 66, 40);
        fill(Blocks.f_50127_, -42, 67, 40, -42, 67, 40);
        List<Boolean> placed = new ArrayList<>();
        for (int x = -44; x <= -40; x++) placed.add(place(MelteNor.ICE_HUT, new BlockPos(x, 70, 40), 1));
        assertEquals(List.of(true, true, false, true, false), placed);
    }

    /**
     * The region's m_7967_ appends to spawned and returns true without calling the level, so each
     * call's guards can be counted apart.
     */
    static boolean ruin(int x, int z, List<Entity> spawned) {
        WorldGenRegion region = new WorldGenRegion(level) { @Override public boolean m_7967_(Entity e) { return spawned.add(e); } };
        return anySeed(seed -> place(MelteNor.RUIN, region, new BlockPos(x, 64, z), seed));
    }

    /**
     * The chunk floor sits at y 48, with one extra block at x0 + 7, y 46, z0 + 9 and the biome
     * painted over y 48..52. The ruin must succeed at the chunk centre.
     */
    static Map<EntityType<?>, Long> ruinGuards(ResourceLocation biome, int x0, int z0) {
        fill(Blocks.f_50069_, x0, 48, z0, x0 + 15, 48, z0 + 15);
        fill(Blocks.f_50069_, x0 + 7, 46, z0 + 9, x0 + 7, 46, z0 + 9);
        biome(biome, x0, 48, z0, x0 + 15, 52, z0 + 15);
        List<Entity> spawned = new ArrayList<>();
        assertTrue(ruin(x0 + 8, z0 + 8, spawned));
        // Reads y 45..47 at x0 + 9, then at x0 + 7. The open column gains f_50652_ at y 46 and 47.
        // The column with the preplaced block keeps it at y 46 and gains f_50652_ only at y 47.
        // Both hold f_50016_ at y 45.
        assertEquals(List.of(Blocks.f_50016_, Blocks.f_50652_, Blocks.f_50652_, Blocks.f_50016_, Blocks.f_50069_, Blocks.f_50652_),
                Stream.of(9, 7).flatMap(x -> blocks(x0 + x, 45, z0 + 9, x0 + x, 47, z0 + 9).stream()).map(BlockState::m_60734_).toList());
        // Every spawned entity must be a persistent Mob standing at y 49, one above the floor; the
        // cast fails for anything else.
        assertTrue(spawned.stream().allMatch(e -> ((Mob) e).isPersistenceRequired() && e.m_20186_() == 49));
        return spawned.stream().collect(Collectors.groupingBy(Entity::m_6095_, Collectors.counting()));
    }

    /**
     * Each biome gets its own chunk, so the two calls' fills and ruins never overlap.
     */
    @Test
    void abandonedRuinStandsOnAFoundationGuardedInTaintedCavesAndBareInMagicalOnes() {
        assertEquals(Map.of(TCEntities.ELDRITCH_GUARDIAN.get(), 2L, TCEntities.CULTIST_KNIGHT.get(), 2L, TCEntities.CULTIST_CLERIC.get(), 1L), ruinGuards(TAINTED, -32, 32));
        assertEquals(Map.of(), ruinGuards(MAGICAL, -32, 0));
    }

    /**
     * The floor spans chunks -1 and 0 at z 32..47, and one spawned list serves every try. Each
     * step changes a single condition and must fail; only the last setup succeeds.
     */
    @Test
    void abandonedRuinRefusesOddChunksOpenBiomesHollowCentresThinGroundAndLowHeadroom() {
        List<Entity> spawned = new ArrayList<>();
        fill(Blocks.f_50069_, -16, 48, 32, 15, 48, 47);
        assertFalse(ruin(8, 40, spawned));
        biome(TAINTED, -16, 48, 32, 15, 52, 47);
        assertFalse(ruin(-8, 40, spawned));
        // Nine holes at every other position of x 5..9, z 37..41 hollow the area around the centre
        // at 8, 40.
        for (int x = 5; x <= 9; x += 2) for (int z = 37; z <= 41; z += 2) level.m_7731_(new BlockPos(x, 48, z), Blocks.f_50016_.m_49966_(), 2);
        assertFalse(ruin(8, 40, spawned));
        fill(Blocks.f_50069_, 5, 48, 37, 9, 48, 41);
        // Emptying the whole z range of columns x 6 and 8 leaves the ground thin beside the
        // centre.
        fill(Blocks.f_50016_, 6, 48, 32, 6, 48, 47);
        fill(Blocks.f_50016_, 8, 48, 32, 8, 48, 47);
        assertFalse(ruin(8, 40, spawned));
        fill(Blocks.f_50069_, 6, 48, 32, 8, 48, 47);
        // One block at y 55, seven above the floor, over x 6, z 38 is enough to refuse the ruin.
        fill(Blocks.f_50069_, 6, 55, 38, 6, 55, 38);
        assertFalse(ruin(8, 40, spawned));
        // None of the failed tries may have left f_50652_ at y 46..47.
        assertEquals(0, count(Blocks.f_50652_, blocks(-16, 46, 32, 15, 47, 47)));
        fill(Blocks.f_50016_, 6, 55, 38, 6, 55, 38);
        assertTrue(ruin(8, 40, spawned));
    }
}
