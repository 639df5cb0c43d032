/*
 * Decides on each random snow tick whether a heat source nearby melts one layer. randomTick draws
 * one roll, hasHeat scans loaded blocks in a box of MAX_RANGE around the snow, and reaches judges
 * each candidate, asking the per-block Source table first and the six melt tags after. Only a
 * candidate that beats the roll is then ray-traced by hasClearPath. Sources builds its table once
 * and adds blocks from other mods only when their ids are registered. When the snowblind_snow_melt
 * mod is loaded, handlesSnowTicks reports false.
 */
package dev.meltenor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.AdvancedAlchemyBlock;
import tc4revival.content.AdvancedAlchemyBlockEntity;
import tc4revival.content.AlchemyFurnaceBlock;
import tc4revival.content.CrucibleBlockEntity;
import tc4revival.content.InfernalFurnaceBlock;
import tc4revival.content.InfernalFurnaceBlockEntity;
import tc4revival.content.TCArcane;

/** Melts snow that is near a heat source. */
public final class SnowHeat {
    /** Largest range of any source, in blocks. */
    private static final int MAX_RANGE = 5;
    /**
     * Each preset pairs a range in blocks with the chance right next to the source; the tag tiers
     * and the hardcoded blocks share these, and a range above MAX_RANGE would still be cut off by
     * hasHeat's search box.
     */
    private static final Strength WEAK = new Strength(2, 0.2041);
    private static final Strength CAMPFIRE = new Strength(4, 0.5);
    private static final Strength STRONG = new Strength(5, 1.0);
    private static final Strength FIRE = new Strength(4, 0.7906);
    private static final Strength LANTERN = new Strength(2, 0.1826);
    private static final Strength MAGMA = new Strength(2, 0.4082);
    private static final Strength WARM_SPRING = new Strength(3, 0.5);
    private static final Strength HOT_SPRING = new Strength(5, 0.75);
    private static final Strength SMOULDERING = new Strength(2, 0.3536);
    private static final Strength FADING = new Strength(3, 0.5);
    private static final Strength KINDLED = new Strength(4, 0.7071);
    /**
     * Two namespaces map onto the same three tiers, and Map.of rejects duplicate keys, so each tag
     * may appear only once; these tags only matter for blocks absent from Sources.BLOCKS.
     */
    private static final Map<TagKey<Block>, Strength> TAGS = Map.of(
        tag("meltenor", "weak"), WEAK,
        tag("snowblind", "weak"), WEAK,
        tag("meltenor", "medium"), CAMPFIRE,
        tag("snowblind", "medium"), CAMPFIRE,
        tag("meltenor", "strong"), STRONG,
        tag("snowblind", "strong"), STRONG
    );

    /** Range of a heat source and its melt chance, which decays linearly with distance. */
    private record Strength(int range, double chance) {
        /**
         * Example with CAMPFIRE (range 4, chance 0.5): distSq 9 gives decay (3 - 1) / 4 = 0.5, so
         * the roll must be under 0.25; distSq 1 keeps the full 0.5 because the first block of
         * distance is not counted; distSq 17 exceeds 16 and fails before the roll is used. At the
         * edge, distSq 16 still leaves 0.5 * 0.25, so the chance never drops to zero inside the
         * range.
         */
        boolean reaches(int distSq, double roll) {
            if (distSq > range * range) {
                return false;
            }

            double decay = Math.max(0, Math.sqrt(distSq) - 1) / range;
            return roll < chance * (1 - decay);
        }
    }

    private SnowHeat() {
    }

    /**
     * Reading LEGACY_LOADED initialises the Sources class, so the first call also runs create()
     * and resolves every registered block in the table.
     */
    public static boolean handlesSnowTicks() {
        return !Sources.LEGACY_LOADED;
    }

    /** Removes one snow layer when a heat source is close enough. */
    public static void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The roll is drawn once and shared by every candidate, so the melt chance is the highest
        // threshold among sources with a clear path, not a sum over sources.
        if (!hasHeat(level, pos, random.m_188500_())) {
            return;
        }

