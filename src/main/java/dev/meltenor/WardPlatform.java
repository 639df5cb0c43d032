/*
 * Seats players on a low cushion block and grants a warp ward for staying seated. Right-clicking a
 * Cushion creates a CushionSeat at that position and attaches the player to it. tick, run per
 * server player, recognises sitting by that CushionSeat and keeps in SITTING the tick the current
 * seat was taken. After 60 ticks on the same cushion in the same level it applies
 * TCEffects.WARP_WARD for 300 ticks and re-applies it as it runs low. SITTING is a WeakHashMap, so
 * an entry can vanish without a remove call once its player object is no longer referenced
 * elsewhere.
 */
package dev.meltenor;

import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import tc4revival.content.TCEffects;

/** A sitting cushion, and the warp ward earned by staying seated on it. */
final class WardPlatform {

    private record Standing(ServerLevel level, net.minecraft.core.BlockPos pos, long started) {}

    /**
     * Level and position together identify one cushion; started is the m_46467_ tick of the first
     * tick seen seated on it.
     */
    private record Sitting(ServerLevel level, net.minecraft.core.BlockPos pos, long started) {}

    /** When each player sat down on their current cushion. Leaving the seat
     *  or moving to another cushion resets it. */
    private static final java.util.Map<ServerPlayer, Sitting> SITTING = new WeakHashMap<>();

    static Block block() { return new Cushion(); }

    /** Low cushion, four pixels tall; right-clicking it seats the player. */
    static final class Cushion extends Block {
        /**
         * Coordinates are in sixteenths of a block: a 12 by 12 footprint inset 2 on each side, 4
         * high.
         */
        private static final VoxelShape SHAPE =
                Block.m_49796_(2.0, 0.0, 2.0, 14.0, 4.0, 14.0);

        Cushion() {
            super(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.8f).m_60918_(SoundType.f_56745_).m_60955_());
        }

        @Override public VoxelShape m_5940_(BlockState s, BlockGetter l,
                                            net.minecraft.core.BlockPos p, CollisionContext c) {
            return SHAPE;
        }

        @Override public InteractionResult m_6227_(BlockState s, Level level,
                                                   net.minecraft.core.BlockPos pos,
                                                   Player player, InteractionHand hand,
                                                   BlockHitResult hit) {
            if (player.m_20159_() || player.m_36341_()) return InteractionResult.PASS;
            if (level.f_46443_) return InteractionResult.SUCCESS;
            // A CushionSeat already inside this block's box means the cushion is taken; the click
            // is still consumed rather than passed on.
            var occupied = level.m_45976_(CushionSeat.class, new AABB(pos));
            if (!occupied.isEmpty()) return InteractionResult.CONSUME;
            var seat = CushionSeat.at(level, pos);
            level.m_7967_(seat);
            player.m_20329_(seat);
            return InteractionResult.CONSUME;
        }
    }

    /** After 60 ticks seated on the same cushion, grants the warp ward and
     *  keeps it topped up while the player stays. */
    static void tick(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        if (player.m_5833_()) { SITTING.remove(player); return; }
        if (!(player.m_20202_() instanceof CushionSeat seat)) {
            SITTING.remove(player);
            return;
        }
        var pos = seat.cushion();
        long now = level.m_46467_();
        var sitting = SITTING.get(player);
        // A missing record, another level or another cushion restarts the count and returns, so
        // the tick on which the player sits down never grants the ward.
        if (sitting == null || sitting.level() != level || !sitting.pos().equals(pos)) {
            SITTING.put(player, new Sitting(level, pos, now));
            return;
        }
        // Example: with started at 1000, the ward is first applied at tick 1060; at 1059 the
        // difference is only 59.
        if (now - sitting.started() < 60) return;
        var ward = TCEffects.WARP_WARD.get();
        var current = player.m_21124_(ward);
        // An existing ward is replaced only when m_19564_ is 0, m_267577_ is false and m_19557_ is
        // under 300; every other existing instance is left as it is.
        if (current == null || (current.m_19564_() == 0 && !current.m_267577_() && current.m_19557_() < 300)) {
            player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    ward, 300, 0, true, false, true)); // 15s, ambient, no particles
        }
    }
}
