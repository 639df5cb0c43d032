// Stand-in for Minecraft's net.minecraft.server.commands.WeatherCommand: `weather clear|rain|thunder [<ticks>]` sets the weather of the source's level.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class WeatherCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("weather");
        for (String kind : new String[]{"clear", "rain", "thunder"})
            root.then(Commands.m_82127_(kind).executes(c -> set(c.getSource(), kind, -1)).then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                    .executes(c -> set(c.getSource(), kind, IntegerArgumentType.getInteger(c, "duration")))));
        dispatcher.register(root);
    }

    /** Without a duration (-1) the weather lasts as long as the level's own weather cycle draws for it. */
    private static int set(CommandSourceStack source, String kind, int ticks) {
        boolean clear = kind.equals("clear");
        if (ticks < 0) ticks = (kind.equals("thunder") ? 3600 : 12000) + source.m_81372_().f_46441_.m_188503_(clear ? 168000 : 12000);
        source.m_81372_().m_8606_(clear ? ticks : 0, clear ? 0 : ticks, !clear, kind.equals("thunder"));
        // Returns 1 and sends no feedback to the source, whereas Minecraft's command reports the
        // new weather to the source with a success message.
        return 1;
    }
}
