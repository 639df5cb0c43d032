/*
 * Cancels hud at its HEAD on every call, with no condition, so none of ClientHooks.hud's drawing
 * ever runs while this mixin is applied.
 */
package dev.meltenor.mixin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Switches off the gather HUD drawn by ClientHooks.hud.
 */
@Mixin(targets = "dev.meltenor.ClientHooks")
public abstract class OldGatherHudMixin {

    @Inject(method = "hud", at = @At("HEAD"), cancellable = true, remap = false)
    private static void meltenor$off(ForgeGui gui, GuiGraphics g, float pt, int w, int h, CallbackInfo ci) {
        ci.cancel();
    }
}
