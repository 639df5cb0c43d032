/*
 * Removes the block registered under FRAME. open seeds a breadth-first queue with each such block
 * in a cube around the centre, then spreads through face-adjacent ones, replacing each with the
 * default state of Blocks.f_50016_. SealReleaseBlock uses the returned count to choose its
 * message, while RuneLock ignores it.
 */
package dev.meltenor.institute;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** Bulk seal dissolution over the eldritch door frame shell. */
final class Seals {

    private static final ResourceLocation FRAME =
            new ResourceLocation("thaumcraft", "eldritch_door_frame");

    private Seals() {}

    static Block frame() {
        Block block = ForgeRegistries.BLOCKS.getValue(FRAME);
        // A null lookup falls back to Blocks.f_50016_, which open treats as having no frame block
        // to clear.
        return block != null ? block : Blocks.f_50016_;
    }

    /**
     * Removes frame blocks found within {@code radius} of {@code center}, then
     * follows every frame block connected to them, clearing at most 512.
     * Returns the number of blocks cleared.
     */
    static int open(ServerLevel level, BlockPos center, int radius) {
        Block shell = frame();
        if (shell == Blocks.f_50016_) return 0;
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        // The cube is 2·radius+1 on a side: radius 4 scans 729 positions, and radius 7 scans 3375.
        for (BlockPos p : BlockPos.m_121940_(
                center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius, radius, radius))) {
            if (level.m_8055_(p).m_60713_(shell)) {
                BlockPos immutable = p.m_7949_();
                // seen stops a position from being queued twice, both here and in the neighbour
                // loop below.
                if (seen.add(immutable)) queue.add(immutable);
            }
        }
        int cleared = 0;
        // After 512 removals the loop stops, and any frame blocks still queued stay in place.
        while (!queue.isEmpty() && cleared < 512) {
            BlockPos pos = queue.poll();
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            cleared++;
            // Particles appear only on every second cleared block: the 2nd, 4th, 6th and so on.
            if (cleared % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123789_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        12, 0.4, 0.4, 0.4, 0.05);
                level.m_8767_(ParticleTypes.f_175821_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        4, 0.4, 0.4, 0.4, 0.02);
            }
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.m_121945_(dir);
                // Neighbours are followed past the radius, so one frame block inside the cube can
                // lead to clearing a whole connected frame, up to the cap.
                if (!seen.contains(next) && level.m_8055_(next).m_60713_(shell)) {
                    seen.add(next);
                    queue.add(next);
                }
            }
        }
        // The sounds play once at the centre, and only when at least one block was cleared.
        if (cleared > 0) {
            level.m_5594_(null, center, SoundEvents.f_11859_,
                    SoundSource.BLOCKS, 1.6F, 0.6F);
            level.m_5594_(null, center, SoundEvents.f_11738_,
                    SoundSource.BLOCKS, 1.6F, 0.5F);
            level.m_5594_(null, center, SoundEvents.f_12056_,
                    SoundSource.BLOCKS, 1.6F, 0.5F);
        }
        return cleared;
    }
}
