/*
 * Hot springs: a core block with a heat state from 0 to 5 that puts spring water above itself, a
 * world-gen feature that lays small pools of that water over a core and may add a healing aura
 * node near the rim, and a player tick that warms, grants an effect to, or scalds a player by the
 * core's heat. The tick and boiling both call source, which walks connected spring water to reach
 * the core under it. The tick keeps a soak count per player in BATHS, which restarts when the
 * player leaves the water or moves over a different core.
 */
package dev.meltenor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.PushReaction;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.config.TCConfig;
import tc4revival.content.AuraNodeGeneration;
import tc4revival.content.AuraNodeType;
import tc4revival.content.DecorationWrites;

public final class NaturalSpring {

    /**
     * Heat indexes CELSIUS directly, so the array needs six entries; step 5 is the boiling one.
     */
    public static final IntegerProperty HEAT = IntegerProperty.m_61631_("heat", 0, 5);
    public static final int[] CELSIUS = { 28, 34, 40, 46, 54, 90 };

    public static Block core() { return new Core(); }

    private static class Core extends Block {
        Core() {
            // Copies the properties of Blocks.f_152497_, the block the pool feature lays under
            // non-centre water, and blocks pistons. Light depends on heat: steps 3 to 5 give 6 and
            // lower steps give 2.
            super(Properties.m_60926_(Blocks.f_152497_)
                    .m_222994_()
                    .m_278166_(PushReaction.BLOCK)
                    .m_60953_(s -> s.m_61143_(HEAT) >= 3 ? 6 : 2));
            // New cores default to heat 2.
            this.m_49959_(this.f_49792_.m_61090_().m_61124_(HEAT, 2));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            // HEAT must be registered here so the default state and the light function can read
            // it.
            builder.m_61104_(new Property[] { HEAT });
        }

