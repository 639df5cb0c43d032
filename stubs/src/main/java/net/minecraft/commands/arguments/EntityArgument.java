// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument: a player named, or @s / @p.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}
    public static EntityArgument m_91466_() { return new EntityArgument(); }
    @Override public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') { reader.skip(); return "@" + reader.readUnquotedString(); }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) { reader.setCursor(start); throw new CommandSyntaxException("Invalid name or UUID", reader); }
        return name;
    }
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (target.equals("@s")) return source.m_81375_();
        ServerPlayer found = null;
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            // Any selector other than @s, @a and @r included, picks the player nearest the source
            // here, whereas Minecraft evaluates each selector fully.
            if (target.startsWith("@") ? found == null || player.m_20182_().m_82557_(source.m_81371_()) < found.m_20182_().m_82557_(source.m_81371_())
                    : player.m_36316_().getName().equals(target)) found = player;
        }
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
