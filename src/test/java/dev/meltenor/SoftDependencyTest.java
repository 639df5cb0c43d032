/*
 * Boots with Ponder, Distant Horizons and Inventory Profiles Next and checks that the mod's hooks
 * act only on mods that ModList reports as loaded. The client tick leaves Distant Horizons' config
 * alone while that mod is unlisted, and drives thread count, clouds and distant generation once it
 * is listed. Ponder scenes appear only after a reload. The terminal light joins Ryoamic Lights
 * only when that mod is listed. Alt-right-click locks slots through Inventory Profiles Next. The
 * tests edit ModList.loaded directly, so each one inherits the mod list the previous one left.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.*;
import org.lwjgl.glfw.GLFW;
import org.thinkingstudio.ryoamiclights.api.*;
import top.theillusivec4.curios.api.CuriosApi;

class SoftDependencyTest {
    static StandInLoader game;

    @BeforeAll static void boot() { game = Game.boot("--mods", "ponder,distanthorizons,inventoryprofilesnext"); }

    @Test
    void clientTicksLeaveAbsentModsAloneAndDriveDistantHorizonsAndPonderWhenPresent() throws Exception {
        assertTrue(ModList.get().isLoaded("ponder") && ModList.get().isLoaded("distanthorizons"));
        assertEquals(1, PonderIndex.streamPlugins().filter(p -> p.getModId().equals("meltenor")).count());
        // Removing them after boot makes the ticks below see both mods as absent, although their
        // APIs stay on the class path.
        ModList.get().loaded.removeAll(List.of("ponder", "distanthorizons"));
        // DH's own config, which the bridge reads once DH is loaded; the player set the thread count, and it snows
        IDhApiConfigValue<Integer> threads = DhApi.Delayed.configs.multiThreading().threadCount();
        IDhApiConfigValue<Boolean> clouds = DhApi.Delayed.configs.graphics().genericRendering().cloudRenderingEnabled();
        Integer ownThreads = threads.getValue();
        // Raising the count by one makes any write from the bridge visible.
        threads.setValue(ownThreads + 1);
        game.level.m_8606_(0, 6000, true, false);
        TickEvent.ClientTickEvent tick = new TickEvent.ClientTickEvent(TickEvent.Phase.END);
        DhBridge.tick(tick);
        ClientHooks.clientTick(tick);
        // While Distant Horizons is unlisted, both values keep what was set above.
        assertEquals(ownThreads + 1, threads.getValue());
        assertTrue(clouds.getValue());
        ResourceLocation radiator = MelteNor.RADIATOR_ITEM.getId();
        // The plugin is registered, but no scenes exist for the radiator until Ponder reloads.
        assertFalse(PonderIndex.getSceneAccess().doScenesExistForId(radiator));

        PonderIndex.reload();
        assertTrue(PonderIndex.getSceneAccess().doScenesExistForId(radiator));
        // The reload registers the mod's scenes, 10 entries in its namespace.
        assertEquals(10, PonderIndex.getSceneAccess().getRegisteredEntries().stream().filter(e -> e.getValue().getNamespace().equals("meltenor")).count());
        ModList.get().loaded.add("distanthorizons");
        Field present = DhBridge.class.getDeclaredField("present");
        present.setAccessible(true);
        // Setting the field to null makes the next tick consult the mod list again instead of
        // reusing the absent answer.
        present.set(null, null); // a new session, as DhBridge remembers the answer for one
        DhBridge.tick(tick);
        // Once listed, the bridge puts the thread count back to the player's own value and turns
        // clouds off while it snows.
        assertEquals(ownThreads, threads.getValue());
        assertFalse(clouds.getValue());
        // a fog preview thickens the mist until distant generation pauses
        IDhApiConfigValue<Boolean> generation = DhApi.Delayed.configs.worldGenerator().enableDistantWorldGeneration();
        assertTrue(generation.getValue());
        Game.run(game, "/meltenor test fog cold 30");
        game.tick(300);
        // The cold fog preview runs for 300 ticks, and by then distant generation is off.
        assertFalse(generation.getValue());
    }

    @Test
    void terminalLightJoinsRyoamicLightsOnlyWhenPresentAndShinesFromTheLocalPlayersWornTerminal() {
        // Before Ryoamic Lights is listed, no handler exists for the entity type that the handler
        // is cast to below.
        assertTrue(DynamicLightHandlers.handlers(EntityType.f_20532_).isEmpty());
        ModList.get().loaded.add("ryoamiclights");
        TerminalClient.ModEvents.setup(new FMLClientSetupEvent());
        List<DynamicLightHandler<?>> handlers = DynamicLightHandlers.handlers(EntityType.f_20532_);
        assertEquals(1, handlers.size());
        @SuppressWarnings("unchecked") DynamicLightHandler<Player> light = (DynamicLightHandler<Player>) handlers.get(0);
        Player local = game.client.f_91074_;
        // The local player wears no terminal yet, so the luminance is 0.
        assertEquals(0, light.getLuminance(local));
        assertFalse(Terminal.worn(local));
        assertTrue(CuriosApi.getCuriosInventory(game.player).resolve().orElseThrow().setStackInSlot("bracelet", 0, new ItemStack(Terminal.ITEM.get())));
        assertTrue(Terminal.worn(local)); // the client sees what the server put in its slot
        // The charm slot refuses the terminal, so only the bracelet slot holds it.
        assertFalse(CuriosApi.getCuriosInventory(game.player).resolve().orElseThrow().setStackInSlot("charm", 1, new ItemStack(Terminal.ITEM.get())));
        TerminalClient.load();
        assertTrue(TerminalClient.lightLevel > 0);
        // The handler gives lightLevel only while the light setting is on, and 0 otherwise.
        assertEquals(TerminalClient.light ? TerminalClient.lightLevel : 0, light.getLuminance(local));
        // The server player gets 0 even though it wears the terminal, so only the local client
        // player shines.
        assertEquals(0, light.getLuminance(game.player));
    }

    @Test
    void altRightClickOnASlotTogglesInventoryProfilesNextsLockAndSavesIt() throws Exception {
        CuriosApi.getCuriosInventory(game.player).resolve().orElseThrow().setStackInSlot("bracelet", 0, ItemStack.f_41583_); // a worn terminal would open instead
        game.client.m_91152_(new InventoryScreen(game.client.f_91074_));
        Path saved = FMLPaths.gameDir.resolve("ipn-locked-slots.txt");
        // Right alt and left alt both toggle: the first click writes slot 12 to the file and the
        // second removes it, leaving the file empty.
        Game.clickSlot(game, 12, 1, GLFW.GLFW_KEY_RIGHT_ALT);
        assertEquals(List.of("12"), Files.readAllLines(saved));
        Game.clickSlot(game, 12, 1, GLFW.GLFW_KEY_LEFT_ALT);
        assertEquals(List.of(), Files.readAllLines(saved));
        // Closes the screen so later tests start with none open.
        game.client.m_91152_(null);
    }
}
