/*
 * Rewrites two local flags in the research browser's client-side hint logic, so that a terminal
 * able to print counts as having paper and ink. Both modifiers share one helper, which checks the
 * local player and logs its first result once.
 */
package dev.meltenor.mixin;

import dev.meltenor.Terminal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** 客户端提示：hintFor 里表示"有纸"/"有墨"的两个布尔（局部变量槽 6/7）在终端可打印时也视为成立。 */
@Mixin(targets = "tc4revival.client.ResearchBrowserScreen", remap = false)
public abstract class TerminalNoteHintMixin {

    /**
     * Set after the first check, so the diagnostic line is written only once.
     */
    private static boolean logged;

    /**
     * The index must match the local's slot in hintFor; ordinal 0 picks the first load of that
     * slot.
     */
    @ModifyVariable(method = "hintFor", at = @At(value = "LOAD", ordinal = 0), index = 6, remap = false)
    private static boolean meltenor$paper(boolean hasBlankPaper) {
        return hasBlankPaper || meltenor$terminal();
    }

    @ModifyVariable(method = "hintFor", at = @At(value = "LOAD", ordinal = 0), index = 7, remap = false)
    private static boolean meltenor$ink(boolean hasInk) {
        return hasInk || meltenor$terminal();
    }

    private static boolean meltenor$terminal() {
        try {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            boolean can = player != null && Terminal.canPrint(player);
            // Ink and paper are read again only for the log line, and -1 marks a missing player.
            if (!logged) {
                logged = true;
                LoggerFactory.getLogger("meltenor").info(
                        "[终端打印] 客户端检查生效，终端可打印：{}（墨 {} 纸 {}）", can,
                        player == null ? -1 : Terminal.ink(Terminal.stack(player)),
                        player == null ? -1 : Terminal.paper(Terminal.stack(player)));
            }
            return can;
        } catch (Throwable t) {
            // Returning false leaves each flag exactly as the original code computed it, since x
            // || false == x.
            return false;
        }
    }
}
