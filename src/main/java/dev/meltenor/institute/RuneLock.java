/*
 * Decides whether a lock opens. It gathers every configured, unsolved RuneDialBlockEntity in a
 * 21×7×21 box around the turned dial. Only if each one reads its target does it mark them all
 * solved, open the seal frames within 7 of their average position, and message the players picked
 * by a 32-block test against that centre.
 */
package dev.meltenor.institute;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Whole-lock evaluation: every configured dial in the area must read its target. */
final class RuneLock {

    private RuneLock() {}

    static void check(ServerLevel level, BlockPos around) {
        List<RuneDialBlockEntity> dials = new ArrayList<>();
        long cx = 0, cy = 0, cz = 0;
        for (BlockPos p : BlockPos.m_121940_(
                around.m_7918_(-10, -3, -10), around.m_7918_(10, 3, 10))) {
            // Solved dials are skipped, so a lock that is already open is not gathered again.
            if (level.m_7702_(p) instanceof RuneDialBlockEntity dial && dial.target() >= 0 && !dial.solved()) {
                dials.add(dial);
                cx += p.m_123341_();
                cy += p.m_123342_();
                cz += p.m_123343_();
            }
        }
        if (dials.isEmpty()) return;
        for (RuneDialBlockEntity dial : dials) {
            if (dial.value() != dial.target()) return;
        }
        for (RuneDialBlockEntity dial : dials) dial.markSolved();
        // Division truncates toward zero: an x sum of -3 over 2 dials gives -1, not -2.
        BlockPos center = new BlockPos(
                (int) (cx / dials.size()), (int) (cy / dials.size()), (int) (cz / dials.size()));
        // Opens the seal frames within 7 blocks of the dials' centre.
        Seals.open(level, center, 7);
        for (ServerPlayer player : level.m_8795_(nearby -> nearby.m_20183_().m_123314_(center, 32.0))) {
            player.m_5661_(Component.m_237115_("message.meltenor.rune_lock_open")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
    }
}
