/*
 * Tests gathering by the lens and the instrument, lining infusion, the sewing table, respawn clues
 * and the camp instrument on one booted game and one player. Research completed in one test stays
 * complete for later ones, which is why the tests run in @Order order. @BeforeEach clears the
 * inventory, closes menus, drops sneaking and moves the player back to (0.5, 64, 0.5). The helpers
 * build wands with set vis, read vis back, walk the player and collect chat lines.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.client.ClientKnowledge;
import tc4revival.content.CastingWandItem;
import tc4revival.content.InfusionRecipe;
import tc4revival.content.TCItems;
import tc4revival.research.KnowledgeSavedData;
import thaumcraft.api.ThaumcraftApiHelper;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ResearchGearTest {
    static StandInLoader game;
    static ServerPlayer p;
    static CastingWandItem WAND;
    /**
     * Index order used by both wand() and vis(), so position 3 in a vis array is WATER and
     * position 5 is ENTROPY.
     */
    static final LegacyAspect[] PRIMALS = {LegacyAspect.AIR, LegacyAspect.EARTH, LegacyAspect.FIRE, LegacyAspect.WATER, LegacyAspect.ORDER, LegacyAspect.ENTROPY};

    @BeforeAll static void boot() { game = Game.boot(); p = game.player; WAND = (CastingWandItem) TCItems.CASTING_WAND.get(); }

    @BeforeEach void reset() {
        // The inventory is cleared before every test, so counts from count() and the slot numbers
        // below start from empty.
        p.m_150109_().m_6211_();
        p.f_36096_ = p.f_36095_;
        p.shiftKeyDown = false;
        // walk() steps from this x, so every test starts its movement at the same place.
        p.m_6034_(0.5, 64, 0.5);
    }

    static ItemStack wand(int... vis) {
        ItemStack wand = new ItemStack(WAND);
        // Fills the first vis.length primals in PRIMALS order, leaving the rest at 0, e.g. wand(0,
        // 0, 3) holds only FIRE 3.
        for (int i = 0; i < vis.length; i++) WAND.receiveVis(wand, TCAspects.get(PRIMALS[i]), vis[i], false);
        return wand;
    }

    static int[] vis(ItemStack wand) {
        int[] out = new int[6];
        // Reads back all six primals in the same PRIMALS order.
        for (int i = 0; i < 6; i++) out[i] = WAND.vis(wand, TCAspects.get(PRIMALS[i]));
        return out;
    }

    static void walk(int seconds) {
        // Each second moves the player one block along x and runs 20 ticks, so walk(5) is five
        // blocks over 100 ticks.
        for (int i = 0; i < seconds; i++) { p.m_6034_(p.m_20185_() + 1, 64, 0.5); game.tick(20); }
    }

    static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }

    /**
     * Returns only the lines added since index from, as plain strings, which isolates each test's
     * messages.
     */
    static List<String> said(int from) { return p.messages.subList(from, p.messages.size()).stream().map(m -> m.text().getString()).toList(); }

    // Runs first: the later tests complete WT_TRAVEL for this player.
    @Test @Order(1)
    void upgradedLensFillsTheLowestPrimalOfACarriedWandOnlyWithTravelResearchAndWhileMoving() {
        // WATER and ENTROPY tie for lowest at 50, which decides what gathers first.
        ItemStack wand = wand(300, 200, 400, 50, 100, 50);
        p.setItemSlot(EquipmentSlot.MAINHAND, wand);
        ItemStack lens = new ItemStack(TCItems.THAUMOMETER.get());
        lens.m_41784_().m_128379_(VisGather.TAG, true);
        // The lens sits in main-inventory slot 9, carried but not held.
        p.m_150109_().f_35974_.set(9, lens);
        walk(6);
        // Six seconds of walking without WT_TRAVEL change nothing.
        assertArrayEquals(new int[]{300, 200, 400, 50, 100, 50}, vis(wand));
        ThaumcraftApiHelper.completeResearch(p, "WT_TRAVEL");
        walk(5);
        // With research, five seconds of walking lift WATER from 50 to 150. The tie with ENTROPY
        // goes to the earlier primal.
        assertArrayEquals(new int[]{300, 200, 400, 150, 100, 50}, vis(wand));
        assertEquals(VisGather.GATHER, VisGather.clientState);
        // clientAspect 3 is WATER's index in PRIMALS.
        assertEquals(3, VisGather.clientAspect);
        game.tick(100);
        // After 100 ticks standing still the state falls back to IDLE.
        assertEquals(VisGather.IDLE, VisGather.clientState);
        walk(5);
        // With WATER at 150, ENTROPY is now the lowest and goes from 50 to 150.
        assertEquals(150, vis(wand)[5]);
        ItemStack fake = new ItemStack(Items.f_42516_);
        fake.m_41784_().m_128379_(VisGather.TAG, true);
        // A plain stack carrying the same tag is not a lens, so it must not gather.
        p.m_150109_().f_35974_.set(9, fake);
        walk(5);
        assertEquals(VisGather.HIDDEN, VisGather.clientState);
        // Nothing changed during the walk with the fake lens.
        assertArrayEquals(new int[]{300, 200, 400, 150, 100, 150}, vis(wand));
    }

    @Test
    void carriedInstrumentChargesTheWandWhileMovingOrMining() {
        // Called again because this test cannot count on the ordered test having run before it.
        ThaumcraftApiHelper.completeResearch(p, "WT_TRAVEL");
        ItemStack wand = wand(10, 10, 10, 10, 10, 10);
        p.m_150109_().f_35974_.set(4, wand);
        p.m_150109_().f_35974_.set(5, new ItemStack(MelteNor.INSTRUMENT.get()));
        walk(6);
        // All six primals tie at 10, and six seconds of walking add 100 to the first one, AIR.
        assertArrayEquals(new int[]{110, 10, 10, 10, 10, 10}, vis(wand));
        game.tick(200);
        // Standing still for 200 ticks adds nothing to EARTH.
        assertEquals(10, vis(wand)[1]);
        for (int i = 0; i < 6; i++) {
            // Six break events, each followed by 20 ticks, are what charge EARTH from 10 to 110.
            MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(game.level, new BlockPos(2, 63, 2), game.level.m_8055_(new BlockPos(2, 63, 2)), p));
            game.tick(20);
        }
        assertEquals(110, vis(wand)[1]);
    }

    @Test
    void liningInfusionSeatsLevelsOnlyForTheExactLadderWithOneThread() {
        ItemStack coat = new ItemStack(item("meltenor:cloth_coat"));
        ItemStack fiber = new ItemStack(ThermalContent.BARK_FIBER.get()), cloth = new ItemStack(ThermalContent.PADDED.get()), magic = new ItemStack(ThermalContent.MAGIC_PADDED.get());
        // The accepted shape is the coat at the centre with two enchanted cloths, one fiber and
        // one padded cloth.
        InfusionRecipe.Input two = new InfusionRecipe.Input(List.of(coat, magic, fiber, cloth, magic), p);
        assertFalse(LiningInfusion.matches(two, true));
        ThaumcraftApiHelper.completeResearch(p, LiningInfusion.RESEARCH);
        // Research alone turns the same input from refused to accepted.
        assertTrue(LiningInfusion.matches(two, true));
        // Passing false must refuse even with research done.
        assertFalse(LiningInfusion.matches(two, false));
        // One extra fiber makes the ladder inexact, so it is refused.
        assertFalse(LiningInfusion.matches(new InfusionRecipe.Input(List.of(coat, fiber, fiber, cloth, magic, magic), p), true));
        // One enchanted cloth too few is refused.
        assertFalse(LiningInfusion.matches(new InfusionRecipe.Input(List.of(coat, fiber, cloth, magic), p), true));
        // Three enchanted cloths with no padded cloth are refused.
        assertFalse(LiningInfusion.matches(new InfusionRecipe.Input(List.of(coat, fiber, magic, magic, magic), p), true));
        InfusionRecipe.Plan plan = LiningInfusion.plan(two, true);
        // The plan lists its components as thread tag, warm cloth and two enchanted cloths, in
        // that order whatever the input order, and reads each one's single ingredient key and
        // value.
        assertEquals(List.of("tag:meltenor:thread", "item:meltenor:warm_cloth", "item:meltenor:enchanted_warm_cloth", "item:meltenor:enchanted_warm_cloth"),
                plan.ingredients().stream().map(i -> i.json().getAsJsonObject("ingredient").entrySet().iterator().next()).map(e -> e.getKey() + ":" + e.getValue().getAsString()).toList());
        Aspect pannus = TCAspects.catalog().require("pannus"), ignis = TCAspects.catalog().require("ignis");
        // The cost is 30 pannus, 15 ignis and an instability of 5.
        assertEquals(30, plan.essentia().amount(pannus));
        assertEquals(15, plan.essentia().amount(ignis));
        assertEquals(5, plan.instability());
        ItemStack out = plan.output().stack();
        assertEquals(2, Lining.warm(out));
        // The output is a new stack at level 2, and the input coat stays at 0.
        assertEquals(0, Lining.warm(coat));
        ItemStack goat = new ItemStack(ClimateContent.GOAT_FUR.get());
        InfusionRecipe.Input third = new InfusionRecipe.Input(List.of(out, goat, fiber, goat, goat), p);
        assertTrue(LiningInfusion.matches(third, true));
        // A coat already at level 2 goes to level 3 with three goat furs and a fiber.
        assertEquals(3, Lining.warm(LiningInfusion.plan(third, true).output().stack()));
        out.m_41784_().m_128405_(Lining.COOL, 1);
        // Once a stack carries any Lining.COOL, it is refused as a centre.
        assertFalse(LiningInfusion.acceptsCenter(out));
        assertEquals(2, LiningInfusion.kind(new ResourceLocation("meltenor", "lining_cold")));
        // kind() gives 2 for meltenor:lining_cold and 0 for the same path outside the meltenor
        // namespace.
        assertEquals(0, LiningInfusion.kind(new ResourceLocation("thaumcraft", "lining_warm")));
    }

    static SewingMenu openTable() {
        BlockPos pos = new BlockPos(6, 64, 6);
        BlockState table = ThermalContent.BENCH.get().m_49966_();
        game.level.m_7731_(pos, table, 3);
        // Each call places the table again at (6, 64, 6) and uses it, expecting CONSUME and a new
        // SewingMenu.
        assertEquals(InteractionResult.CONSUME, table.m_60734_().m_6227_(table, game.level, pos, p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        return assertInstanceOf(SewingMenu.class, p.f_36096_);
    }

    static int recipe(String id) {
        // A recipe's index in SewingRecipes.all() is also its button id, so the list order must
        // match between menu and screen.
        List<SewingRecipes.Recipe> all = SewingRecipes.all();
        for (int i = 0; i < all.size(); i++) if (all.get(i).id().equals(id)) return i;
        // Throws AssertionError for an unknown id, so a renamed recipe fails loudly here.
        throw new AssertionError(id);
    }

    /**
     * Adds up the counts of every main-inventory stack of that item.
     */
    static int count(Item item) { return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum(); }

    @Test
    void sewingTableCraftsFromStorageAndPaysArcaneRecipesFromTheWand() {
        SewingMenu menu = openTable();
        menu.m_38853_(1).m_5852_(new ItemStack(WinterGear.BARK.get(), 3));
        SewingScreen.Btn fiber = assertInstanceOf(SewingScreen.class, game.client.f_91080_).buttons().stream().filter(b -> b.id() == recipe("bark_fiber")).findFirst().orElseThrow();
        // The click lands 9 pixels into the button, and holding shift repeats the recipe while
        // bark lasts.
        Game.click(game, fiber.x() + 9, fiber.y() + 9, 0, GLFW.GLFW_KEY_LEFT_SHIFT); // Shift+click sews until the bark runs out
        game.tick(1);
        // Three bark become 6 fibers, 2 per bark, and the bark slot is left empty.
        assertEquals(6, count(ThermalContent.BARK_FIBER.get()));
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
        int start = p.messages.size();
        // Each refused attempt from here adds one chat line, checked together below.
        menu.m_6366_(p, recipe("bark_fiber"));
        int arcane = recipe("enchanted_warm_cloth");
        menu.m_38853_(2).m_5852_(new ItemStack(ThermalContent.PADDED.get(), 4));
        p.m_150109_().f_35974_.set(20, new ItemStack(item("thaumcraft:enchanted_fabric")));
        // The first arcane try is refused for lack of WT_SEWING.
        menu.m_6366_(p, arcane);
        ThaumcraftApiHelper.completeResearch(p, "WT_SEWING");
        // With research done but slot 0 empty, it is refused for the missing wand.
        menu.m_6366_(p, arcane);
        // FIRE 3 and ORDER 7 are not enough, so the fourth line is the vis refusal.
        menu.m_38853_(0).m_5852_(wand(0, 0, 3, 0, 7, 0));
        menu.m_6366_(p, arcane);
        assertEquals(List.of("材料不够", "还不知道怎么做这个", "这个要在法杖格里放一根有魔力的法杖", "法杖里的魔力不够"), said(start));
        // None of the refused tries used any padded cloth, so all 4 are still there.
        assertEquals(4, menu.m_38853_(2).m_7993_().m_41613_());
        menu.m_38853_(0).m_5852_(wand(0, 0, 7, 0, 9, 0));
        // With FIRE 7 and ORDER 9, the craft uses all 4 padded cloths to make 2 magic ones.
        menu.m_6366_(p, arcane);
        assertEquals(2, count(ThermalContent.MAGIC_PADDED.get()));
        assertTrue(menu.m_38853_(2).m_7993_().m_41619_());
        // Only ORDER 2 is left, so the craft cost 7 FIRE and 7 ORDER.
        assertArrayEquals(new int[]{0, 0, 0, 0, 2, 0}, vis(menu.m_38853_(0).m_7993_()));
    }

    @Test
    void sewingTableWashesLiningsForOrderAndEntropyAndCoatsWithOneTallow() {
        SewingMenu menu = openTable();
        ItemStack coat = new ItemStack(item("meltenor:cloth_coat"));
        coat.m_41784_().m_128405_(Lining.WARM, 2);
        // Slot 10 holds the garment being worked on, and slot 0 is the wand slot.
        menu.m_38853_(10).m_5852_(coat);
        menu.m_38853_(0).m_5852_(wand(0, 0, 0, 0, 10, 9));
        int start = p.messages.size();
        // ENTROPY 9 is one short of the 10 needed, so the wash is refused and used stays at 2.
        menu.m_6366_(p, SewingMenu.BTN_WASH);
        assertEquals(2, Lining.used(menu.m_38853_(10).m_7993_()));
        menu.m_38853_(0).m_5852_(wand(0, 0, 0, 0, 10, 10));
        menu.m_6366_(p, SewingMenu.BTN_WASH);
        // With 10 and 10 the wash resets used to 0.
        assertEquals(0, Lining.used(menu.m_38853_(10).m_7993_()));
        // The wash used exactly 10 ORDER and 10 ENTROPY, leaving the wand empty.
        assertArrayEquals(new int[6], vis(menu.m_38853_(0).m_7993_()));
        // No tallow is in the inventory yet, so this coat attempt is refused.
        menu.m_6366_(p, SewingMenu.BTN_COAT);
        p.m_150109_().f_35974_.set(30, new ItemStack(SewingMenu.tallow(), 2));
        menu.m_6366_(p, SewingMenu.BTN_COAT);
        assertEquals(Lining.COAT_FULL, Lining.coat(menu.m_38853_(10).m_7993_()));
        // Coating takes one tallow out of the 2, leaving 1.
        assertEquals(1, count(SewingMenu.tallow()));
        // The coat is already full, so this is refused and no tallow is used.
        menu.m_6366_(p, SewingMenu.BTN_COAT);
        assertEquals(List.of("洗内衬要秩序、混沌各 10 点魔力", "需要一份魔力油脂", "涂层还是满的"), said(start));
        assertEquals(1, count(SewingMenu.tallow()));
    }

    @Test
    void firstOrdinaryRespawnGivesTheLockClueOnceAndTheThermalClueCompletesItsResearch() {
        int start = p.messages.size();
        // The true argument is Forge's end-conquered flag, and that respawn gives no clue.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, true));
        assertEquals(start, p.messages.size());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
        // Two ordinary respawns in a row must still give the lock clue only once.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
        game.tick(1);
        assertEquals(1, said(start).stream().filter(s -> s.startsWith("醒来时")).count());
        // The client marker for the lock clue carries the "@" prefix.
        assertTrue(ClientKnowledge.snapshot().orElseThrow().researchMarkers().contains("@" + ResearchHooks.LOCK));
        // Remembering "@" + THERMAL in saved knowledge is what must lead to the research being
        // completed.
        KnowledgeSavedData.get(game.server).update(p.m_20148_(), n -> 0, k -> k.rememberResearch("@" + ResearchHooks.THERMAL));
        // Forty ticks allow the server to act on the marker and sync it.
        game.tick(40);
        assertTrue(ThaumcraftApiHelper.isResearchComplete(p, ResearchHooks.THERMAL));
        // Once completed, the client holds THERMAL without the "@" prefix.
        assertTrue(ClientKnowledge.snapshot().orElseThrow().researchMarkers().contains(ResearchHooks.THERMAL));
    }

    @Test
    void instrumentBindsACampAndReportsItsDistanceWhileFlaskStaysPassive() {
        ItemStack instrument = new ItemStack(MelteNor.INSTRUMENT.get());
        p.setItemSlot(EquipmentSlot.MAINHAND, instrument);
        p.m_6034_(3.5, 64, 4.5);
        // Using it while sneaking binds the camp to the block under the player's position, here 3,
        // 64, 4.
        p.shiftKeyDown = true;
        int start = p.messages.size();
        instrument.m_41720_().m_7203_(game.level, p, InteractionHand.MAIN_HAND);
        p.shiftKeyDown = false;
        // The player moves 10 blocks along z, from 4.5 to 14.5, before the plain use.
        p.m_6034_(3.5, 64, 14.5);
        instrument.m_41720_().m_7203_(game.level, p, InteractionHand.MAIN_HAND);
        List<String> lines = said(start);
        assertEquals("已绑定营地：3, 64, 4", lines.get(0));
        // The second line reports 14 - 4 = 10 blocks to the bound camp.
        assertTrue(lines.get(1).endsWith(" / 营地 10格（3, 64, 4）"), lines.get(1));
        // The third line must match the cold wave's status text exactly.
        assertEquals(ColdWaveData.get(game.level).status(game.level, false), lines.get(2));
        ItemStack probe = new ItemStack(MelteNor.PROBE.get());
        CompoundTag tag = probe.m_41784_();
        tag.m_128356_("Home", BlockPos.f_121853_.m_121878_());
        // The home is stored as a packed position plus a dimension id that differs from the level
        // being used.
        tag.m_128359_("HomeDimension", "minecraft:the_nether");
        p.setItemSlot(EquipmentSlot.MAINHAND, probe);
        start = p.messages.size();
        probe.m_41720_().m_7203_(game.level, p, InteractionHand.MAIN_HAND);
        // A home in another dimension gives exactly one line, with no distance.
        assertEquals(1, said(start).size());
        assertTrue(said(start).get(0).endsWith(" / 营地位于其他维度"));
        ItemStack flask = new ItemStack(MelteNor.FLASK.get());
        p.setItemSlot(EquipmentSlot.MAINHAND, flask);
        start = p.messages.size();
        flask.m_41720_().m_7203_(game.level, p, InteractionHand.MAIN_HAND);
        // Using the flask adds no chat line.
        assertEquals(start, p.messages.size());
    }
}
