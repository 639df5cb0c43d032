/*
 * Tests for frost graves: on death, the player's items, other mods' drops and most of their
 * experience go into a grave block, and a note in the inventory records where it is. Listeners
 * added at boot put extra drops into every death and capture the experience left for orbs. reset
 * clears the shared player before each test. Each test kills the player with hypothermia at its
 * own coordinates and then checks the grave's state, its contents and the messages the player got.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GraveTest {
    static StandInLoader game;
    static ServerPlayer p;
    /** Drops another mod adds to the player's death (as Curios does a worn curio's), and the experience the game would drop as orbs. */
    static final List<ItemEntity> other = new ArrayList<>();
    static int orbs;

    @BeforeAll static void boot() {
        game = Game.boot();
        p = game.player;
        // The list is cleared once its entries have been added, so each extra drop goes into one
        // death only.
        MinecraftForge.EVENT_BUS.addListener((LivingDropsEvent e) -> { e.getDrops().addAll(other); other.clear(); });
        // LOWEST priority makes this listener run after the others, so it sees the final value the
        // game would drop.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LivingExperienceDropEvent e) -> orbs = e.getDroppedExperience());
    }

    @BeforeEach void reset() {
        p.m_150109_().m_6211_();
        p.getPersistentData().m_128473_(Player.PERSISTED_NBT_TAG);
        p.f_36078_ = 0;
        p.f_36080_ = 0;
        p.totalExperience = 0;
        // A value of -1 means no experience event has fired, so a later 0 proves one did.
        orbs = -1;
    }

    /**
     * 100 hypothermia damage is expected to kill the player; the assert fails if the damage was
     * not taken.
     */
    static void freeze() { assertTrue(p.m_6469_(ClimateContent.damage(p, ClimateContent.HYPOTHERMIA), 100)); }

    static BlockState grave(BlockPos pos) {
        BlockState state = game.level.m_8055_(pos);
        assertInstanceOf(FrostGrave.GraveBlock.class, state.m_60734_(), pos::toString);
        return state;
    }

    static void use(Player who, BlockPos pos) {
        BlockState state = game.level.m_8055_(pos);
        state.m_60734_().m_6227_(state, game.level, pos, who, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    static int count(Item item) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) if (p.m_150109_().m_8020_(i).m_150930_(item)) n += p.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    static String lastKey(Player who) {
        // Returns the translation key of the last message the player was sent, or an empty string
        // when that message is not translatable.
        return ((ServerPlayer) who).messages.get(((ServerPlayer) who).messages.size() - 1).text().m_214077_() instanceof TranslatableContents t ? t.m_237508_() : "";
    }

    @Test
    void deathGravesTheItemsDropsAndMostXpLeavesANoteAndOnlyTheOwnerGetsThemBack() {
        p.m_6034_(10.5, 64, 10.5);
        p.m_150109_().m_6836_(0, new ItemStack(Items.f_42516_, 5));
        p.m_150109_().m_6836_(37, new ItemStack(Items.f_42454_));
        // The player starts with 352 experience points.
        p.m_6756_(352);
        other.add(new ItemEntity(game.level, 10.5, 64, 10.5, new ItemStack(Items.f_42401_, 2)));
        freeze();
        // After death, nothing lies loose around the player, the inventory is empty, and no
        // experience is left for orbs.
        assertEquals(List.of(), game.level.m_45976_(ItemEntity.class, p.m_20191_()));
        assertEquals(0, count(Items.f_42516_) + count(Items.f_42454_));
        assertEquals(0, orbs);
        // One tick passes before the grave is checked. With no cold wave, it must not be frozen.
        game.tick(1);
        BlockPos pos = new BlockPos(10, 64, 10);
        assertFalse(grave(pos).m_61143_(FrostGrave.GraveBlock.FROZEN));
        ItemStack noteStack = p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Hearthworks.GRAVE_NOTE.get())).findFirst().orElseThrow();
        CompoundTag note = noteStack.m_41783_();
        // The note records the block position: 10.5 floors to 10 on x and z.
        assertEquals(List.of(10, 64, 10, "minecraft:overworld"), List.of(note.m_128451_("GraveX"), note.m_128451_("GraveY"), note.m_128451_("GraveZ"), note.m_128461_("GraveDim")));
        ServerPlayer stranger = new ServerPlayer(game.server, game.level, new GameProfile(UUID.randomUUID(), "Other"));
        // A stranger using the grave gets the not-yours message, and the grave is still there.
        use(stranger, pos);
        assertEquals("message.meltenor.grave_not_yours", lastKey(stranger));
        grave(pos);
        // Slot 0 is filled again first, so the graved stack has to go to another slot, while the
        // stack from slot 37 comes back to slot 37.
        p.m_150109_().m_6836_(0, new ItemStack(Items.f_42409_));
        use(p, pos);
        assertTrue(game.level.m_8055_(pos).m_60795_());
        assertEquals(List.of(5, 1, 2, 1), List.of(count(Items.f_42516_), count(Items.f_42454_), count(Items.f_42401_), count(Items.f_42409_)));
        assertTrue(p.m_150109_().m_8020_(37).m_150930_(Items.f_42454_));
        // 281 of the 352 points come back, about 80 percent.
        assertEquals(281, p.totalExperience);
        p.setItemSlot(EquipmentSlot.OFFHAND, noteStack);
        // With the note held and the grave gone, 20 ticks must bring the grave-gone message.
        game.tick(20);
        assertEquals("message.meltenor.grave_gone", lastKey(p));
    }

    @Test
    void aGraveMadeAtAColdWavePeakStaysFrozenUntilFlintAndSteelThawsIt() {
        Game.run(game, "/meltenor coldwave peak");
        p.m_6034_(-10.5, 64, -10.5);
        p.m_150109_().m_6836_(3, new ItemStack(Items.f_42516_));
        freeze();
        // The cold wave is reset right after the death. The grave stays frozen, so its frozen
        // state is set when it is made.
        Game.run(game, "/meltenor coldwave reset");
        // -10.5 floors to -11.
        BlockPos pos = new BlockPos(-11, 64, -11);
        assertTrue(grave(pos).m_61143_(FrostGrave.GraveBlock.FROZEN));
        use(p, pos);
        assertEquals("message.meltenor.grave_frozen", lastKey(p));
        // 80 ticks alone do not thaw it.
        game.tick(80);
        assertTrue(grave(pos).m_61143_(FrostGrave.GraveBlock.FROZEN));
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42409_));
        // The first use with the item in hand only thaws the grave, and the second use returns the
        // stack.
        use(p, pos);
        assertFalse(grave(pos).m_61143_(FrostGrave.GraveBlock.FROZEN));
        assertEquals(0, count(Items.f_42516_));
        use(p, pos);
        assertEquals(1, count(Items.f_42516_));
    }

    @Test
    void aVoidDeathGravesAtTheLastSafeSpotAGraveIsNeverOverwrittenAndKeepInventoryMakesNone() {
        p.m_6034_(20.5, 64, 20.5);
        game.tick(20); // one tracking pass records the last safe spot
        p.m_6034_(20.5, -80, 20.5);
        p.m_150109_().m_6836_(0, new ItemStack(Items.f_42516_));
        freeze();
        // The player died at y -80, but the grave is at the spot recorded 20 ticks earlier.
        grave(new BlockPos(20, 64, 20));
        game.tick(1);
        p.m_6034_(20.5, 64, 20.5);
        p.m_150109_().m_6836_(0, new ItemStack(Items.f_42516_));
        freeze();
        grave(new BlockPos(20, 64, 20));
        // A second death at the same spot must leave the first grave alone and put the new one a
        // block above it.
        grave(new BlockPos(20, 65, 20));
        game.tick(1);
        // With f_46133_ set, the item stays in the inventory and no third grave appears at y 66.
        // The rule is turned off again because the level is shared.
        game.level.m_46469_().set(GameRules.f_46133_, true);
        p.m_150109_().m_6836_(0, new ItemStack(Items.f_42516_));
        freeze();
        game.tick(1);
        game.level.m_46469_().set(GameRules.f_46133_, false);
        assertEquals(1, count(Items.f_42516_));
        assertTrue(game.level.m_8055_(new BlockPos(20, 66, 20)).m_60795_());
    }
}