        // Snow with several layers loses exactly one per successful tick; only a single layer
        // reaches the branches below.
        int layers = state.m_61143_(SnowLayerBlock.f_56581_);
        if (layers > 1) {
            level.m_7731_(pos, state.m_61124_(SnowLayerBlock.f_56581_, layers - 1), 3);
        } else if (state.m_60713_(Blocks.f_50125_)) {
            level.m_7471_(pos, false);
        } else if (SnowCover.RAW != null && SnowCover.RAW.getDeclaringClass().isInstance(state.m_60734_())) {
            try {
                level.m_46597_(pos, (BlockState) SnowCover.RAW.invoke(state.m_60734_(), state, level, pos));
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    /** @param roll is one draw per tick regardless of sources tested. */
    private static boolean hasHeat(ServerLevel level, BlockPos center, double roll) {
        // The box reaches MAX_RANGE on every side, with Y clamped to the level's bounds so no
        // section outside the world is asked for.
        int minX = center.m_123341_() - MAX_RANGE, maxX = center.m_123341_() + MAX_RANGE;
        int minY = Math.max(center.m_123342_() - MAX_RANGE, level.m_141937_());
        int maxY = Math.min(center.m_123342_() + MAX_RANGE, level.m_151558_() - 1);
        int minZ = center.m_123343_() - MAX_RANGE, maxZ = center.m_123343_() + MAX_RANGE;
        var cursor = new BlockPos.MutableBlockPos();
        // Chunks that are not loaded are skipped.
        for (int chunkX = minX >> 4; chunkX <= maxX >> 4; chunkX++) {
            for (int chunkZ = minZ >> 4; chunkZ <= maxZ >> 4; chunkZ++) {
                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }
                for (int section = minY >> 4; section <= maxY >> 4; section++) {
                    LevelChunkSection chunkSection = chunk.m_183278_(chunk.m_151566_(section));
                    // A section for which m_63002_ rejects couldBeSource is skipped without
                    // visiting any of its positions.
                    if (!chunkSection.m_63002_(SnowHeat::couldBeSource)) {
                        continue;
                    }
                    // Only the part of the section inside the search box is scanned.
                    for (int y = Math.max(minY, section << 4); y <= Math.min(maxY, (section << 4) + 15); y++) {
                        for (int z = Math.max(minZ, chunkZ << 4); z <= Math.min(maxZ, (chunkZ << 4) + 15); z++) {
                            for (int x = Math.max(minX, chunkX << 4); x <= Math.min(maxX, (chunkX << 4) + 15); x++) {
                                cursor.m_122178_(x, y, z);
                                // distSq is the squared distance between block positions; zero is
                                // the snow block itself, and comparing with MAX_RANGE squared
                                // trims the box corners, e.g. offset (5, 5, 0) gives 50 > 25.
                                int distSq = (int) cursor.m_123331_(center);
                                // The tests run cheapest first: reaches uses the shared roll
                                // before hasClearPath traces a ray, and x & 15, y & 15, z & 15
                                // index the block inside its section.
                                if (distSq != 0 && distSq <= MAX_RANGE * MAX_RANGE
                                        && reaches(level, cursor, chunkSection.m_62982_(x & 15, y & 15, z & 15), distSq, roll)
                                        && hasClearPath(level, cursor, center)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A coarse filter: it accepts any listed or tagged block whatever its state, so an unlit
     * furnace passes here and is rejected later by reaches.
     */
    private static boolean couldBeSource(BlockState state) {
        if (Sources.BLOCKS.containsKey(state.m_60734_())) {
            return true;
        }
        for (var tag : TAGS.keySet()) {
            if (state.m_204336_(tag)) {
                return true;
            }
        }
        return false;
    }

    /** Whether one source, at this distance, beats the roll. */
    private static boolean reaches(Level level, BlockPos pos, BlockState state, int distSq, double roll) {
        // A block with its own Source never falls back to the tags, even when that Source returns
        // null because it is inactive.
        var source = Sources.BLOCKS.get(state.m_60734_());
        if (source != null) {
            var strength = source.strength(level, pos, state);
            return strength != null && strength.reaches(distSq, roll);
        }
        for (var entry : TAGS.entrySet()) {
            // The distance-and-roll test runs before the tag lookup, and the first tier that
            // matches wins.
            if (entry.getValue().reaches(distSq, roll) && state.m_204336_(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    // No collision shape may lie between the two block centres; blocks that are not ready block the path.
    private static boolean hasClearPath(ServerLevel level, BlockPos from, BlockPos to) {
        // The ray runs centre to centre; in the callback null continues, false ends with a blocked
        // result, and the fallback returns true once every visited block was passed.
        Vec3 start = Vec3.m_82512_(from);
        Vec3 end = Vec3.m_82512_(to);
        return BlockGetter.m_151361_(start, end, level, (ctx, pos) -> {
            // The source and the snow block are skipped so their own shapes never block the path.
            if (pos.equals(from) || pos.equals(to)) {
                return null;
            }
            if (!HeatNetwork.ready(ctx, pos)) {
                return false;
            }
            BlockState state = ctx.m_8055_(pos);
            // A non-null clip means the ray crosses this block's collision shape.
            return state.m_60812_(ctx, pos).m_83220_(start, end, pos) == null ? null : false;
        }, ctx -> true);
    }

    @FunctionalInterface
    private interface Source {
        /**
         * Returns null when the block is present but not giving off heat, which reaches treats as
         * no source.
         */
        Strength strength(Level level, BlockPos pos, BlockState state);
    }

    /** The hardcoded sources. */
    private static final class Sources {
        private static final boolean LEGACY_LOADED = ModList.get().isLoaded("snowblind_snow_melt");

        /**
         * Built once on first use of Sources; later put calls for the same block replace earlier
         * ones, and Map.copyOf makes the table unmodifiable.
         */
        private static final Map<Block, Source> BLOCKS = create();

        private static Map<Block, Source> create() {
            var blocks = new HashMap<Block, Source>();
            Source weak = (level, pos, state) -> WEAK;
            Source flame = (level, pos, state) -> FIRE;
            Source strong = (level, pos, state) -> STRONG;

            blocks.put(Blocks.f_50081_, weak);
            blocks.put(Blocks.f_50082_, weak);
            blocks.put(Blocks.f_50681_, (level, pos, state) -> LANTERN);
            blocks.put(Blocks.f_50083_, flame);
            blocks.put(Blocks.f_49991_, strong);
            blocks.put(Blocks.f_152477_, strong);
            blocks.put(Blocks.f_50450_, (level, pos, state) -> MAGMA);
            // These three blocks share one strength that applies only while their lit property is
            // true.
            for (var block : new Block[]{Blocks.f_50094_, Blocks.f_50620_, Blocks.f_50619_}) {
                blocks.put(block, lit(new Strength(3, 0.4082)));
            }

            blocks.put(Blocks.f_50683_, lit(CAMPFIRE));
            blocks.put(MelteNor.TRAVEL_FIRE.get(), lit(CAMPFIRE));
            // Each modded heat block tests its own state or block entity, and null means inactive.
            blocks.put(MelteNor.BOILER.get(),
                (level, pos, state) -> state.m_61143_(BoilerBlock.HOT) ? CAMPFIRE : null);
            blocks.put(TCArcane.INFERNAL_FURNACE.get(),
                (level, pos, state) -> infernalActive(level, pos, state) ? CAMPFIRE : null);
            blocks.put(TCArcane.ALCHEMY_FURNACE.get(),
                (level, pos, state) -> state.m_61143_(AlchemyFurnaceBlock.LIT) ? CAMPFIRE : null);
            blocks.put(TCArcane.ADVANCED_ALCHEMY_FURNACE.get(),
                (level, pos, state) -> advancedActive(level, pos, state) ? CAMPFIRE : null);
            blocks.put(TCArcane.CRUCIBLE.get(),
                (level, pos, state) -> crucibleActive(level, pos) ? WEAK : null);

            // Heat 3 gives WARM_SPRING, 4 or 5 gives HOT_SPRING, and any other value gives no
            // heat.
            blocks.put(MelteNor.SPRING_CORE.get(), (level, pos, state) -> switch (state.m_61143_(NaturalSpring.HEAT)) {
                case 3 -> WARM_SPRING;
                case 4, 5 -> HOT_SPRING;
                default -> null;
            });

            // Each optional entry is added only when its id is in the block registry, so the table
            // is built without those mods too.
            optional(blocks, "farmersdelight:stove", lit(CAMPFIRE));
            optional(blocks, "kaleidoscope_cookery:stove", lit(CAMPFIRE));
            optional(blocks, "cold_sweat:boiler", lit(new Strength(4, 0.4472)));
            // Without a flame_type property propertyValue returns an empty string, so only the
            // value regular counts as burning.
            optional(blocks, "create:lit_blaze_burner",
                (level, pos, state) -> propertyValue(state, state.m_60734_().m_49965_().m_61081_("flame_type")).equals("regular") ? FIRE : null);
            optional(blocks, "create:blaze_burner",
                (level, pos, state) -> switch (propertyValue(state, state.m_60734_().m_49965_().m_61081_("blaze"))) {
                    case "smouldering" -> SMOULDERING;
                    case "fading" -> FADING;
                    case "kindled" -> KINDLED;
                    case "seething" -> STRONG;
                    default -> null;
                });
            return Map.copyOf(blocks);
        }

        /**
         * States lacking the lit property count as unlit instead of failing the property read.
         */
        private static Source lit(Strength strength) {
            return (level, pos, state) -> state.m_61138_(BlockStateProperties.f_61443_)
                && state.m_61143_(BlockStateProperties.f_61443_) ? strength : null;
        }

        private static void optional(Map<Block, Source> blocks, String id, Source source) {
            ResourceLocation location = new ResourceLocation(id);
            if (ForgeRegistries.BLOCKS.containsKey(location)) {
                blocks.put(ForgeRegistries.BLOCKS.getValue(location), source);
            }
        }
    }

    static boolean infernalActive(Level level, BlockPos pos, BlockState state) {
        // Part 0 is the core, part 10 sits one step along FACING from it, and parts 1 to 9 form a
        // 3x3 grid per layer. Example: part 5 on layer 0 gives offset (1 - 4 % 3, 1, 1 - 4 / 3) =
        // (0, 1, 0); part 1 on layer 2 gives (1, -1, 1).
        int part = state.m_61143_(InfernalFurnaceBlock.PART);
        // Find the core block from this part's offset.
        BlockPos core = switch (part) {
            case 0 -> pos;
            case 10 -> pos.m_121945_(state.m_61143_(InfernalFurnaceBlock.FACING).m_122424_());
            default -> pos.m_7918_(
                1 - (part - 1) % 3,
                1 - state.m_61143_(InfernalFurnaceBlock.LAYER),
                1 - (part - 1) / 3);
        };
        // The core must pass HeatNetwork.ready, hold an InfernalFurnaceBlockEntity that reports
        // itself as core, and have a cook time above zero.
        return HeatNetwork.ready(level, core)
            && level.m_7702_(core) instanceof InfernalFurnaceBlockEntity furnace
            && furnace.core() && furnace.process().cookTime() > 0;
    }

    static boolean advancedActive(Level level, BlockPos pos, BlockState state) {
        // Only part 0 is checked, so other parts never count as sources; heat must be strictly
        // above 100.
        return state.m_61143_(AdvancedAlchemyBlock.PART) == 0
            && level.m_7702_(pos) instanceof AdvancedAlchemyBlockEntity furnace && furnace.process().heat() > 100;
    }

    static boolean crucibleActive(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof CrucibleBlockEntity crucible && crucible.contents().boiling();
    }

    private static TagKey<Block> tag(String namespace, String strength) {
        // For example, tag("meltenor", "weak") is meltenor:snow_melt_weak.
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(namespace, "snow_melt_" + strength));
    }

    private static <T extends Comparable<T>> String propertyValue(BlockState state, Property<T> property) {
        // A missing property yields the empty string, which matches no case in the blaze burner
        // sources.
        return property == null ? "" : property.m_6940_(state.m_61143_(property));
    }

    /** Looks up Snow Real Magic's `getRaw`, which gives the block a snow variant covers. */
    private static final class SnowCover {
        /**
         * Null when the mod is absent or the lookup throws; randomTick checks for null before use.
         */
        private static final Method RAW = findRaw();

        private static Method findRaw() {
            if (!ModList.get().isLoaded("snowrealmagic")) {
                return null;
            }
            try {
                return Class.forName("snownee.snow.block.SnowVariant")
                    .getMethod("getRaw", BlockState.class, BlockGetter.class, BlockPos.class);
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        }
    }
}