        @Override
        public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
            // Runs only on the server and only when the spot above is empty, so a core placed
            // under a block leaves that block alone.
            if (level instanceof ServerLevel s && s.m_46859_(pos.m_7494_()))
                s.m_46597_(pos.m_7494_(), MelteNor.SPRING_WATER.get().m_49966_());
        }
    }

    // Flood-fills connected spring water within eight blocks of the start to
    // find the spring core lying under it.
    private record Source(BlockPos pos, int heat) {}
    /**
     * Breadth-first: each dequeued water block checks the block directly under it, so the first
     * core found is the fewest water steps away. The filled set queues each block at most once,
     * and the 8-block box on every axis plus the loaded check bound the search. Returns null when
     * the start is not spring water or no core is reachable.
     */
    private static Source source(ServerLevel level, BlockPos pos) {
        if (!level.m_8055_(pos).m_60713_(MelteNor.SPRING_WATER.get()))
            return null;
        Set<BlockPos> filled = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        filled.add(pos);
        queue.add(pos);
        while (!queue.isEmpty()) {
            BlockPos at = queue.remove();
            BlockState below = level.m_8055_(at.m_7495_());
            if (below.m_60713_(MelteNor.SPRING_CORE.get()))
                return new Source(at.m_7495_(), below.m_61143_(HEAT));
            for (var dir : net.minecraft.core.Direction.values()) {
                BlockPos next = at.m_121945_(dir);
                if (Math.abs(next.m_123341_() - pos.m_123341_()) <= 8
                        && Math.abs(next.m_123343_() - pos.m_123343_()) <= 8
                        && Math.abs(next.m_123342_() - pos.m_123342_()) <= 8
                        && level.m_46805_(next)
                        && level.m_8055_(next).m_60713_(MelteNor.SPRING_WATER.get()) && filled.add(next))
                    queue.add(next);
            }
        }
        return null;
    }
    /**
     * True only when a reachable core has heat 5.
     */
    static boolean boiling(ServerLevel level, BlockPos pos) {
        Source s = source(level, pos);
        return s != null && s.heat == 5;
    }

    // Remembers which spring core each player is soaking over and for how many seconds.
    private static final Map<ServerPlayer, Bath> BATHS = new WeakHashMap<>();
    private record Bath(BlockPos core, int seconds) {}
    private static final java.util.UUID WARMTH_ID =
            java.util.UUID.fromString("a93912de-8eb9-4b40-bcd6-12d109277441");

    /**
     * Each call adds one to the soak count, so the count's unit is the interval between calls.
     */
    public static void tick(ServerPlayer p) {
        Source spring = source(p.m_284548_(), p.m_20183_());
        // Out of the water, or when m_5833_ is true or m_6084_ is false, the record is dropped and
        // BodyClimate is told, so the next entry starts at 1.
        if (spring == null || p.m_5833_() || !p.m_6084_()) {
            BATHS.remove(p);
            BodyClimate.leaveSpring(p);
            return;
        }
        Bath prior = BATHS.get(p);
        // The count continues only over the same core. Because the stored value caps at 120, the
        // next call sees at most 121.
        int seconds = (prior != null && spring.pos.equals(prior.core)) ? prior.seconds + 1 : 1;
        // Stored soak time is capped at 120 seconds.
        BATHS.put(p, new Bath(spring.pos, Math.min(120, seconds)));

        // Heat 0 to 2 targets at most 28: heat 2 gives min(28, 40) = 28, while heat 4 targets 46.
        double wanted = spring.heat <= 2
                ? Math.min(28, CELSIUS[spring.heat]) : CELSIUS[spring.heat];
        BodyClimate.spring(p, wanted);
        // Read after the target is applied. At heat 1 or 2 a negative value rises by 5 or 9
        // without passing 0, e.g. -20 at heat 2 becomes -11.
        double temp = BodyClimate.core(p);

        // Heat 0 lands in this branch but changes nothing beyond the target set above.
        if (spring.heat != 1 && spring.heat != 2) {
            if (spring.heat >= 3 && !p.m_7500_()) {
                // Heat 3 adds 3 per call, and heat 4 or 5 adds 7, capped at 100; e.g. 95 at heat 4
                // becomes 100.
                BodyClimate.set(p, Math.min(100.0,
                        temp + (spring.heat >= 4 ? 7 : 3)));
                // Heat 5 deals 3 on every call; heat 4 deals 1 only from the fourth call over the
                // same core.
                if (spring.heat == 5 || (spring.heat == 4 && seconds >= 4))
                    p.m_6469_(p.m_269291_().m_269047_(), spring.heat == 5 ? 3.0F : 1.0F);
            }
        } else {
            // Warm springs thaw accumulated cold back up toward neutral.
            if (temp < 0)
                BodyClimate.set(p, Math.min(0, temp + (spring.heat == 2 ? 9 : 5)));
            // After twenty calls the effect is granted at amplifier heat minus 1. It lasts 150
            // ticks per call beyond 20, up to 3600 at heat 1 or 6000 at heat 2. E.g. 25 calls at
            // heat 2 give min(6000, 750) = 750, and heat 2 reaches its cap at 60 calls. The flags
            // hide its particles but show its icon.
            if (seconds > 20) {
                int duration = Math.min(spring.heat == 2 ? 6000 : 3600, (seconds - 20) * 150);
                p.m_7292_(new MobEffectInstance(ThermalContent.SPRING_WARMTH.get(),
                        duration, spring.heat - 1, false, false, true));
            }
        }
    }

    /**
     * Candidates sit on a ring at radius + 2. With radius 3, angle 0 gives (+5, 0) and angle π/4
     * gives (+4, +4) after rounding.
     */
    private static void healingNode(WorldGenLevel level, BlockPos core, int radius, RandomSource rand) {
        // When aura nodes are enabled, nine pools in ten get a pure healing node
        // on the first clear spot found around the rim.
        if (!tc4revival.config.TCConfig.SERVER.generates(TCConfig.WorldFeature.AURA_NODES) || rand.m_188503_(10) == 0)
            return;
        // The start is one of eight random 45° steps. Each angle tries one block above, then level
        // with, then one below the core's height.
        int start = rand.m_188503_(8);
        for (int step = 0; step < 8; step++) {
            double angle = (step + start) * Math.PI / 4;
            int x = core.m_123341_() + (int) Math.round(Math.cos(angle) * (radius + 2));
            int z = core.m_123343_() + (int) Math.round(Math.sin(angle) * (radius + 2));
            for (int dy = 1; dy >= -1; dy--) {
                BlockPos pos = new BlockPos(x, core.m_123342_() + dy, z);
                // A spot needs decoration writes allowed there, itself and the block above empty,
                // and a sturdy upward face below it.
                if (!DecorationWrites.allowed(level, pos) || !level.m_46859_(pos) || !level.m_46859_(pos.m_7494_())
                        || !level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP))
                    continue;
                AspectAmounts mix = new AspectAmounts();
                mix.add(TCAspects.get(LegacyAspect.HEAL), 24);
                mix.add(TCAspects.get(LegacyAspect.WATER), 18);
                mix.add(TCAspects.get(LegacyAspect.LIFE), 12);
                // The node goes one block above the spot. The first successful placement ends the
                // search; otherwise the next height or angle is tried.
                if (AuraNodeGeneration.place(level, pos.m_7494_(),
                        new AuraNodeGeneration.Result(mix,
                                AuraNodeType.PURE, null)))
                    return;
            }
        }
    }

    public static final class PoolFeature extends Feature<NoneFeatureConfiguration> {
        public PoolFeature() { super(NoneFeatureConfiguration.f_67815_); }

        @Override
        public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
            WorldGenLevel level = ctx.m_159774_();
            // Generates only in the Level.f_46428_ dimension.
            if (!level.m_6018_().m_46472_().equals(Level.f_46428_))
                return false;
            RandomSource rand = ctx.m_225041_();
            // Rounding down to the chunk corner and adding 5 to 10 keeps a pool of radius up to 4
            // within x and z 1 to 14 of the chunk.
            int x = (ctx.m_159777_().m_123341_() & ~15) + 5 + rand.m_188503_(6);
            int z = (ctx.m_159777_().m_123343_() & ~15) + 5 + rand.m_188503_(6);

            // Surface pools, much more likely on high, flat summits.
            int floor = level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
            // floor is one under the ocean-floor heightmap, the top solid block.
            BlockPos lip = new BlockPos(x, floor, z);
            int summit = floor >= 160 && flatSummit(level, lip) ? 1 : 0;
            // One in 34 on a flat summit at y 160 or higher, otherwise one in 180. The
            // world-surface height may sit at most two above floor, so little cover lies over the
            // pool.
            if (rand.m_188503_(summit != 0 ? 34 : 180) == 0 &&
                    level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) <= floor + 2 &&
                    pool(level, lip, rand))
                return true;

            // Otherwise, rarely, an underground pool in dripstone caves, or
            // sometimes in magical caves.
            if (rand.m_188503_(26) != 0)
                return false;
            // Magical caves qualify on only one try in four.
            boolean rareCaves = rand.m_188503_(4) == 0;
            // Scans from 12 under floor down to six above the world bottom. A spot needs an empty
            // block above it and a world-surface height more than ten above. The first spot where
            // pool succeeds wins.
            for (int y = floor - 12; y >= level.m_141937_() + 6; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                if (!level.m_46859_(pos.m_7494_()) ||
                        level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) <= y + 10)
                    continue;
                Holder<Biome> biome = level.m_204166_(pos.m_7494_());
                if ((biome.m_203565_(Biomes.f_151785_) ||
                        (rareCaves && biome.m_203373_(new ResourceLocation(
                                "meltenor", "magical_caves")))) && pool(level, pos, rand))
                    return true;
            }
            return false;
        }

        /**
         * Flat means the ocean-floor height at each of nine grid points 8 apart lies within 6 of
         * the centre. Summit means at most one of the four points 24 blocks away in the horizontal
         * directions is loaded and more than 9 higher.
         */
        private static boolean flatSummit(WorldGenLevel level, BlockPos center) {
            for (int ox = -8; ox <= 8; ox += 8) for (int oz = -8; oz <= 8; oz += 8)
                if (Math.abs(level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG,
                        center.m_123341_() + ox, center.m_123343_() + oz) - 1 -
                        center.m_123342_()) > 6) return false;
            int higherSides = 0;
            for (Direction d : net.minecraft.core.Direction.Plane.HORIZONTAL) {
                int x = center.m_123341_() + d.m_122429_() * 24;
                int z = center.m_123343_() + d.m_122431_() * 24;
                if (level.m_46805_(new BlockPos(x, center.m_123342_(), z)) &&
                        level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z) > center.m_123342_() + 9)
                    higherSides++;
            }
            return higherSides <= 1;
        }

        private static boolean pool(WorldGenLevel level, BlockPos center, RandomSource rand) {
            // Radius 2 to 4. Heat is 5 one time in eight, otherwise 0 to 4 evenly.
            int radius = 2 + rand.m_188503_(3);
            int heat = rand.m_188503_(8) == 0 ? 5 : rand.m_188503_(5);
            List<BlockPos> water = new ArrayList<>();
            // The disk test is x² + z² ≤ r² + 1, so radius 2 keeps (2,1) but drops (2,2).
            for (int x = -radius; x <= radius; x++)
                for (int z = -radius; z <= radius; z++)
                    if (x * x + z * z <= radius * radius + 1) {
                        BlockPos surface = center.m_7918_(x, 0, z);
                        BlockState present = level.m_8055_(surface);
                        // Each cell must be one of the tagged or named ground blocks, with a
                        // sturdy top below, no fluid and a replaceable block above, and empty
                        // space two up. One failing cell rejects the whole pool before anything is
                        // written.
                        if (!present.m_204336_(BlockTags.f_13061_) && !present.m_204336_(BlockTags.f_144274_) &&
                                !present.m_60713_(Blocks.f_152544_) && !present.m_60713_(Blocks.f_50129_) ||
                                !level.m_8055_(surface.m_7495_()).m_60783_(level, surface.m_7495_(), Direction.UP) ||
                                !level.m_6425_(surface.m_7494_()).m_76178_() ||
                                !level.m_8055_(surface.m_7494_()).m_247087_() ||
                                !level.m_46859_(surface.m_6630_(2)))
                            return false;
                        water.add(surface);
                    }
            // Writing starts only after every cell has passed, and uses flag 2.
            for (BlockPos surface : water) {
                // The floor under the centre becomes the spring core.
                level.m_7731_(surface.m_7495_(), surface.equals(center)
                        ? MelteNor.SPRING_CORE.get().m_49966_().m_61124_(HEAT, heat)
                        : Blocks.f_152497_.m_49966_(), 2);
                level.m_7731_(surface, MelteNor.SPRING_WATER.get().m_49966_(), 2);
            }
            // Runs only after a pool is written; a node that finds no spot neither undoes the pool
            // nor changes the result.
            healingNode(level, center, radius, rand);
            return true;
        }
    }
}
