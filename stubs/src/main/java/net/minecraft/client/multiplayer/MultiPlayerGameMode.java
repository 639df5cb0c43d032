// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.network.simple.SimpleChannel;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }
    /** As the game's connection does: the button click reaches the server player's open menu at the server's next turn, which then broadcasts its changes. */
    public void m_105208_(int containerId, int buttonId) {
        toServerMenu(containerId, player -> { if (player.f_36096_.m_6366_(player, buttonId)) player.f_36096_.m_38946_(); });
    }
    public boolean canHurtPlayer() { return minecraft.f_91074_ != null && !minecraft.f_91074_.m_7500_() && !minecraft.f_91074_.m_5833_(); }
    /** Clicks the client's copy of the menu and, as the game's connection does, the server player's open menu at the server's next turn, which broadcasts its changes. */
    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        if (player.f_36096_.f_38840_ == containerId) player.f_36096_.m_150399_(slotId, button, type, player);
        toServerMenu(containerId, server -> server.f_36096_.m_150399_(slotId, button, type, server));
    }
    /** At the server's next turn, acts on the server player's open menu if it is still the clicked one. */
    private static void toServerMenu(int containerId, Consumer<ServerPlayer> action) {
        SimpleChannel.toServer.add(() -> {
            ServerPlayer player = SimpleChannel.localPlayer.get();
            if (player != null && player.f_36096_.f_38840_ == containerId) action.accept(player);
        });
    }
}
