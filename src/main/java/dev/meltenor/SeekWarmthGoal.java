package dev.meltenor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * During a cold wave, makes an idle overworld monster walk toward a nearby lit heat source: a lit
 * fireplace, a lit campfire or a hot radiator. The goal uses only the MOVE flag and lets vanilla
 * pathfinding carry the mob there.
 *
 * Gated on the cold wave's strength (no search below 2, then a chance that grows with it, capped at
 * 85%), a 60–120 tick cooldown between searches, and a 160-tick cap on each walk.
 *
 * Added on level join to every overworld Monster with ground navigation that doesn't already carry one.
 */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class SeekWarmthGoal extends Goal {
    private static final int ATTEMPT_MIN = 60;
    /**
     * With a bound of 61 the extra wait is 0–60 ticks, which gives the 60–120 tick cooldown.
     */
    private static final int ATTEMPT_SPREAD = 61;
    private static final int MAX_SPEND_TICKS = 160;

    private final Monster mob;
    /**
     * Starts at 0, so the first check after joining is not held back by the cooldown.
     */
    private long nextAttempt;
    private long expires;
    private Path path;

    private SeekWarmthGoal(Monster mob) {
        this.mob = mob;
        // Only MOVE is claimed, so goals holding other flags can run alongside this one.
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        // The last check keeps a mob that joins again from collecting a second copy of the goal.
        if (event.getLevel() instanceof ServerLevel level
                && level.m_46472_().equals(Level.f_46428_)
                && event.getEntity() instanceof Monster mob
                && mob.m_21573_() instanceof GroundPathNavigation
                && mob.f_21345_.m_148105_().stream()
                        .noneMatch(goal -> goal.m_26015_() instanceof SeekWarmthGoal)) {
            // Priority 6, MOVE flag only.
            mob.f_21345_.m_25352_(6, new SeekWarmthGoal(mob));
        }
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_5448_() != null || mob.m_20159_()) return false;
        if (!(mob.m_9236_() instanceof ServerLevel level)) return false;
        long now = level.m_46467_();
        if (now < nextAttempt) return false;
        // The cooldown is set before the wave and chance checks, so a failed roll also waits a
        // full cooldown.
        nextAttempt = now + ATTEMPT_MIN + mob.m_217043_().m_188503_(ATTEMPT_SPREAD);
        // Cold wave strength (the offset is negative during a cold wave).
        double wave = -ColdSweatCompat.coldWaveOffset(level);
        if (wave < 2.0) return false;
        // Stronger waves make a search likelier, up to 85%.
        if (mob.m_217043_().m_188500_() >= Math.min(0.85, wave / 45.0)) return false;

        // 12 blocks plus 0.3 per wave point, truncated and capped at 24: a wave of 5 gives 13, and
        // the cap is reached at 40.
        int range = (int) Math.min(24, 12 + wave * 0.3);
        BlockPos origin = mob.m_20183_();
        List<BlockPos> targets = new ArrayList<>();
        // Heat sources known to TravelFireData, plus the lit ones among the loaded block entities in range.
        TravelFireData.get(level).warmthSources(level, origin, range, targets);
        // Subtraction binds tighter than the shift, so this is (x - range) >> 4; the arithmetic
        // shift floors negatives, e.g. -15 >> 4 is -1.
        int minCx = origin.m_123341_() - range >> 4;
        int maxCx = origin.m_123341_() + range >> 4;
        int minCz = origin.m_123343_() - range >> 4;
        int maxCz = origin.m_123343_() + range >> 4;
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                // A null chunk is skipped.
                if (chunk == null) continue;
                for (var e : chunk.m_62954_().entrySet()) {
                    BlockPos pos = e.getKey();
                    // Squared distances: a sphere of radius range around the mob, and no more than
                    // 5 blocks above or below it.
                    if (pos.m_123331_(origin) > range * range
                            || Math.abs(pos.m_123342_() - origin.m_123342_()) > 5) continue;
                    BlockState state = e.getValue().m_58900_();
                    boolean lit;
                    if (state.m_60734_() instanceof FireplaceBlock) {
                        // A fireplace counts as lit while it gives off heat.
                        lit = FireplaceBlock.temperature(level, state) > 0;
                    } else if (state.m_60734_() instanceof CampfireBlock) {
                        lit = state.m_61143_(CampfireBlock.f_51227_);
                    } else if (state.m_60734_() instanceof RadiatorBlock) {
                        lit = state.m_61143_(RadiatorBlock.HOT);
                    } else continue;
                    if (lit) targets.add(pos);
                }
            }
        }
        // Nearest first by squared distance, since findPath tries only the first four; sources
        // from TravelFireData are sorted with the rest.
        targets.sort(Comparator.comparingDouble(origin::m_123331_));
        path = findPath(level, targets);
        return path != null;
    }

    /**
     * Tries the four nearest sources. A path counts if it reaches one of the open standing spots beside
     * a source, or, when it is partial, if it ends within 6 blocks of the source and noticeably closer to
     * it than the mob stands now.
     */
    private Path findPath(ServerLevel level, List<BlockPos> targets) {
        for (BlockPos target : targets.stream().limit(4).toList()) {
            Set<BlockPos> acceptable = new HashSet<>();
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos pos = target.m_121945_(dir).m_6625_(dy);
                    // Both the spot and the block above it must be open for the mob to stand
                    // there.
                    if (HeatNetwork.ready(level, pos)
                            && level.m_8055_(pos).m_60812_(level, pos).m_83281_()
                            && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) {
                        acceptable.add(pos);
                    }
                }
            }
            // A source with no open spot beside it is passed over for the next one.
            if (acceptable.isEmpty()) continue;
            Path path = mob.m_21573_().m_26548_(acceptable, 0);
            if (path == null || path.m_77392_()) continue;
            if (path.m_77403_()) return path;
            Node last = path.m_77395_();
            if (last == null) continue;
            // Squared units: 36 is 6 blocks, and 9 is squared, not 3 blocks. With the mob at 40,
            // an end at 25 passes (34 < 40) but one at 36 fails (45).
            double lastDist = new BlockPos(last.f_77271_, last.f_77272_, last.f_77273_).m_123331_(target);
            if (lastDist <= 36.0 && lastDist + 9.0 < mob.m_20183_().m_123331_(target)) {
                return path;
            }
        }
        return null;
    }

    @Override
    public void m_8056_() {
        // A level-time deadline, so continuing only has to compare the clock.
        expires = mob.m_9236_().m_46467_() + MAX_SPEND_TICKS;
        // Follows the path found during the search instead of pathing again.
        mob.m_21573_().m_26536_(path, 1.0);
    }

    /** Keeps walking until a target appears, the time cap passes or navigation is done. */
    @Override
    public boolean m_8045_() {
        return mob.m_5448_() == null
                && mob.m_9236_().m_46467_() < expires
                && !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        // Stops navigation so the mob does not keep walking once the goal ends; the next search
        // finds a fresh path.
        mob.m_21573_().m_26573_();
        path = null;
    }
}
