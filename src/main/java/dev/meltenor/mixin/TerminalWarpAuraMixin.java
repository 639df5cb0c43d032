/*
 * Intercepts the textured blit calls made while the research browser draws a node. Each call goes
 * through the terminal aura renderer when the aura is active, and through the unchanged blit
 * otherwise.
 */
package dev.meltenor.mixin;

import dev.meltenor.TerminalAura;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import tc4revival.client.LegacyGui;

@Mixin(targets = "tc4revival.client.ResearchBrowserArtwork", remap = false)
public abstract class TerminalWarpAuraMixin {

    /**
     * Without an ordinal, every blit call with this exact signature inside drawNode is redirected;
     * the parameters mirror the target's in order.
     */
    @Redirect(method = "drawNode", remap = false,
              at = @At(value = "INVOKE", remap = false,
                       target = "Ltc4revival/client/LegacyGui;blit(Lnet/minecraft/client/gui/GuiGraphics;"
                               + "Lnet/minecraft/resources/ResourceLocation;IIIIFFIIII)V"))
    private static void meltenor$aura(GuiGraphics g, ResourceLocation texture,
                                         int x, int y, int w, int h, float u, float v,
                                         int uw, int vh, int texW, int texH) {
        // Both branches receive identical arguments, so with the aura off the drawing matches the
        // original.
        if (TerminalAura.active()) {
            TerminalAura.drawOriginal(g, texture, x, y, w, h, u, v, uw, vh, texW, texH);
        } else {
            LegacyGui.blit(g, texture, x, y, w, h, u, v, uw, vh, texW, texH);
        }
    }
}
