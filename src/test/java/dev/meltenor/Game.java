package dev.meltenor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.StandInLoader;

/** The running game the tests act in, booted by the stand-in loader as the start boots it. */
final class Game {
    private Game() {}

    /** Boots with a fresh game folder, so no test reads the config another run wrote. */
    static StandInLoader boot(String... options) {
        try { FMLPaths.gameDir = Files.createTempDirectory("meltenor-game"); } catch (IOException e) { throw new UncheckedIOException(e); }
        return StandInLoader.start(options);
    }

    /** Runs a command as the local player and returns what the player was sent meanwhile. */
    static List<String> run(StandInLoader game, String command) {
        int before = game.player.messages.size();
        game.chat(command);
        return game.player.messages.subList(before, game.player.messages.size()).stream().map(m -> m.text().getString()).toList();
    }
}
