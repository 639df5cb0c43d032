/*
 * Runs the smoke feature in a booted game. A fireplace with no chimney in a closed room raises the
 * smoke concentration at the player past LIGHT, then CHOKE. The level reached sets the smoke
 * effect's amplifier, suffocation, a single hint message, whether sleep is refused and what
 * /meltenor smoke reports. The second test follows a campfire's fuel store in its block entity's
 * persistent data: placing seeds it, right-clicking with fuel adds to it and each tick drains it.
 * Both tests share one game and world, so each builds at its own coordinates.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SmokeTest {
    static StandInLoader game;

    @BeforeAll static void boot() {
        game = Game.boot();
        // Burn times for the two items the tests use: 4000 for the fireplace load and 1600 for the
        // item held against the campfire. A quarter of 1600 is the 400 added further down.
        ForgeHooks.FUEL.put(Items.f_42613_, 4000);
        ForgeHooks.FUEL.put(Items.f_42516_, 1600);
    }

    static double smokeAtPlayer() { return Smoke.concentration(game.level, game.player.m_20183_()); }

    static void tickUntil(double concentration) {
        // Ticks one at a time until the threshold is reached, capped at 600 ticks. A room that
        // never gets there leaves the loop and fails the assertions that follow instead of
        // hanging.
        for (int i = 0; i < 600 && smokeAtPlayer() < concentration; i++) game.tick(1);
    }

    static Player.BedSleepingProblem sleep() {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(game.player);
        MinecraftForge.EVENT_BUS.post(event);
        // A null result means nothing stopped the sleep. OTHER_PROBLEM means it was refused.
        return event.getResultStatus();
    }

    /** A closed 3x2x3 stone room (x 20..22, y 64..65, z 20..22) with a chimneyless fireplace in its north wall. */
    @Test
    void chimneylessFireplaceFillsItsClosedRoomUntilThePlayerChokes() {
        // Builds the shell around the room: the layer at y 66 is the roof, and x or z equal to 19
        // or 23 are the walls. Nothing is placed below y 64.
        for (int x = 19; x <= 23; x++) for (int y = 64; y <= 66; y++) for (int z = 19; z <= 23; z++)
            if (y == 66 || x == 19 || x == 23 || z == 19 || z == 23) game.level.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
        BlockPos pos = new BlockPos(21, 64, 19);
        // The fireplace sits at z 19, inside the north wall, and faces south into the room.
        game.level.m_7731_(pos, Hearthworks.FIREPLACE.get().m_49966_().m_61124_(FireplaceBlock.FACING, Direction.SOUTH), 3);
        ((FireplaceBlockEntity) game.level.m_7702_(pos)).items.m_6836_(0, new ItemStack(Items.f_42613_));
        game.player.m_6034_(21.5, 64, 21.5);

        // Between LIGHT and HEAVY the smoke effect stays at amplifier 0, there is no suffocation
        // and sleeping is allowed.
        tickUntil(Smoke.LIGHT);
        assertTrue(smokeAtPlayer() < Smoke.HEAVY);
        assertEquals(0, game.player.m_21124_(Hearthworks.SMOKE.get()).m_19564_());
        assertNull(game.player.m_21124_(Hearthworks.SUFFOCATION.get()));
        assertNull(sleep());
        List<String> report = Game.run(game, "/meltenor smoke");
        // 18 matches the room's 3 x 2 x 3 cells. The second check expects the concentration
        // printed with two decimals in Locale.ROOT, so the decimal point is the same in every
        // locale.
        assertTrue(report.get(0).contains(" 18 "), report::toString);
        assertTrue(report.get(0).contains(String.format(Locale.ROOT, "%.2f", smokeAtPlayer())), report::toString);

        // Only messages sent after this count is taken are checked for the hint.
        int before = game.player.messages.size();
        tickUntil(Smoke.CHOKE);
        // The 40 extra ticks after crossing CHOKE give the effects time to apply before they are
        // checked.
        game.tick(40);
        assertEquals(1, game.player.m_21124_(Hearthworks.SMOKE.get()).m_19564_());
        assertNotNull(game.player.m_21124_(Hearthworks.SUFFOCATION.get()));
        String hint = Component.m_237115_("message.meltenor.smoke_hint").getString();
        // The hint must appear exactly once over all those ticks, not once per tick.
        assertEquals(1, game.player.messages.subList(before, game.player.messages.size()).stream().filter(m -> m.text().getString().equals(hint)).count());
        assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, sleep());

        game.player.m_6034_(0.5, 64, 0.5);
        // At the origin, outside the room, the report contains no digits at all.
        assertFalse(Game.run(game, "/meltenor smoke").get(0).matches(".*\\d.*"));
    }

    @Test
    void placedCampfireBurnsItsFuelStoreAndTakesAQuarterOfABurnTime() {
        BlockPos pos = new BlockPos(-30, 64, 30);
        game.level.m_7731_(pos, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, true), 3);
        // Posting the placement event as if the player placed the block is what seeds the store
        // with CAMPFIRE_START.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(game.level.m_46472_(), game.level, pos), game.player));
        CompoundTag fuel = ((CampfireBlockEntity) game.level.m_7702_(pos)).getPersistentData();
        assertEquals(Smoke.CAMPFIRE_START, fuel.m_128451_(Smoke.FUEL_TAG));

        ItemStack held = new ItemStack(Items.f_42516_, 2);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, held);
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(game.player, InteractionHand.MAIN_HAND, pos);
        // The event comes back cancelled. It adds a quarter of 1600, that is 400, and takes one
        // item from the stack of 2.
        assertTrue(MinecraftForge.EVENT_BUS.post(click));
        assertEquals(Smoke.CAMPFIRE_START + 400, fuel.m_128451_(Smoke.FUEL_TAG));
        assertEquals(1, held.m_41613_());
        game.tick(20);
        // 20 ticks drain 20 units, one per tick.
        assertEquals(Smoke.CAMPFIRE_START + 380, fuel.m_128451_(Smoke.FUEL_TAG));

        fuel.m_128405_(Smoke.FUEL_TAG, Smoke.CAMPFIRE_MAX);
        // At CAMPFIRE_MAX a further click is refused and the held stack keeps its last item.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(game.player, InteractionHand.MAIN_HAND, pos));
        assertEquals(1, held.m_41613_());

        fuel.m_128405_(Smoke.FUEL_TAG, 30);
        // 30 units last 30 of the 40 ticks. The campfire then goes out and the store stops at 0
        // instead of going negative.
        game.tick(40);
        assertFalse(game.level.m_8055_(pos).m_61143_(CampfireBlock.f_51227_));
        assertEquals(0, fuel.m_128451_(Smoke.FUEL_TAG));
    }
}
