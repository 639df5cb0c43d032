/*
 * Hooks the head of the research-book session's validity check and replaces the result only when
 * the session owner is a server player whose book came from the terminal. In every other case,
 * including a reflection failure, the original check runs.
 */
package dev.meltenor.mixin;

import dev.meltenor.Terminal;

import java.lang.reflect.Field;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 研究书会话的持有者若是从终端打开的研究书，则会话有效性只看玩家是否存活、未被移除、不是旁观者且没有打开别的容器。 */
@Mixin(targets = "tc4revival.research.ServerResearchBookSession")
public abstract class TerminalBookMixin {

    /**
     * Reflective handle to the session's owner field, looked up on first use and then shared by
     * every session instance.
     */
    private static Field meltenor$owner;

    @Inject(method = "contextValid", at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$terminal(CallbackInfoReturnable<Boolean> cir) {
        try {
            if (meltenor$owner == null) {
                // At runtime getClass() is the session class, because mixin code is merged into
                // the target.
                meltenor$owner = getClass().getDeclaredField("owner");
                meltenor$owner.setAccessible(true);
            }
            if (meltenor$owner.get(this) instanceof ServerPlayer player
                    && Terminal.bookFromTerminal(player)) {
                // f_36096_ == f_36095_ holds only when the open container menu is the player's own
                // inventory menu.
                cir.setReturnValue(player.m_6084_() && !player.m_213877_()
                        && !player.m_5833_() && player.f_36096_ == player.f_36095_);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // 读不到 owner：回落到 TC 原逻辑
        }
    }
}
