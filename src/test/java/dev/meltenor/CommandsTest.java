/*
 * Tests the climate command: it reports the sender or a named player, sets the sender's value
 * within the range it accepts, and refuses setting, naming and cold wave control at permission
 * level 0. The shared game boots cold and ticks 20 times before any test runs.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest {
    static StandInLoader game;

    @BeforeAll static void boot() { game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5"); game.tick(20); }

    static String said(String command) { return String.join("\n", Game.run(game, command)); }

    @Test
    void climateReportsTheSenderOrTheNamedPlayer() {
        ServerPlayer other = new ServerPlayer(game.server, game.level, new GameProfile(UUID.randomUUID(), "Other"));
        // The second player joins the server's list so the name can resolve. Once removed, the
        // report carries no progress line.
        game.server.m_6846_().add(other);
        BodyClimate.set(other, -40);
        String own = said("/meltenor climate");
        // The report formats with one decimal under Locale.ROOT, so the expected text is built the
        // same way.
        assertTrue(own.contains(String.format(Locale.ROOT, "失温进度 %.1f", BodyClimate.core(game.player))), own);
        assertTrue(own.contains(String.format(Locale.ROOT, "空气 %.1f℃", BodyClimate.air(game.player))), own);
        assertTrue(said("/meltenor climate Other").contains("失温进度 -40.0"));
        game.server.m_6846_().remove(other);
        assertFalse(said("/meltenor climate Other").contains("失温进度"));
    }

    @Test
    void climateSetChangesTheSenderWithinItsRange() {
        // A valid set replies nothing.
        assertEquals(List.of(), Game.run(game, "/meltenor climate set -40"));
        assertEquals(-40, BodyClimate.core(game.player));
        // Values out of range and non-numbers each give one error line and leave the value at -40.
        for (String bad : List.of("/meltenor climate set 300", "/meltenor climate set -101", "/meltenor climate set warm")) {
            assertEquals(1, Game.run(game, bad).size(), bad);
            assertEquals(-40, BodyClimate.core(game.player), bad);
        }
    }

    @Test
    void withoutPermissionSetNamingAndColdWaveAreRefused() {
        game.player.setPermissionLevel(0);
        try {
            String wave = ColdWaveData.get(game.level).status(game.level, true);
            BodyClimate.set(game.player, 5);
            Game.run(game, "/meltenor climate set 50");
            assertEquals(5, BodyClimate.core(game.player));
            assertFalse(said("/meltenor climate Player").contains("失温进度"));
            Game.run(game, "/meltenor coldwave start");
            // The unchanged status shows the cold wave command did nothing.
            assertEquals(wave, ColdWaveData.get(game.level).status(game.level, true));
        } finally {
            // Restored in finally so later tests keep operator rights even after a failed
            // assertion.
            game.player.setPermissionLevel(4);
        }
    }
}
