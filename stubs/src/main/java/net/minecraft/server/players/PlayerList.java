// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer server() { return server; }
    public List<ServerPlayer> m_11314_() { return players; }
    public int m_11309_() { return players.size(); }

    public void add(ServerPlayer player) {
        players.add(player);
        player.m_284548_().addPlayer(player);
    }

    /**
     * Only unlinks the player; the game's remove also saves them and tells other clients.
     */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().removePlayer(player);
    }
}
