/*
 * Drives the heater's blocks through one booted StandInLoader game. The helpers use items as if
 * held in the main hand, click blocks with a hit on the top face, and build a heater base with a
 * radiator above it. The three tests check the placement rules, the round trip of menu and screen
 * between client and server, and the radiator's item slots. All tests share one game and one
 * player, so each test builds its heater at its own coordinates and resets any held item or menu
 * field it relies on.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HeaterTest {
    static StandInLoader game;

    @BeforeAll static void boot() { game = Game.boot(); }

    /**
     * Every hit aims at the target block's position as a Vec3 and is not flagged as inside the
     * block; item use and block use both go through it.
     */
    static BlockHitResult hit(BlockPos pos, Direction face) { return new BlockHitResult(Vec3.m_82512_(pos), face, pos, false); }

    /**
     * The stack is equipped before the use context is built, so the handler works on this same
     * stack object and callers can read its count afterwards.
     */
    static InteractionResult useItem(ServerPlayer player, ItemStack held, BlockPos pos, Direction face) {
        player.setItemSlot(EquipmentSlot.MAINHAND, held);
        return held.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos, face)));
    }

    static InteractionResult click(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        return state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, InteractionHand.MAIN_HAND, hit(pos, Direction.UP));
    }

    /** Places a heater base from its item against the given face and a radiator on top; returns the radiator's position. */
    static BlockPos heater(ServerPlayer player, BlockPos against, Direction face) {
        // The base goes on the given face of the block against; the radiator item is then used on
        // the base's top face.
        useItem(player, new ItemStack(MelteNor.HEATER_BASE_ITEM.get()), against, face);
        useItem(player, new ItemStack(MelteNor.RADIATOR_ITEM.get()), against.m_121945_(face), Direction.UP);
        return against.m_121945_(face).m_7494_();
    }

    /** Adds a campfire recipe (as the data would) and returns its raw item. */
    static Item roast(int ticks) {
        // The cook time decides what the grill shows later: HeatingSystemTest passes 80 and finds
        // the cooked output after its ticks, while 600 here keeps the raw items in place.
        Game.boot().server.m_129894_().add(new CampfireCookingRecipe(new ResourceLocation("test", "roast"), Ingredient.m_43927_(new ItemStack(Items.f_42000_)), new ItemStack(Items.f_42049_), ticks));
        return Items.f_42000_;
    }

    @Test
    void aRadiatorGoesOnlyOnAHeaterBaseFacingThePlayer() {
        ServerPlayer player = game.player;
        // Used straight on the ground, the radiator item fails and the cell above stays empty; it
        // only goes on a heater base.
        assertEquals(InteractionResult.FAIL, useItem(player, new ItemStack(MelteNor.RADIATOR_ITEM.get()), new BlockPos(2, 63, 2), Direction.UP));
        assertTrue(game.level.m_8055_(new BlockPos(2, 64, 2)).m_60795_());
        BlockPos radiator = heater(player, new BlockPos(2, 63, 2), Direction.UP);
        BlockState state = game.level.m_8055_(radiator);
        assertInstanceOf(HeaterBaseBlock.class, game.level.m_8055_(radiator.m_7495_()).m_60734_());
        assertInstanceOf(RadiatorBlock.class, state.m_60734_());
        // FACING is the opposite of the player's own facing, so the radiator faces back toward the
        // player.
        assertEquals(player.m_6350_().m_122424_(), state.m_61143_(RadiatorBlock.FACING));
    }

    @Test
    void usingTheRadiatorOpensTheHeaterMenuAndScreenWhoseTargetReachesTheEntity() {
        ServerPlayer player = game.player;
        BlockPos radiator = heater(player, new BlockPos(-3, 63, 2), Direction.UP);
        // An empty hand makes the click open the menu instead of giving an item to the grill or
        // the hooks.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        assertEquals(InteractionResult.CONSUME, click(player, radiator));
        HeaterMenu menu = assertInstanceOf(HeaterMenu.class, player.f_36096_);
        HeaterScreen screen = assertInstanceOf(HeaterScreen.class, game.client.f_91080_);
        // 110 px above the bulb end of the 160-degree tube is 30 degrees.
        double x = screen.getGuiLeft() + 185, y = screen.getGuiTop() + 192 - 110;
        assertTrue(screen.m_6375_(x, y, 0));
        assertTrue(screen.m_6348_(x, y, 0));
        // The target clicked on the client reaches the HeatEntity only after a server tick.
        game.tick(1);
        HeatEntity heat = (HeatEntity) game.level.m_7702_(radiator);
        assertEquals(30, heat.targetTemperature);
        // Neither packet changes the target: one asks for 81, and the other carries a container id
        // one past the open menu's.
        WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HeaterTarget(menu.f_38840_, 81));
        WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HeaterTarget(menu.f_38840_ + 1, 10));
        game.tick(1);
        assertEquals(30, heat.targetTemperature);

        game.tick(1);
        HeaterMenu shown = screen.m_6262_(); // the client's menu, whose values the server sends
        // Data slot 3 reads 1 while the heater is powered and drops to 0 once the power switch
        // turns it off.
        assertEquals(1, shown.value(3));
        assertFalse(((AbstractWidget) screen.m_6702_().get(1)).f_93623_); // the screen ticks with the client: its overload switch follows the menu, which offers none here
        assertTrue(screen.m_6375_(screen.getGuiLeft() + 20, screen.getGuiTop() + 210, 0)); // the power switch
        game.tick(1);
        assertFalse(heat.enabled);
        assertEquals(0, shown.value(3));
        assertEquals(3000, shown.value(0));
        // In HeatingSystemTest, menu button 1 switches the boiler's overload on; this heater
        // offers none, so the button is refused.
        assertFalse(menu.m_6366_(player, 1));
    }

    @Test
    void cookablesGoToTheGrillAndFilledBottlesToTheHooksAndFallWhenTheBaseBreaks() {
        ServerPlayer player = game.player;
        // Sets f_36096_ to f_36095_, so the assertSame after the bottle click shows that no click
        // in this test put a menu there.
        player.f_36096_ = player.f_36095_;
        BlockPos radiator = heater(player, new BlockPos(2, 63, -3), Direction.UP);
        ItemStack food = new ItemStack(roast(600), 3), bottle = new ItemStack(WinterGear.HOT_BOTTLE.get());
        // With the Water tag the bottle counts as filled, so it goes onto the hooks and not the
        // grill.
        bottle.m_41784_().m_128379_("Water", true);
        player.setItemSlot(EquipmentSlot.MAINHAND, food);
        // Clicking the base with food also feeds the grill: one of the three items is taken.
        click(player, radiator.m_7495_());
        assertEquals(2, food.m_41613_());
        // The grill holds two items: these two clicks together take only one more, so the count
        // goes 3, 2, 1, 1, and the click that finds the grill full still reports CONSUME.
        click(player, radiator);
        assertEquals(InteractionResult.CONSUME, click(player, radiator));
        assertEquals(1, food.m_41613_());
        player.setItemSlot(EquipmentSlot.MAINHAND, bottle);
        click(player, radiator);
        assertSame(player.f_36095_, player.f_36096_);
        var items = RadiatorItems.load((HeatEntity) game.level.m_7702_(radiator));
        // Slots 0 and 1 belong to the grill and hold the raw item; slot 2 is the first hook and
        // slot 3 stays empty.
        assertTrue(items.get(0).m_150930_(Items.f_42000_) && items.get(1).m_150930_(Items.f_42000_));
        assertTrue(items.get(2).m_150930_(WinterGear.HOT_BOTTLE.get()) && items.get(3).m_41619_());

        // Replacing the base with Blocks.f_50016_ removes the radiator above it as well, and three
        // item entities appear within a block of it, one for each stored stack: two raw items and
        // the bottle.
        game.level.m_7731_(radiator.m_7495_(), Blocks.f_50016_.m_49966_(), 3);
        assertTrue(game.level.m_8055_(radiator).m_60795_());
        assertEquals(3, game.level.m_45976_(ItemEntity.class, new AABB(radiator).m_82400_(1)).size());
    }
}
