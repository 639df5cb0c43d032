// Stand-in for Minecraft's net.minecraft.client.gui.components.toasts.SystemToast: only what the mod calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    /**
     * Shows no toast, unlike the game.
     */
    public static void addOrUpdate(ToastComponent toasts, SystemToastIds id, Component title, Component message) {}
    public enum SystemToastIds { TUTORIAL_HINT }
}
