/*
 * Drives one booted game in a snowy biome through its client-side winter effects and reads their
 * hidden state to check them. Fog and blizzard previews started by commands show up in
 * WinterMist's private counters. The tuning panel's widgets change SnowTuning at once and save a
 * properties file. Wind synced from the server decides whether blizzard flakes spawn and which way
 * drafts blow through gaps, and the HUD timeline is trimmed by forecast accuracy. All tests share
 * the static game, so weather, wind and mist state carry from one test into the next.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientWeatherTest {
    static StandInLoader game;
    @TempDir static Path gameDir;

    @BeforeAll static void boot() {
        // Set before boot so the game starts with the JUnit temp dir as its game directory.
        FMLPaths.gameDir = gameDir;
        // The cold biome and negative temperature make the winter code paths active from the
        // start.
        game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5");
    }

    /**
     * Reads a private static field by name; get(null) works only because the field is static, and
     * primitives come back boxed, so callers compare against boxed ints and booleans or cast to
     * float.
     */
    static Object mist(String field) throws Exception {
        Field f = WinterMist.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void meltenorTestFogAndBlizzardReachTheClientMist() throws Exception {
        assertEquals(List.of("预览寒潮雾 30 秒。"), Game.run(game, "/meltenor test fog cold 30"));
        game.tick(1);
        assertEquals(599, mist("preview")); // 30 s, less the tick it arrived on
        assertEquals(false, mist("guardianPreview"));
        assertFalse(WinterMist.hazeOnly());
        assertTrue(Game.run(game, "/meltenor test blizzard").get(0).startsWith("开始 71 秒暴雪预览"));
        game.tick(1);
        // One tick after the start the blizzard counter reads 1; after a stop it reads -1, meaning
        // no preview is running.
        assertEquals(1, mist("blizzardPreview"));
        // Starting a blizzard preview zeroes the fog preview counter.
        assertEquals(0, mist("preview"));
        assertFalse(WinterMist.hazeOnly()); // a tick in, the scripted blizzard snows
        Game.run(game, "/meltenor test blizzard stop");
        game.tick(1);
        assertEquals(-1, mist("blizzardPreview"));
        Game.run(game, "/meltenor test fog guardian");
        game.tick(1);
        // A guardian preview runs 900 ticks, so it reads 899 after its first tick, and it sets
        // guardianPreview.
        assertEquals(899, mist("preview"));
        assertEquals(true, mist("guardianPreview"));
        // A cold fog request made while the guardian preview runs does not replace it: the counter
        // keeps falling from 899 to 898, and the 200 seconds are never applied.
        Game.run(game, "/meltenor test fog cold 200");
        game.tick(1);
        assertEquals(898, mist("preview"));
        assertEquals(List.of("已结束雾效预览。"), Game.run(game, "/meltenor test fog clear"));
        game.tick(1);
        assertEquals(0, mist("preview"));
        // Density is captured with no preview running, so the later rise can only come from the 12
        // second fog.
        float density = (float) mist("density");
        Game.run(game, "/meltenor test fog cold 12");
        game.tick(200);
        // 12 seconds is 240 ticks, and 240 - 200 ticks leaves 40.
        assertEquals(40, mist("preview"));
        assertTrue((float) mist("density") > density + 0.5f, "density " + mist("density"));
    }

    /**
     * Clicks the open screen at a fraction along of the span between 4-unit margins: 4 plus along
     * times (m_5711_() - 8) is added to m_252754_(), and 1 is added to m_252907_(), with button 0.
     * So along 0 and 1 hit the two ends of that span.
     */
    static void click(AbstractWidget w, double along) {
        game.client.f_91080_.m_6375_(w.m_252754_() + 4 + (w.m_5711_() - 8) * along, w.m_252907_() + 1, 0);
    }

    @Test
    void wtsnowOpensTheTuningPanelWhoseSlidersApplyAtOnceAndWhoseSaveWritesTheFile() throws Exception {
        Game.run(game, "/wtsnow");
        // The command makes the panel the client's current screen. Its eight children are
        // addressed by index below, so reordering them breaks this test.
        var panel = assertInstanceOf(SnowTuning.Panel.class, game.client.f_91080_);
        List<AbstractWidget> w = panel.m_6702_().stream().map(AbstractWidget.class::cast).toList();
        assertEquals(8, w.size());
        // The middle of widget 4 sets fog to 1.4 immediately, with no save step.
        click(w.get(4), 0.5);
        assertEquals(1.4f, SnowTuning.fog, 1e-4);
        click(w.get(2), 0.25);
        assertEquals(3500f, SnowTuning.particles, 1e-2);
        // Widget 5 toggles the blizzard preview: the first click starts it at 0 and the second
        // stops it at -1.
        click(w.get(5), 0.5);
        assertEquals(0, mist("blizzardPreview"));
        click(w.get(5), 0.5);
        assertEquals(-1, mist("blizzardPreview"));
        // Widget 6 restores both defaults.
        click(w.get(6), 0.5);
        assertEquals(SnowTuning.D_FOG, SnowTuning.fog);
        assertEquals(SnowTuning.D_PARTICLES, SnowTuning.particles);
        // The children are read again after the reset, so the later clicks hit the widgets the
        // panel now holds.
        w = panel.m_6702_().stream().map(AbstractWidget.class::cast).toList();
        click(w.get(3), 1);
        // Widget 7 saves and closes, leaving no current screen.
        click(w.get(7), 0.5);
        assertNull(game.client.f_91080_);
        Properties saved = new Properties();
        try (Reader r = Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve("meltenor-snow.properties"))) { saved.load(r); }
        assertEquals("3.0", saved.getProperty("curtain"));
        // 4000 is the particle count after the defaults reset, not the 3500 set before it.
        assertEquals("4000", saved.getProperty("particles"));
    }

    static ServerLevelData data() { return game.server.m_129910_().m_5996_(); }

    /** Lets rain settle on the client and lands on a tick where the client samples the wind. */
    static void weather(boolean raining) {
        game.level.m_8606_(raining ? 0 : 6000, raining ? 6000 : 0, raining, false);
        // Rounds game time down to a multiple of 5 and moves 40 such steps on: from 1003 that is
        // (200 + 40) * 5 = 1200.
        data().setGameTime((data().m_6793_() / 5 + 40) * 5);
    }

    /** The server's wind reaches the client, which is then given time to settle on it. */
    static void wind(float x, float z) {
        // The sync packet goes only to the test player.
        BodyClimate.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.player), new WinterWind.Sync(x, z));
        game.tick(1);
        // 300 direct client ticks let the client's wind settle on the synced value without
        // advancing the server.
        for (int i = 0; i < 300; i++) WinterWind.clientTick();
    }

    /**
     * One END-phase client tick event is reused for every direct handler call.
     */
    static final TickEvent.ClientTickEvent END = new TickEvent.ClientTickEvent(TickEvent.Phase.END);

    @Test
    void blizzardFlakesFallOnlyWhileItRainsUnderWindAndSlantAgainstIt() {
        wind(0, 0);
        weather(true);
        int before = BlizzardFlake.live;
        // With calm wind, even in rain no flakes spawn and snow is not replaced.
        WindClient.WindClientForge.windTick(END);
        assertFalse(WindClient.flakesReplaceSnow());
        assertEquals(before, BlizzardFlake.live);
        wind(12, 0);
        weather(true);
        WindClient.WindClientForge.windTick(END);
        assertTrue(WindClient.flakesReplaceSnow());
        int spawned = BlizzardFlake.live - before;
        // One handler call under a wind of 12 spawns between 1 and 48 flakes.
        assertTrue(spawned > 0 && spawned <= 48, "flakes: " + spawned);
        // Wind toward +x slants the flakes to -x and leaves z at zero.
        assertTrue(WindClient.slantX() < 0);
        assertEquals(0, WindClient.slantZ(), 1e-9);
        weather(false);
        WindClient.WindClientForge.windTick(END);
        assertFalse(WindClient.flakesReplaceSnow());
        // After the rain stops no new flakes spawn, and those already live stay counted.
        assertEquals(spawned, BlizzardFlake.live - before);
    }

    /**
     * Reads WindDraft's private OPENINGS list and turns each record into its string, so the tests
     * compare contents as text.
     */
    static List<String> openings() throws Exception {
        Field f = WindDraft.class.getDeclaredField("OPENINGS");
        f.setAccessible(true);
        return ((List<?>) f.get(null)).stream().map(Object::toString).toList();
    }

    @Test
    void draftsBlowThroughNarrowGapsIntoCoveredSpace() throws Exception {
        // A roof at y 66 over x 3..6 and z -2..2, then a wall at x 3 over y 64..65 with one gap
        // left at y 64, z 0.
        for (int x = 3; x <= 6; x++) for (int z = -2; z <= 2; z++) game.level.m_46597_(new BlockPos(x, 66, z), Blocks.f_50069_.m_49966_());
        for (int z = -2; z <= 2; z++) for (int y = 64; y <= 65; y++)
            if (z != 0 || y != 64) game.level.m_46597_(new BlockPos(3, y, z), Blocks.f_50069_.m_49966_());
        wind(12, 0);
        weather(true);
        WindDraft.tick(END);
        // The gap is the only opening, with normal +x, and it is windward under +x wind.
        assertEquals(List.of("Opening[pos=BlockPos{x=3, y=64, z=0}, nx=1.0, nz=0.0, windward=true]"), openings());
        wind(-12, 0);
        weather(true);
        WindDraft.tick(END);
        // Reversed wind keeps the same opening but flips windward to false.
        assertEquals(List.of("Opening[pos=BlockPos{x=3, y=64, z=0}, nx=1.0, nz=0.0, windward=false]"), openings());
        weather(false);
        WindDraft.tick(END);
        // Without rain the list is emptied.
        assertEquals(List.of(), openings());
    }

    /**
     * Records every string passed to the text-drawing override instead of drawing it, so the HUD
     * output can be checked as a list.
     */
    static final class Recorder extends GuiGraphics {
        final List<String> texts = new ArrayList<>();
        Recorder() { super(Minecraft.m_91087_(), Minecraft.m_91087_().m_91269_().m_110104_()); }
        @Override public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { texts.add(text); return x; }
    }

    /** Draws the HUD for a forecast starting now, clear until the given slot and snow from there. */
    static List<String> timeline(int acc, int snowFrom) {
        CompoundTag tag = new CompoundTag();
        // First is the client's current time, Slot is 3000 ticks per entry and Acc is the
        // accuracy. Slot i holds temperature -i, with icon 0 before snowFrom and 3 from there on.
        tag.m_128356_("First", game.client.f_91073_.m_46468_());
        tag.m_128405_("Slot", 3000);
        tag.m_128405_("Acc", acc);
        byte[] icons = new byte[24];
        int[] temps = new int[24];
        for (int i = 0; i < 24; i++) { icons[i] = (byte) (i < snowFrom ? 0 : 3); temps[i] = -i; }
        tag.m_128382_("Icons", icons);
        tag.m_128385_("Temps", temps);
        WinterHud.forecast(tag);
        Recorder g = new Recorder();
        WinterHud.render(new RenderGuiEvent.Post(g, 0));
        // Day labels are dropped, leaving only the temperature and weather entries.
        return g.texts.stream().filter(t -> !List.of("明天", "后天", "大后天").contains(t)).toList();
    }

    @Test
    void theHudTimelineShowsChangesOfWeatherUpToTheHorizonItsAccuracyAllows() {
        game.level.m_8615_(30_000);
        // At accuracy 95 slot 8 lies within reach, so the change there shows as -8° and snow.
        assertEquals(List.of("0°", "晴", "-8°", "雪"), timeline(95, 8));
        // At accuracy 30 the timeline stops before slot 8, and only the opening clear entry
        // remains.
        assertEquals(List.of("0°", "晴"), timeline(30, 8));
        // At accuracy 0 a change at slot 7 is still drawn, but marked with a trailing question
        // mark.
        assertEquals(List.of("0°", "晴", "-7°", "雪?"), timeline(0, 7));
        // At accuracy 75 the horizon is 19 slots, and chance falls from 95 at slot 0 to 61 at slot
        // 23.
        assertEquals(19, WinterHud.horizon(75));
        assertEquals(95, WinterHud.chance(75, 0));
        assertEquals(61, WinterHud.chance(75, 23));
        // An empty tag clears the stored forecast instead of being kept.
        WinterHud.forecast(new CompoundTag());
        assertNull(WinterHud.forecastTag());
    }
}
