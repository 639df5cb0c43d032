/*
 * Checks thermal foods, food freezing and rot, the heating harness, the food box and the hot
 * bottle against one server player shared by all tests. eat, bite and tooltip post Forge events
 * straight on the bus instead of going through normal item use. Results are read back from
 * effects, BodyClimate, FoodFrost and item tags. reset runs before every test because the player's
 * inventory, effects and body temperature otherwise carry over. For the same reason, tests remove
 * the blocks and entities they add.
 */
package dev.meltenor;

import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarItem;
import tc4revival.content.HoverFuel;
import tc4revival.content.HoverHarnessMenu;
import tc4revival.content.TCItems;

class FoodTest {
    static StandInLoader game;
    static ServerPlayer player;
    static Item meat, bread, stew, sorbet;
    /**
     * Bite counter from 0 to 6 that the pie block's states carry.
     */
    static final IntegerProperty BITES = IntegerProperty.m_61631_("bites", 0, 6);
    static Block pie;

    @BeforeAll static void boot() {
        game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5");
        player = game.player;
        meat = food("meat", true);
        bread = food("bread", false);
        stew = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:rabbit_stew"));
        sorbet = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:melon_slice"));
        // A plain block whose only state property is BITES.
        pie = new Block(BlockBehaviour.Properties.m_284310_()) {
            @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(BITES); }
        };
        // A placed food whose block bears a listed id.
        BuiltInRegistries.registry(Registries.f_256747_).register(new ResourceLocation("minecraft", "mushroom_stew"), pie);
    }

    /**
     * Each item has 4 nutrition, 0.3 saturation and the given meat flag. The rot test expects meat
     * to become LEFTOVER_MEAT and bread LEFTOVER_VEGETABLE.
     */
    static Item food(String id, boolean isMeat) {
        Item item = new Item(new Item.Properties().m_41489_(new FoodProperties(4, 0.3f, isMeat)));
        BuiltInRegistries.registry(Registries.f_256913_).register(new ResourceLocation("testfood", id), item);
        return item;
    }

    /**
     * Clears the inventory, removes the four effects the tests give and sets the body temperature
     * to 0. Tests that read BodyClimate.core therefore start from 0.
     */
    @BeforeEach void reset() {
        player.setGameMode(false, false);
        player.m_150109_().m_6211_();
        for (var effect : List.of(ThermalContent.WARM.get(), ThermalContent.COOL.get(), ClimateContent.SHIVER.get(), MobEffects.f_19614_)) player.m_21195_(effect);
        BodyClimate.set(player, 0);
    }

    /**
     * Creates the tag if needed and writes one int; the tests use it for FoodFrost's ROT, HOT and
     * FROST levels.
     */
    static ItemStack with(Item item, String key, int value) {
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128405_(key, value);
        return stack;
    }

    /**
     * Text of the newest message the player received; it throws if there is none.
     */
    static String last() { return player.messages.get(player.messages.size() - 1).text().getString(); }

    /**
     * Posts Finish straight on the bus, so only listeners of that event run.
     */
    static void eat(ItemStack stack) { EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, stack)); }

    /**
     * Starts the list with a "name" line, so assertions can check both that it stays first and
     * what listeners append after it.
     */
    static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("name")));
        EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
        return lines.stream().map(Component::getString).toList();
    }

    /**
     * Stew gives WARM at amplifier 1 for 3600 ticks (3 minutes at 20 a second), and ten ticks
     * later comfortLow has dropped by 8. A second stew leaves the duration at 3600 instead of
     * adding to it. Sorbet removes WARM and gives COOL at amplifier 0, and bread changes neither.
     * The tooltips show level 2 and level 1, the amplifier plus one.
     */
    @Test
    void eatingAThermalFoodGivesItsEffectWhichWidensTheComfortBand() {
        game.tick(10);
        double low = BodyClimate.comfortLow(player);
        eat(new ItemStack(stew));
        MobEffectInstance warm = player.m_21124_(ThermalContent.WARM.get());
        assertEquals(1, warm.m_19564_());
        assertEquals(3600, warm.m_19557_());
        game.tick(10);
        assertEquals(8, low - BodyClimate.comfortLow(player), 1e-9);
        eat(new ItemStack(stew));
        assertEquals(3600, player.m_21124_(ThermalContent.WARM.get()).m_19557_());
        eat(new ItemStack(sorbet));
        assertNull(player.m_21124_(ThermalContent.WARM.get()));
        assertEquals(0, player.m_21124_(ThermalContent.COOL.get()).m_19564_());
        eat(new ItemStack(bread));
        assertNull(player.m_21124_(ThermalContent.WARM.get()));
        assertEquals(List.of("name", "暖胃 2 · 3分钟 · 耐受扩展 8℃"), tooltip(new ItemStack(stew)));
        assertEquals(List.of("name", "清凉 1 · 3分钟 · 耐受扩展 4℃"), tooltip(new ItemStack(sorbet)));
    }

    @Test
    void biteOfAPlacedThermalFoodCountsOnlyInTheTickAndPlaceOfTheClick() {
        BlockPos at = new BlockPos(3, 64, -3);
        game.level.m_7731_(at, pie.m_49966_(), 3);
        bite(at, Vec3.m_82512_(at));
        assertEquals(0, player.m_21124_(ThermalContent.WARM.get()).m_19564_());
        player.m_21195_(ThermalContent.WARM.get());
        EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, at));
        game.tick(1);
        EVENT_BUS.post(new VanillaGameEvent(game.level, GameEvent.f_157806_, Vec3.m_82512_(at), player));
        bite(at, Vec3.m_82512_(at.m_7494_()));
        bite(at.m_7495_(), Vec3.m_82512_(at.m_7495_()));
        assertNull(player.m_21124_(ThermalContent.WARM.get()));
    }

    /**
     * The click and the eat event go out with no tick between them.
     */
    static void bite(BlockPos clicked, Vec3 eaten) {
        EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, clicked));
        EVENT_BUS.post(new VanillaGameEvent(game.level, GameEvent.f_157806_, eaten, player));
    }

    @Test
    void heatingHarnessSpendsJarEnergyToHoldTheFeltTemperatureAndItsKeyAndButtonSwitchIt() {
        ItemStack harness = new ItemStack(TCItems.HOVER_HARNESS.get());
        harness.m_41784_().m_128379_("WinterThermostat", true);
        ItemStack jar = new ItemStack(TCItems.FILLED_ESSENTIA_JAR.get());
        ((EssentiaJarItem) jar.m_41720_()).setStoredAspects(jar, new AspectAmounts().add(TCAspects.get(LegacyAspect.ENERGY), 2));
        HoverFuel.setJar(harness, jar);
        player.setItemSlot(EquipmentSlot.CHEST, harness);
        game.tick(130);
        assertEquals(1, HoverFuel.fuel(harness));
        assertTrue(harness.m_41783_().m_128471_("WinterClimateHeat"));
        assertTrue(BodyClimate.felt(player) > BodyClimate.rawFelt(player) + 10);
        assertTrue(tooltip(harness).contains("调温 10.00 点/分钟"));

        // With WinterClimate set, pressing and releasing H turns heating off, and the next 240
        // ticks spend nothing at a rate of 0.
        harness.m_41783_().m_128379_("WinterClimate", true);
        game.key(GLFW.GLFW_KEY_H, true);
        game.key(GLFW.GLFW_KEY_H, false);
        game.tick(2);
        assertFalse(ClimateEquipment.harnessHeating(harness));
        game.tick(240);
        assertEquals(1, HoverFuel.fuel(harness));
        assertEquals(0, harness.m_41783_().m_128459_("WinterClimateRate"));

        // Once WinterHeating is removed, 480 ticks spend the last unit and send exactly one
        // message.
        harness.m_41783_().m_128473_("WinterHeating");
        int before = player.messages.size();
        game.tick(480);
        assertEquals(0, HoverFuel.fuel(harness));
        assertEquals(before + 1, player.messages.size());
        assertEquals("缰绳源质耗尽，主动调温已停止", last());

        // A HarnessAction for the open HoverHarnessMenu clears WinterThermostat on the held copy.
        // Resetting f_36096_ to f_36095_ afterwards leaves no menu open for later tests.
        player.setItemSlot(EquipmentSlot.MAINHAND, harness.m_41777_());
        int id = player.m_5893_(new SimpleMenuProvider((i, inv, p) -> new HoverHarnessMenu(i, inv), Component.m_237113_("harness"))).getAsInt();
        WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HarnessAction(id));
        game.tick(1);
        assertFalse(player.m_21205_().m_41783_().m_128471_("WinterThermostat"));
        player.f_36096_ = player.f_36095_;
    }

    @Test
    void carriedFoodFreezesInTheColdAndThawsNearHeat() {
        game.level.m_8615_(18_000);
        ItemStack food = new ItemStack(meat, 4);
        player.m_150109_().m_6836_(5, food);
        game.tick(2400);
        assertEquals(3, FoodFrost.stage(food));
        for (int side : new int[] {1, -1}) game.level.m_7731_(player.m_20183_().m_7918_(side, 0, 0), Blocks.f_49991_.m_49966_(), 3);
        game.tick(2400);
        assertEquals(0, FoodFrost.stage(food));
        for (int side : new int[] {1, -1}) game.level.m_7731_(player.m_20183_().m_7918_(side, 0, 0), Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void storedAndDroppedFoodFreezesToo() {
        BlockPos at = player.m_20183_().m_7918_(4, 0, 4);
        game.level.m_7731_(at, Blocks.f_50087_.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) game.level.m_7702_(at);
        chest.m_6836_(0, new ItemStack(bread, 3));
        ItemEntity dropped = new ItemEntity(game.level, -3.5, 64, -3.5, new ItemStack(meat));
        game.level.m_7967_(dropped);
        game.tick(4800);
        assertTrue(FoodFrost.stage(chest.m_8020_(0)) > 0);
        assertTrue(FoodFrost.stage(dropped.m_32055_()) > 0);
        game.level.m_7731_(at, Blocks.f_50016_.m_49966_(), 3);
        dropped.m_146870_();
    }

    @Test
    void rottenFoodBecomesLeftoversWhileHotFoodOnlyCools() {
        SimpleContainer box = new SimpleContainer(3);
        box.m_6836_(0, with(meat, FoodFrost.ROT, 3));
        box.m_6836_(1, with(bread, FoodFrost.ROT, 3));
        box.m_8020_(0).m_41764_(5);
        RandomSource random = RandomSource.m_216335_(7);
        for (int i = 0; i < 5000 && !(FoodFrost.leftover(box.m_8020_(0)) && FoodFrost.leftover(box.m_8020_(1))); i++) FoodFrost.tickContainer(box, 40, random);
        assertTrue(box.m_8020_(0).m_150930_(ClimateContent.LEFTOVER_MEAT.get()));
        assertEquals(5, box.m_8020_(0).m_41613_());
        assertTrue(box.m_8020_(1).m_150930_(ClimateContent.LEFTOVER_VEGETABLE.get()));
        assertNull(FoodFrost.step(box.m_8020_(0), 40, random, new boolean[1]));
        // Hot stew at -30 may not reach a frost stage on any step that began with heat left, yet
        // within 100 steps it must reach stage 1.
        ItemStack hot = with(stew, FoodFrost.HOT, 3);
        for (int i = 0; i < 100 && FoodFrost.stage(hot) == 0; i++) {
            boolean wasHot = FoodFrost.hot(hot) > 0;
            FoodFrost.step(hot, -30, random, new boolean[1]);
            if (wasHot) assertEquals(0, FoodFrost.stage(hot));
        }
        assertEquals(1, FoodFrost.stage(hot));
    }

    @Test
    void fullyFrozenFoodCannotBeEatenAndFrozenOrHotOrRottenFoodActsOnTheBody() {
        var start = new LivingEntityUseItemEvent.Start(player, with(meat, FoodFrost.FROST, 3));
        EVENT_BUS.post(start);
        assertTrue(start.isCanceled());
        assertEquals("冻得像石头，咬不动，先化开再吃", last());
        var partly = new LivingEntityUseItemEvent.Start(player, with(meat, FoodFrost.FROST, 2));
        EVENT_BUS.post(partly);
        assertFalse(partly.isCanceled());

        // Traced from a core of 0: FROST 2 meat takes it to -12 and gives SHIVER at amplifier 1.
        // From -20, HOT 2 meat takes it to -8, up 12, with 800 ticks of WARM. ROT 3 bread applies
        // f_19614_.
        eat(with(meat, FoodFrost.FROST, 2));
        assertEquals(-12, BodyClimate.core(player), 1e-9);
        assertEquals(1, player.m_21124_(ClimateContent.SHIVER.get()).m_19564_());
        BodyClimate.set(player, -20);
        eat(with(meat, FoodFrost.HOT, 2));
        assertEquals(-8, BodyClimate.core(player), 1e-9);
        assertEquals(800, player.m_21124_(ThermalContent.WARM.get()).m_19557_());
        eat(with(bread, FoodFrost.ROT, 3));
        assertNotNull(player.m_21124_(MobEffects.f_19614_));
    }

    @Test
    void foodTooltipListsHeatRotAndFrostUnderTheName() {
        ItemStack stack = with(bread, FoodFrost.FROST, 3);
        stack.m_41783_().m_128405_(FoodFrost.ROT, 2);
        stack.m_41783_().m_128405_(FoodFrost.HOT, 1);
        assertEquals(List.of("name", "温乎", "开始变质", "完全冻结"), tooltip(stack));
    }

    @Test
    void foodBoxHoldsFoodOnlyAndKeepsItInItsTag() {
        ItemStack box = new ItemStack(FoodBox.FOOD_BOX.get());
        player.setItemSlot(EquipmentSlot.MAINHAND, box);
        box.m_41720_().m_7203_(game.level, player, InteractionHand.MAIN_HAND);
        AbstractContainerMenu menu = player.f_36096_;
        menu.m_142503_(new ItemStack(ClimateContent.GOAT_FUR.get(), 2));
        menu.m_150399_(0, 0, ClickType.PICKUP, player);
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        assertEquals(2, player.m_150109_().f_35974_.stream().filter(st -> st.m_150930_(ClimateContent.GOAT_FUR.get())).mapToInt(ItemStack::m_41613_).sum());
        assertEquals("食盒里只放得下吃的", last());
        menu.m_142503_(new ItemStack(bread, 3));
        menu.m_150399_(1, 0, ClickType.PICKUP, player);
        menu.m_150399_(36, 0, ClickType.PICKUP, player);
        assertTrue(menu.m_142621_().m_41619_());
        game.key(GLFW.GLFW_KEY_ESCAPE, true); // the box's screen closes, and with it the menu on the server
        game.key(GLFW.GLFW_KEY_ESCAPE, false);
        // After the tick the server menu is closed, the same box instance is in hand, stored slot
        // 1 holds 3, and the first hover line counts 3.
        game.tick(1);
        assertSame(player.f_36095_, player.f_36096_);
        assertSame(box, player.m_21205_());
        assertEquals(3, FoodBox.load(box).get(1).m_41613_());
        List<Component> lines = new ArrayList<>();
        box.m_41720_().m_7373_(box, game.level, lines, null);
        assertEquals("装着 3 份食物", lines.get(0).getString());
    }

    /**
     * Water two blocks along z at y 65 with a solid block two further, the player at 0.5, 64, 0.5
     * and both rotations at 0, let m_7203_ fill the bottle. Both blocks are cleared right after.
     */
    @Test
    void hotBottleFillsAtTheWaterAheadWarmsAChilledCoreFromTheHotbarAndIsDrunkForHeat() {
        ItemStack bottle = new ItemStack(WinterGear.HOT_BOTTLE.get());
        BlockPos water = new BlockPos(0, 65, 2), stone = new BlockPos(0, 65, 4);
        game.level.m_7731_(water, Blocks.f_49990_.m_49966_(), 3);
        game.level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        player.m_6034_(0.5, 64, 0.5);
        player.m_146922_(0);
        player.m_146926_(0);
        player.setItemSlot(EquipmentSlot.MAINHAND, bottle);
        bottle.m_41720_().m_7203_(game.level, player, InteractionHand.MAIN_HAND);
        game.level.m_7731_(water, Blocks.f_50016_.m_49966_(), 3);
        game.level.m_7731_(stone, Blocks.f_50016_.m_49966_(), 3);
        assertTrue(WinterGear.filled(bottle));
        // At 50 in hotbar slot 0, the bottle loses 1 over 20 ticks. In slot 20 it loses only 0.25,
        // and the core ends about 1.5 colder than with the hotbar copy.
        bottle.m_41783_().m_128347_("Temperature", 50);
        player.m_150109_().m_6836_(0, bottle);
        BodyClimate.set(player, -20);
        game.tick(20);
        double carried = BodyClimate.core(player);
        assertEquals(49, WinterGear.heat(bottle), 1e-9);
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        player.m_150109_().m_6836_(20, bottle);
        BodyClimate.set(player, -20);
        game.tick(20);
        assertEquals(1.5, carried - BodyClimate.core(player), 0.1);
        assertEquals(48.75, WinterGear.heat(bottle), 1e-9);

        // Over 120 ticks in slot 20 it loses 6 steps of 0.25 plus a further 1.5 with bread in slot
        // 21, ending at 48.
        bottle.m_41783_().m_128347_("Temperature", 50);
        player.m_150109_().m_6836_(21, new ItemStack(bread));
        game.tick(120);
        assertEquals(50 - 6 * 0.25 - 1.5, WinterGear.heat(bottle), 1e-9);

        // Drinking through m_5922_ raises the core from -20 to 0 and empties the bottle.
        bottle.m_41783_().m_128347_("Temperature", 50);
        BodyClimate.set(player, -20);
        bottle.m_41720_().m_5922_(bottle, game.level, player);
        assertEquals(0, BodyClimate.core(player), 1e-9);
        assertFalse(WinterGear.filled(bottle));
    }
}
