/*
 * Drives the player's body-heat model through ticks and Forge events: core temperature, felt air,
 * wetness, stage effects, healing, digging, sleep, clothing hunger, the grace period, saving
 * across login and respawn, and the client mirror. boot starts in a cold snowy biome and registers
 * a hot and a rainy biome to switch to. reset puts biome, time, effects, armour, body, wetness,
 * health and sprinting back before every test, because the game and player are shared statics.
 * Most checks either post an event and read its outcome, or tick and read BodyClimate.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.Holder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BodyClimateTest {
    static StandInLoader game;
    static ServerPlayer player;
    static Holder<Biome> cold, hot, rainy;

    @BeforeAll static void boot() {
        game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5");
        player = game.player;
        game.level.m_46469_().set(GameRules.f_46140_, false);
        game.level.m_46469_().set(GameRules.f_46150_, false);
        cold = game.biomes.getDefault();
        // Hot is 3.0 with no precipitation, rainy 0.8 with it.
        hot = biome("test:hot", 3.0f, false);
        rainy = biome("test:rainy", 0.8f, true);
    }

    static Holder<Biome> biome(String id, float temperature, boolean precipitation) {
        MappedRegistry<Biome> registry = BuiltInRegistries.registry(Registries.f_256952_);
        registry.register(new ResourceLocation(id), new Biome(new Biome.ClimateSettings(precipitation, temperature, Biome.TemperatureModifier.NONE, 0.4f), new BiomeGenerationSettings()));
        return registry.m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(id)));
    }

    @BeforeEach void reset() {
        game.biomes.setDefault(cold);
        game.level.m_8615_(18000);
        game.level.m_8606_(6000, 0, false, false);
        for (MobEffect e : new MobEffect[]{ClimateContent.GRACE.get(), ThermalContent.FROSTBITE.get(), ThermalContent.SCORCHBREATH.get()}) player.m_21195_(e);
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) player.setItemSlot(slot, ItemStack.f_41583_);
        BodyClimate.set(player, 0);
        // soak with -1 is how the tests return to a dry body before measuring wetness.
        BodyClimate.soak(player, -1);
        player.setHealth(20);
        player.m_6858_(false);
    }

    /**
     * Posts on the Forge bus and hands back the event, so a test can read the amount, result or
     * cancellation the handlers left on it.
     */
    static <E extends net.minecraftforge.eventbus.api.Event> E post(E event) { MinecraftForge.EVENT_BUS.post(event); return event; }

    @Test
    void aColdNightDrainsBodyHeatOverTicksAndHotAirRaisesIt() {
        game.tick(200);
        // Starting from core 0, 200 cold-night ticks take the core below -10.
        assertTrue(BodyClimate.core(player) < -10, () -> "cold night core " + BodyClimate.core(player));
        assertTrue(BodyClimate.felt(player) < BodyClimate.air(player), "wind chill lowers the felt temperature");
        BodyClimate.set(player, 0);
        // The core goes back to 0 before the switch to the hot noon biome, so the rise above 10
        // comes from the heat alone.
        game.biomes.setDefault(hot);
        game.level.m_8615_(6000);
        game.tick(200);
        assertTrue(BodyClimate.core(player) > 10, () -> "hot noon core " + BodyClimate.core(player));
    }

    @Test
    void rainWetsMoreThanSnowAndWaterSoaksAtOnce() {
        game.level.m_8606_(0, 6000, true, false);
        game.tick(200);
        double snow = BodyClimate.wet(player);
        // Drying between the two runs makes rain's reading start from zero like snow's.
        BodyClimate.soak(player, -1);
        game.biomes.setDefault(rainy);
        game.tick(200);
        double rain = BodyClimate.wet(player);
        // Snow gives at most 0.12 after 200 ticks, rain more but at most 0.6.
        assertTrue(snow > 0 && snow <= 0.12, () -> "snow " + snow);
        assertTrue(rain > snow && rain <= 0.6, () -> "rain " + rain);
        BlockPos feet = player.m_20183_();
        game.level.m_7731_(feet, Blocks.f_49990_.m_49966_(), 3);
        try {
            BodyClimate.soak(player, -1);
            game.tick(10);
            // Standing in water sets wetness to exactly 0.25 within 10 ticks, and the air reads
            // exactly -20 in this cold setup.
            assertEquals(0.25, BodyClimate.wet(player), 1e-9);
            assertEquals(-20, BodyClimate.air(player), 1e-9);
        } finally {
            game.level.m_7731_(feet, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    void deepColdAndHeatBringTheirEffectSlownessAndDamage() {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        game.tick(10);
        // The baseline speed is read after 10 ticks, so later factors compare against the settled
        // value.
        double base = speed.value();
        BodyClimate.set(player, -100);
        player.m_6858_(true);
        game.tick(10);
        // Core -100 gives frostbite with m_19564_ of 2, speed 0.7 times base, no sprinting, and
        // the health reading falling from 20 to 18 over 10 ticks.
        assertEquals(2, player.m_21124_(ThermalContent.FROSTBITE.get()).m_19564_());
        assertEquals(base * 0.7, speed.value(), 1e-9);
        assertFalse(player.m_20142_(), "deep cold stops sprinting");
        assertEquals(18, player.m_21223_(), 1e-6);
        game.biomes.setDefault(hot);
        game.level.m_8615_(6000);
        BodyClimate.set(player, 100);
        // Eighty ticks at core 100 clear frostbite, give scorchbreath with m_19564_ of 1, set
        // speed to 0.9 times base, and take health from 18 to 14.
        game.tick(80);
        assertNull(player.m_21124_(ThermalContent.FROSTBITE.get()));
        assertEquals(1, player.m_21124_(ThermalContent.SCORCHBREATH.get()).m_19564_());
        assertEquals(base * 0.9, speed.value(), 1e-9);
        assertEquals(14, player.m_21223_(), 1e-6);
    }

    @Test
    void frozenHealthCapsHealing() {
        BodyClimate.set(player, -70);
        player.setHealth(8);
        // At core -70 healing stops at 10 health: 8 plus a requested 5 is cut to 2, and at 10 any
        // heal is cancelled; at -39 the cap is gone.
        assertEquals(2, post(new LivingHealEvent(player, 5)).getAmount(), 1e-6);
        player.setHealth(10);
        assertTrue(post(new LivingHealEvent(player, 1)).isCanceled());
        BodyClimate.set(player, -39);
        LivingHealEvent free = post(new LivingHealEvent(player, 5));
        assertFalse(free.isCanceled());
        assertEquals(5, free.getAmount(), 1e-6);
    }

    @Test
    void diggingSlowsWithEachColdStageAndInDeepHeat() {
        // Cores are paired with expected multipliers on a base speed of 1: -39 and 79 leave it at
        // 1, 80 gives 0.85, and from -40 each colder core tested takes another 0.15.
        double[] cores = {-39, -40, -65, -85, 79, 80};
        double[] speeds = {1, 0.85, 0.7, 0.55, 1, 0.85};
        for (int i = 0; i < cores.length; i++) {
            BodyClimate.set(player, cores[i]);
            assertEquals(speeds[i], post(new PlayerEvent.BreakSpeed(player, 1)).getNewSpeed(), 1e-6, "core " + cores[i]);
        }
    }

    @Test
    void sleepIsRefusedOnlyFromTheFirstStageOn() {
        // A null result lets the sleep go ahead; -39 and 49 sit just short of the cold and hot
        // first stages.
        for (double core : new double[]{-39, 49}) {
            BodyClimate.set(player, core);
            assertNull(post(new PlayerSleepInBedEvent(player)).getResultStatus(), "core " + core);
        }
        for (double core : new double[]{-40, 50}) {
            BodyClimate.set(player, core);
            int sent = player.messages.size();
            // From -40 or 50 the bed is refused with OTHER_PROBLEM, and the newest message goes to
            // the action bar.
            assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, post(new PlayerSleepInBedEvent(player)).getResultStatus(), "core " + core);
            assertTrue(player.messages.get(sent).actionBar());
        }
    }

    @Test
    void paddedClothesCostHungerOnJumpAndSprint() {
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ThermalContent.CLOTHES.get(4).get()));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ThermalContent.CLOTHES.get(7).get()));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ThermalContent.CLOTHES.get(1).get()));
        // With these three pieces worn, posting the jump event adds 0.02 exhaustion and 10
        // sprinting ticks add 0.028.
        float before = player.m_36324_().exhaustion();
        post(new LivingEvent.LivingJumpEvent(player));
        assertEquals(0.02f, player.m_36324_().exhaustion() - before, 1e-6);
        player.m_6858_(true);
        before = player.m_36324_().exhaustion();
        game.tick(10);
        assertEquals(0.028f, player.m_36324_().exhaustion() - before, 1e-6);
    }

    @Test
    void firstLoginGrantsGraceOnceAndGraceHoldsTheBodyShortOfTheStages() {
        // Removing the persisted tag makes the next login count as the first.
        player.getPersistentData().m_128473_(Player.PERSISTED_NBT_TAG);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Grace arrives with m_19557_ of 12000.
        assertEquals(12_000, player.m_21124_(ClimateContent.GRACE.get()).m_19557_());
        BodyClimate.set(player, -30);
        game.tick(10);
        assertTrue(BodyClimate.core(player) > -30, "grace pulls the body back toward -14 even on a cold night");
        player.m_21195_(ClimateContent.GRACE.get());
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        // A second login does not grant grace again, even after it was removed.
        assertFalse(player.m_21023_(ClimateContent.GRACE.get()));
    }

    @Test
    void respawnResetsTheSavedBodyButLeavingTheEndKeepsIt() {
        BodyClimate.set(player, -60);
        BodyClimate.soak(player, 0.5);
        game.tick(10);
        double saved = BodyClimate.core(player);
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Logging out and back in restores the saved core; a respawn posted with true keeps it as
        // well.
        assertEquals(saved, BodyClimate.core(player), 1e-9);
        post(new PlayerEvent.PlayerRespawnEvent(player, true));
        assertEquals(saved, BodyClimate.core(player), 1e-9);
        post(new PlayerEvent.PlayerRespawnEvent(player, false));
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        // A respawn with false resets the saved body, which shows after the next login as core 0
        // and no wetness.
        assertEquals(0, BodyClimate.core(player));
        assertEquals(0, BodyClimate.wet(player));
    }

    @Test
    void theClientViewFollowsTheServerBody() {
        BodyClimate.set(player, -42);
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(ClimateContent.GRACE.get(), 200));
        game.tick(10);
        Player local = game.client.f_91074_;
        assertTrue(BodyClimate.View.received);
        // Compared as floats, the precision the client copy is checked to.
        assertEquals((float) BodyClimate.core(player), (float) BodyClimate.core(local));
        assertEquals((float) BodyClimate.air(player), (float) BodyClimate.air(local));
        assertEquals((float) BodyClimate.wet(player), (float) BodyClimate.wet(local));
        assertEquals((float) BodyClimate.comfortHigh(player), BodyClimate.View.comfort[1]);
        // Bit 4 of View.flags is set while grace is active.
        assertEquals(4, BodyClimate.View.flags & 4, "grace flag");
    }
}
