// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
    /** As the game's client player does: the close reaches the server player at the server's next turn; the client's menu and screen close now. */
    @Override public void m_6915_() {
        SimpleChannel.toServer.add(() -> { ServerPlayer player = SimpleChannel.localPlayer.get(); if (player != null) player.doCloseContainer(); });
        super.m_6915_();
        Minecraft.m_91087_().m_91152_(null);
    }
}
