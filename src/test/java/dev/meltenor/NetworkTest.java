/*
 * Checks that packets sent from the client side reach the server and that the server's answer
 * reaches the client mirrors. Each test sends through a CHANNEL and then runs game.tick so the
 * packet, and any reply, is delivered before the asserts. The booted level and player are shared.
 * After every test the menu is reset and the carried stack emptied, and tests that change world or
 * equipment state undo it at the end.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import tc4revival.content.TCItems;
import top.theillusivec4.curios.api.CuriosApi;

class NetworkTest {
    static StandInLoader game;
    static ServerPlayer player;

    /**
     * Boots in minecraft:snowy_plains at -0.5 so the climate and cold-wave values have cold to
     * work with.
     */
    @BeforeAll static void boot() { game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5"); player = game.player; }

    /**
     * Closes any menu the test opened and drops the carried stack, so a leftover cursor item or
     * menu cannot reach the next test.
     */
    @AfterEach void closeMenu() { player.f_36096_ = player.f_36095_; player.f_36096_.m_142503_(ItemStack.f_41583_); }

    @Test
    void heaterTargetReachesTheOpenRadiatorMenuOnly() {
        BlockPos pos = new BlockPos(2, 64, 2);
        BlockState state = MelteNor.RADIATOR.get().m_49966_();
        game.level.m_7731_(pos, state, 3);
        // Uses the block the way the game does, which must open a HeaterMenu for the player.
        state.m_60734_().m_6227_(state, game.level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        HeaterMenu menu = assertInstanceOf(HeaterMenu.class, player.f_36096_);
        HeatEntity radiator = (HeatEntity) game.level.m_7702_(pos);
        // The packet carries the open menu's f_38840_, which the server checks against the
        // player's current menu.
        WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HeaterTarget(menu.f_38840_, -12));
        // One tick is needed before the server has processed the packet.
        game.tick(1);
        assertEquals(-12, radiator.targetTemperature);
        // A container id one higher than the open menu's must be ignored, so the target stays at
        // -12.
        WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HeaterTarget(menu.f_38840_ + 1, 30));
        game.tick(1);
        assertEquals(-12, radiator.targetTemperature);
    }

    @Test
    void climateAndAtmosphereSyncCarryTheServerValues() {
        // Sets a body value of 30 so the synced core and comfort values are not their defaults.
        BodyClimate.set(player, 30);
        Game.run(game, "/meltenor coldwave peak");
        // Forty ticks leave room for both periodic syncs to reach the client views.
        game.tick(40);
        assertTrue(BodyClimate.View.received);
        // The tolerances (0.05, 0.1, 0.2) leave room for values that drift or round between the
        // server read and the last sync.
        assertEquals(BodyClimate.core(player), BodyClimate.View.core, 0.05);
        assertEquals(BodyClimate.air(player), BodyClimate.View.air, 0.1);
        assertEquals(BodyClimate.comfortHigh(player), BodyClimate.View.comfort[1], 0.2);
        ColdWaveData wave = ColdWaveData.get(game.level);
        assertTrue(WinterAtmos.View.received);
        // cold is the wave's negative offset divided by 15 and clamped to 0 to 1, so an offset of
        // -7.5 gives 0.5 and anything at or below -15 gives 1.
        assertEquals((float) Mth.m_14008_(-wave.offsetC(game.level) / 15, 0, 1), WinterAtmos.View.cold);
        assertTrue(WinterAtmos.View.snow >= 0.15f);
        assertEquals(0f, WinterAtmos.View.fog);
        // The cold wave is level state shared with the other tests, so it is reset here.
        Game.run(game, "/meltenor coldwave reset");
    }

    @Test
    void terminalSupplyLoadsAndEjectsPaperAndTheLensIsBorrowed() {
        ItemStack terminal = new ItemStack(Terminal.ITEM.get());
        player.setItemSlot(EquipmentSlot.MAINHAND, terminal);
        // The paper is held on the cursor, which is where Supply(0) takes it from.
        player.f_36096_.m_142503_(new ItemStack(Items.f_42516_, 40));
        Terminal.CHANNEL.sendToServer(new Terminal.Supply(0, false));
        game.tick(1);
        // Supply(0) loads all 40 into the terminal and leaves the cursor empty.
        assertEquals(40, Terminal.paper(terminal));
        assertTrue(player.f_36096_.m_142621_().m_41619_());
        Terminal.CHANNEL.sendToServer(new Terminal.Supply(1, false));
        game.tick(1);
        // Supply(1) ejects 20 of the 40 to the cursor, leaving 20 loaded.
        assertEquals(20, Terminal.paper(terminal));
        assertEquals(20, player.f_36096_.m_142621_().m_41613_());
        // Emptying the cursor first makes room for the borrowed lens.
        player.f_36096_.m_142503_(ItemStack.f_41583_);
        Terminal.CHANNEL.sendToServer(new TerminalLens.Borrow(true));
        game.tick(1);
        // Borrow(true) puts a lens marked as borrowed on the cursor.
        assertTrue(TerminalLens.borrowed(player.f_36096_.m_142621_()));
        Terminal.CHANNEL.sendToServer(new TerminalLens.Borrow(false));
        game.tick(1);
        // Borrow(false) takes it back and leaves nothing on the cursor.
        assertTrue(player.f_36096_.m_142621_().m_41619_());
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
    }

    @Test
    void gatherStatusFollowsTheCarriedLens() {
        ItemStack lens = new ItemStack(TCItems.THAUMOMETER.get());
        lens.m_41784_().m_128379_(VisGather.TAG, true);
        // Slot 20 is in the main inventory, so the lens is carried but not held.
        player.m_150109_().m_6836_(20, lens);
        player.setGameMode(true, false);
        game.tick(20);
        // A tagged lens with no wand anywhere gives NO_WAND on the client.
        assertEquals(VisGather.NO_WAND, VisGather.clientState);
        player.m_150109_().m_6836_(20, ItemStack.f_41583_);
        player.setGameMode(false, false);
        game.tick(20);
        // With the lens gone and the mode put back, the state falls to HIDDEN.
        assertEquals(VisGather.HIDDEN, VisGather.clientState);
    }

    @Test
    void openingTheDeskSendsTheArchive() {
        CompoundTag note = new CompoundTag();
        note.m_128359_("Weather", "snow");
        ListTag archive = new ListTag();
        archive.add(note);
        CompoundTag persisted = new CompoundTag();
        // The archive sits under WeatherDeskMenu.ARCHIVE inside the PlayerPersisted compound of
        // the player's persistent data, which is where the desk reads it.
        persisted.m_128365_(WeatherDeskMenu.ARCHIVE, archive);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        WeatherLab.openDesk(player);
        // One tick delivers the archive packet to the client copy.
        game.tick(1);
        assertEquals(1, WeatherDeskMenu.clientArchive.size());
        assertEquals("snow", WeatherDeskMenu.clientArchive.m_128728_(0).m_128461_("Weather"));
    }

    @Test
    void lockToggleIsDecidedByTheServerAndSyncedBack() {
        var curios = CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
        // A tier 3 charm lets the server accept a toggle of slot 36.
        curios.setStackInSlot("charm", 0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("meltenor", "lock_tier_3"))));
        Locks.CHANNEL.sendToServer(new Locks.Toggle(36));
        game.tick(1);
        // Dropping to a tier 2 charm leaves slot 36 locked, and the next toggle is judged at tier
        // 2.
        curios.setStackInSlot("charm", 0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("meltenor", "lock_tier_2"))));
        Locks.CHANNEL.sendToServer(new Locks.Toggle(5));
        game.tick(1);
        assertEquals(Set.of(5, 36), LockClient.locked);
        // Slot 36 stays locked but is not active at tier 2, while slot 5 is both.
        assertEquals(Set.of(5), LockClient.active);
        assertEquals(2, LockClient.tier);
        // Under tier 2 a toggle of slot 40 is refused, so the locked set does not change.
        Locks.CHANNEL.sendToServer(new Locks.Toggle(40));
        game.tick(1);
        assertEquals(Set.of(5, 36), LockClient.locked);
        // Toggling an already locked slot unlocks it, even 36, which is inactive at tier 2. Both
        // packets land in one tick.
        Locks.CHANNEL.sendToServer(new Locks.Toggle(36));
        Locks.CHANNEL.sendToServer(new Locks.Toggle(5));
        game.tick(1);
        assertEquals(Set.of(), LockClient.locked);
        // Removes the charm so later tests see no lock tier.
        curios.setStackInSlot("charm", 0, ItemStack.f_41583_);
    }
}
