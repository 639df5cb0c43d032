/*
 * Tests the lock charm worn in the Curios "charm" slot. Locked inventory slots are kept through a
 * death, limited by the worn tier, and a death that keeps items starts a cooldown. Slots are
 * toggled with Locks.Toggle packets or by Alt-clicking in the inventory screen; results are read
 * from LockClient and from the inventory after a respawn. Each test starts from an empty
 * inventory, no persisted player data and the player at the origin, and lock and cooldown state
 * then build up within the test.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosApi;

class LocksTest {
    static StandInLoader game;
    static ServerPlayer p;

    @BeforeAll static void boot() { game = Game.boot(); p = game.player; }

    @BeforeEach void reset() {
        p.m_150109_().m_6211_();
        // Removing Player.PERSISTED_NBT_TAG is part of the reset, so state saved under it by an
        // earlier test does not carry over.
        p.getPersistentData().m_128473_(Player.PERSISTED_NBT_TAG);
        p.m_6034_(0.5, 64, 0.5);
    }

    static void wear(int tier) {
        // Tier 0 empties the charm slot; tier n wears LOCK_IDS[n - 1].
        ItemStack lock = tier == 0 ? ItemStack.f_41583_ : new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("meltenor", Hearthworks.LOCK_IDS[tier - 1])));
        assertTrue(CuriosApi.getCuriosInventory(p).resolve().orElseThrow().setStackInSlot("charm", 0, lock));
    }

    static void toggle(int... slots) { for (int slot : slots) Locks.CHANNEL.sendToServer(new Locks.Toggle(slot)); game.tick(1); }

    /**
     * Each slot gets a count of 1 + slot % 64; for example, slot 36 holds 37. All stacks are the
     * same item, which is how kept() finds them.
     */
    static void fill(int... slots) { for (int slot : slots) p.m_150109_().m_6836_(slot, new ItemStack(Items.f_42516_, 1 + slot % 64)); }

    static Set<Integer> kept() {
        Set<Integer> out = new TreeSet<>();
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) if (p.m_150109_().m_8020_(i).m_150930_(Items.f_42516_)) out.add(i);
        return out;
    }

    /** Freezes to death at this height and respawns at the next tick. */
    static void die(double y) {
        p.m_6034_(0.5, y, 0.5);
        assertTrue(p.m_6469_(ClimateContent.damage(p, ClimateContent.HYPOTHERMIA), 100));
        game.tick(1);
    }

    static List<String> lockMessages(int from) {
        return p.messages.subList(from, p.messages.size()).stream().map(m -> m.text().m_214077_() instanceof TranslatableContents t ? t.m_237508_() : "")
                .filter(k -> k.startsWith("message.meltenor.lock")).toList();
    }

    @Test
    void aWornLockKeepsItsTiersShareOfLockedSlotsThroughDeathAndThenCoolsDown() {
        int start = p.messages.size();
        wear(0);
        toggle(3);
        wear(1);
        // At tier 1 only slots 0 to 3 lock: slot 4 is refused as over the limit and 36 as needing
        // a higher tier.
        toggle(0, 1, 2, 3, 4, 36);
        assertEquals(Set.of(0, 1, 2, 3), LockClient.locked);
        wear(2);
        toggle(4, 5);
        // Back at tier 1, all six slots stay locked, but only the first four are active.
        wear(1);
        game.tick(40);
        assertEquals(Set.of(0, 1, 2, 3, 4, 5), LockClient.locked);
        assertEquals(Set.of(0, 1, 2, 3), LockClient.active);
        assertEquals(1, LockClient.tier);
        fill(0, 2, 5, 7);
        die(64);
        // Of slots 0, 2, 5 and 7, only the active 0 and 2 are kept; 5 is locked but inactive and 7
        // is not locked.
        assertEquals(Set.of(0, 2), kept());
        assertEquals(Locks.COOLDOWN_TICKS[1], LockClient.cooldownLeft());
        fill(0);
        // A second death inside the cooldown keeps nothing.
        die(64);
        assertEquals(Set.of(), kept());
        game.tick(Locks.COOLDOWN_TICKS[1] + 40);
        assertEquals(0, LockClient.cooldownLeft());
        fill(1, 4);
        die(64);
        assertEquals(Set.of(1), kept());
        assertEquals(List.of("message.meltenor.lock_need", "message.meltenor.lock_full", "message.meltenor.lock_armor_tier", "message.meltenor.lock_ready"), lockMessages(start));
    }

    @Test
    void onlyATierFourLockGuardsTheOffhandAndKeepsSlotsOnAVoidDeathDuringItsCooldown() {
        wear(4);
        fill(9);
        die(64);
        // No locked slot held anything, so this death keeps nothing and starts no cooldown.
        assertEquals(0, LockClient.cooldownLeft());
        int start = p.messages.size();
        wear(3);
        // At tier 3, slot 36 locks but 40, the offhand, is refused.
        toggle(36, 40);
        assertEquals(List.of("message.meltenor.lock_offhand_tier"), lockMessages(start));
        wear(4);
        toggle(40);
        game.tick(1);
        game.client.m_91152_(new InventoryScreen(game.client.f_91074_));
        Game.clickSlot(game, 8, 0, GLFW.GLFW_KEY_LEFT_ALT); // Alt+left-click on the slot asks the server to lock it
        game.client.m_91152_(null);
        game.tick(1);
        fill(36, 40, 8, 9);
        die(64);
        assertEquals(Set.of(8, 36, 40), kept());
        die(64);
        assertEquals(Set.of(), kept());
        game.tick(98); // with the two respawns' ticks, 100 ticks into the cooldown
        fill(36, 40, 8, 9);
        // A death at y -80 keeps the locked slots despite the running cooldown and does not
        // restart it: 100 ticks are already gone from COOLDOWN_TICKS[4].
        die(-80);
        assertEquals(Set.of(8, 36, 40), kept());
        assertEquals(Locks.COOLDOWN_TICKS[4] - 100, LockClient.cooldownLeft());
        toggle(40);
        wear(2);
        game.tick(40);
        // At tier 2, with slot 40 unlocked again, only slot 8 stays active; 36 needs tier 3.
        assertEquals(Set.of(8), LockClient.active);
    }

    @Test
    void anArmourSlotIsLockedByAltClickOnlyFromTierThree() {
        game.client.m_91152_(new InventoryScreen(game.client.f_91074_));
        for (int tier = 2; tier <= 3; tier++) {
            wear(tier);
            game.tick(40); // the worn tier reaches the client
            Game.clickSlot(game, 38, 0, GLFW.GLFW_KEY_LEFT_ALT); // Alt+click on the chest slot
            game.tick(1);
            // The inventory screen stays open across both tiers: at tier 2 the chest slot stays
            // unlocked, and at tier 3 it locks.
            assertEquals(tier == 3 ? Set.of(38) : Set.of(), LockClient.locked);
        }
        game.client.m_91152_(null);
    }
}
