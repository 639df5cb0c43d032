// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, where, with what permission; replies go to that entity.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;
    private final Entity entity;
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, int permission, Entity entity) {
        this.server = server; this.level = level; this.position = position; this.permission = permission; this.entity = entity;
    }
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.m_20194_(), player.m_284548_(), player.m_20182_(), player.permissionLevel(), player);
    }
    public boolean m_6761_(int level) { return permission >= level; }
    public MinecraftServer m_81377_() { return server; }
    public ServerLevel m_81372_() { return level; }
    public Vec3 m_81371_() { return position; }
    public Entity m_81373_() { return entity; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    /**
     * The broadcast flag is ignored here, whereas Minecraft also relays a successful message to
     * operators when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { send(message.get()); }
    public void m_81352_(Component message) { send(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED)); }
    private void send(Component message) {
        if (entity != null) entity.m_213846_(message);
        else System.out.println(message.getString());
    }
}
