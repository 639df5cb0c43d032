/*
 * Tests the spring vent in a snowy biome at temperature -0.5. A vent placed with a heat level
 * makes spring water above it. Bathing in that water warms the body and gives Spring Warmth,
 * scalds at heat 4 and 5, and boils dropped items through smelting recipes. The spring bucket can
 * be drunk for warmth. The test registers its own raw and cooked foods with a smelting recipe
 * between them, so boiling is checked without depending on the game's recipes.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpringTest {
    static StandInLoader game;
    /**
     * COOKED stacks to only 2, so a boiled stack of 3 has to come out as two entities.
     */
    static final Item RAW = food(64), COOKED = food(2);

    @BeforeAll static void boot() {
        game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5");
        // The recipe's 200-tick cooking time is the ten seconds the boiling test waits for.
        game.server.m_129894_().add(new SmeltingRecipe(new ResourceLocation("test", "boil"), Ingredient.m_43927_(new ItemStack(RAW)), new ItemStack(COOKED), 200));
    }

    static Item food(int stack) { return new Item(new Item.Properties().m_41489_(new FoodProperties(2, 0.1f, true)).m_41487_(stack)); }

    /** Places a spring vent of this heat in the ground as a player would and returns the water block it made. */
    static BlockPos vent(int x, int z, int heat) {
        BlockPos pos = new BlockPos(x, 63, z);
        BlockState state = MelteNor.SPRING_CORE.get().m_49966_().m_61124_(NaturalSpring.HEAT, heat);
        game.level.m_7731_(pos, state, 3);
        // Calls the block's placed-by hook, which makes the water; the water block is the one
        // above the vent.
        state.m_60734_().m_6402_(game.level, pos, state, game.player, new ItemStack(MelteNor.SPRING_CORE_ITEM.get()));
        return pos.m_7494_();
    }

    @Test
    void ventMakesSpringWaterWhoseWarmBathThawsAndGivesSpringWarmth() {
        BlockPos water = vent(10, -10, 2);
        assertTrue(game.level.m_8055_(water).m_60713_(MelteNor.SPRING_WATER.get()));
        bathe(water);
        // Removing the effect first makes sure the one seen later comes from the bath.
        game.player.m_21195_(ThermalContent.SPRING_WARMTH.get());
        BodyClimate.set(game.player, -40);
        game.tick(20);
        // Starting at -40, one second in the bath must raise the core to at least -31.
        assertTrue(BodyClimate.core(game.player) >= -31, () -> "core " + BodyClimate.core(game.player));
        game.tick(380);
        assertNull(game.player.m_21124_(ThermalContent.SPRING_WARMTH.get()));
        game.tick(20);
        // Spring Warmth is still missing at 400 ticks in the bath and present at amplifier 1 by
        // 420.
        assertEquals(1, game.player.m_21124_(ThermalContent.SPRING_WARMTH.get()).m_19564_());
    }

    @Test
    void hotSpringsScaldAtOnceAtHeatFiveAndFromTheFourthSecondAtHeatFour() {
        game.player.setHealth(20);
        BodyClimate.set(game.player, 0);
        bathe(vent(-11, -11, 4));
        game.tick(60);
        // At heat 4 three seconds pass with no damage while the core warms to at least 18; the
        // fourth second costs one point.
        assertEquals(20, game.player.m_21223_());
        assertTrue(BodyClimate.core(game.player) >= 18, () -> "core " + BodyClimate.core(game.player));
        game.tick(20);
        assertEquals(19, game.player.m_21223_());
        bathe(vent(-21, -11, 5));
        game.tick(20);
        // Heat 5 costs 3 points, 19 down to 16, within the first second.
        assertEquals(16, game.player.m_21223_());
    }

    @Test
    void drinkingTheSpringBucketGivesSpringWarmthAndLeavesAnEmptyBucket() {
        ItemStack bucket = new ItemStack(MelteNor.SPRING_BUCKET.get());
        game.player.m_21195_(ThermalContent.SPRING_WARMTH.get());
        game.player.setGameMode(false, false);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, bucket);
        bucket.m_41720_().m_7203_(game.level, game.player, InteractionHand.MAIN_HAND);
        // Using the bucket starts the drink, which shows as the player's useItem.
        assertSame(bucket, game.player.useItem);
        ItemStack left = bucket.m_41720_().m_5922_(bucket, game.level, game.player);
        assertEquals(Items.f_42446_, left.m_41720_());
        // Finishing the drink returns an empty bucket and gives 600 ticks of Spring Warmth.
        assertEquals(600, game.player.m_21124_(ThermalContent.SPRING_WARMTH.get()).m_19557_());
    }

    @Test
    void itemsInBoilingSpringWaterAreSmeltedAfterTenSecondsWholeStack() {
        game.player.m_6034_(0.5, 64, 0.5);
        // Same raw stack, one vent at heat 5 and one at heat 4, to show only the hotter one boils.
        ItemEntity boiling = drop(vent(10, 10, 5)), simmering = drop(vent(12, 10, 4));
        game.tick(160);
        // At 160 ticks the heat-5 stack is still raw.
        assertSame(RAW, boiling.m_32055_().m_41720_());
        game.tick(40);
        List<ItemEntity> cooked = game.level.m_45976_(ItemEntity.class, boiling.m_20191_().m_82400_(1)).stream().filter(e -> e.m_32055_().m_150930_(COOKED)).toList();
        // By 200 ticks all 3 are cooked and split 2 + 1 by COOKED's stack limit.
        assertEquals(3, cooked.stream().mapToInt(e -> e.m_32055_().m_41613_()).sum());
        assertEquals(2, cooked.size());
        // The heat-4 stack has not been cooked.
        assertSame(RAW, simmering.m_32055_().m_41720_());
    }

    static void bathe(BlockPos water) { game.player.m_6034_(water.m_123341_() + 0.5, water.m_123342_(), water.m_123343_() + 0.5); }

    static ItemEntity drop(BlockPos water) {
        // 0.2 above the bottom of the water block, so the item starts inside the water.
        ItemEntity item = new ItemEntity(game.level, water.m_123341_() + 0.5, water.m_123342_() + 0.2, water.m_123343_() + 0.5, new ItemStack(RAW, 3));
        game.level.m_7967_(item);
        return item;
    }
}
