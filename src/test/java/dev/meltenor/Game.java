/*
 * Helpers that boot the game for the tests and act in it as the local player would. boot gives
 * each run its own temporary game folder and then starts the loader. run keeps only the chat that
 * arrives while one command runs. click replays a mouse click on whichever screen is open, and
 * clickSlot turns a player inventory index into the coordinates that click needs. Every helper
 * takes the StandInLoader that boot returned, so boot must come first.
 */
package dev.meltenor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.StandInLoader;

/** The running game the tests act in, booted by the stand-in loader as the start boots it. */
final class Game {
    private Game() {}

    /** Boots with a fresh game folder, so no test reads the config another run wrote. */
    static StandInLoader boot(String... options) {
        // The folder is assigned before start so the loader runs against it. The checked
        // IOException is rethrown unchecked, so callers need no throws clause.
        try { FMLPaths.gameDir = Files.createTempDirectory("meltenor-game"); } catch (IOException e) { throw new UncheckedIOException(e); }
        return StandInLoader.start(options);
    }

    /** Runs a command as the local player and returns what the player was sent meanwhile. */
    static List<String> run(StandInLoader game, String command) {
        int before = game.player.messages.size();
        game.chat(command);
        // Only messages past the count taken before the command are kept. toList copies their
        // text, so messages sent later don't change the result.
        return game.player.messages.subList(before, game.player.messages.size()).stream().map(m -> m.text().getString()).toList();
    }

    /** The player clicks the open screen here with a key held: a frame drawn with the mouse there, then the button pressed and released. */
    static void click(StandInLoader game, double x, double y, int button, int heldKey) {
        game.client.f_91080_.m_88315_(new GuiGraphics(game.client, game.client.m_91269_().m_110104_()), (int) x, (int) y, 0);
        // Positions come in screen units and are multiplied by this scale for the mouse, e.g. x
        // 100 at scale 2 moves the mouse to 200.
        double scale = game.client.m_91268_().m_85449_();
        game.client.f_91067_.move(x * scale, y * scale);
        // The key goes down before the press and comes up after the release, so both mouse events
        // see it held.
        game.key(heldKey, true);
        game.client.f_91067_.press(button, true);
        game.client.f_91067_.press(button, false);
        game.key(heldKey, false);
    }

    /** As click, on the middle of the open container screen's slot for this player inventory index. */
    static void clickSlot(StandInLoader game, int index, int button, int heldKey) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) game.client.f_91080_;
        // Throws when no slot on the screen belongs to an Inventory with that index, which fails
        // the test at this point.
        Slot slot = screen.m_6262_().f_38839_.stream().filter(s -> s.f_40218_ instanceof Inventory && s.m_150661_() == index).findFirst().orElseThrow();
        // Slot positions are relative to the screen's left and top edge, e.g. a left edge of 100
        // and a slot x of 8 give x 116.
        click(game, screen.getGuiLeft() + slot.f_40220_ + 8, screen.getGuiTop() + slot.f_40221_ + 8, button, heldKey);
    }
}
