// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final List<Message> messages = new ArrayList<>();
    private int permissionLevel;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        initMenu(f_36095_);
    }

    /** As the game's connection does for the local player: a menu's broadcasts reach the client player's open menu with the same id. */
    public void initMenu(AbstractContainerMenu menu) {
        menu.setRemote(m -> {
            Player client = SimpleChannel.localPlayer.get() == this ? Minecraft.m_91087_().f_91074_ : null;
            return client != null && client.f_36096_.f_38840_ == m.f_38840_ ? client.f_36096_ : null;
        });
    }

    /** As the game's server player does when the client's close reaches it: Forge's close event, then the open menu is removed and the inventory menu is open again. */
    public void doCloseContainer() { MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, f_36096_)); f_36096_.m_6877_(this); m_6915_(); }

    /** Broadcasts the open menu's changes each tick, as the game's server player does. */
    @Override public void m_8119_() { super.m_8119_(); f_36096_.m_38946_(); }

    public record Message(Component text, boolean actionBar) {}

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return f_8924_; }

    public int permissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }

    public BlockPos m_8961_() { return respawnPosition; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos) {
        respawnDimension = dimension;
        respawnPosition = pos;
    }

    /**
     * Messages are only recorded in the list here, whereas Minecraft sends them to the player's
     * client.
     */
    @Override public void m_213846_(Component message) { messages.add(new Message(message, false)); }
    @Override public void m_5661_(Component message, boolean actionBar) { messages.add(new Message(message, actionBar)); }

    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        // A menu that is already open is not closed before the new one opens, unlike Minecraft's
        // server player, which closes it first.
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        initMenu(menu);
        if (FMLEnvironment.dist == Dist.CLIENT && menu.menuType != null) MenuScreens.open(menu.menuType, containerCounter, provider.m_5446_(), new FriendlyByteBuf());
        return OptionalInt.of(containerCounter);
    }
}
