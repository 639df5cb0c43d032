/*
 * Drives a fireplace block through a booted game. boot adds a campfire recipe so there is
 * something to cook. fireplace places a fireplace with a facing and returns its block entity, use
 * calls the block's use method with a chosen main-hand stack, and game.tick advances the game.
 * Each test works at its own position in the shared level. The menu tests read the client screen
 * too, so each client action is followed by a tick for the server to answer.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class FireplaceTest {
    static StandInLoader game;

    @BeforeAll static void boot() {
        game = Game.boot();
        // Cooks f_42525_ into f_42532_ in 10 ticks, which is why the first test ticks 1 and then 9
        // before expecting the cooked item.
        game.server.m_129894_().add(new CampfireCookingRecipe(new ResourceLocation("test", "roast"),
                Ingredient.m_43927_(new ItemStack(Items.f_42525_)), new ItemStack(Items.f_42532_), 10));
    }

    /**
     * Flag 3 notifies neighbours and clients. The cast assumes the placed block always carries a
     * FireplaceBlockEntity.
     */
    static FireplaceBlockEntity fireplace(BlockPos pos, Direction facing) {
        game.level.m_7731_(pos, Hearthworks.FIREPLACE.get().m_49966_().m_61124_(FireplaceBlock.FACING, facing), 3);
        return (FireplaceBlockEntity) game.level.m_7702_(pos);
    }

    /**
     * Puts the stack in the hand and calls m_6227_ directly, with a hit on the block centre from
     * above. Whatever the fireplace takes comes out of that very stack, so callers can read its
     * shrunken count.
     */
    static void use(BlockPos pos, ItemStack held) {
        game.player.setItemSlot(EquipmentSlot.MAINHAND, held);
        BlockState state = game.level.m_8055_(pos);
        state.m_60734_().m_6227_(state, game.level, pos, game.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    static boolean lit(BlockPos pos) { return game.level.m_8055_(pos).m_61143_(FireplaceBlock.LIT); }

    /**
     * Traced: the 2 fuel become 1 and the 3 raw become 2, with the raw item in slot 1. After one
     * tick the fire is lit, slot 0 is empty and data 1 reads 50. Nine more ticks make ten, the
     * recipe's time, so slot 1 holds the cooked item. Forty-one more make 51, past the 50, so the
     * fire is out.
     */
    @Test
    void litFireplaceBurnsHalfTheFurnaceTimeCooksAndGoesOut() {
        BlockPos pos = new BlockPos(-20, 64, -20);
        FireplaceBlockEntity fire = fireplace(pos, Direction.SOUTH);
        ItemStack fuel = new ItemStack(Items.f_41870_, 2), raw = new ItemStack(Items.f_42525_, 3);
        use(pos, fuel);
        use(pos, raw);
        assertEquals(1, fuel.m_41613_());
        assertEquals(2, raw.m_41613_());
        assertEquals(Items.f_42525_, fire.items.m_8020_(1).m_41720_());
        game.tick(1);
        assertTrue(lit(pos));
        assertTrue(fire.items.m_8020_(0).m_41619_());
        assertEquals(50, fire.data.m_6413_(1));
        game.tick(9);
        assertEquals(Items.f_42532_, fire.items.m_8020_(1).m_41720_());
        game.tick(41);
        assertFalse(lit(pos));
    }

    @Test
    void soulFuelLightsASoulFire() {
        BlockPos pos = new BlockPos(-20, 64, -16);
        fireplace(pos, Direction.SOUTH);
        use(pos, new ItemStack(Items.f_42049_));
        game.tick(1);
        assertTrue(lit(pos));
        assertTrue(game.level.m_8055_(pos).m_61143_(FireplaceBlock.SOUL));
    }

    /**
     * After the bucket is burned, slot 0 holds f_42446_, so what remains of that fuel stays in the
     * fuel slot.
     */
    @Test
    void lavaBucketBurnsAndLeavesItsBucket() {
        BlockPos pos = new BlockPos(-20, 64, -4);
        FireplaceBlockEntity fire = fireplace(pos, Direction.SOUTH);
        use(pos, new ItemStack(Items.f_42448_));
        game.tick(1);
        assertTrue(lit(pos));
        assertEquals(Items.f_42446_, fire.items.m_8020_(0).m_41720_());
    }

    /**
     * Through the UP-side handler, the cookable item comes back whole (1 left over). Inserting 70
     * fuel leaves 6 over because slot 0 stops at 64. Extracting from the full slot still gives an
     * empty stack.
     */
    @Test
    void hoppersMayOnlyFeedFuelAndTakeNothing() {
        IItemHandler hopper = fireplace(new BlockPos(-20, 64, -8), Direction.SOUTH).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).resolve().orElseThrow();
        assertEquals(1, hopper.insertItem(0, new ItemStack(Items.f_42525_), false).m_41613_());
        assertEquals(6, hopper.insertItem(0, new ItemStack(Items.f_41870_, 70), false).m_41613_());
        assertEquals(64, hopper.getStackInSlot(0).m_41613_());
        assertTrue(hopper.extractItem(0, 1, false).m_41619_());
    }

    /**
     * The empty hand opens both the server menu and the client screen. Menu slot 0 refuses the raw
     * item. Quick-moving menu slots 8 and 9 must send all 5 fuel to slot 0 and leave the raw item
     * in both slot 1 and slot 2.
     */
    @Test
    void emptyHandOpensTheFireplaceMenuAndItsScreen() {
        BlockPos pos = new BlockPos(-20, 64, -12);
        fireplace(pos, Direction.SOUTH);
        use(pos, ItemStack.f_41583_);
        FireplaceMenu menu = assertInstanceOf(FireplaceMenu.class, game.player.f_36096_);
        FireplaceScreen screen = assertInstanceOf(FireplaceScreen.class, game.client.f_91080_);
        assertFalse(menu.f_38839_.get(0).m_5857_(new ItemStack(Items.f_42525_)));
        game.player.m_150109_().f_35974_.set(9, new ItemStack(Items.f_41870_, 5));
        game.player.m_150109_().f_35974_.set(10, new ItemStack(Items.f_42525_, 2));
        menu.m_7648_(game.player, 8);
        menu.m_7648_(game.player, 9);
        assertEquals(5, menu.fire.m_8020_(0).m_41613_());
        assertEquals(Items.f_42525_, menu.fire.m_8020_(1).m_41720_());
        assertEquals(Items.f_42525_, menu.fire.m_8020_(2).m_41720_());
        game.tick(1);
        assertEquals(4, screen.m_6262_().m_38853_(0).m_7993_().m_41613_()); // the server's slot items (one wool burning) reach the client's copy
        // FUEL_X and FUEL_Y plus 8 lands in the middle of the 16-pixel fuel slot.
        assertTrue(screen.m_6375_(screen.getGuiLeft() + FireplaceMenu.FUEL_X + 8, screen.getGuiTop() + FireplaceMenu.FUEL_Y + 8, 0)); // picks up the fuel
        // After this tick the server has applied the pickup: slot 0 is empty and the 4 remaining
        // fuel are carried.
        game.tick(1);
        assertTrue(menu.fire.m_8020_(0).m_41619_());
        assertEquals(4, menu.m_142621_().m_41613_());
    }

    /**
     * After the shift-click, paper is set as the carried stack of the player's open menu. The
     * screen then clicks it onto the fuel slot.
     */
    @Test
    void shiftClickInTheScreenCooksTheAppleAndARefusedFuelClickComesBackToTheServersContents() {
        BlockPos pos = new BlockPos(-20, 64, 0);
        FireplaceBlockEntity fire = fireplace(pos, Direction.SOUTH);
        use(pos, ItemStack.f_41583_);
        FireplaceScreen screen = assertInstanceOf(FireplaceScreen.class, game.client.f_91080_);
        game.player.m_150109_().f_35974_.set(10, new ItemStack(Items.f_42525_));
        game.tick(1);
        Game.clickSlot(game, 10, 0, GLFW.GLFW_KEY_LEFT_SHIFT); // Shift+click moves the apple, on the client and then on the server
        game.player.f_36096_.m_142503_(new ItemStack(Items.f_42516_));
        game.tick(1);
        assertEquals(Items.f_42525_, fire.items.m_8020_(1).m_41720_());
        assertTrue(screen.m_6375_(screen.getGuiLeft() + FireplaceMenu.FUEL_X + 8, screen.getGuiTop() + FireplaceMenu.FUEL_Y + 8, 0)); // paper is no fuel: the server refuses it
        game.tick(1);
        // Once the server refuses, the client's slot 0 is empty again and the client holds the
        // paper, matching the server.
        assertTrue(screen.m_6262_().m_38853_(0).m_7993_().m_41619_());
        assertEquals(Items.f_42516_, screen.m_6262_().m_142621_().m_41720_());
        // Closes the screen and ticks so the server closes the menu too.
        screen.m_7379_();
        game.tick(1);
    }

    /** A 3x2x3 stone room (x 10..12, y 64..65, z 10..12) with the fireplace in its north wall and a chimney above it. */
    @Test
    void fireplaceWithAnOpenChimneyWarmsItsSealedRoomAndKeepsItSmokeFree() {
        for (int x = 9; x <= 13; x++) for (int y = 64; y <= 66; y++) for (int z = 9; z <= 13; z++)
            if (y == 66 || x == 9 || x == 13 || z == 9 || z == 13) game.level.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
        // The fireplace replaces the north wall at 11, 64, 9. The pipe is set above it at y 65,
        // the roof piece replaces the roof layer at y 66, and the cap sits outside at y 67. inside
        // is a room cell, 10, 64, 14 lies beyond the south wall, and roof is a roof block over the
        // room.
        BlockPos pos = new BlockPos(11, 64, 9), inside = new BlockPos(10, 64, 12), cap = new BlockPos(11, 67, 9), roof = new BlockPos(10, 66, 10);
        fireplace(pos, Direction.SOUTH);
        game.level.m_7731_(pos.m_7494_(), block("chimney_pipe"), 3);
        game.level.m_7731_(pos.m_6630_(2), block("chimney_roof"), 3);
        game.level.m_7731_(cap, block("chimney_cap"), 3);
        use(pos, new ItemStack(Items.f_42585_));
        game.tick(61);
        assertTrue(lit(pos));
        // After 61 ticks the sealed room earns the full ROOM_BONUS with zero smoke, while the
        // outside point earns none.
        assertEquals(FireplaceBlockEntity.ROOM_BONUS, FireplaceBlockEntity.roomBonus(game.level, inside));
        assertEquals(0, FireplaceBlockEntity.roomBonus(game.level, new BlockPos(10, 64, 14)));
        assertEquals(0, Smoke.concentration(game.level, inside));
        // A block two above the cap, at y 69, closes the flue. Within 60 ticks the bonus falls to
        // 0 and smoke reaches the room; breaking that block restores the bonus.
        game.level.m_7731_(cap.m_6630_(2), Blocks.f_50069_.m_49966_(), 3);
        game.tick(60);
        assertEquals(0, FireplaceBlockEntity.roomBonus(game.level, inside));
        assertTrue(Smoke.concentration(game.level, inside) > 0);
        game.level.m_7471_(cap.m_6630_(2), false);
        game.tick(60);
        assertEquals(FireplaceBlockEntity.ROOM_BONUS, FireplaceBlockEntity.roomBonus(game.level, inside));
        // Breaking a roof block opens the room, and the bonus is 0 again even with a clear flue.
        game.level.m_7471_(roof, false);
        game.tick(60);
        assertEquals(0, FireplaceBlockEntity.roomBonus(game.level, inside));
    }

    /**
     * Looks up a Hearthworks block by its path and returns its default state.
     */
    static BlockState block(String id) { return ForgeRegistries.BLOCKS.getValue(Hearthworks.id(id)).m_49966_(); }
}
