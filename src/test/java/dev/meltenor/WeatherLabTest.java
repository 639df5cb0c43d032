/*
 * Drives the weather research loop end to end. Observing at the two-block shelter writes a note
 * from paper and scribing tools, reading a note pays knowledge fragments, and the desk archives
 * notes. The winter HUD shows the forecast timeline sent to the client. Boot places the shelter
 * and desk once in a cold snowy-plains world, and reset restores the inventory, persisted data,
 * mode flags, open sky and HUD before each test. observe sets the clock to a given day and uses
 * the shelter, so most tests judge success by whether it returns a note.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tc4revival.content.TCItems;

class WeatherLabTest {
    static final BlockPos SHELTER = new BlockPos(3, 64, 3), DESK = new BlockPos(-3, 64, -3);
    static StandInLoader game;
    @TempDir static Path gameDir;

    @BeforeAll static void boot() {
        // Assigned before Game.boot; the HUD test later loads its saved properties from
        // FMLPaths.CONFIGDIR.
        FMLPaths.gameDir = gameDir;
        game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5");
        BlockState shelter = WeatherResearch.SHELTER.get().m_49966_();
        game.level.m_7731_(SHELTER, shelter, 3);
        // The shelter spans two blocks; the upper one has SECOND set, and the first test checks
        // the OPEN property on it.
        game.level.m_7731_(SHELTER.m_7494_(), shelter.m_61124_(WeatherStationBlock.SECOND, true), 3);
        game.level.m_7731_(DESK, WeatherResearch.TABLE.get().m_49966_(), 3);
    }

    @BeforeEach void reset() {
        game.player.m_150109_().m_6211_();
        // Removing the persisted compound wipes both the STREAK value and the desk ARCHIVE, so
        // every test starts from a first observation and an empty archive.
        game.player.getPersistentData().m_128473_(Player.PERSISTED_NBT_TAG);
        game.player.setGameMode(false, false);
        // Slots 30 and 31 hold eight Items.f_42516_ and the scribing tools that observing uses;
        // the tests read these slots by number.
        game.player.m_150109_().m_6836_(30, new ItemStack(Items.f_42516_, 8));
        game.player.m_150109_().m_6836_(31, new ItemStack(TCItems.SCRIBING_TOOLS.get()));
        // Clears the block five above the shelter, which one test fills to cover the sky.
        game.level.m_46597_(SHELTER.m_6630_(5), Blocks.f_50016_.m_49966_());
        // Clearing the HUD forecast lets a test see whether an observation sent a new one.
        WinterHud.forecast(null);
    }

    static void use(BlockPos pos) {
        BlockState state = game.level.m_8055_(pos);
        state.m_60734_().m_6227_(state, game.level, pos, game.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.NORTH, pos, false));
    }

    static List<CompoundTag> notes() {
        List<CompoundTag> out = new ArrayList<>();
        // Counts only stacks that WeatherLab.isNewNote accepts and returns the WTNote compound of
        // each.
        for (ItemStack s : game.player.m_150109_().f_35974_) if (!s.m_41619_() && WeatherLab.isNewNote(s)) out.add(s.m_41783_().m_128469_("WTNote"));
        return out;
    }

    /** Observes on the given day and returns the new note, or null when none was written. */
    static CompoundTag observe(long day) {
        // Day 5 becomes time 121,000: the day starts at 120,000, plus 1,000.
        game.level.m_8615_(day * 24000 + 1000);
        int before = notes().size();
        use(SHELTER);
        game.tick(1);
        // Takes the note at index before as the one just written; null means the count did not
        // grow.
        return notes().size() > before ? notes().get(before) : null;
    }

    @Test
    void observingUnderOpenSkyWritesANoteFromPaperAndInkAndSendsTheTimelineToTheHud() {
        CompoundTag note = observe(5);
        assertNotNull(note);
        // A first observation starts Days at 1 and records the day, 5, as Written.
        assertEquals(1, note.m_128451_("Days"));
        assertEquals(5, note.m_128454_("Written"));
        assertEquals(ClimateEquipment.outside(game.level, SHELTER.m_6630_(2)), note.m_128459_("Temp"), 1e-9);
        assertTrue(note.m_128461_("Forecast").startsWith("天空：") && note.m_128461_("Forecast").contains("\n寒潮："), note.m_128461_("Forecast"));
        // One of the eight items in slot 30 is used up, and the scribing tools take one point of
        // damage.
        assertEquals(7, game.player.m_150109_().m_8020_(30).m_41613_());
        assertEquals(1, game.player.m_150109_().m_8020_(31).m_41773_());
        assertTrue(game.level.m_8055_(SHELTER.m_7494_()).m_61143_(WeatherStationBlock.OPEN));
        CompoundTag hud = WinterHud.forecastTag();
        assertNotNull(hud, "the forecast timeline never reached the client HUD");
        assertEquals(24, hud.m_128463_("Icons").length);
        assertEquals(24, hud.m_128465_("Temps").length);
        // First is the start of the observed day: 5 × 24,000 = 120,000.
        assertEquals(120_000, hud.m_128454_("First"));
        assertEquals(49, hud.m_128451_("Acc"));
    }

    @Test
    void oneObservationADayAndTheStreakGrowsOnlyOnConsecutiveDays() {
        assertEquals(1, observe(10).m_128451_("Days"));
        WinterHud.forecast(null);
        // A second use on the same day writes no note and sends nothing to the HUD.
        assertNull(observe(10));
        assertNull(WinterHud.forecastTag());
        // Day 11 follows day 10, so Days rises to 2 and Acc reads 58 instead of the first day's
        // 49.
        assertEquals(2, observe(11).m_128451_("Days"));
        assertEquals(58, WinterHud.forecastTag().m_128451_("Acc"));
        assertEquals(3, observe(12).m_128451_("Days"));
        // Skipping day 13 resets Days to 1.
        assertEquals(1, observe(14).m_128451_("Days"));
        // After STREAK is overwritten with 12, the next day's note reports 12 Days.
        game.player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128405_(WeatherLab.STREAK, 12);
        assertEquals(12, observe(15).m_128451_("Days"));
    }

    @Test
    void observationNeedsOpenSkyAndPaperWithInkUnlessCreative() {
        game.level.m_46597_(SHELTER.m_6630_(5), Blocks.f_50069_.m_49966_());
        assertNull(observe(20));
        game.level.m_46597_(SHELTER.m_6630_(5), Blocks.f_50016_.m_49966_());
        ItemStack tools = game.player.m_150109_().m_8020_(31);
        // Damage at the m_41776_ maximum makes the observation fail, and the refusal leaves all
        // eight items in slot 30.
        tools.m_41721_(tools.m_41776_());
        assertNull(observe(21));
        assertEquals(8, game.player.m_150109_().m_8020_(30).m_41613_());
        tools.m_41721_(0);
        game.player.m_150109_().m_6836_(30, ItemStack.f_41583_);
        // With the tools restored but slot 30 emptied, the observation still fails.
        assertNull(observe(22));
        game.player.setGameMode(true, false);
        // After setGameMode(true, false) a note is written without paper and the tools stay at 0
        // damage.
        assertNotNull(observe(23));
        assertEquals(0, tools.m_41773_());
    }

    @Test
    void readingANoteGivesOneToThreeFragmentsOnceAndOpensTheReportOnTheClient() {
        observe(30);
        ItemStack held = game.player.m_21205_();
        assertTrue(WeatherLab.isNewNote(held));
        held.m_41720_().m_7203_(game.level, game.player, InteractionHand.MAIN_HAND);
        int fragments = count(TCItems.KNOWLEDGE_FRAGMENT.get());
        // The payout is random, so the test checks only the range 1 to 3 and that the chat message
        // names the same count.
        assertTrue(fragments >= 1 && fragments <= 3, "fragments: " + fragments);
        assertTrue(held.m_41783_().m_128469_("WTNote").m_128471_("Claimed"));
        assertEquals("读懂了天气详报，获得 " + fragments + " 个知识碎片", game.player.messages.get(game.player.messages.size() - 1).text().getString());
        // Reading the claimed note again adds no fragments.
        held.m_41720_().m_7203_(game.level, game.player, InteractionHand.MAIN_HAND);
        assertEquals(fragments, count(TCItems.KNOWLEDGE_FRAGMENT.get()));

        Minecraft mc = game.client;
        // A copy of the note goes into the client player's slot 0; using it on the client level
        // must open ReportPage.ReadScreen.
        mc.f_91074_.m_150109_().m_6836_(0, held.m_41777_());
        held.m_41720_().m_7203_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
        assertInstanceOf(ReportPage.ReadScreen.class, mc.f_91080_);
        mc.m_91152_(null);
    }

    static int count(net.minecraft.world.item.Item item) {
        return game.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void theDeskArchivesNotesNewestFirstUpToTwoHundredAndRefusesOtherItems() {
        observe(40);
        observe(41);
        use(DESK);
        WeatherDeskMenu menu = assertInstanceOf(WeatherDeskMenu.class, game.player.f_36096_);
        // clientArchive stays empty when the desk opens and only holds the two notes after a tick
        // has passed once they are moved.
        assertEquals(0, WeatherDeskMenu.clientArchive.size());
        // Moves every occupied slot from index 1 on with m_7648_; the archive assertions that
        // follow show that this files the notes.
        for (int i = 1; i < menu.f_38839_.size(); i++)
            if (!menu.f_38839_.get(i).m_7993_().m_41619_()) menu.m_7648_(game.player, i);
        ListTag archive = WeatherDeskMenu.archive(game.player);
        // Newest first: day 41's note (Days 2) comes before day 40's (Days 1).
        assertEquals(List.of(2, 1), archive.stream().map(t -> ((CompoundTag) t).m_128451_("Days")).toList());
        game.tick(1);
        assertEquals(2, WeatherDeskMenu.clientArchive.size());
        assertTrue(notes().isEmpty());
        assertTrue(menu.paper.m_8020_(0).m_41619_());
        // Two observations used 2 of the 8 items, so 6 remain.
        assertEquals(6, game.player.m_150109_().m_8020_(30).m_41613_());

        ListTag full = new ListTag();
        // A full archive of 200 pages, Days 100 at index 0 through 299 at index 199.
        for (int i = 0; i < 200; i++) { CompoundTag page = new CompoundTag(); page.m_128405_("Days", 100 + i); full.add(page); }
        game.player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128365_(WeatherDeskMenu.ARCHIVE, full);
        // Day 50 does not follow 41, so this note has Days 1.
        observe(50);
        for (int i = 1; i < menu.f_38839_.size(); i++) if (WeatherLab.isNewNote(menu.f_38839_.get(i).m_7993_())) menu.m_7648_(game.player, i);
        archive = WeatherDeskMenu.archive(game.player);
        assertEquals(200, archive.size());
        assertEquals(1, archive.m_128728_(0).m_128451_("Days"));
        // The new page goes to index 0 and the page with Days 299 is dropped to keep 200 pages, so
        // Days 298 is now at index 199.
        assertEquals(298, archive.m_128728_(199).m_128451_("Days"));
    }

    /**
     * Records instead of drawing: it counts texture draws whose path contains weather_hud_icons
     * and keeps every string drawn.
     */
    static final class Recorder extends GuiGraphics {
        final List<String> texts = new ArrayList<>();
        int icons;
        Recorder() { super(Minecraft.m_91087_(), Minecraft.m_91087_().m_91269_().m_110104_()); }
        @Override public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) {
            if (tex.m_135815_().contains("weather_hud_icons")) icons++;
        }
        @Override public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { texts.add(text); return x; }
    }

    static Recorder hud() {
        Recorder g = new Recorder();
        WinterHud.render(new RenderGuiEvent.Post(g, 0));
        return g;
    }

    @Test
    void wthudOffHidesTheTimelineAndSavesItAndOnShowsItAgain() throws Exception {
        observe(60);
        assertTrue(hud().icons > 0);
        Game.run(game, "/wthud off");
        assertEquals(0, hud().icons);
        Properties saved = new Properties();
        // /wthud off must also save bar_show=false in meltenor-hud.properties.
        try (Reader r = Files.newBufferedReader(FMLPaths.CONFIGDIR.get().resolve("meltenor-hud.properties"))) { saved.load(r); }
        assertEquals("false", saved.getProperty("bar_show"));
        Game.run(game, "/wthud on");
        assertTrue(hud().icons > 0);
    }
}
