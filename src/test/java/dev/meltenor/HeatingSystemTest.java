/*
 * Runs the whole heating chain in a snowy world at a temperature of -0.5. A boiler formed with a
 * wand feeds an essentia tube, which passes through a wall port into a stone room and reaches a
 * heater base and radiator. The site helper builds that chain at given coordinates and charges the
 * boiler. The tests then tick the game and read the HeatEntity fields of the radiator, the port
 * and the boiler. Research WT_CENTRAL is completed once for the shared player, before any site is
 * built.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import tc4revival.content.TCArcane;
import thaumcraft.api.ThaumcraftApiHelper;

class HeatingSystemTest {
    static StandInLoader game;

    @BeforeAll static void boot() {
        game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5");
        ThaumcraftApiHelper.completeResearch(game.player, "WT_CENTRAL");
    }

    /**
     * A wand-formed boiler at (bx, 64, bz) facing north, a tube from its east port to a wall port in the
     * west wall of a sealed 8x4x8 stone room, and a heater base on the port with a radiator on top.
     * Leaves the player inside the room, 2.5 blocks east of the radiator; returns the radiator.
     */
    static BlockPos site(int bx, int bz, int potentia) {
        ServerPlayer player = game.player;
        // The tube sits at origin plus (3, 1, 1); the wall port is placed on its east face, one
        // block further east at (4, 1, 1) from the origin.
        BlockPos origin = new BlockPos(bx, 64, bz), tube = origin.m_7918_(3, 1, 1);
        BoilerTest.pattern(game.level, origin);
        BoilerTest.wave(player, BoilerTest.wand(20_000), origin.m_7918_(1, 1, 0), Direction.NORTH);
        game.level.m_7731_(tube, TCArcane.ESSENTIA_TUBE.get().m_49966_(), 3);
        // Walls stand at x 4 and 13 and at z -3 and 6, with a ceiling at y 68 and no floor placed;
        // the one open cell, (4, 65, 1) from the origin, is where the wall port goes, which is
        // what closes the room.
        for (int x = 4; x <= 13; x++) for (int y = 64; y <= 68; y++) for (int z = -3; z <= 6; z++)
            if ((x == 4 || x == 13 || z == -3 || z == 6 || y == 68) && !(x == 4 && y == 65 && z == 1))
                game.level.m_7731_(new BlockPos(bx + x, y, bz + z), Blocks.f_50069_.m_49966_(), 3);
        HeaterTest.useItem(player, new ItemStack(MelteNor.WALL_PORT_ITEM.get()), tube, Direction.EAST);
        BlockPos radiator = HeaterTest.heater(player, tube.m_121945_(Direction.EAST), Direction.EAST);
        player.m_7678_(bx + 7.5, 64, bz + 1.5, 90, -25);
        BoilerTest.charge(player, origin, potentia);
        // As in HeaterTest, f_36096_ is set back to f_36095_, so every test starts from that menu
        // field.
        player.f_36096_ = player.f_36095_;
        return radiator;
    }

    static HeatEntity at(BlockPos pos) { return (HeatEntity) game.level.m_7702_(pos); }

    @Test
    void aHeatedBoilerWarmsTheSealedRoomThroughTheWallPortAndCooksOnTheGrill() {
        // The port is one block west of the radiator and one below it, which is the gap left in
        // the west wall.
        BlockPos radiator = site(-44, -40, 200), origin = new BlockPos(-44, 64, -40), port = radiator.m_7918_(-1, -1, 0);
        // With an 80-tick recipe, the grill's first slot holds the cooked output after the 140
        // ticks below.
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(HeaterTest.roast(80)));
        HeaterTest.click(game.player, radiator);
        game.tick(40);
        HeatEntity heat = at(radiator);
        double early = heat.roomTemperature;
        // The radiator's source is the boiler's origin, reached through the port and the tube.
        assertEquals(origin, heat.source);
        assertTrue(heat.roomSealed);
        assertEquals(255, heat.roomVolume);
        // The port's WEST and EAST link properties both hold: it is joined to the tube on one side
        // and to the heater base on the other.
        assertTrue(game.level.m_8055_(port).m_61143_(PipeLinks.prop(Direction.WEST)) && game.level.m_8055_(port).m_61143_(PipeLinks.prop(Direction.EAST)));
        game.tick(100);
        // Past 20 the comfort warm-up no longer lifts the room; only delivered heat does.
        assertTrue(heat.roomTemperature > 20 && early > heat.outdoorTemperature, () -> early + " " + heat.diagnostic);
        assertTrue(heat.actualHeat > 0 && game.level.m_8055_(radiator).m_61143_(RadiatorBlock.HOT));
        assertTrue(at(origin).fuelDebt > 0 && at(origin).status == 4, () -> at(origin).diagnostic);
        assertTrue(RadiatorItems.load(heat).get(0).m_150930_(net.minecraft.world.item.Items.f_42049_));

        // From inside the room, heatinfo describes the room, with the same 255 as roomVolume.
        List<String> info = Game.run(game, "/meltenor heatinfo");
        assertTrue(info.get(0).startsWith("奥术暖仪：房间 255 格"), info::toString);
        List<String> room = Game.run(game, "/meltenor roominfo");
        assertTrue(room.get(0).startsWith("房间 封闭 · 255 格 · 室温 "), room::toString);
        // Standing beside the boiler, heatinfo describes the boiler instead.
        game.player.m_7678_(origin.m_123341_() + 1.5, 64, origin.m_123343_() - 1.5, 0, 0);
        String boiler = Game.run(game, "/meltenor heatinfo").get(0);
        // Locale.ROOT keeps the decimal point fixed whatever the default locale, so this prefix
        // with totalDemand to three decimals matches the command's output exactly.
        assertTrue(boiler.startsWith(String.format(java.util.Locale.ROOT, "锅炉：需求 %.3f，", at(origin).totalDemand)), boiler);
        HeaterTest.click(game.player, radiator);
        // Raising the target to 80 through the reopened menu changes the boiler's demand, so its
        // heatinfo line differs 20 ticks later.
        WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HeaterTarget(((HeaterMenu) game.player.f_36096_).f_38840_, 80));
        game.tick(20);
        assertNotEquals(boiler, Game.run(game, "/meltenor heatinfo").get(0));
    }

    @Test
    void theWandClosesAndReopensTheLinkBetweenPortAndBaseAndAClosedLinkCutsTheHeat() {
        BlockPos radiator = site(-44, -20, 200), port = radiator.m_7918_(-1, -1, 0);
        game.tick(40);
        assertNotNull(at(radiator).source);
        ItemStack wand = BoilerTest.wand(0);
        // One wave on the port's east face closes both ends of the link at once: the port's east
        // side and the base's west side.
        assertEquals(InteractionResult.CONSUME, BoilerTest.wave(game.player, wand, port, Direction.EAST));
        assertFalse(at(port).open(Direction.EAST) || at(radiator.m_7495_()).open(Direction.WEST));
        // A second wave straight after leaves the link closed; only the third wave, after the 40
        // ticks, reopens both ends.
        BoilerTest.wave(game.player, wand, port, Direction.EAST);
        assertFalse(at(port).open(Direction.EAST));
        // With the link closed, the radiator loses its source within 40 ticks, the port's EAST
        // link property clears and the radiator is no longer HOT.
        game.tick(40);
        assertNull(at(radiator).source);
        assertFalse(game.level.m_8055_(port).m_61143_(PipeLinks.prop(Direction.EAST)));
        assertFalse(game.level.m_8055_(radiator).m_61143_(RadiatorBlock.HOT));
        BoilerTest.wave(game.player, wand, port, Direction.EAST);
        assertTrue(at(port).open(Direction.EAST) && at(radiator.m_7495_()).open(Direction.WEST));
        game.tick(40);
        assertNotNull(at(radiator).source);
    }

    @Test
    void tubeInsulationWrapsATubeOnceAndComesOffWhenSneaking() {
        ServerPlayer player = game.player;
        BlockPos tube = new BlockPos(20, 64, 20);
        game.level.m_7731_(tube, TCArcane.ESSENTIA_TUBE.get().m_49966_(), 3);
        ItemStack coat = new ItemStack(MelteNor.TUBE_INSULATION.get(), 2);
        // The first use wraps the tube and takes one of the two items; a second use on the wrapped
        // tube takes nothing.
        assertEquals(InteractionResult.CONSUME, HeaterTest.useItem(player, coat, tube, Direction.UP));
        assertTrue(NativeHeatTube.insulated(game.level, tube));
        assertEquals(1, coat.m_41613_());
        HeaterTest.useItem(player, coat, tube, Direction.UP);
        assertEquals(1, coat.m_41613_());
        // Sneaking unwraps the tube and gives the item back, so the inventory holds two again in
        // all.
        player.shiftKeyDown = true;
        HeaterTest.useItem(player, coat, tube, Direction.UP);
        player.shiftKeyDown = false;
        assertFalse(NativeHeatTube.insulated(game.level, tube));
        assertEquals(2, player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(MelteNor.TUBE_INSULATION.get())).mapToInt(ItemStack::m_41613_).sum());
        // On the block below the tube, which is not a tube, the item passes.
        assertEquals(InteractionResult.PASS, HeaterTest.useItem(player, coat, tube.m_7495_(), Direction.UP));
    }

    @Test
    void instabilityBuildsWhileTheDrawExceedsTheRatingFallsOtherwiseAndRupturesAtFull() {
        BlockPos radiator = site(-20, -40, 256), origin = new BlockPos(-20, 64, -40);
        game.tick(20);
        HeaterTest.click(game.player, radiator);
        HeaterMenu menu = (HeaterMenu) game.player.f_36096_;
        WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HeaterTarget(menu.f_38840_, 80));
        // Menu button 1 switches the boiler's overload on; each further press flips it, so it is
        // off at the second press and on again at the third.
        assertTrue(menu.m_6366_(game.player, 1));
        HeatEntity boiler = at(origin);
        assertTrue(boiler.overload);
        game.tick(20);
        double first = boiler.instability;
        game.tick(20);
        // While actualHeat stays above the rating, instability climbs from one 20-tick window to
        // the next.
        assertTrue(boiler.actualHeat > boiler.rating() && boiler.instability > first && first > 0, () -> boiler.actualHeat + " " + first);
        double built = boiler.instability;
        menu.m_6366_(game.player, 1);
        game.tick(20);
        // With overload off, the heat stays at or under the rating and instability falls below the
        // value it had built up.
        assertTrue(boiler.actualHeat > 0 && boiler.actualHeat <= boiler.rating() && boiler.instability < built, () -> boiler.actualHeat + " " + built);

        menu.m_6366_(game.player, 1);
        // Overload is on again and instability is set just short of full; within 20 ticks none of
        // the 3x3x3 cells of the boiler still holds the boiler block.
        boiler.instability = 99.9;
        game.tick(20);
        for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++)
            assertFalse(game.level.m_8055_(origin.m_7918_(x, y, z)).m_60713_(MelteNor.BOILER.get()));
    }
}
