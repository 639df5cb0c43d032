// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
    public String m_108564_() { return (m_20148_().hashCode() & 1) == 1 ? "slim" : "default"; }
    /**
     * Never the player's downloaded skin, unlike the game.
     */
    public ResourceLocation m_108560_() { return new ResourceLocation("textures/entity/player/" + ("slim".equals(m_108564_()) ? "slim" : "wide") + "/steve.png"); }
}
