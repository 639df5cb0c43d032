/*
 * Covers the Terminal, a curio worn as a bracelet. It opens the research book only while worn and
 * holds paper and ink fed from the cursor and ejected back to it. It keeps a list of cards with
 * one open card and an output tray. It scans blocks through its lens and inventory slots through a
 * borrowed lens item, saves client settings to a properties file and draws a map needle toward the
 * last death. Client actions travel over Terminal.CHANNEL and take effect on the server's next
 * tick. Every test starts from an empty inventory, cursor and bracelet slot.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IntSummaryStatistics;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import tc4revival.client.ClientKnowledge;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.ResearchBookOpening;
import tc4revival.research.ScanTarget;
import top.theillusivec4.curios.api.CuriosApi;

class TerminalTest {
    static StandInLoader game;
    static ServerPlayer p;

    @BeforeAll static void boot() { game = Game.boot(); p = game.player; }

    @BeforeEach void reset() {
        p.m_150109_().m_6211_();
        // Makes the open menu the player's own menu, the state a closed screen leaves, so the
        // cursor helpers act on it.
        p.f_36096_ = p.f_36095_;
        cursor(ItemStack.f_41583_);
        wear(ItemStack.f_41583_);
    }

    static ItemStack wear(ItemStack stack) {
        // Always bracelet slot 0. The test fails at once if the curio inventory refuses the stack.
        assertTrue(CuriosApi.getCuriosInventory(p).resolve().orElseThrow().setStackInSlot("bracelet", 0, stack));
        return stack;
    }

    static ItemStack terminal() { return wear(new ItemStack(Terminal.ITEM.get())); }

    /**
     * Ticks once after sending so the server has handled the message before any assertion.
     */
    static void send(Object message) { Terminal.CHANNEL.sendToServer(message); game.tick(1); }

    static ItemStack cursor() { return p.f_36096_.m_142621_(); }

    static void cursor(ItemStack stack) { p.f_36096_.m_142503_(stack); }

    static boolean scanned(ScanTarget.Kind kind, String id) {
        // True only when the server's saved knowledge and the client's copy both record the scan,
        // so syncing is checked as well.
        return KnowledgeSavedData.get(game.server).snapshot(p.m_20148_()).map(k -> k.scanned(kind, id)).orElse(false)
                && ClientKnowledge.snapshot().map(k -> k.scanned(kind, id)).orElse(false);
    }

    @Test
    void theTerminalIsWornAsABraceletAndOpensTheResearchBookOnlyWhileCarried() {
        assertTrue(new ItemStack(Terminal.ITEM.get()).m_204117_(ItemTags.create(new ResourceLocation("curios", "bracelet"))));
        // Without a worn terminal the request opens no session.
        send(new Terminal.OpenBook());
        assertFalse(ResearchBookOpening.SESSIONS.containsKey(p.m_20148_()));
        ItemStack worn = terminal();
        assertSame(worn, Terminal.stack(p));
        send(new Terminal.OpenBook());
        assertTrue(ResearchBookOpening.SESSIONS.containsKey(p.m_20148_()));
        assertTrue(Terminal.bookFromTerminal(p));
        wear(ItemStack.f_41583_);
        // bookFromTerminal follows the bracelet slot and turns false as soon as the terminal is
        // taken off.
        assertFalse(Terminal.bookFromTerminal(p));
    }

    @Test
    void paperAndInkAreLoadedFromTheCursorEjectedByHalvesAndSpentByPrinting() {
        ItemStack t = terminal();
        assertFalse(Terminal.canPrint(p));
        cursor(new ItemStack(Items.f_42516_, 30));
        // Supply(0, …) loads from the cursor, Supply(1, …) ejects, and the flag picks ink instead
        // of paper.
        send(new Terminal.Supply(0, false));
        cursor(new ItemStack(Items.f_42516_, 40));
        send(new Terminal.Supply(0, false));
        // 30 + 40 = 70 sheets offered and 6 handed back, so PAPER_MAX is 64.
        assertEquals(6, cursor().m_41613_());
        assertEquals(Terminal.PAPER_MAX, Terminal.paper(t));
        send(new Terminal.Supply(1, false));
        // Ejecting does nothing while the cursor already holds paper.
        assertEquals(6, cursor().m_41613_());
        // A print spends one ink and one sheet, leaving 63 sheets.
        assertTrue(Terminal.print(p));
        assertEquals(Terminal.INK_MAX - 1, Terminal.ink(t));
        cursor(ItemStack.f_41583_);
        send(new Terminal.Supply(1, false));
        assertEquals(32, cursor().m_41613_());
        // Ejecting halves the 63 sheets: 32 go to the cursor and 31 stay.
        assertEquals(31, Terminal.paper(t));
        cursor(new ItemStack(Items.f_42532_, 2));
        send(new Terminal.Supply(0, true));
        send(new Terminal.Supply(0, true));
        // From INK_MAX - 1, the first load takes one item and fills the ink. The second finds it
        // full and leaves the last item on the cursor.
        assertEquals(1, cursor().m_41613_());
        assertEquals(Terminal.INK_MAX, Terminal.ink(t));
        Terminal.setInk(t, 1);
        assertTrue(Terminal.print(p));
        // With 1 ink one print succeeds and the next fails; the sheets drop from 31 to 30.
        assertFalse(Terminal.print(p));
        assertEquals(30, Terminal.paper(t));
    }

    @Test
    void cardsGoFromTheCursorIntoTheTrayListOpenAndMarkThenLeaveThroughTheTray() {
        ItemStack t = terminal();
        cursor(new ItemStack(Items.f_42516_));
        send(new Terminal.CardOp(Terminal.CardOp.INSERT, 0));
        // A plain item is refused as a card and the list stays empty.
        assertTrue(Terminal.cards(t).isEmpty());
        cursor(new ItemStack(Hearthworks.GRAVE_NOTE.get()));
        send(new Terminal.CardOp(Terminal.CardOp.INSERT, 0));
        ItemStack chart = new ItemStack(dev.meltenor.institute.Institute.CHART);
        chart.m_41784_().m_128405_("TX", 500);
        chart.m_41784_().m_128405_("TZ", 0);
        cursor(chart);
        send(new Terminal.CardOp(Terminal.CardOp.INSERT, 0));
        assertTrue(cursor().m_41619_());
        // The grave note and the chart carrying TX and TZ are both accepted, and the cursor ends
        // empty.
        assertEquals(2, Terminal.cards(t).size());
        send(new Terminal.CardOp(Terminal.CardOp.OPEN, 1));
        send(new Terminal.CardOp(Terminal.CardOp.OPEN, 1));
        // Opening the already open card again closes it, leaving active at -1.
        assertEquals(-1, Terminal.active(t));
        send(new Terminal.CardOp(Terminal.CardOp.OPEN, 1));
        send(new Terminal.CardOp(Terminal.CardOp.MARK, 1));
        // MARK adds one compound entry (tag type 10) to the open card's Marks list.
        assertEquals(1, Terminal.activeCard(t).m_41783_().m_128437_("Marks", 10).size());
        send(new Terminal.CardOp(Terminal.CardOp.EJECT, 0));
        send(new Terminal.CardOp(Terminal.CardOp.EJECT, 0));
        assertEquals(1, Terminal.cards(t).size());
        // The first eject moves card 0 into the tray. The second is refused because the tray is
        // full, and the chart moves down to index 0, so it stays active there.
        assertEquals(0, Terminal.active(t));
        assertTrue(Terminal.tray(t).m_150930_(Hearthworks.GRAVE_NOTE.get()));
        send(new Terminal.CardOp(Terminal.CardOp.WIPE, 0));
        // WIPE removes the Marks tag from the active card entirely.
        assertFalse(Terminal.activeCard(t).m_41783_().m_128441_("Marks"));
        cursor(new ItemStack(Items.f_42516_));
        send(new Terminal.CardOp(Terminal.CardOp.TAKE, 0));
        // TAKE fails while the cursor holds something, so the tray keeps its card.
        assertFalse(Terminal.tray(t).m_41619_());
        cursor(ItemStack.f_41583_);
        send(new Terminal.CardOp(Terminal.CardOp.TAKE, 0));
        assertTrue(cursor().m_150930_(Hearthworks.GRAVE_NOTE.get()));
        assertTrue(Terminal.tray(t).m_41619_());
    }

    @Test
    void lensScanRecordsTheBlockInViewButEndsWhenTheTerminalIsTakenOff() throws Exception {
        terminal();
        p.m_6034_(0.5, 64, 0.5);
        // Stands at the origin with pitch 90, so the block in view is the one at (0, 63, 0).
        p.m_146926_(90);
        String grass = ForgeRegistries.BLOCKS.getKey(game.level.m_8055_(new BlockPos(0, 63, 0)).m_60734_()).toString();
        TerminalScan.start();
        game.client.f_91067_.press(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true); // holding use scans
        // Holding the use button for 25 ticks is enough to record the block.
        game.tick(25);
        assertTrue(scanned(ScanTarget.Kind.BLOCK, grass));
        Field lens = TerminalScan.class.getDeclaredField("lens");
        lens.setAccessible(true);
        // Reads the lens state reflectively: the scan has finished once.
        TerminalLens.Info info = (TerminalLens.Info) lens.get(null);
        assertTrue(info.scanned());
        assertEquals(1, info.done());
        game.level.m_7731_(new BlockPos(0, 63, 0), Blocks.f_50069_.m_49966_(), 3);
        String stone = ForgeRegistries.BLOCKS.getKey(Blocks.f_50069_).toString();
        send(new TerminalLens.Scan(true));
        game.tick(5);
        wear(ItemStack.f_41583_);
        game.tick(24);
        terminal();
        game.tick(24);
        // The stone scan is requested, the terminal is removed 5 ticks in, then worn again. Stone
        // is never recorded, so taking the terminal off ends the scan rather than pausing it.
        assertFalse(scanned(ScanTarget.Kind.BLOCK, stone));
        game.client.f_91067_.press(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
        // Releases the button and replaces the stone placed above.
        game.level.m_7731_(new BlockPos(0, 63, 0), Blocks.f_50440_.m_49966_(), 3);
    }

    static int hovState() {
        // Reflection failures turn into an AssertionError so the test fails instead of throwing a
        // checked exception.
        try { Field f = TerminalScan.class.getDeclaredField("hovState"); f.setAccessible(true); return f.getInt(null); }
        catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    @Test
    void aBorrowedLensScansHoveredSlotsAndNeverLeavesTheCursor() {
        BlockPos fire = new BlockPos(6, 64, 6);
        game.level.m_7731_(fire, Hearthworks.FIREPLACE.get().m_49966_(), 3);
        // Using the fireplace opens its container screen, which the next line requires.
        game.level.m_8055_(fire).m_60734_().m_6227_(game.level.m_8055_(fire), game.level, fire, p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(fire), Direction.UP, fire, false));
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, game.client.f_91080_);
        TerminalScan.borrow(true);
        game.tick(1);
        // Borrowing with no terminal worn leaves the cursor empty.
        assertTrue(cursor().m_41619_());
        terminal();
        TerminalScan.borrow(true);
        game.tick(1);
        ItemStack lens = cursor().m_41777_();
        assertTrue(TerminalLens.borrowed(lens));
        assertTrue(TerminalLens.borrowed(game.client.f_91074_.f_36096_.m_142621_())); // the screen sees it under the cursor
        p.m_150109_().m_6836_(9, new ItemStack(Items.f_42454_));
        // Renders with the mouse 12 pixels right of the screen's left edge and 4 below INV_Y, over
        // inventory slot 9.
        screen.m_88315_(new GuiGraphics(game.client, null), screen.getGuiLeft() + 12, screen.getGuiTop() + FireplaceMenu.INV_Y + 4, 0); // the mouse over inventory slot 9
        game.tick(2);
        assertEquals(1, hovState()); // the server's reply: the hovered slot's scan started
        game.tick(24);
        // 24 ticks later the state is 2, and the item's scan is recorded.
        assertEquals(2, hovState());
        assertTrue(scanned(ScanTarget.Kind.ITEM, ForgeRegistries.ITEMS.getKey(Items.f_42454_).toString()));
        p.m_150109_().m_6836_(40, lens.m_41777_());
        game.tick(10);
        // A copy of the lens put into slot 40 is gone within one sweep of 10 ticks.
        assertTrue(p.m_150109_().m_8020_(40).m_41619_());
        ItemTossEvent toss = new ItemTossEvent(new ItemEntity(game.level, 0, 64, 0, lens.m_41777_()));
        EntityJoinLevelEvent join = new EntityJoinLevelEvent(new ItemEntity(game.level, 0, 64, 0, lens.m_41777_()), game.level);
        MinecraftForge.EVENT_BUS.post(toss);
        MinecraftForge.EVENT_BUS.post(join);
        // Both dropping the lens and spawning it as an entity are cancelled, so it never reaches
        // the world.
        assertTrue(toss.isCanceled() && join.isCanceled());
        screen.m_7379_(); // the close clears the lens on the cursor before the menu gives the cursor back
        p.f_19797_ = 0; // the lens sweep (every 10 ticks) stays out of the close's tick
        game.tick(1);
        assertSame(p.f_36095_, p.f_36096_);
        // After the close the player's own menu is back and no borrowed lens is left in the main
        // inventory.
        assertFalse(p.m_150109_().f_35974_.stream().anyMatch(TerminalLens::borrowed));
        cursor(new ItemStack(Items.f_42516_));
        TerminalScan.borrow(false);
        game.tick(1);
        // Returning the lens leaves any other item on the cursor in place.
        assertFalse(cursor().m_41619_());
        cursor(lens.m_41777_());
        TerminalScan.borrow(false);
        game.tick(1);
        // With a lens on the cursor, returning it clears the cursor.
        assertTrue(cursor().m_41619_());
        cursor(lens.m_41777_());
        wear(ItemStack.f_41583_);
        game.tick(10);
        // Taking the terminal off also removes the lens from the cursor within 10 ticks.
        assertTrue(cursor().m_41619_());
    }

    @Test
    void terminalSettingsSaveAndLoadBackIncludingTheCurve() throws Exception {
        Path before = FMLPaths.gameDir;
        // Points the game directory at a temporary folder so save and load touch only that folder.
        FMLPaths.gameDir = Files.createTempDirectory("terminal");
        // Clearing loaded forces load to read the file again instead of keeping the current
        // values.
        Field loaded = TerminalClient.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        TerminalClient.curve = 0.2f;
        TerminalClient.hue = 0.4f;
        TerminalClient.lightLevel = 12;
        TerminalClient.tab = TerminalClient.MAP;
        TerminalClient.save();
        TerminalClient.curve = 0.9f;
        TerminalClient.hue = 0.9f;
        TerminalClient.lightLevel = 3;
        loaded.set(null, false);
        TerminalClient.load();
        // curve, hue and lightLevel come back as saved, but tab returns as INV although MAP was
        // saved.
        assertEquals(List.of(0.2f, 0.4f, 12, TerminalClient.INV), List.of(TerminalClient.curve, TerminalClient.hue, TerminalClient.lightLevel, TerminalClient.tab));
        Files.writeString(FMLPaths.CONFIGDIR.get().resolve("meltenor-terminal.properties"), "curve=3\nhue=warm\nlightLevel=40\ntab=4\n");
        loaded.set(null, false);
        TerminalClient.load();
        // Out-of-range or unreadable values are corrected: curve 3 becomes 1, the unreadable hue
        // keeps 0.4, lightLevel 40 becomes 15 and tab 4 becomes INV.
        assertEquals(List.of(1f, 0.4f, 15, TerminalClient.INV), List.of(TerminalClient.curve, TerminalClient.hue, TerminalClient.lightLevel, TerminalClient.tab));
        FMLPaths.gameDir = before;
    }

    /**
     * Records the top-left corner of each filled rectangle and draws nothing, so the map's
     * geometry can be read back.
     */
    static final class Fills extends GuiGraphics {
        final List<int[]> at = new ArrayList<>();
        Fills() { super(Minecraft.m_91087_(), Minecraft.m_91087_().m_91269_().m_110104_()); }
        @Override public void m_280509_(int x0, int y0, int x1, int y1, int color) { at.add(new int[] {x0, y0}); }
    }

    @Test
    void theMapNeedlePointsToTheSideTheLastDeathLiesOnRelativeToTheFacing() throws Exception {
        Minecraft mc = game.client;
        var me = mc.f_91074_;
        TerminalClient.openTerminal();
        Method map = TerminalScreen.class.getDeclaredMethod("map", GuiGraphics.class);
        map.setAccessible(true);
        // dies at z, then faces west (yaw 90) from the origin: north (z -10) is on the right; the ring's middle is the centre, the last fill the needle tip
        for (int z : new int[] {-10, 10}) {
            me.m_6034_(0.5, 64, z + 0.5);
            me.setHealth(0);
            // Health 0 then 20 records a death at z and revives the player in place before the
            // player moves back to the origin.
            me.setHealth(20);
            me.m_6034_(0.5, 64, 0.5);
            me.m_146922_(90);
            Fills g = new Fills();
            map.invoke(mc.f_91080_, g);
            IntSummaryStatistics ring = g.at.stream().mapToInt(xy -> xy[0]).summaryStatistics();
            int cx = (ring.getMin() + ring.getMax()) / 2, end = g.at.get(g.at.size() - 1)[0];
            // The midpoint of the x range of all fills is the centre, and the last fill is the
            // needle tip. The grave at z -10 gives a tip to the right (+1) and at z 10 to the left
            // (-1).
            assertEquals(z < 0 ? 1 : -1, Integer.signum(end - cx), "grave at z " + z + " facing west");
        }
        // Closes the terminal screen opened above.
        mc.m_91152_(null);
    }
}
