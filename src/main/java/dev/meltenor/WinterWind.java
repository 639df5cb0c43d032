package dev.meltenor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The prevailing wind: one global vector for the overworld, scaled locally by
 * terrain exposure and windward shelter. It gusts and lulls slowly, rotates on
 * long swings and strengthens with the weather.
 *
 * <p>The server computes the vector and sends it to each player every 40
 * ticks; clients smooth their view toward the last value received.
 */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class WinterWind {

    private WinterWind() {}

    /** Smooth (smoothstep) value noise in [0,1): 1-D, seed-stable, allocation-free. */
    private static double noise(long seed, double x) {
        // Math.floor rather than a cast, so negative x picks the lattice point below it: x = -0.3
        // gives i = -1 and t = 0.7.
        long i = (long) Math.floor(x);
        // Smoothstep weight, so the slope is zero at each lattice point and the curve has no
        // kinks.
        double t = x - i; t = t * t * (3.0 - 2.0 * t);
        return Mth.m_14139_(t, hash(seed, i), hash(seed, i + 1));
    }

    private static double hash(long seed, long i) {
        // Multiplication binds tighter than ^, so only i is scrambled before the seed is mixed in.
        long v = seed ^ i * -7046029254386353131L;
        v = (v ^ v >>> 31) * -4658895280553007687L;
        // Keeps the top 53 bits and divides by 2^53, so the result lies in [0,1) and is never 1.0.
        return ((v ^ v >>> 29) >>> 11) / (double) (1L << 53);
    }

    // ─── The wind itself (pure — identical on server and client) ───

    /** Wind speed in m/s: the weather's breath plus short gusts. */
    public static double speedAt(long seed, long time, boolean raining, boolean thundering, double storm) {
        double mood = 0.5 + 2.5 * noise(seed ^ 0x51EDL, time / 7000.0);
        double gale = gale(seed, time);
        // Full blizzard with rain and thunder at gale 1 adds 6+4+4+12 = 26 m/s. With mood (up to
        // 3) and gust (up to 2.5), the total can pass 28, which is why it is capped below.
        double blow = gale * (6 + (raining ? 4 : 0) + (thundering ? 4 : 0) + storm * 12);
        double gust = gale * 2.5 * noise(seed ^ 0x6A57L, time / 260.0);
        return Mth.m_14008_(mood + blow + gust, 0.0, 28.0);
    }

    /** A genuine gale regime in [0,1]: the wind that takes you off course. */
    public static double gale(long seed, long time) {
        double g = 0.75 * noise(seed ^ 0xE715L, time / 4500.0)
                + 0.25 * noise(seed ^ 0x7A1DL, time / 1300.0);
        // Below a blend of 0.55 there is no gale at all, and from 0.69 up it is full. For example,
        // 0.62 gives u = 0.5, which smoothsteps to 0.5.
        double u = Mth.m_14008_((g - 0.55) / 0.14, 0.0, 1.0);
        return u * u * (3.0 - 2.0 * u);
    }

    /** Prevailing direction in radians: a slow swing plus drift. */
    public static double angleAt(long seed, long time, double storm) {
        // Spans up to 4π, so the slow swing can carry the wind fully round the compass.
        double month = noise(seed ^ 0xA11EL, time / 30000.0) * Math.PI * 4.0;
        double drift = noise(seed ^ 0xB0BL, time / 4000.0) * 0.7;
        double angle = month + drift;
        // Blizzard whiteout: the wind is pulled onto one fixed bearing.
        double lock = Mth.m_14008_(storm * 1.4, 0.0, 1.0);
        // The turn that would carry the current angle onto π/2, where the air travels toward +z.
        double d = Math.toRadians(Mth.m_14175_(Math.toDegrees((Math.PI / 2) - angle)));
        // Lock reaches 1 from storm ≈ 0.71 up. Storm 0.5 gives lock 0.7, covering 70% of the turn.
        return angle + d * lock;
    }

    /** Beaufort number 0..12 for a wind speed in m/s. */
    public static int beaufort(double speedMs) {
        // Result is how many thresholds the speed meets. speedAt stays within 28, which meets only
        // the first ten, so at most 10 comes from it.
        double[] lim = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};
        int b = 0;
        while (b < lim.length && speedMs >= lim[b]) b++;
        return b;
    }

    // ─── The world's prevailing wind ───

    /** Storm intensity 0..1 — what actually drives the howl. */
    static double serverStorm(ServerLevel level) {
        // Only the overworld has storms. Any failure reading ColdWaveData also counts as calm.
        if (!level.m_46472_().equals(Level.f_46428_)) return 0.0;
        try {
            ColdWaveData cwd = ColdWaveData.get(level);
            double blizzard = cwd.blizzard(level).snow();
            // A running storm flag guarantees at least 0.6 even with no blizzard snow.
            return Mth.m_14008_(Math.max(blizzard, cwd.storm(level) ? 0.6 : 0.0), 0.0, 1.0);
        } catch (RuntimeException e) {
            return 0.0;
        }
    }

    /** Server truth: a vector in m/s pointing where the air travels, scaled by exposure at points of use. */
    static Vec3 prevailing(ServerLevel level) {
        if (!level.m_46472_().equals(Level.f_46428_)) return Vec3.f_82478_;
        long time = level.m_46468_(), seed = level.m_7328_();
        double storm = serverStorm(level);
        double speed = speedAt(seed, time, level.m_46471_(), level.m_46470_(), storm);
        double angle = angleAt(seed, time, storm);
        return new Vec3(Math.cos(angle) * speed, 0.0, Math.sin(angle) * speed);
    }

    /** The client's synced view of the world's wind, smoothed to hide jumps between updates. */
    public static final class View {
        /**
         * tx/tz hold the last received target. x/z creep toward it in clientTick.
         */
        public static volatile double x, z, tx, tz;
        public static volatile boolean received;
    }

    /**
     * The global wind vector: computed on the server, the synced view on the
     * client, zero outside the overworld or before the first update.
     */
    static Vec3 prevailing(Level level) {
        if (level instanceof ServerLevel s) return prevailing(s);
        if (level.m_46472_().equals(Level.f_46428_) && View.received)
            return new Vec3(View.x, 0.0, View.z);
        return Vec3.f_82478_;
    }

    // ─── Network: global wind ───

    public record Sync(float x, float z) {
        static void write(Sync m, FriendlyByteBuf buf) {
            buf.writeFloat(m.x); buf.writeFloat(m.z);
        }

        static Sync read(FriendlyByteBuf buf) {
            return new Sync(buf.readFloat(), buf.readFloat());
        }

        static void handle(Sync m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // The first packet snaps the view so the wind does not slide up from zero.
                if (!View.received) { View.x = m.x; View.z = m.z; }
                View.tx = m.x; View.tz = m.z;
                View.received = true;
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client smoothing, once per client tick. */
    public static void clientTick() {
        if (!View.received) return;
        // Closing 3% of the gap per tick leaves 0.97^40 ≈ 30% still open when the next update
        // arrives 40 ticks later.
        View.x += (View.tx - View.x) * 0.03;
        View.z += (View.tz - View.z) * 0.03;
    }

    /** Server: push the wind to each player every 40 ticks. */
    @SubscribeEvent
    public static void sync(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Uses each player's own tick counter, so players' packets fall on different server ticks.
        if (player.f_19797_ % 40 != 3) return;
        Vec3 wind = prevailing(player.m_284548_());
        BodyClimate.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new Sync((float) wind.f_82479_, (float) wind.f_82481_));
    }

    // ─── Surface exposure (memoized per level per 16×16 cell) ───

    private record Cell(double exposure, long at) {}

    private static final class Cache {
        Level level; final Map<Long, Cell> cells = new HashMap<>();
    }

    /**
     * One cache per thread, so server and client threads never share a map.
     */
    private static final ThreadLocal<Cache> CACHE = ThreadLocal.withInitial(Cache::new);

    /**
     * Relative height of the terrain at a 16×16 cell, clamped to [-1, 1.5]:
     * the surface at the cell centre minus the mean surface height at eight
     * points 32 blocks out. Positive on knolls, negative in valleys. Cached
     * for 200 ticks. Horizontal only — caves are invisible to it.
     */
    static double exposure(Level level, BlockPos pos) {
        Cache cache = CACHE.get();
        // Compared by identity. A different level, or the same dimension reloaded, starts an empty
        // map.
        if (level != cache.level) { cache.cells.clear(); cache.level = level; }
        Map<Long, Cell> cells = cache.cells;
        // Cell x sits in the high 32 bits. Masking cell z stops a negative z from sign-extending
        // over it: x = -1 becomes cell -1 in the high word.
        long cellKey = (long) (pos.m_123341_() >> 4) << 32 ^ (pos.m_123343_() >> 4) & 0xFFFFFFFFL;
        long now = level.m_46467_();
        Cell cell = cells.get(cellKey);
        if (cell != null && now - cell.at < 200) return cell.exposure;

        // Cell centre. For example, x = -5 gives -16 + 8 = -8.
        int cx = (pos.m_123341_() & ~15) + 8, cz = (pos.m_123343_() & ~15) + 8;
        double here = surface(level, cx, cz), ring = 0;
        int samples = 0;
        for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI / 4.0;
            // Eight points 45° apart. Diagonals round to 23 blocks on each axis.
            int sx = cx + (int) Math.round(Math.cos(angle) * 32);
            int sz = cz + (int) Math.round(Math.sin(angle) * 32);
            // Never peek into unloaded chunks.
            if (level.m_46805_(new BlockPos(sx, 0, sz))) {
                ring += surface(level, sx, sz);
                samples++;
            }
        }
        // Each 20 blocks above the ring average adds 1.0. The result stops at 1.5 (30 blocks up)
        // and at -1.0 (20 blocks down). With no loaded samples it is 0.
        double exposure = samples == 0 ? 0.0
                : Mth.m_14008_((here - ring / samples) / 20.0, -1.0, 1.5);
        if (cells.size() > 4096) cells.clear(); // light bounds on long roams
        cells.put(cellKey, new Cell(exposure, now));
        return exposure;
    }

    private static int surface(Level level, int x, int z) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    // ─── At a point (server or client, same answer) ───

    public static Vec3 at(Level level, Vec3 pos) {
        Vec3 raw = prevailing(level);
        double speed = raw.m_82553_();
        if (speed < 0.01) return Vec3.f_82478_;
        return raw.m_82490_(factor(level, pos, raw.m_82490_(1.0 / speed)));
    }

    public static double speed(Level level, Vec3 pos) {
        return at(level, pos).m_82553_();
    }

    /** Local multiplier on the global vector: exposure, sky, nearby high ground, altitude, upwind terrain, shelter. */
    static double factor(Level level, Vec3 pos, Vec3 unit) {
        BlockPos bp = BlockPos.m_274446_(pos);
        if (!level.m_46805_(bp)) return 0.0;
        int surface = surface(level, bp.m_123341_(), bp.m_123343_());
        boolean outdoors = bp.m_123342_() >= surface - 3 || level.m_45527_(bp);
        // Outdoors means within 3 blocks below the heightmap surface, or seeing the sky.
        if (!outdoors) return 0.0; // a cave mouth, not the cave

        // Ranges from 0.55 in the deepest valley to 1.675 on the highest knoll.
        double f = 1.0 + 0.45 * exposure(level, bp);

        // Open sky feeds it; a roofed column is dead still.
        int sky = level.m_45517_(LightLayer.SKY, bp);
        if (sky <= 8) return 0.0;
        // Sky light 11 gives half strength. Light of 14 or more gives full strength.
        if (sky < 14) f *= (sky - 8) / 6.0;

        // Below the highest surface within 10 blocks, the wind fades out
        // over 12 blocks of depth.
        int crest = surface;
        for (int[] d : new int[][]{{10, 0}, {-10, 0}, {0, 10}, {0, -10}}) {
            int nx = bp.m_123341_() + d[0], nz = bp.m_123343_() + d[1];
            if (level.m_46805_(new BlockPos(nx, 0, nz)))
                crest = Math.max(crest, surface(level, nx, nz));
        }
        // At crest−10 this gives 0.5. At crest−16 and below it gives 0.
        if (pos.f_82480_ < crest - 4) f *= Mth.m_14008_(1.0 - (crest - 4 - pos.f_82480_) / 12.0, 0.0, 1.0);

        // Returning here skips the upwind and shelter block scans once the wind is already dead.
        if (f <= 0) return 0.0;
        // Stronger with altitude.
        f *= Mth.m_14008_(1.0 + (pos.f_82480_ - 70) / 150.0, 0.7, 2.0);

        // Weaker close to the ground, full strength a few blocks above it.
        f *= Mth.m_14008_(0.55 + (pos.f_82480_ - surface) * 0.08, 0.55, 1.0);

        // Terrain rising upwind (12, 24 and 40 blocks back) holds the wind off.
        double blocked = 0.0;
        for (int upwind : new int[]{12, 24, 40}) {
            int px = Mth.m_14107_(pos.f_82479_ - unit.f_82479_ * upwind);
            int pz = Mth.m_14107_(pos.f_82481_ - unit.f_82481_ * upwind);
            if (level.m_46805_(new BlockPos(px, 0, pz)))
                blocked = Math.max(blocked, surface(level, px, pz) - pos.f_82480_);
        }
        // 10 blocks of rise over the point halves the wind. From about 14.2 blocks it stays at
        // 0.2.
        if (blocked > 3) f *= Mth.m_14008_(1.0 - (blocked - 3) / 14.0, 0.2, 1.0);

        // A roof overhead turns any close windward wall into full shelter.
        boolean roofed = !level.m_45527_(bp.m_7494_());
        // Average of the windward shelter at foot and head height.
        double shadeAt = 0.5 * (shelter(level, pos.m_82520_(0.0, 0.3, 0.0), unit, roofed)
                + shelter(level, pos.m_82520_(0.0, 1.5, 0.0), unit, roofed));
        return Math.max(0.0, f * shadeAt);
    }

    /**
     * Whether a block that is not a full cube still stops the wind: panes
     * (but not iron bars themselves) and closed doors and trapdoors.
     */
    static boolean windTight(BlockState state) {
        Block b = state.m_60734_();
        // Every block of this class is tight except Blocks.f_50183_ itself.
        if (b instanceof IronBarsBlock) return b != Blocks.f_50183_;
        if (b instanceof DoorBlock || b instanceof TrapDoorBlock)
            return state.m_61138_(BlockStateProperties.f_61446_)
                    && !state.m_61143_(BlockStateProperties.f_61446_);
        return false;
    }

    /** Windward shelter in [0,1], walking back from the point every half block. */
    static double shelter(Level level, Vec3 pos, Vec3 unit) {
        return shelter(level, pos, unit, false);
    }

    /**
     * Windward shelter in [0,1], walking back from the point every half block.
     * A full or wind-tight solid caps it at 0.08 within 1.5 blocks, rising to
     * 1.0 at 10 blocks; leaves thin it; other solids thin it less. With
     * {@code roofed}, any full or wind-tight solid upwind gives full shelter.
     */
    static double shelter(Level level, Vec3 pos, Vec3 unit, boolean roofed) {
        double shade = 1.0;
        BlockPos last = null;
        // At most 20 steps back, to 10 blocks.
        for (double dist = 0.5; dist <= 10.0; dist += 0.5) {
            BlockPos p = BlockPos.m_274561_(
                    pos.f_82479_ - unit.f_82479_ * dist, pos.f_82480_, pos.f_82481_ - unit.f_82481_ * dist);
            // Half-block steps often land in the same block twice, which must not be counted
            // twice.
            if (p.equals(last)) continue;
            last = p;
            if (!level.m_46805_(p)) return shade; // unknown air: open
            BlockState s = level.m_8055_(p);
            if (s.m_60795_()) continue;
            if (s.m_204336_(BlockTags.f_13035_)) {
                shade *= 0.7;
                // After five leaf blocks, 0.7^5 ≈ 0.17 would fall under the 0.2 floor.
                if (shade < 0.2) return 0.2;
            } else if (s.m_280555_()) {
                if (s.m_60838_(level, p) || windTight(s)) {
                    if (roofed) return 0.0; // walls and roof — a hovel
                    // 0.08 up to 1.5 blocks away, 0.54 at 5.75 blocks and 1.0 at 10. Leaves or
                    // slats passed earlier can only lower it.
                    return Math.min(shade, 0.08 + 0.92 * Mth.m_14008_((dist - 1.5) / 8.5, 0.0, 1.0));
                }
                // Each partial solid keeps 75%, and the walk continues past it.
                shade *= 0.75; // partial solids: a slat screen
            }
        }
        return shade;
    }
}
