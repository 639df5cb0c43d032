package dev.meltenor.institute;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;

/**
 * Finds abandoned institutes near players, remembers every located entrance per dimension, and drives
 * the ambient chill, particles and whispers around them.
 */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class InstituteLocator {

    // Only the key is held here; it is resolved against the live registry wherever a server level is at hand.
    public static final ResourceKey<Structure> KEY =
        ResourceKey.m_135785_(Registries.f_256944_, Institute.id("abandoned_institute"));

    /** Peak cooling at an entrance, fading out to nothing at {@link #CHILL_RADIUS}. */
    static final double CHILL_C = 8.0, CHILL_RADIUS = 320.0;

    /** Within this a start is "walked up to" for the ambient layer. */
    static final int SIGN_RADIUS = 64;

    /**
     * Every entrance this server has located this session, per dimension, packed as block positions.
     * Not persisted; cleared when the server stops.
     */
    private static final Map<ResourceKey<Level>, Set<Long>> KNOWN = new ConcurrentHashMap<>();

    private InstituteLocator() {}

    /** The entrance of the institute whose start is in {@code start}; its y is always 0. */
    public static BlockPos entrance(ChunkPos start) {
        // Y is fixed at 0 so an entrance packs to the same long whichever path found it. Only x
        // and z are ever read back.
        InstituteGrotto.Plan grotto = InstituteGrotto.plan(start);
        return new BlockPos(grotto.lx(), 0, grotto.lz());
    }

    /**
     * The entrance of the nearest start within {@code radius} of {@code near}, remembered as known.
     * Empty when the structure is not registered or nothing is found.
     */
    public static Optional<BlockPos> locate(ServerLevel level, BlockPos near, int radius) {
        var holder = level.m_9598_().m_175515_(Registries.f_256944_).m_203636_(KEY);
        if (holder.isEmpty())
            return Optional.empty();

        var found = level.m_7726_().m_8481_().m_223037_(
            level, HolderSet.m_205809_(holder.get()), near, radius, false);
        // Null means no start within the radius. The first element of the pair is the start's
        // position.
        if (found == null)
            return Optional.empty();

        // The position is reduced to its chunk so the entrance comes out the same as in
        // locateUnexplored.
        BlockPos pos = entrance(new ChunkPos(found.getFirst()));
        // A concurrent key set, so nearestKnown can iterate it while entries are added without
        // throwing.
        KNOWN.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet()).add(pos.m_121878_());
        return Optional.of(pos);
    }

    /**
     * The nearest entrance within {@code radius} spread cells of {@code near} that is not yet marked
     * explored. The cells of each spread placement are walked in rings outward; the walk stops one ring
     * after the first unexplored hit, so a closer one in the next ring is still considered. Every start
     * seen on the way is remembered as known.
     */
    public static Optional<BlockPos> locateUnexplored(ServerLevel level, BlockPos near, int radius) {
        var holder = level.m_9598_().m_175515_(Registries.f_256944_).m_203636_(KEY);
        if (holder.isEmpty())
            return Optional.empty();
        Structure structure = holder.get().m_203334_();

        var state = level.m_7726_().m_255415_();
        var explored = InstituteExplored.get(level);
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;

        for (var placement : state.m_255260_(holder.get())) {
            if (!(placement instanceof RandomSpreadStructurePlacement spread))
                continue; // only spread placements can be walked cell by cell
            int spacing = spread.m_205003_();
            // Block to chunk, then chunk to cell. floorDiv keeps negative cells right: chunk -1
            // with spacing 32 is cell -1, where plain division gives 0.
            int cellX = Math.floorDiv(near.m_123341_() >> 4, spacing);
            int cellZ = Math.floorDiv(near.m_123343_() >> 4, spacing);

            // Reset for each placement. After the first closer hit in ring r this becomes r + 1,
            // so ring r + 1 is still walked and the walk stops before r + 2.
            int coverage = Integer.MAX_VALUE;
            // The radius counts spread cells, not blocks or chunks. Ring 0 is the cell holding
            // near.
            for (int ring = 0; ring <= radius && ring <= coverage; ring++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    for (int dz = -ring; dz <= ring; dz++) {
                        // Only the border of the square is visited, because the inner cells
                        // belonged to earlier rings. Ring r has 8r cells for r > 0.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != ring)
                            continue;
                        // The candidate chunk of the cell is a deterministic function of the seed; the
                        // placement check and the presence check then decide whether a start is there.
                        ChunkPos at = spread.m_227008_(state.m_254887_(),
                            (cellX + dx) * spacing, (cellZ + dz) * spacing);
                        // A cell whose candidate fails either check is skipped and is not
                        // remembered.
                        if (!spread.m_255071_(state, at.f_45578_, at.f_45579_) || !present(level, at, structure))
                            continue;

                        BlockPos entrance = entrance(at);
                        // Explored entrances are remembered too, so they still chill and show
                        // signs.
                        KNOWN.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet())
                            .add(entrance.m_121878_());

                        if (explored.isExplored(entrance.m_121878_()))
                            continue;
                        // Horizontal distance only, since the entrance y is always 0.
                        double d = Math.hypot(entrance.m_123341_() - near.m_123341_(),
                            entrance.m_123343_() - near.m_123343_());
                        if (d < bestDist) {
                            bestDist = d;
                            best = entrance;
                            coverage = Math.min(coverage, ring + 1);
                        }
                    }
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Whether {@code structure} has a start in {@code at}, reading the chunk only when the cached
     * presence check is inconclusive.
     */
    private static boolean present(ServerLevel level, ChunkPos at, Structure structure) {
        // Only a definite answer from the cache is used. Anything else falls through to reading
        // the chunk.
        var answer = level.m_215010_().m_220473_(at, structure, false);
        if (answer == StructureCheckResult.START_PRESENT)
            return true;
        if (answer == StructureCheckResult.START_NOT_PRESENT)
            return false;

        ChunkAccess chunk = level.m_46819_(at.f_45578_, at.f_45579_, ChunkStatus.f_62315_);
        StructureStart start = level.m_215010_().m_220512_(
            SectionPos.m_175562_(chunk), structure, chunk);
        // A missing start or one that is not valid counts as absent.
        return start != null && start.m_73603_();
    }

    /** Marks the institute explored once the player stands inside one of its rooms. */
    private static void markIfInside(ServerLevel level, ServerPlayer player) {
        var holder = level.m_9598_().m_175515_(Registries.f_256944_).m_203636_(KEY);
        if (holder.isEmpty())
            return;
        BlockPos feet = player.m_20183_();
        StructureStart start = level.m_215010_()
            .m_220494_(feet, holder.get().m_203334_());
        // Being within a valid start is not enough. The feet must also lie in the box of one of
        // its rooms.
        if (start == null || !start.m_73603_())
            return;

        for (StructurePiece piece : start.m_73602_()) {
            // Only institute rooms count; other piece types in the start never mark it.
            if (piece instanceof InstitutePiece && piece.m_73547_().m_71051_(feet)) {
                // Keyed by the same packed entrance that locate stores, so the explored and known
                // entries match.
                InstituteExplored.get(level).mark(entrance(start.m_163625_()).m_121878_());
                return;
            }
        }
    }

    /** Nearest located start in this dimension: {x, z, distance}. Null when none is known. */
    static double[] nearestKnown(Level level, double x, double z) {
        Set<Long> set = KNOWN.get(level.m_46472_());
        if (set == null || set.isEmpty())
            return null;
        double bestDist = Double.MAX_VALUE;
        // These zeros are always overwritten, because the set is non-empty and every distance is
        // finite.
        double bestX = 0, bestZ = 0;
        for (long packed : set) {
            int bx = BlockPos.m_121983_(packed), bz = BlockPos.m_122015_(packed);
            // Distance is measured to the block centre, but the corner coordinates are returned.
            double d = Math.hypot(bx + 0.5 - x, bz + 0.5 - z);
            if (d < bestDist) {
                bestDist = d;
                bestX = bx;
                bestZ = bz;
            }
        }
        return new double[] {bestX, bestZ, bestDist};
    }

    /**
     * The cooling delta for {@code pos}: zero outside the overworld and beyond {@link #CHILL_RADIUS} of
     * every known entrance, otherwise negative and strongest at the entrance.
     */
    public static double chillC(Level level, BlockPos pos) {
        if (!level.m_46472_().equals(Level.f_46428_))
            return 0;
        double[] near = nearestKnown(level, pos.m_123341_() + 0.5, pos.m_123343_() + 0.5);
        if (near == null || near[2] >= CHILL_RADIUS)
            return 0;
        // For example, at distance 0 this gives -8. At 160 it gives -8 * 0.5^1.5, about -2.83, and
        // it reaches 0 at 320. The power makes it fall faster than linear near the entrance.
        return -CHILL_C * Math.pow(1 - near[2] / CHILL_RADIUS, 1.5);
    }

    // --- scanning and the ambient layer ---

    private static final Map<UUID, long[]> LAST_SCAN = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
            return;
        if (player.m_5833_())
            return;
        ServerLevel level = player.m_284548_();
        if (!level.m_46472_().equals(Level.f_46428_))
            return;

        // Checked every 40 ticks per player, staggered by entity id; a new scan runs only after
        // 6000 ticks or once the player has moved more than 160 blocks since the last one.
        long now = level.m_46467_();
        // Adding the entity id spreads players over the 40 ticks, so they are not all checked on
        // the same tick.
        if ((now + player.m_19879_()) % 40 != 0)
            return;
        long[] state = LAST_SCAN.get(player.m_20148_());
        double x = player.m_20185_(), z = player.m_20189_();
        if (state == null || now - state[0] > 6000 || Math.hypot(x - state[1], z - state[2]) > 160) {
            // The position is truncated to whole blocks. That is precise enough for the 160-block
            // movement test.
            LAST_SCAN.put(player.m_20148_(), new long[] {now, (long) x, (long) z});
            // Called only for its side effect of adding to KNOWN; the result is ignored.
            locate(level, player.m_20183_(), 1);
        }

        double[] near = nearestKnown(level, x, z);
        // Beyond 128 blocks of every known entrance nothing else runs, including the explored
        // mark.
        if (near == null || near[2] > 128)
            return;
        markIfInside(level, player);

        if (near[2] > SIGN_RADIUS)
            return;
        // Both coordinates are whole numbers, because they come from block positions.
        signs(level, player, (int) near[0], (int) near[1], near[2]);
    }

    /**
     * The tells near an entrance: particles on the ground around the player, shown at night or where
     * little sky light reaches, a plume at the entrance itself when close, and now and then whispers
     * for a player who carries warp.
     */
    private static void signs(ServerLevel level, ServerPlayer player, int x, int z, double dist) {
        var rng = level.f_46441_;
        // Particles show only when it is night or the sky light at the player is below 6.
        boolean exposed = !level.m_46462_() && level.m_45517_(LightLayer.SKY, player.m_20183_()) >= 6;
        if (!exposed) {
            for (int i = 0; i < 6; i++) {
                // Each point lies on a ring 4 to 24 blocks from the player.
                double a = rng.m_188500_() * Math.PI * 2, r = 4 + rng.m_188500_() * 20;
                int px = (int) Math.floor(player.m_20185_() + Math.cos(a) * r);
                int pz = (int) Math.floor(player.m_20189_() + Math.sin(a) * r);
                // Points more than SIGN_RADIUS from the entrance are dropped, so there are at most
                // 6 bursts and fewer near the edge.
                if (Math.hypot(px - x, pz - z) > SIGN_RADIUS)
                    continue;
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, px, pz);
                level.m_8624_(player, ParticleTypes.f_123789_, false, px + rng.m_188500_(),
                    y + 0.1, pz + rng.m_188500_(), 3, 0.2, 0.05, 0.2, 0.02);
            }
            if (dist < 40) {
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                level.m_8624_(player, ParticleTypes.f_123771_, false,
                    x + 0.5, y + 0.3, z + 0.5, 6, 0.15, 0.4, 0.15, 0.01);
            }
        }

        // There is a 1 in 5 chance per 40-tick check, so about once every 200 ticks. Warp is read
        // last, only when the roll succeeds.
        if (dist < 48 && rng.m_188503_(5) == 0 && warp(player) > 0) {
            var whispers = ForgeRegistries.SOUND_EVENTS
                .getValue(new ResourceLocation("thaumcraft", "whispers"));
            // If the sound is not registered, nothing plays.
            if (whispers != null)
                player.m_6330_(whispers, SoundSource.AMBIENT,
                    0.35F + rng.m_188501_() * 0.2F, 0.8F + rng.m_188501_() * 0.3F);
        }
    }

    static int warp(ServerPlayer player) {
        // Warp is read from the research data; any failure to read it counts as no warp.
        try {
            return KnowledgeSavedData.get(player.f_8924_)
                .snapshot(player.m_20148_()).map(PlayerKnowledge::totalWarp).orElse(0);
        } catch (RuntimeException | LinkageError e) {
            return 0;
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Dropping the entry makes the next login scan on its first check.
        LAST_SCAN.remove(e.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent e) {
        // KNOWN lives only for the session; it refills as players scan again.
        KNOWN.clear();
        LAST_SCAN.clear();
    }
}
