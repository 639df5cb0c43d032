/*
 * Tests for the winter gear features against one booted game: bark from stripped logs, bark
 * standing in for another mod's bark, shearing goats for fur, monsters seeking warmth in a cold
 * wave, and extra spawn rules on snow. All tests share the static game, level and player, so a
 * test that changes shared state either puts it back or works at its own coordinates. Helpers set
 * the scene, fire the game's own item use or a Forge event, and then read the result from item
 * entities, messages or event state.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GearTest {
    /**
     * Booted once for the class; each test places its blocks and entities at distinct coordinates
     * so they don't see each other's drops.
     */
    static StandInLoader game;
    static ServerLevel level;

    @BeforeAll static void boot() {
        game = Game.boot();
        level = game.level;
    }

    /**
     * Collects the stacks of item entities in a box built from pos with a margin of 2, and keeps
     * only those of the given item.
     */
    static List<ItemStack> dropsAround(BlockPos pos, Item item) {
        return level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2)).stream().map(ItemEntity::m_32055_).filter(s -> s.m_150930_(item)).toList();
    }

    /** Sets the block and uses an axe on its top, as the game calls the held item's use on a block. */
    static boolean strip(BlockPos pos, BlockState block) {
        level.m_7731_(pos, block, 3);
        // Each call builds its own AxeItem instance and puts it in the player's main hand before
        // the item is used.
        ItemStack axe = new ItemStack(new AxeItem(new Item.Properties().m_41503_(250)));
        game.player.setItemSlot(EquipmentSlot.MAINHAND, axe);
        // Bark from earlier strips at the same spot may still lie in the box, so the count before
        // the use is compared with the count after it, rather than checking for any bark at all.
        int before = dropsAround(pos, WinterGear.BARK.get()).size();
        axe.m_41720_().m_6225_(new UseOnContext(game.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        return dropsAround(pos, WinterGear.BARK.get()).size() > before;
    }

    @Test
    void strippingALogDropsABarkStripOnTop() {
        BlockPos pos = new BlockPos(5, 64, 5);
        // The same position is reused. The first two block states must yield no new bark, and only
        // the third may yield one.
        assertFalse(strip(pos, Blocks.f_50069_.m_49966_()));
        assertFalse(strip(pos, Blocks.f_50009_.m_49966_()));
        assertTrue(strip(pos, Blocks.f_50000_.m_49966_()));
        ItemEntity bark = level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2)).get(0);
        // The bark sits at 65.05: the block at y 64 has its top face at 65, plus 0.05.
        assertEquals(65.05, bark.m_20186_(), 1e-9);
    }

    @Test
    void barkStandsInForFarmersDelightBarkInRecipesCompostAndDrops() {
        Item theirs = new Item(new Item.Properties());
        BuiltInRegistries.registry(Registries.f_256913_).register(new ResourceLocation("farmersdelight", "tree_bark"), theirs);
        ComposterBlock.f_51914_.put(theirs, 0.35f);
        // Both slots start out accepting their bark and goat fur. Slot 1 is then replaced by an
        // ingredient that accepts only goat fur, so one slot should be changed and the other left
        // alone.
        NonNullList<Ingredient> slots = NonNullList.m_122780_(2, Ingredient.m_43927_(new ItemStack(theirs), new ItemStack(ClimateContent.GOAT_FUR.get())));
        slots.set(1, Ingredient.m_43927_(new ItemStack(ClimateContent.GOAT_FUR.get())));
        // A recipe that matches nothing and yields an empty stack; only its id and its ingredient
        // list matter here.
        game.server.m_129894_().add(new Recipe<Container>() {
            public boolean m_5818_(Container c, Level l) { return false; }
            public ItemStack m_5874_(Container c, RegistryAccess a) { return ItemStack.f_41583_; }
            public ItemStack m_8043_(RegistryAccess a) { return ItemStack.f_41583_; }
            public ResourceLocation m_6423_() { return new ResourceLocation("farmersdelight", "cutting"); }
            public RecipeType<?> m_6671_() { return RecipeType.f_44108_; }
            public NonNullList<Ingredient> m_7527_() { return slots; }
        });
        // Posting a server data load tag update is what the test expects to trigger the bark
        // substitution.
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        ItemStack ours = new ItemStack(WinterGear.BARK.get());
        // Slot 0 now also accepts our bark, and it still accepts everything it accepted before.
        assertTrue(slots.get(0).test(ours) && slots.get(0).test(new ItemStack(theirs)) && slots.get(0).test(new ItemStack(ClimateContent.GOAT_FUR.get())));
        // Slot 1 never held their bark, so it must not gain ours.
        assertFalse(slots.get(1).test(ours));
        assertEquals(0.35f, ComposterBlock.f_51914_.getFloat(WinterGear.BARK.get()));
        // The test expects a further patch run over the recipe manager to return 0 after the event
        // has already been handled.
        assertEquals(0, BarkRecipes.patch(game.server.m_129894_()));

        // Three of their bark are spawned as an item entity. On joining the level they must turn
        // into our bark, keeping the count of 3.
        ItemEntity drop = new ItemEntity(level, 0.5, 64, 0.5, new ItemStack(theirs, 3));
        level.m_7967_(drop);
        assertTrue(drop.m_32055_().m_150930_(WinterGear.BARK.get()));
        assertEquals(3, drop.m_32055_().m_41613_());
    }

    @Test
    void shearingAGoatGivesFurTwiceThenRefusesUntilItRegrows() {
        Goat goat = EntityType.f_147035_.m_20615_(level);
        goat.m_6034_(-10.5, 64, -10.5);
        level.m_7967_(goat);
        ItemStack shears = new ItemStack(new ShearsItem(new Item.Properties().m_41503_(238)));
        game.player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, shears);
        Item fur = ClimateContent.GOAT_FUR.get();
        PrimaryLevelData data = (PrimaryLevelData) level.m_6106_();
        // The game time is moved 1000 ticks ahead before the first shear.
        data.setGameTime(level.m_46467_() + 1000);
        assertTrue(shear(goat));
        assertTrue(shear(goat));
        assertEquals(2, dropsAround(goat.m_20183_(), fur).size());
        // The two shears that yielded fur cost the shears 2 damage.
        assertEquals(2, shears.m_41773_());
        // The third shear still cancels the event, so it counts as handled, but it adds no fur.
        // The player's last message must be the refusal text.
        assertTrue(shear(goat));
        assertEquals(2, dropsAround(goat.m_20183_(), fur).size());
        assertEquals("它身上的毛已经剪光了——再剪它就要冻死了", game.player.messages.get(game.player.messages.size() - 1).text().getString());
        // After another 48,000 ticks, exactly one more shear yields fur (2 to 3), and the next one
        // yields nothing again.
        data.setGameTime(level.m_46467_() + 48_000);
        assertTrue(shear(goat));
        assertEquals(3, dropsAround(goat.m_20183_(), fur).size());
        assertTrue(shear(goat));
        assertEquals(3, dropsAround(goat.m_20183_(), fur).size());

        Goat kid = EntityType.f_147035_.m_20615_(level);
        kid.baby = true;
        // A kid is never added to the level. With baby set, the event stays uncancelled, so the
        // shear is not handled.
        assertFalse(shear(kid));
    }

    /**
     * Shearing goes through the Forge entity interact event. Cancelled means the mod took the
     * interaction, whether it gave fur or refused.
     */
    static boolean shear(Goat goat) {
        var event = new PlayerInteractEvent.EntityInteract(game.player, InteractionHand.MAIN_HAND, goat);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    @Test
    void monstersGetOneSeekWarmthGoalAndWalkToALitCampfireOnlyInAColdWave() {
        // An anonymous Monster with a made-up entity type, so the goal must come from a general
        // rule rather than from one listed mob.
        Monster mob = new Monster(new EntityType<>(null, MobCategory.MISC, 0.6f, 1.95f, "test:ghoul"), level) {};
        mob.m_6034_(10.5, 64, 20.5);
        level.m_7967_(mob);
        assertEquals(1, mob.f_21345_.m_148105_().stream().filter(g -> g.m_26015_() instanceof SeekWarmthGoal).count());
        // Posting the join event a second time must not add a second SeekWarmthGoal.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(mob, level));
        assertEquals(1, mob.f_21345_.m_148105_().stream().filter(g -> g.m_26015_() instanceof SeekWarmthGoal).count());
        BlockPos fire = new BlockPos(16, 64, 20);
        level.m_7731_(fire, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, true), 3);
        // With no cold wave, 400 ticks must leave the mob more than 20 from the lit fire by
        // m_123331_, the same as its start about 5.5 blocks away.
        Game.run(game, "/meltenor coldwave reset");
        game.tick(400);
        assertTrue(mob.m_20183_().m_123331_(fire) > 20);
        Game.run(game, "/meltenor coldwave peak");
        game.tick(800);
        // At the peak, 800 ticks must bring the mob to within 2 of the fire. On failure, the mob's
        // position is shown.
        assertTrue(mob.m_20183_().m_123331_(fire) <= 2, mob.m_20183_()::toString);
        // The cold wave is reset because the level is shared with the other tests.
        Game.run(game, "/meltenor coldwave reset");
    }

    @Test
    void fourAnimalsMayAlsoSpawnOnSnowOverAnimalGroundInTheLight() {
        SpawnPlacementRegisterEvent event = new SpawnPlacementRegisterEvent();
        // The event goes only to the mod's own bus, and exactly four entity types must be
        // registered.
        game.modBuses.get("meltenor").post(event);
        assertEquals(Set.of(EntityType.f_20557_, EntityType.f_20520_, EntityType.f_20510_, EntityType.f_20555_), event.entries.keySet());
        // OR joins this rule to the existing placement check instead of replacing it.
        assertEquals(SpawnPlacementRegisterEvent.Operation.OR, event.entries.get(EntityType.f_20510_).get(0).operation());
        @SuppressWarnings("unchecked")
        SpawnPlacements.SpawnPredicate<Mob> rule = (SpawnPlacements.SpawnPredicate<Mob>) event.entries.get(EntityType.f_20557_).get(0).predicate();
        // Only layered and onTop are set up to pass. overStone gets another block set from its
        // m_7495_ position, and roofed from its m_6630_(3) position.
        BlockPos layered = new BlockPos(30, 64, 30), onTop = new BlockPos(32, 65, 30), overStone = new BlockPos(34, 64, 30), roofed = new BlockPos(36, 64, 30);
        for (BlockPos snow : List.of(layered, onTop.m_7495_(), overStone, roofed)) level.m_7731_(snow, Blocks.f_50125_.m_49966_(), 3);
        level.m_7731_(overStone.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(roofed.m_6630_(3), Blocks.f_50069_.m_49966_(), 3);
        assertTrue(rule.test(EntityType.f_20557_, level, MobSpawnType.STRUCTURE, layered, level.f_46441_));
        assertTrue(rule.test(EntityType.f_20557_, level, MobSpawnType.STRUCTURE, onTop, level.f_46441_));
        // Position (38, 64, 30) has nothing set, so the rule must refuse it.
        assertFalse(rule.test(EntityType.f_20557_, level, MobSpawnType.STRUCTURE, new BlockPos(38, 64, 30), level.f_46441_));
        assertFalse(rule.test(EntityType.f_20557_, level, MobSpawnType.STRUCTURE, overStone, level.f_46441_));
        assertFalse(rule.test(EntityType.f_20557_, level, MobSpawnType.STRUCTURE, roofed, level.f_46441_));
    }
}
