// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.simple.SimpleChannel;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }
    /** As the game's connection does: the button click reaches the server player's open menu at the server's next turn, which then broadcasts its changes. */
    public void m_105208_(int containerId, int buttonId) {
        toServerMenu(containerId, player -> { if (player.f_36096_.m_6366_(player, buttonId)) player.f_36096_.m_38946_(); });
    }
    public boolean canHurtPlayer() { return minecraft.f_91074_ != null && !minecraft.f_91074_.m_7500_() && !minecraft.f_91074_.m_5833_(); }
    /**
     * Clicks the client's copy of the menu and, as the game's connection does, the server player's open menu at the server's next turn:
     * the server keeps what the client now shows, so its next broadcast sends back each slot and the carried item where its own differ.
     */
    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ != containerId) return;
        menu.m_150399_(slotId, button, type, player);
        List<ItemStack> shown = menu.f_38839_.stream().map(slot -> slot.m_7993_().m_41777_()).toList();
        ItemStack carried = menu.m_142621_().m_41777_();
        toServerMenu(containerId, server -> { server.f_36096_.clientShows(shown, carried); server.f_36096_.m_150399_(slotId, button, type, server); });
    }
    /** At the server's next turn, acts on the server player's open menu if it is still the clicked one. */
    private static void toServerMenu(int containerId, Consumer<ServerPlayer> action) {
        SimpleChannel.toServer.add(() -> {
            ServerPlayer player = SimpleChannel.localPlayer.get();
            if (player != null && player.f_36096_.f_38840_ == containerId) action.accept(player);
        });
    }
}
