package dev.meltenor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wind funnelling through structures: find narrow gaps near the player that lead from open
 * sky into covered space, and blow puffs of snow through them, strongly where the open side
 * faces the prevailing wind and faintly where it faces away.
 */
@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class WindDraft {
    private WindDraft() {}

    /** A gap in a wall: its position, the horizontal direction pointing inward through it,
     *  and whether its open side faces into the prevailing wind. */
    private record Opening(BlockPos pos, double nx, double nz, boolean windward) {}

    private static final List<Opening> OPENINGS = new ArrayList<>();
    private static ClientLevel lastLevel;
    private static final ResourceLocation SPRITE = new ResourceLocation("meltenor", "blizzard_flake");

    /** Air, anything with an open OPEN property (doors, trapdoors, gates), or a cell with no
     *  collision shape and no fluid lets the wind through. */
    private static boolean passable(ClientLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return true;
        if (state.m_61138_(BlockStateProperties.f_61446_) && state.m_61143_(BlockStateProperties.f_61446_)) return true;
        return state.m_60812_(level, pos).m_83281_() && state.m_60819_().m_76178_();
    }

    /** Below the motion-blocking heightmap, i.e. something overhead. */
    private static boolean covered(ClientLevel level, BlockPos pos) {
        return pos.m_123342_() < level.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        if (level == null || player == null || mc.m_91104_()) return;
        if (level != lastLevel) {
            lastLevel = level;
            // Openings found in the previous level must not emit in the new one.
            OPENINGS.clear();
        }
        if (!level.m_46472_().equals(Level.f_46428_)) return;
        if (mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL) return;

        Vec3 wind = WinterWind.prevailing(level);
        double windSpeed = wind.m_82553_();
        // Storm strength: the stronger of the rain level and the blizzard snow.
        float storm = Math.max(level.m_46722_(1.0f), WinterMist.blizzardSnow());
        BlockPos playerPos = player.m_20183_();
        if (windSpeed < 3.0 || storm < 0.1f
                || level.m_204166_(playerPos).m_203334_().m_264600_(playerPos) != Biome.Precipitation.SNOW) {
            // Clearing here stops stale openings from puffing when the weather returns. Until the
            // next tick divisible by 10 rescans, nothing spawns.
            OPENINGS.clear();
            return;
        }
        // These are divided by the full speed, so any vertical wind shortens them. The speed is at
        // least 3 here, so the division is never by zero.
        double windX = wind.f_82479_ / windSpeed;
        double windZ = wind.f_82481_ / windSpeed;

        // Re-scan every half-second.
        if (player.f_19797_ % 10 == 0) scan(level, playerPos, windX, windZ);
        if (OPENINGS.isEmpty()) return;

        RandomSource rng = level.f_46441_;
        // For example, wind 10 and storm 0.5 give (7 / 15) × 0.75 ≈ 0.35.
        float intensity = (float) Mth.m_14008_((windSpeed - 3.0) / 15.0, 0.0, 1.0)
                * Mth.m_14036_(storm * 1.5f, 0.0f, 1.0f);
        float scale = mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.DECREASED ? 0.5f : 1.0f;
        TextureAtlasSprite sprite = ((TextureAtlas) mc.m_91097_().m_118506_(TextureAtlas.f_118260_)).m_118316_(SPRITE);
        for (Opening opening : OPENINGS) {
            float rate = (opening.windward ? 1.6f * intensity : 0.08f * intensity) * scale;
            // The whole part plus a chance equal to the fraction: rate 2.4 gives 2, with a 40%
            // chance of a third, averaging the rate.
            int count = (int) rate + (rng.m_188501_() < rate % 1.0f ? 1 : 0);
            for (int i = 0; i < count; i++) {
                // 0.55 against the inward direction puts the spawn 0.05 past the cell face, in the
                // open neighbour. The spread is 0.9 along the wall and 0.2 across it.
                double x = opening.pos.m_123341_() + 0.5 - opening.nx * 0.55 + (rng.m_188500_() - 0.5) * (Math.abs(opening.nz) > 0.5 ? 0.9 : 0.2);
                double y = opening.pos.m_123342_() + 0.1 + rng.m_188500_() * 0.8;
                double z = opening.pos.m_123343_() + 0.5 - opening.nz * 0.55 + (rng.m_188500_() - 0.5) * (Math.abs(opening.nx) > 0.5 ? 0.9 : 0.2);
                double speed = opening.windward ? (0.12 + 0.2 * intensity) * (0.7 + rng.m_188500_() * 0.6) : 0.03;
                // Leeward flakes do not follow the draft; they only drift.
                double vx = opening.windward ? opening.nx * speed : (rng.m_188500_() - 0.5) * 0.06;
                double vz = opening.windward ? opening.nz * speed : (rng.m_188500_() - 0.5) * 0.06;
                mc.f_91061_.m_107344_(new Flake(level, x, y, z, vx, -0.01 - rng.m_188500_() * 0.02, vz, sprite, opening.windward));
            }
            // Occasionally a wind streak rides the draft out of a windward opening.
            if (opening.windward && rng.m_188501_() < 0.05f * intensity * scale) {
                double sx = opening.pos.m_123341_() + 0.5 - opening.nx * 0.30;
                double sy = opening.pos.m_123342_() + 0.30 + rng.m_188500_() * 0.5;
                double sz = opening.pos.m_123343_() + 0.5 - opening.nz * 0.30;
                level.m_7106_(ClimateContent.windStreak(), sx, sy, sz,
                        opening.nx * (0.18 + 0.25 * intensity), (rng.m_188500_() - 0.5) * 0.01, opening.nz * (0.18 + 0.25 * intensity));
            }
        }
    }

    /** Around the player, find loaded, passable, covered cells with a passable, uncovered
     *  horizontal neighbour; if the gap is narrow, it becomes an opening pointing inward, kept
     *  only when the open side clearly faces toward or away from the wind. Stops at 48. */
    private static void scan(ClientLevel level, BlockPos cam, double windX, double windZ) {
        OPENINGS.clear();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        // The scan covers 8 × 21 × 21 = 3528 cells.
        for (int dy = -3; dy <= 4; dy++) {
            for (int dx = -10; dx <= 10; dx++) {
                for (int dz = -10; dz <= 10; dz++) {
                    pos.m_122178_(cam.m_123341_() + dx, cam.m_123342_() + dy, cam.m_123343_() + dz);
                    if (!level.m_46805_(pos) || !passable(level, pos) || !covered(level, pos)) continue;
                    for (int[] dir : dirs) {
                        // A covered cell bordered by an open, uncovered cell on one side: the mouth precondition.
                        probe.m_122178_(pos.m_123341_() + dir[0], pos.m_123342_(), pos.m_123343_() + dir[1]);
                        if (!passable(level, probe) || covered(level, probe)) continue;
                        // The first direction with an open, uncovered neighbour decides the cell,
                        // so a wide gap there ends the check without trying other directions.
                        if (!narrow(level, pos, dir)) break;
                        // The direction points outward and the wind is where it blows toward. With
                        // wind (1, 0) and direction (-1, 0), facing is 1 and the opening is
                        // windward. Walls within about 70 degrees of parallel to the wind,
                        // |facing| ≤ 0.35, are dropped.
                        double facing = -(dir[0] * windX + dir[1] * windZ); // positive when the open side faces into the wind
                        if (facing > 0.35) OPENINGS.add(new Opening(pos.m_7949_(), -dir[0], -dir[1], true));
                        else if (facing < -0.35) OPENINGS.add(new Opening(pos.m_7949_(), -dir[0], -dir[1], false));
                        break;
                    }
                    // Each cell adds at most one opening, so checking after every cell keeps the
                    // list at 48 or fewer.
                    if (OPENINGS.size() >= 48) return;
                }
            }
        }
    }

    /** The gap is narrow: across the wall, a non-passable block lies within three blocks on
     *  both sides, and the passable span counting the candidate is at most three wide. */
    private static boolean narrow(ClientLevel level, BlockPos pos, int[] dir) {
        // Swapping the components gives the axis along the wall, across the inward direction; the
        // sign does not matter because both sides are walked.
        int px = dir[1], pz = dir[0];
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        // The width counts the candidate and accumulates over both sides. One passable cell each
        // side gives 3 and passes; two on one side and one on the other gives 4 and fails.
        int width = 1;
        for (int side = -1; side <= 1; side += 2) {
            boolean solid = false;
            for (int step = 1; step <= 3; step++) {
                probe.m_122178_(pos.m_123341_() + px * step * side, pos.m_123342_(), pos.m_123343_() + pz * step * side);
                if (!passable(level, probe)) { solid = true; break; }
                width++;
            }
            // Three passable steps with no block behind them on either side also count as wide.
            if (!solid || width > 3) return false;
        }
        return true;
    }

    /** A single wind-blown flake. Gust flakes live longer, keep their speed better and are
     *  more opaque; draft flakes just drift. Both weave slightly as they fly. */
    static final class Flake extends TextureSheetParticle {
        private final boolean gust;
        private final float phase;

        Flake(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
              TextureAtlasSprite sprite, boolean gust) {
            super(level, x, y, z);
            this.gust = gust;
            this.m_108337_(sprite);
            this.m_172260_(vx, vy, vz);
            this.f_107219_ = true; // collides with blocks
            this.f_107226_ = 0.012f;
            this.f_172258_ = gust ? 0.93f : 0.90f;
            this.f_107225_ = gust ? 40 + this.f_107223_.m_188503_(30) : 20 + this.f_107223_.m_188503_(15);
            this.f_107663_ = 0.05f + this.f_107223_.m_188501_() * 0.06f;
            this.phase = this.f_107223_.m_188501_() * (float) Math.PI * 2.0f;
            this.f_107230_ = 0.0f;
            this.m_107250_(0.04f, 0.04f);
        }

        @Override
        public void m_5989_() {
            // This is read before the super call so the movement made this tick can be compared
            // with the speed that drove it.
            double prevXd = this.f_107215_, prevZd = this.f_107217_;
            super.m_5989_();
            // If the super call removed the particle, it gets no further changes.
            if (!this.m_107276_()) return;
            // Moving less than 30% of the previous speed on an axis means a block stopped it, so
            // only three more ticks are left.
            boolean stuck = (Math.abs(prevXd) > 0.01 && Math.abs(this.f_107212_ - this.f_107209_) < Math.abs(prevXd) * 0.3)
                    || (Math.abs(prevZd) > 0.01 && Math.abs(this.f_107214_ - this.f_107211_) < Math.abs(prevZd) * 0.3);
            if (stuck && this.f_107225_ - this.f_107224_ > 3) this.f_107225_ = this.f_107224_ + 3;

            this.f_107215_ += Mth.m_14031_(this.f_107224_ * 0.35f + this.phase) * 0.004;
            this.f_107217_ += Mth.m_14089_(this.f_107224_ * 0.3f + this.phase) * 0.004;
            if (this.f_107218_) {
                this.f_107215_ *= 0.5;
                this.f_107217_ *= 0.5;
                // Horizontal speed halves, and at most eight ticks remain.
                if (this.f_107225_ - this.f_107224_ > 8) this.f_107225_ = this.f_107224_ + 8;
            }
            float life = (float) this.f_107224_ / this.f_107225_;
            // Fades in over the first 4 ticks (tick 2 gives 0.5) and out over the last quarter of
            // life. The peak is 0.9 for gusts and 0.6 for drafts.
            this.f_107230_ = Math.min(1.0f, this.f_107224_ / 4.0f) * Math.min(1.0f, (1.0f - life) * 4.0f)
                    * (this.gust ? 0.90f : 0.60f);
        }

        @Override
        public ParticleRenderType m_7556_() {
            return BlizzardFlake.SNOW;
        }
    }
}
