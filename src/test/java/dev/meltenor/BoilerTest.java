/*
 * Exercises the 3x3x3 boiler from a laid pattern: forming it with a casting wand, the research and
 * vis checks, the message for a wrong block, charging through its menu, dismantling when a part
 * breaks, and the copper rule. pattern lays each cell from BoilerStructure.material, wave calls
 * the wand directly on a face, and charge opens the menu through the front window and puts an
 * energy-filled jar in slot 0. Each test builds its boiler at its own origin, so the shared level
 * never holds two patterns in the same place.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.EssentiaContainerItem;
import tc4revival.content.TCItems;
import thaumcraft.api.ThaumcraftApiHelper;

class BoilerTest {
    /**
     * The six aspects a wand is filled with and checked against.
     */
    static final List<LegacyAspect> PRIMALS = List.of(LegacyAspect.AIR, LegacyAspect.FIRE, LegacyAspect.WATER, LegacyAspect.EARTH, LegacyAspect.ORDER, LegacyAspect.ENTROPY);
    static StandInLoader game;

    @BeforeAll static void boot() { game = Game.boot(); }

    /** Lays the 3x3x3 pattern facing north with its corner at origin (x runs east, z south). */
    static void pattern(ServerLevel level, BlockPos origin) {
        // Cell (x, y, z) sits at origin plus that offset; material names the block id required
        // there.
        for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++)
            level.m_7731_(origin.m_7918_(x, y, z), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(BoilerStructure.material(x, y, z))).m_49966_(), 3);
    }

    static ItemStack wand(int vis) {
        ItemStack wand = new ItemStack(TCItems.CASTING_WAND.get());
        // Every primal gets the same vis, so one figure describes the whole wand.
        for (LegacyAspect aspect : PRIMALS) ((CastingWandItem) wand.m_41720_()).receiveVis(wand, TCAspects.get(aspect), vis, false);
        return wand;
    }

    /** The casting wand used on a block face: Forge calls the wand's onItemUseFirst first. */
    static InteractionResult wave(ServerPlayer player, ItemStack wand, BlockPos pos, Direction face) {
        // The wand goes in the main hand first, since the use context names that hand.
        player.setItemSlot(EquipmentSlot.MAINHAND, wand);
        return ((CastingWandItem) wand.m_41720_()).onItemUseFirst(wand, new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), face, pos, false)));
    }

    /** Opens the boiler menu from the front window of the boiler at origin and drains a jar of potentia into it. */
    static BoilerMenu charge(ServerPlayer player, BlockPos origin, int potentia) {
        // The front window is the middle cell of the z 0 face, used from its north side.
        BlockPos window = origin.m_7918_(1, 1, 0);
        MelteNor.BOILER.get().m_6227_(player.m_9236_().m_8055_(window), player.m_9236_(), window, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(window), Direction.NORTH, window, false));
        BoilerMenu menu = assertInstanceOf(BoilerMenu.class, player.f_36096_);
        ItemStack jar = new ItemStack(TCItems.FILLED_ESSENTIA_JAR.get());
        ((EssentiaContainerItem) jar.m_41720_()).setStoredAspects(jar, new AspectAmounts().add(TCAspects.get(LegacyAspect.ENERGY), potentia));
        // Slot 0 is the charging slot; after m_38946_ the boiler has drained the jar's potentia.
        menu.m_38853_(0).m_5852_(jar);
        menu.m_38946_();
        return menu;
    }

    static HeatEntity at(BlockPos pos) { return (HeatEntity) game.level.m_7702_(pos); }

    @Test
    void aWandFormsTheFullPatternIntoA27PartBoilerOnlyWithResearchAndVis() {
        // A fresh player, so no research has been completed yet.
        ServerPlayer player = new ServerPlayer(game.server, game.level, new GameProfile(UUID.randomUUID(), "Novice"));
        BlockPos origin = new BlockPos(4, 64, 4), glass = origin.m_7918_(1, 1, 0);
        pattern(game.level, origin);
        ItemStack wand = wand(20_000);
        // Without the research the wave is still consumed but only sends the research message.
        assertEquals(InteractionResult.CONSUME, wave(player, wand, glass, Direction.NORTH));
        assertEquals("需要完成源质暖炉研究。", player.messages.get(player.messages.size() - 1).text().getString());
        ThaumcraftApiHelper.completeResearch(player, "WT_CENTRAL");
        ItemStack poor = wand(14_999);
        // One vis short of the 15000 per primal that forming costs: nothing forms and no vis is
        // taken.
        wave(player, poor, glass, Direction.NORTH);
        assertTrue(player.messages.get(player.messages.size() - 1).text().getString().startsWith("成形需要"));
        assertFalse(game.level.m_8055_(glass).m_60713_(MelteNor.BOILER.get()));
        assertEquals(14_999, ((CastingWandItem) poor.m_41720_()).vis(poor, TCAspects.get(LegacyAspect.AIR)));

        assertEquals(InteractionResult.CONSUME, wave(player, wand, glass, Direction.NORTH));
        for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) {
            BlockPos pos = origin.m_7918_(x, y, z);
            // Each part is numbered x + 3y + 9z, from 0 at the origin to 26 at the far corner, so
            // (1,1,0) is 4; every part points back at the origin as master.
            assertEquals(x + 3 * y + 9 * z, game.level.m_8055_(pos).m_61143_(BoilerBlock.PART), pos::toString);
            assertEquals(Direction.NORTH, game.level.m_8055_(pos).m_61143_(BoilerBlock.FACING));
            assertEquals(origin, at(pos).master);
        }
        // 20000 minus the 5000 left shows forming took 15000 of each primal.
        for (LegacyAspect aspect : PRIMALS) assertEquals(5_000, ((CastingWandItem) wand.m_41720_()).vis(wand, TCAspects.get(aspect)));
        assertEquals(origin, at(glass).controller().m_58899_());
    }

    @Test
    void aWrongBlockNamesTheCellAndFormsNothing() {
        ServerPlayer player = game.player;
        ThaumcraftApiHelper.completeResearch(player, "WT_CENTRAL");
        BlockPos origin = new BlockPos(-12, 64, 4), wrong = origin.m_7918_(2, 2, 2);
        pattern(game.level, origin);
        // Only the far corner (2,2,2) is replaced, so the failure message must name its
        // coordinates.
        game.level.m_7731_(wrong, Blocks.f_50069_.m_49966_(), 3);
        int before = player.messages.size();
        wave(player, wand(20_000), origin.m_7918_(1, 1, 0), Direction.NORTH);
        assertFalse(game.level.m_8055_(origin).m_60713_(MelteNor.BOILER.get()));
        // Only messages sent by this wave are searched, starting from the count taken before it.
        assertTrue(player.messages.subList(before, player.messages.size()).stream().anyMatch(m -> m.text().getString().contains(wrong.m_123344_())),
                "no message names " + wrong.m_123344_());
    }

    @Test
    void theBoilerMenuDrainsPotentiaFromAJarOnly() {
        ServerPlayer player = game.player;
        ThaumcraftApiHelper.completeResearch(player, "WT_CENTRAL");
        BlockPos origin = new BlockPos(4, 64, -8);
        pattern(game.level, origin);
        // The player is placed north of the boiler's front before forming and charging.
        player.m_6034_(5.5, 64, -10.5);
        wave(player, wand(20_000), origin.m_7918_(1, 1, 0), Direction.NORTH);
        BoilerMenu menu = charge(player, origin, 100);
        // Charging 100 potentia gives the master 100 energy, and slot 0 is then checked against
        // TCItems.ESSENTIA_JAR in place of the filled jar.
        assertEquals(100, at(origin).energy);
        assertTrue(menu.m_38853_(0).m_7993_().m_150930_(TCItems.ESSENTIA_JAR.get()));
        ItemStack ignis = new ItemStack(TCItems.FILLED_ESSENTIA_JAR.get());
        ((EssentiaContainerItem) ignis.m_41720_()).setStoredAspects(ignis, new AspectAmounts().add(TCAspects.get(LegacyAspect.FIRE), 50));
        menu.m_38853_(0).m_5852_(ignis);
        menu.m_38946_();
        // A jar of the fire aspect adds no energy, and slot 0 reports false for a casting wand.
        assertEquals(100, at(origin).energy);
        assertFalse(menu.m_38853_(0).m_5857_(new ItemStack(TCItems.CASTING_WAND.get())));
        // Menu data value 7 mirrors the stored energy.
        assertEquals(100, menu.value(7));
        game.key(GLFW.GLFW_KEY_ESCAPE, true); // Esc closes the screen, and the close reaches the server at its next turn
        game.key(GLFW.GLFW_KEY_ESCAPE, false);
        game.tick(1);
        // One tick lets the close arrive; the two menu fields then hold the same menu.
        assertSame(player.f_36095_, player.f_36096_);
        // The filled fire jar left in slot 0 is the item expected back.
        ItemStack jar = new ItemStack(TCItems.FILLED_ESSENTIA_JAR.get());
        assertTrue(player.m_150109_().m_36063_(jar)); // the charging slot's jar comes back to the player, on both sides
        assertTrue(game.client.f_91074_.m_150109_().m_36063_(jar));
    }

    @Test
    void breakingAPartDismantlesTheBoilerAndRestoresTheOtherBlocks() {
        ServerPlayer player = game.player;
        ThaumcraftApiHelper.completeResearch(player, "WT_CENTRAL");
        BlockPos origin = new BlockPos(-12, 64, -8), broken = origin.m_7918_(2, 0, 2);
        pattern(game.level, origin);
        player.m_6034_(-10.5, 64, -10.5);
        wave(player, wand(20_000), origin.m_7918_(1, 1, 0), Direction.NORTH);
        // The menu's value 7 reads the 40 just charged.
        assertEquals(40, charge(player, origin, 40).value(7));
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(game.level, broken, game.level.m_8055_(broken), player);
        MinecraftForge.EVENT_BUS.post(event);
        // Though the break is cancelled, the loop below finds the broken cell as air and every
        // other cell back to its pattern block.
        assertTrue(event.isCanceled());
        for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) {
            BlockPos pos = origin.m_7918_(x, y, z);
            String id = pos.equals(broken) ? "minecraft:air" : BoilerStructure.material(x, y, z);
            assertEquals(id, ForgeRegistries.BLOCKS.getKey(game.level.m_8055_(pos).m_60734_()).toString(), pos::toString);
        }
    }

    @Test
    void copperVariantsStandForACopperBlock() {
        // Waxed and weathered copper count; cut copper, copper ore and unrelated ids do not.
        for (String id : List.of("minecraft:copper_block", "minecraft:waxed_copper_block", "minecraft:weathered_copper", "minecraft:waxed_oxidized_copper"))
            assertTrue(BoilerMaterials.matches("minecraft:copper_block", id), id);
        for (String id : List.of("minecraft:cut_copper", "minecraft:copper_ore", "minecraft:nether_bricks"))
            assertFalse(BoilerMaterials.matches("minecraft:copper_block", id), id);
        assertTrue(BoilerMaterials.matches("thaumcraft:warded_glass", "thaumcraft:warded_glass"));
        // The widening applies only when the required id is copper_block.
        assertFalse(BoilerMaterials.matches("minecraft:nether_bricks", "minecraft:exposed_copper"));
    }
}
