/*
 * Registers a dynamic light handler for EntityType.f_20532_ through the RyoamicLights API. Only
 * the local client player gives off light, at TerminalClient.lightLevel, and only while
 * TerminalClient.light is on and the terminal is worn.
 */
package dev.meltenor;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.thinkingstudio.ryoamiclights.api.DynamicLightHandler;
import org.thinkingstudio.ryoamiclights.api.DynamicLightHandlers;

/** Dynamic light given off by the local player's worn terminal. */
final class TerminalLight {

    private TerminalLight() {}

    static void register() {
        DynamicLightHandlers.registerDynamicLightHandler(
                EntityType.f_20532_,
                DynamicLightHandler.makeHandler(
                        TerminalLight::luminance,
                        player -> false));
    }

    private static Integer luminance(Player player) {
        // Any other entity of the type gets 0, and TerminalClient.load runs before the light
        // settings are read.
        if (player != Minecraft.m_91087_().f_91074_) return 0;
        TerminalClient.load();
        return TerminalClient.light && Terminal.worn(player) ? TerminalClient.lightLevel : 0;
    }
}
