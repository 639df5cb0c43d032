/*
 * Computes a winter air temperature in °C for a block position by adding three parts: an outdoor
 * value from outdoor, a block term from blocks and a fireplace room bonus. If HeatingSystem
 * reports a room temperature, that value is returned instead. outdoor picks a biome Range, blends
 * it by daylight, then adjusts for depth, roof shade, OuterClimate or cold wave, altitude and
 * institute chill. blocks scans a cube around the position against a lazily built table from Block
 * to Source, tapers each source by distance and line of sight, and applies per-source caps plus
 * one shared cap for non-lava warmth. The source table is rebuilt after each tag reload, and
 * ambientCached keeps recent results per 2-block cell for the last level it saw.
 */
package dev.meltenor;

import dev.meltenor.institute.InstituteLocator;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.AlchemyFurnaceBlock;
import tc4revival.content.InfernalFurnaceBlock;
import tc4revival.content.TCArcane;

/**
 * The winter ambient temperature field, in degrees Celsius: an outdoor part
 * (biome range blended by time of day, depth below the surface, cold waves,
 * altitude cooling or the {@link OuterClimate} offset) plus nearby warm and
 * cold blocks. Inside a heated room the room's own temperature is used
 * instead.
 */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class WinterAir {

    private WinterAir() {}

    /** Biome temperature range in °C: {@code low} at night, {@code high} at midday. */
    record Range(double low, double high) {
        double mean() { return (low + high) / 2; }
    }

    private static final Range OVERWORLD = new Range(-13.3, -1.1); // overworld biomes without their own entry

    /**
     * Lookup table filled by the static block below; vanilla biomes are stored under their path
     * alone, other biomes under namespace:path.
     */
    private static final Map<String, Range> BIOMES = new HashMap<>();
    static {
        biome(new Range(-9.4, -1.1), "cold_ocean", "deep_cold_ocean",
                "deep_frozen_ocean", "deep_lukewarm_ocean", "deep_ocean",
                "frozen_ocean", "frozen_river", "lukewarm_ocean", "ocean",
                "river", "warm_ocean");
        biome(new Range(-6.1, -2.2), "deep_dark", "dripstone_caves", "lush_caves");
        biome(new Range(-23.9, -11.1), "frozen_peaks", "jagged_peaks");
        biome(new Range(-20.0, -6.7), "snowy_slopes", "stony_peaks",
                "windswept_gravelly_hills", "windswept_hills");
        biome(new Range(52.0, 58.0), "nether_wastes");
        biome(new Range(52.0, 60.0), "crimson_forest");
        biome(new Range(35.0, 45.0), "warped_forest");
        biome(new Range(65.0, 75.0), "basalt_deltas");
        biome(new Range(20.0, 30.0), "soul_sand_valley");
        biome(new Range(-30.0, -25.0), "the_end");
        biome(new Range(-45.0, -40.0), "small_end_islands");
        biome(new Range(-41.0, -35.0), "end_midlands");
        biome(new Range(-43.0, -36.0), "end_highlands");
        biome(new Range(-45.0, -39.0), "end_barrens");
        // Stored under the full id because its namespace is not minecraft; low equals high, so
        // daylight has no effect here.
        BIOMES.put("thaumcraft:outer_lands", new Range(-15.0, -15.0));
    }

    /**
     * Maps every given name to the same Range instance; a name repeated in a later call would
     * overwrite the earlier entry.
     */
    private static void biome(Range range, String... names) {
        for (String name : names) BIOMES.put(name, range);
    }

    /** Vanilla biomes are keyed by path, modded ones by their full id. */
    static Range range(Holder<Biome> holder) {
        // A holder without a key yields null and goes straight to the tag checks.
        ResourceLocation id = holder.m_203543_().map(ResourceKey::m_135782_).orElse(null);
        if (id != null) {
            Range listed = BIOMES.get(id.m_135827_().equals("minecraft") ? id.m_135815_() : id.toString());
            if (listed != null) return listed;
        }
        // The fallback order matters: the first tag check gives the nether_wastes range, the
        // second a fixed -40 to -35, and the third the shared OVERWORLD range; only a biome
        // matching none of them uses its own temperature value.
        if (holder.m_203656_(BiomeTags.f_207612_)) return new Range(52, 58);
        if (holder.m_203656_(BiomeTags.f_215818_)) return new Range(-40, -35);
        if (holder.m_203656_(BiomeTags.f_215817_)) return OVERWORLD;
        // unlisted biomes follow their vanilla temperature
        double t = holder.m_203334_().m_47554_();
        // The range is always 12 °C wide, shifted by 25 °C per unit of biome temperature: 0.8
        // gives 2 to 14, and 0 gives -18 to -6.
        return new Range(t * 25 - 18, t * 25 - 6);
    }

    /** 0 at midnight, 1 at noon. */
    static double daylight(Level level) {
        // Takes the cosine of the time within a 24000-tick day, shifted by a quarter day: time
        // 6000 gives cos 0 = 1, time 18000 gives cos π = -1 and so 0, and time 0 gives 0.5.
        return (Math.cos((level.m_46468_() % 24000L / 24000.0 - 0.25) * Math.PI * 2) + 1) / 2;
    }

    /** Open-air temperature in °C at this position, ignoring nearby blocks. */
    public static double outdoor(ServerLevel level, BlockPos pos) {
        // Positions that fail this level check get a flat -15 °C without looking at the biome.
        if (!level.m_46749_(pos)) return -15;
        Range range = range(level.m_204166_(pos));
        boolean overworld = level.m_46472_().equals(Level.f_46428_);
        // When this dimension-type check is true, day is held at 0.5, the midpoint of the range;
        // otherwise it follows daylight.
        double day = level.m_6042_().m_63967_() ? 0.5 : daylight(level);
        // Linear blend between night and day, e.g. Range(-13.3, -1.1) at day 0.75 gives -13.3 +
        // 12.2 × 0.75 = -4.15.
        double t = range.low() + (range.high() - range.low()) * day;
        int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
        double depth = 0;
        // A position counts as underground only when it is more than one block below the heightmap
        // surface, and only in the overworld; other dimensions keep the blended value.
        if (overworld && pos.m_123342_() < surface - 1) {
            // underground the air settles toward a steady cave temperature
            int below = surface - 1 - pos.m_123342_();
            // depth reaches 1 at 20 blocks below; e.g. 10 blocks below gives depth 0.5, halfway
            // from the surface value to the cave target.
            depth = Math.min(1, below / 20.0);
            // The target is -6.1 °C down to 20 blocks, then rises logarithmically. With surface 64
            // and level bottom -64, a position at -64 is 127 below and gets about -6.1 + 3.9 ×
            // log1p(107)/log1p(108) ≈ -2.2.
            t = Mth.m_14139_(depth, t,
                    below <= 20 ? -6.1
                    : -6.1 + 3.9 * Math.log1p(below - 20)
                            / Math.log1p(Math.max(1, surface - level.m_141937_() - 20)));
        } else if (overworld && !level.m_45527_(pos.m_7494_()) && day > 0.5) {
            // shade under a roof during the day
            t -= 5.0 * (day - 0.5) * 2.0;
        }
        // When active, OuterClimate replaces the cold wave, altitude cooling and institute chill
        // with its own offset, and it applies in any dimension.
        if (OuterClimate.active(level)) {
            t += OuterClimate.offset(level.m_7328_(), pos);
        } else if (overworld) {
            // The cold wave keeps 30% of its strength at full depth (1 - 0.7 × 1) and all of it at
            // the surface.
            double wave = t + ColdWaveData.get(level).offsetC(level) * (1 - 0.7 * depth);
            // Altitude cooling fades linearly with depth and is skipped once depth reaches 1.
            if (depth < 1) {
                wave += AltitudeRules.coolingC(pos.m_123342_()) * (1 - depth);
            }
            t = wave + InstituteLocator.chillC(level, pos);
        }
        // NaN or infinite results fall back to -15; finite ones are clamped to -120..150.
        return Double.isFinite(t) ? Mth.m_14008_(t, -120.0, 150.0) : -15;
    }

    /** Current cold-wave offset in °C; zero outside the overworld. */
    public static double coldWave(ServerLevel level) {
        return level.m_46472_().equals(Level.f_46428_) ? ColdWaveData.get(level).offsetC(level) : 0.0;
    }

    /**
     * Multiplier used by the travel fire and fireplace sources; a lit travel fire gives ±13.89 at
     * full strength.
     */
    static final double MC = 13.88888888888889;

    /**
     * heat is read for each matching block found, where 0 means the block is skipped and negative
     * values cool. range is the radius in blocks beyond which a block is ignored, and cap bounds
     * the summed total of every block sharing one Source instance.
     */
    public interface Source {
        double range();

        double cap();

        double heat(Level level, BlockPos pos, BlockState state);
    }

    /** A source giving {@code heat} within {@code range}, summed up to {@code cap}. */
    static Source simple(double heat, double range, double cap) {
        return simple(heat, range, cap, s -> true);
    }

    /**
     * The predicate is tested on each heat call, so the same source is on or off depending on the
     * block state found.
     */
    static Source simple(double heat, double range, double cap, Predicate<BlockState> on) {
        return new Source() {
            public double range() { return range; }

            public double cap() { return cap; }

            public double heat(Level level, BlockPos pos, BlockState state) {
                return on.test(state) ? heat : 0;
            }
        };
    }

    /**
     * Built on first use by sources() and reset to null by tags(); null means the next call
     * rebuilds it.
     */
    private static Map<Block, Source> sources;
    // Lava-derived warmth is exempt from the shared warm cap.
    private static final Set<Source> LAVA_SOURCES =
            Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Shared ceiling for the summed positive parts of all sources not in LAVA_SOURCES.
     */
    static final double NON_LAVA_CAP = 30.0;
    /**
     * Scan radius used by blocks; sources() resets it to the ceiling of the largest Source range,
     * which is 5 for the sources listed here.
     */
    private static int maxRange = 9;

    private static Map<Block, Source> sources() {
        // Returns the cached table, leaving maxRange and LAVA_SOURCES as they were set at the last
        // build.
        if (sources != null) return sources;
        Map<Block, Source> m = new HashMap<>();
        m.put(Blocks.f_49991_, simple(24, 4, 45));
        m.put(Blocks.f_152477_, simple(20, 3, 30));
        m.put(Blocks.f_50450_, simple(12, 2, 22));

        // These instances are shared by every block they are put on, so all such blocks near a
        // position add into one total under one cap.
        Source tagged = simple(10, 4, 15);
        Source campfire = simple(18, 5, 18, s -> s.m_61143_(CampfireBlock.f_51227_));
        Source torch = simple(0.6, 3, 1.5);
        var blocks = net.minecraftforge.registries.ForgeRegistries.BLOCKS;
        for (Block b : blocks) {
            BlockState st = b.m_49966_();
            // A block with the first tag gets the flat tagged source even if it would also qualify
            // as a campfire. The campfire source needs the second tag plus the CampfireBlock
            // property its predicate reads.
            if (st.m_204336_(BlockTags.f_13076_)) m.put(b, tagged);
            else if (st.m_204336_(BlockTags.f_13087_) && st.m_61138_(CampfireBlock.f_51227_))
                m.put(b, campfire);
        }
        // Put after the tag loop, so this block's entry replaces whatever the loop gave it, with a
        // weaker 8 °C source.
        m.put(Blocks.f_50684_, simple(8, 5, 8, s -> s.m_61143_(CampfireBlock.f_51227_)));
        m.put(Blocks.f_50081_, torch);
        m.put(Blocks.f_50082_, torch);
        m.put(Blocks.f_50681_, simple(0.5, 4, 1.5));
        m.put(Blocks.f_50139_, simple(0.3, 3, 1.0));
        // Both blocks share one instance and therefore one 1.0 cap.
        m.put(Blocks.f_50140_, m.get(Blocks.f_50139_));
        // cold blocks: negative heat, capped from below
        m.put(Blocks.f_50126_, simple(-5.6, 4, -13.3));
        m.put(Blocks.f_50354_, simple(-8.3, 4, -26.7));
        m.put(Blocks.f_50568_, simple(-11.1, 4, -35.6));
        Source tagCold = simple(-3.3, 4, -15);
        // Only blocks still without an entry get the generic cold source, so the three cold blocks
        // above keep their own values.
        for (Block block : blocks) if (!m.containsKey(block)
                && block.m_49966_().m_204336_(BlockTags.f_13047_))
            m.put(block, tagCold);
        // Inactive unless lit, and the cold flag flips the sign. The cap stays positive, so a
        // negative total passes through the min in blocks unchanged and counts toward the cold
        // part.
        m.put(MelteNor.TRAVEL_FIRE.get(), new Source() {
            public double range() { return 5; }
            public double cap() { return 30.0 / 1.8; }
            public double heat(Level level, BlockPos pos, BlockState state) {
                if (!state.m_61143_(TravelFireBlock.LIT)) return 0;
                boolean cold = state.m_61143_(TravelFireBlock.COLD);
                // a cold flame chills as much as a normal one warms
                return cold ? -MC : MC;
            }
        });
        // Heat is FireplaceBlock.temperature times MC, and the total of all fireplaces in range is
        // capped at 28.
        m.put(Hearthworks.FIREPLACE.get(), new Source() {
            public double range() { return 5; }
            public double cap() { return 28.0; }
            public double heat(Level level, BlockPos pos, BlockState state) {
                return FireplaceBlock.temperature(level, state) * MC;
            }
        });
        // The set compares by identity and each rebuild creates new Source objects, so it is
        // emptied and refilled with the current instances.
        LAVA_SOURCES.clear();
        LAVA_SOURCES.add(m.get(Blocks.f_49991_));
        LAVA_SOURCES.add(m.get(Blocks.f_152477_));
        LAVA_SOURCES.add(m.get(Blocks.f_50450_));
        // blocks that can hold lava warm only while they do
        Block[] lavaHosts = LavaHeat.createBlocks();
        // The cap of 11 equals five and a half full-strength hosts at 2.0 each; being in
        // LAVA_SOURCES, this total is not limited by NON_LAVA_CAP.
        Source lavaHost = new Source() {
            public double range() { return 3; }
            public double cap() { return 2 * 5.5; }
            public double heat(Level level, BlockPos pos, BlockState state) {
                return LavaHeat.containsLava(level, pos) ? 2.0000000000000004 : 0;
            }
        };
        // Every host block shares this one instance, which is added to the lava set once.
        for (Block b : lavaHosts) m.put(b, lavaHost);
        LAVA_SOURCES.add(lavaHost);
        // Each active furnace gives 1.39 at full strength, and the cap of 2.78 allows two
        // furnaces' worth.
        m.put(TCArcane.INFERNAL_FURNACE.get(), new Source() {
            public double range() { return 4; }
            public double cap() { return 2.777777777777778; }
            public double heat(Level level, BlockPos pos, BlockState state) {
                // only layer 1 of an active furnace radiates
                return state.m_61143_(InfernalFurnaceBlock.LAYER) == 1
                        && SnowHeat.infernalActive(level, pos, state)
                        ? 1.388888888888889 : 0;
            }
        });
        // Active only for a hot window state; heat equals cap, so one boiler at full strength
        // already reaches the limit.
        m.put(MelteNor.BOILER.get(), simple(2.2222222222222223, 4, 2.2222222222222223,
                s -> BoilerBlock.isWindow(s) && s.m_61143_(BoilerBlock.HOT)));
        m.put(TCArcane.ALCHEMY_FURNACE.get(), simple(2.2222222222222223, 4, 2.2222222222222223,
                s -> s.m_61143_(AlchemyFurnaceBlock.LIT)));
        m.put(TCArcane.ADVANCED_ALCHEMY_FURNACE.get(), new Source() {
            public double range() { return 4; }
            public double cap() { return 2.2222222222222223; }
            public double heat(Level level, BlockPos pos, BlockState st) {
                return SnowHeat.advancedActive(level, pos, st) ? 2.2222222222222223 : 0;
            }
        });
        m.put(TCArcane.CRUCIBLE.get(), new Source() {
            public double range() { return 2; }
            public double cap() { return 1.1111111111111112; }
            public double heat(Level level, BlockPos pos, BlockState st) {
                return SnowHeat.crucibleActive(level, pos) ? 1.1111111111111112 : 0;
            }
        });
        // Create's blaze burner, if installed, graded by its heat level.
        net.minecraft.world.level.block.Block blaze = net.minecraftforge.registries.ForgeRegistries.BLOCKS
                .getValue(new net.minecraft.resources.ResourceLocation("create", "blaze_burner"));
        // When the registry returns null or the fallback block compared here, no entry is added.
        if (blaze != null && blaze != Blocks.f_50016_) m.put(blaze, new Source() {
            // the heat level is read from the property named "blaze"
            public double range() { return 4; }
            public double cap() { return 4 * 4; }
            public double heat(Level level, BlockPos pos, BlockState state) {
                for (Property<?> p : state.m_61147_()) {
                    if (!p.m_61708_().equals("blaze")) continue;
                    // The value is compared by its lowercased string form, and any value not
                    // listed gives 0; a state without such a property falls through to the 0
                    // below.
                    return switch (state.m_61143_(p).toString().toLowerCase(Locale.ROOT)) {
                        case "smouldering" -> 2;
                        case "fading" -> 5;
                        case "kindled" -> 8;
                        case "seething" -> 14;
                        default -> 0;
                    };
                }
                return 0;
            }
        });
        // Ceiling of the largest range among all entries; 9 is used only if the map has no values.
        maxRange = (int) Math.ceil(m.values().stream()
                .mapToDouble(Source::range).max().orElse(9));
        // Assigned last, so the field stays null until the table is complete.
        return sources = m;
    }

    /**
     * Tag membership decides many entries, so the table is dropped after each tag reload and
     * rebuilt on the next call.
     */
    @SubscribeEvent
    public static void tags(TagsUpdatedEvent event) { sources = null; }

    // Sum of nearby block heat: each source falls off with distance and is
    // weakened by solid blocks in between; non-lava warmth shares one cap.
    public static double blocks(Level level, BlockPos pos) {
        Map<Block, Source> table = sources();
        // Scans a cube of side 2 × range + 1, e.g. 11 × 11 × 11 = 1331 positions for range 5;
        // sources whose own range is smaller are filtered by distance.
        int range = maxRange;
        // Keyed by Source identity, so blocks that share an instance are summed together before
        // their cap applies.
        Map<Source, Double> heat = new IdentityHashMap<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        Vec3 feet = Vec3.m_82512_(pos).m_82520_(0, 0.4, 0); // slightly above the block centre
        for (int dx = -range; dx <= range; dx++)
            for (int dy = -range; dy <= range; dy++)
                for (int dz = -range; dz <= range; dz++) {
                    cursor.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
                    // Positions failing the level check are skipped.
                    if (!level.m_46749_(cursor)) continue;
                    BlockState state = level.m_8055_(cursor);
                    Source source = table.get(state.m_60734_());
                    if (source == null) continue;
                    // Euclidean distance in blocks from the centre position; cube corners beyond a
                    // source's range are dropped next.
                    double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (d > source.range()) continue;
                    double warmth = source.heat(level, cursor, state);
                    if (warmth == 0) continue;
                    // full strength within one block, then a linear taper to
                    // zero at the source's range
                    double envelope = Mth.m_14008_(1 - Math.max(0, d - 1) / source.range(), 0, 1);
                    // Example: a source with range 4 at d = 3 gets envelope 1 - 2/4 = 0.5, and one
                    // solid block in the way halves that to 0.25 of its heat.
                    double blocked = occlusion(level, feet, Vec3.m_82512_(cursor), cursor.m_7949_());
                    heat.merge(source, warmth * envelope * blocked, Double::sum);
                }
        double lavaPart = 0, warmPart = 0, coldPart = 0;
        for (var e : heat.entrySet()) {
            double cap = e.getKey().cap();
            double raw = e.getValue();
            // Positive caps are upper bounds and negative caps lower bounds; e.g. a cold source
            // with cap -35.6 whose blocks sum to -40 gives -35.6.
            double h = cap >= 0 ? Math.min(cap, raw) : Math.max(cap, raw);
            if (LAVA_SOURCES.contains(e.getKey())) lavaPart += h; // exempt from the cap
            else if (h > 0) warmPart += h;
            else coldPart += h;
        }
        // Example: lava 20, fireplace 28 and campfire 18 give 20 + min(30, 46) = 50, plus the cold
        // part, which has no shared cap.
        return lavaPart + Math.min(NON_LAVA_CAP, warmPart) + coldPart;
    }

    /** Line-of-sight transmission (ray-march in 0.5-block steps): each solid
     *  block on the way halves it, and below 10% it is cut to zero. */
    private static double occlusion(Level level, Vec3 from, Vec3 to, BlockPos skip) {
        // Takes two samples per block of distance; e.g. distance 3 gives 6 steps and samples at i
        // = 1..5, excluding both endpoints.
        int steps = (int) Math.ceil(from.m_82554_(to) * 2);
        double t = 1.0;
        BlockPos last = null;
        for (int i = 1; i < steps; i++) {
            BlockPos p = BlockPos.m_274446_(from.m_165921_(to, (double) i / steps));
            // A cell is counted once when consecutive samples fall in it, and the source's own
            // cell never blocks.
            if (p.equals(last) || p.equals(skip)) continue;
            last = p;
            if (level.m_8055_(p).m_60804_(level, p)) {
                t *= 0.5;
                // Three solid cells leave 0.125, but four give 0.0625, below 0.1, so a source
                // behind four or more contributes nothing.
                if (t < 0.1) return 0;
            }
        }
        return t;
    }

    /** This position's ambient temperature in °C, or the heated room's temperature. */
    public static double ambient(ServerLevel level, BlockPos pos) {
        // A heated room's temperature overrides the outdoor, block and fireplace parts entirely.
        OptionalDouble room = HeatingSystem.actualRoomTemperature(level, pos);
        if (room.isPresent()) {
            return room.getAsDouble();
        }
        // Each part is computed fresh on every call, including the full block scan.
        return outdoor(level, pos) + blocks(level, pos)
                + FireplaceBlockEntity.roomBonus(level, pos);
    }

    /**
     * {@link #ambient} cached per 2-block cell for up to 40 ticks; the cache
     * is cleared when the level changes.
     */
    private static net.minecraft.server.level.ServerLevel cacheLevel;

    /**
     * Only one level is cached at a time; a call with a different level clears every entry.
     */
    public static double ambientCached(ServerLevel level, BlockPos pos) {
        if (level != cacheLevel) { CACHE.clear(); cacheLevel = level; }
        // The arithmetic shift floors each coordinate to its 2-block cell, negatives included: x =
        // -1 and x = -2 both map to -1, while x = 0 and 1 map to 0.
        long key = BlockPos.m_121882_(pos.m_123341_() >> 1, pos.m_123342_() >> 1, pos.m_123343_() >> 1);
        long now = level.m_46467_();
        double[] hit = CACHE.get(key);
        // An entry is reused while fewer than 40 ticks of game time have passed since it was
        // stored; the time is kept in the array's second slot as a double.
        if (hit != null && now - (long) hit[1] < 40) return hit[0];
        double value = ambient(level, pos);
        CACHE.put(key, new double[]{value, now});
        return value;
    }

    /**
     * Access-ordered LinkedHashMap: each get moves an entry to the end, and once more than 4096
     * entries are held the least recently used one is dropped.
     */
    private static final Map<Long, double[]> CACHE =
            new LinkedHashMap<Long, double[]>(256, 0.75f, true) {
                @Override protected boolean removeEldestEntry(Map.Entry<Long, double[]> e) {
                    return size() > 4096;
                }
            };

    public static double wind(ServerLevel level, BlockPos pos) {
        return WinterWind.speed(level, Vec3.m_82539_(pos));
    }

    /** Extra cooling from wind in °C; none at 10 °C or above. */
    public static double windChill(ServerLevel level, BlockPos pos, double temperature) {
        if (temperature >= 10) return 0;
        // Chill grows with wind at 0.55 °C per unit, capped at 15, and is scaled by how far below
        // 10 °C the air is. Wind 20 at 0 °C gives -min(15, 11) × 10/15 ≈ -7.3, and at -5 °C or
        // below the full amount applies.
        return -Math.min(15, wind(level, pos) * 0.55) * Mth.m_14008_((10 - temperature) / 15.0, 0.0, 1.0);
    }

}
