/*
 * Exercises the travel fire focus, the ward platform, the thermal unit renderer and the taint
 * focus in one game booted once for the class. The helpers build a casting wand with a focus
 * attached and 5000 vis in each of ignis, perditio and aqua. They also cast the travel focus onto
 * a ground block and test for travel fire above it. All tests share one level and player, so each
 * sets the position, setGameMode flags or held item it depends on.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCEffects;
import tc4revival.content.TCItems;
import tc4revival.content.WandFocusItem;

class TravelTest {
    static StandInLoader game;

    @BeforeAll static void boot() { game = Game.boot(); }

    /**
     * Builds a new wand on every call, so vis spent in one test never carries into another.
     */
    static ItemStack wand(Item focus) {
        ItemStack wand = new ItemStack(TCItems.CASTING_WAND.get());
        WandFocusItem.attach(wand, new ItemStack(focus));
        // Passes 5000 of each aspect to receiveVis with its last flag false; every vis assertion
        // measures spending against this 5000.
        for (String aspect : new String[] {"ignis", "perditio", "aqua"}) ((CastingWandItem) wand.m_41720_()).receiveVis(wand, aspect(aspect), 5000, false);
        return wand;
    }

    static Aspect aspect(String tag) { return TCAspects.catalog().require(tag); }

    static int vis(ItemStack wand, String tag) { return ((CastingWandItem) wand.m_41720_()).vis(wand, aspect(tag)); }

    /**
     * Aims at the center of the up face of ground, so the tests look for fire at ground.m_7494_()
     * rather than at ground.
     */
    static InteractionResult castOn(ItemStack wand, BlockPos ground) {
        return ((TravelFireFocus) MelteNor.TRAVEL_FOCUS.get()).cast(wand, game.level, game.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false)).m_19089_();
    }

    static boolean fire(BlockPos pos) { return game.level.m_8055_(pos).m_60713_(MelteNor.TRAVEL_FIRE.get()); }

    @Test
    void travelFireNeedsResearchThenWarmsNearbyPlayersAndBurnsOut() {
        ItemStack wand = wand(MelteNor.TRAVEL_FOCUS.get());
        BlockPos ground = new BlockPos(2, 63, 0);
        game.player.m_6034_(0.5, 64, 0.5);
        game.player.setGameMode(false, false);
        // With both setGameMode flags false the cast fails, places no fire and spends no ignis.
        assertEquals(InteractionResult.FAIL, castOn(wand, ground));
        assertFalse(fire(ground.m_7494_()));
        assertEquals(5000, vis(wand, "ignis"));

        game.player.setGameMode(true, false);
        // The player has no WARMTH before the cast, so the check after the ticks shows that the
        // fire applied it.
        assertNull(game.player.m_21124_(ClimateContent.WARMTH.get()));
        assertEquals(InteractionResult.CONSUME, castOn(wand, ground));
        assertTrue(fire(ground.m_7494_()));
        // One cast costs 500 ignis and 500 perditio: 5000 drops to 4500.
        assertEquals(4500, vis(wand, "ignis"));
        assertEquals(4500, vis(wand, "perditio"));
        // Two ticks are enough for the fire at x 2 to give the player at x 0.5 WARMTH at
        // TravelFireBlock.WARMTH_LEVEL.
        game.tick(2);
        assertEquals(TravelFireBlock.WARMTH_LEVEL, game.player.m_21124_(ClimateContent.WARMTH.get()).m_19564_());
        // After 1822 ticks in all the block is no longer travel fire, so the fire burns out within
        // that span.
        game.tick(1820);
        assertFalse(fire(ground.m_7494_()));
    }

    @Test
    void aFourthTravelFirePutsOutTheOwnersOldest() {
        ItemStack wand = wand(MelteNor.TRAVEL_FOCUS.get());
        game.player.setGameMode(true, false);
        // Four casts on the same x, two blocks apart along z (-10, -12, -14, -16), with one tick
        // between them.
        for (int i = 0; i < 4; i++) {
            castOn(wand, new BlockPos(-10, 63, -10 - 2 * i));
            game.tick(1);
        }
        // Only the first fire, at z -10, is out while the three later ones remain, so the fourth
        // cast put out the earliest of the owner's fires.
        assertFalse(fire(new BlockPos(-10, 64, -10)));
        for (int i = 1; i < 4; i++) assertTrue(fire(new BlockPos(-10, 64, -10 - 2 * i)));
    }

    @Test
    void wardPlatformSeatsThePlayerGrantsTheWardAndDropsTheEmptySeat() {
        BlockPos pos = new BlockPos(5, 64, 5);
        BlockState platform = MelteNor.WARD_PLATFORM.get().m_49966_();
        game.level.m_7731_(pos, platform, 3);
        // The main hand is set to ItemStack.f_41583_ first, so a wand left there by the taint test
        // does not take part in the use.
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        platform.m_60734_().m_6227_(platform, game.level, pos, game.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        // Using the platform must leave a CushionSeat as the player's m_20202_, and the client
        // must find a renderer for that seat.
        CushionSeat seat = assertInstanceOf(CushionSeat.class, game.player.m_20202_());
        assertNotNull(game.client.m_91290_().m_114382_(seat));
        // WARP_WARD is absent after 59 ticks and present after 61, so it arrives at the 60th or
        // 61st tick of sitting.
        game.tick(59);
        assertNull(game.player.m_21124_(TCEffects.WARP_WARD.get()));
        game.tick(2);
        assertNotNull(game.player.m_21124_(TCEffects.WARP_WARD.get()));
        game.player.stopRiding();
        game.tick(1);
        assertTrue(seat.m_213877_());
    }

    @Test
    @SuppressWarnings("unchecked")
    void thermalUnitBlockEntityHasARendererThatDraws() {
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> renderers = new HashMap<>();
        // Posts the registration event to the meltenor bus with a subclass that stores each type
        // and provider pair, so the mod's renderers can be looked up by type.
        game.modBuses.get("meltenor").post(new EntityRenderersEvent.RegisterRenderers() {
            @Override public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) { renderers.put(type, provider); }
        });
        BlockPos pos = new BlockPos(8, 64, -8);
        game.level.m_7731_(pos, Hearthworks.THERMAL_UNIT.get().m_49966_(), 3);
        var provider = (BlockEntityRendererProvider<BlockEntity>) renderers.get(Hearthworks.THERMAL_UNIT_ENTITY.get());
        assertNotNull(provider);
        // Builds a renderer from a default context and draws the placed block entity once; the
        // test passes as long as neither step throws.
        provider.m_173570_(new BlockEntityRendererProvider.Context()).m_6922_(game.level.m_7702_(pos), 0.5f, new PoseStack(), new MultiBufferSource.BufferSource(), 0, 0);
    }

    @Test
    void taintFocusThrowsAnOrbThatBurstsIntoARadiationCloud() {
        ItemStack wand = wand(TaintFocus.FOCUS.get());
        game.player.m_6034_(20.5, 64, 20.5);
        game.player.m_146926_(90);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, wand);
        float health = game.player.m_21223_();
        assertEquals(InteractionResult.CONSUME, wand.m_41720_().m_7203_(game.level, game.player, InteractionHand.MAIN_HAND).m_19089_());
        // Throwing the orb costs 150 perditio: 5000 drops to 4850.
        assertEquals(4850, vis(wand, "perditio"));
        // orElseThrow fails the test if no TaintFocus.Orb entity exists right after the use.
        TaintFocus.Orb orb = game.level.entities().stream().filter(TaintFocus.Orb.class::isInstance).map(TaintFocus.Orb.class::cast).findFirst().orElseThrow();
        game.tick(3);
        assertTrue(orb.m_213877_());
        assertTrue(game.player.m_21223_() < health);
        // Six ticks after the burst, the player carries TaintFocus.EFFECT.
        game.tick(6);
        assertNotNull(game.player.m_21124_(TaintFocus.EFFECT.get()));
    }
}
