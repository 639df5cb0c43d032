/*
 * Turns client weather into a winter mist: each client tick smooths rain, blizzard, cold, shelter,
 * wind and guardian inputs into static state, then derives a visibility range and a 0..1 density
 * from it. The fog events read that state: range pulls the terrain fog's far plane in to the
 * visibility, and color blends vanilla's fog colour toward a computed mist colour. While the mist
 * is dense, halos scans the blocks around the player for bright lights, one layer per tick, and
 * drawHalos renders additive camera-facing quads for those and for entities carrying bright items.
 * All state is static and is wiped by checkWorld whenever the client level object changes.
 */
package dev.meltenor;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.meltenor.mixin.EldritchMistAccess;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Common winter mist. Vanilla still supplies the fog colour and curve; this class takes over
 * the terrain fog's reach and blends its colour toward the mist, and draws halos around
 * bright lights inside it.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "meltenor")
public final class WinterMist {
    private WinterMist() {}

    /**
     * The level the cached state belongs to; checkWorld compares it by identity against the
     * current level to detect a change.
     */
    private static ClientLevel world;
    /**
     * Both rain and thunder stay zero outside snow-precipitation biomes; thunder is the thunder
     * level multiplied by rain.
     */
    private static float rain;
    private static float thunder;
    /**
     * Smoothed 0..1 amounts that move toward their targets by at most 0.004 per tick, so a full
     * change takes 250 ticks.
     */
    private static float blizSnow;
    private static float blizFog;
    private static float cold;
    /**
     * Sky openness from 0 (sheltered) to 1 (open sky); it starts at 1 so a fresh level begins
     * unsheltered.
     */
    private static float exposure = 1f;
    /**
     * Ratio of the wind felt at the eye to the prevailing wind, where 1 means no lee at all.
     */
    private static float lee = 1f;
    private static float wind;
    private static float guardian;
    private static float testGuardian;
    private static float weatherSnow;
    private static float weatherFog;
    /**
     * Recomputed only every tenth tick; wind and lee follow them smoothly in between.
     */
    private static float windTarget;
    private static float leeTarget = 1f;
    /**
     * Remaining ticks of the timed fog preview; zero means off.
     */
    private static int preview;
    /**
     * Tick index into the scripted blizzard sequence, or -1 when it is not running.
     */
    private static int blizzardPreview = -1;
    private static boolean guardianPreview;
    private static boolean snowBiome;

    /* ── weather ─────────────────────────────────────────────────────────────────────── */

    /** Resets all cached weather, fog and light state whenever the client level changes. */
    private static void checkWorld() {
        // A different level object, including null after leaving a world, resets everything so the
        // previous level's fog cannot carry over.
        ClientLevel now = Minecraft.m_91087_().f_91073_;
        if (world == now) {
            return;
        }
        world = now;
        weatherFog = weatherSnow = testGuardian = guardian = wind = cold = blizFog = blizSnow = thunder = rain = 0f;
        // Exposure and lee go back to 1, meaning open and unsheltered, rather than to zero.
        lee = exposure = 1f;
        preview = 0;
        blizzardPreview = -1;
        density = 0f;
        // Float.MAX_VALUE marks "no range computed yet"; tick and range both test for it before
        // interpolating.
        prevVisibility = visibility = Float.MAX_VALUE;
        LIGHTS.clear();
        FOUND.clear();
        // Restarting at layer zero makes the next scan capture a new centre instead of finishing a
        // box from the old level.
        scanLayer = 0;
    }

    /** Sets the weather's snow and fog targets. */
    static void weather(float snow, float fog) {
        checkWorld();
        // These are only targets: tick takes the larger of them and the WinterAtmos.View values,
        // then slews toward it.
        weatherSnow = snow;
        weatherFog = fog;
    }

    /** Starts or stops the scripted blizzard preview. */
    static void previewBlizzard(boolean live) {
        checkWorld();
        // Starting the scripted blizzard at second zero also cancels any timed fog preview.
        blizzardPreview = live ? 0 : -1;
        if (live) {
            preview = 0;
        }
    }

    static void preview(WinterNetwork.FogPreview preview) {
        checkWorld();
        // Seconds become ticks after clamping to 0..120, so a preview lasts at most 2400 ticks;
        // tick counts it down by one.
        WinterMist.preview = 20 * Mth.m_14045_(preview.seconds(), 0, 120);
        guardianPreview = preview.guardian();
    }

    /** Asymmetric slew toward a target, limited per tick by separate rise and fall rates. */
    private static float approach(float value, float target, float rise, float fall) {
        // The change is clamped to [-fall, rise]; for example value 0.5, target 0.3, rise 0.012
        // and fall 0.03 gives 0.5 - 0.03 = 0.47.
        return value + Mth.m_14036_(target - value, -fall, rise);
    }

    private static float toward(float current, float target, float rate) {
        // Only ever lowers the value: it steps geometrically toward a smaller target, and a rate
        // of 1 or more lands on it exactly. Example: current 200, target 120, rate 0.5 gives 200 *
        // 0.6^0.5, about 154.9; a rate of zero or below, or a target at or above current, leaves
        // it unchanged.
        return rate <= 0 || target >= current
                ? current
                : current * (float) Math.pow(target / current, Math.min(1f, rate));
    }

    /* ── the fog itself ──────────────────────────────────────────────────────────────── */

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, after the tick's world update.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        checkWorld();
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Without a level or player, or while m_91104_ reports true, the state freezes instead of
        // fading.
        if (world == null || player == null || mc.m_91104_()) {
            return;
        }

        boolean previewing = preview > 0;
        if (previewing) {
            preview--;
        }

        boolean scripted = blizzardPreview >= 0;
        // The tick counter is divided by 20 to give seconds into the sequence and advances
        // afterwards; once it reaches the sequence duration in ticks the preview switches itself
        // off.
        BlizzardSequence.Weather blizzard = scripted
                ? BlizzardSequence.PREVIEW.at(blizzardPreview++ / 20f) : null;
        if (blizzardPreview >= BlizzardSequence.PREVIEW.duration() * 20) {
            blizzardPreview = -1;
        }

        boolean overworld = world.m_46472_().equals(Level.f_46428_);
        BlockPos at = BlockPos.m_274446_(player.m_146892_());
        Holder<Biome> biome = world.m_204166_(at);
        // Rain and thunder only count when the biome at eye level precipitates snow.
        snowBiome = biome.m_203334_().m_264600_(at) == Biome.Precipitation.SNOW;

        // With no scripted blizzard and rain at or below 0.02, both targets drop to zero so
        // existing blizzard snow and fog fade out.
        boolean live = scripted || world.m_46722_(1f) > 0.02f;
        float snowTarget = Math.max(WinterAtmos.View.snow, weatherSnow);
        float fogTarget = Math.max(WinterAtmos.View.fog, weatherFog);
        if (blizzard != null) {
            snowTarget = blizzard.snow();
            fogTarget = blizzard.fog();
        }
        // Outside the overworld only the scripted blizzard can keep a target.
        if (!overworld && blizzard == null) {
            fogTarget = snowTarget = 0;
        }
        if (!live) {
            fogTarget = snowTarget = 0;
        }
        blizSnow = approach(blizSnow, snowTarget, 0.004f, 0.004f);
        // A timed fog preview without the guardian flag drives blizzard fog to full regardless of
        // weather.
        blizFog = approach(blizFog, previewing && !guardianPreview ? 1f : fogTarget, 0.004f, 0.004f);
        cold = approach(cold, overworld ? WinterAtmos.View.cold : 0f, 0.002f, 0.002f);

        rain = snowBiome ? world.m_46722_(1f) : 0f;
        thunder = snowBiome ? world.m_46661_(1f) * rain : 0f;

        // Sky light 6 maps to 0 and 14 to 1, so level 10 gives 0.5; standing at or above the
        // heightmap top forces full openness.
        float openEnough = Mth.m_14036_((world.m_45517_(LightLayer.SKY, at) - 6) / 8f, 0f, 1f);
        if (at.m_123342_() >= world.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.m_123341_(), at.m_123343_())) {
            openEnough = 1f;
        }
        // Falls up to 0.03 but rises only 0.012 per tick: going from open to sheltered takes about
        // 34 ticks, the reverse about 84.
        exposure = approach(exposure, openEnough, 0.012f, 0.03f);

        // Wind is sampled on every tenth tick of the player's age; the slews below smooth out the
        // steps.
        if (player.f_19797_ % 10 == 0) {
            double prevailing = WinterWind.prevailing(world).m_82553_();
            double experienced = prevailing < 0.01 ? 0 : WinterWind.speed(world, player.m_146892_());
            // Felt speed 4 maps to 0 and 18 to 1, so 11 gives 0.5; with prevailing wind under 0.01
            // the speed is zero and the target clamps to 0.
            windTarget = (float) Mth.m_14008_((experienced - 4) / (18 - 4.0), 0, 1);
            // Under a prevailing speed of 0.5 there is no lee to measure, so 1; otherwise e.g.
            // prevailing 10 and felt 4 gives 0.4.
            leeTarget = prevailing < 0.5 ? 1f : (float) Mth.m_14008_(experienced / prevailing, 0, 1);
        }
        wind = approach(wind, windTarget, 0.006f, 0.006f);
        lee = approach(lee, leeTarget, 0.008f, 0.008f);

        BlizzardSnow.tick(world, mc, blizSnow);

        // The preview ramp moves 0.04 per tick, so it needs 25 ticks to reach full.
        testGuardian = approach(testGuardian, previewing && guardianPreview ? 1f : 0f, 0.04f, 0.04f);
        // Eldritch mist density is scaled by ten, so 0.05 already gives a guardian of 0.5.
        guardian = Math.max(testGuardian, Mth.m_14036_(EldritchMistAccess.meltenor$density() * 10f, 0f, 1f));

        end = mc.f_91063_.m_109152_();
        // On the first tick after a reset the previous value is set to the fresh one, so range
        // never interpolates from Float.MAX_VALUE.
        prevVisibility = visibility == Float.MAX_VALUE ? weatherRange(end) : visibility;
        visibility = weatherRange(end);
        // The far distance is capped at 160 so a long render distance does not make the same
        // visibility read as thinner mist; for example end 192 and visibility 40 give 1 - 40/160 =
        // 0.75.
        density = end <= 0 ? 0 : Mth.m_14036_(1f - visibility / Math.min(end, 160f), 0f, 1f);

        // Called after density is updated because the scan only runs above a density threshold.
        halos(mc);
    }

    /* ── the reach ───────────────────────────────────────────────────────────────────── */

    /** What the weather will let you see. */
    private static float weatherRange(float far) {
        // A zero or negative far distance is passed back unchanged, so the divisions below never
        // see it.
        if (far <= 0) {
            return far;
        }
        float out = far;
        // Each step can only pull the range down: with far 256, full rain brings it to 120 and
        // full thunder then to 60.
        out = toward(out, 120f, rain);
        out = toward(out, 60f, thunder);
        // Cold lowers the blizzard targets; at cold 1 snow aims at 22 blocks and blizzard fog at
        // 10.
        out = toward(out, 34f - 12f * cold, blizSnow * (snowBiome ? 1f : 0f));
        out = toward(out, 22f - 12f * cold, blizFog);
        out = toward(out, Math.min(200f, far * 0.75f), cold * 0.7f);

        boolean snowAround = rain > 0.05f || blizSnow > 0.05f;
        if (snowAround) {
            // Wind trims up to 40% when the range is 40 or more; at a range of 12 the factor is
            // clamped to 0.3, so full wind trims only 12%.
            out *= 1f - 0.4f * wind * Mth.m_14036_(out / 40f, 0.3f, 1f);
        }

        // 0..1 exponent: sky exposure, eased in the lee of the wind while snow falls.
        float open = exposure * (snowAround ? Mth.m_14179_(lee, 0.62f, 1f) : 1f);
        // An exponent of 1 keeps the whole reduction and 0 restores the far distance; far 256, out
        // 64 and open 0.5 give 256 * 0.25^0.5 = 128.
        out = far * (float) Math.pow(out / far, open);

        // Falling snow or cold air shortens the remaining range by the tuned exponent.
        if (snowAround || cold > 0.05f) {
            // SnowTuning.fog is applied as a second exponent on the remaining fraction of the far
            // distance.
            out = far * (float) Math.pow(out / far, SnowTuning.fog);
        }
        // Guardian fog caps the range, reaching 22 blocks at full strength, and the result never
        // goes below 4 blocks.
        out = Math.max(4f, Math.min(out, toward(far, 22f, guardian)));

        return out;
    }

    /** Whether the mist is thick enough, or guardian fog present, to take over vanilla fog. */
    public static boolean active() {
        checkWorld();
        return density > 0.02f || guardian > 0.015f;
    }

    /** The mist has reached the world edge: distant terrain would only show through it. */
    public static boolean hidesDistantTerrain() {
        // Only applies when the camera's fog type is NONE; any other fog type leaves distant
        // terrain alone.
        checkWorld();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91063_.m_109153_().m_167685_() != FogType.NONE) {
            return false;
        }
        if (guardian >= 0.45f) {
            return true;
        }
        // Otherwise the visibility must be both more than 16 blocks short of the far distance and
        // under 56 blocks.
        return visibility < mc.f_91063_.m_109152_() - 16f && visibility < 56f;
    }

    /** Whether blizzard snow or blizzard fog is present, so only snowflakes should fall. */
    public static boolean usesOnlySnowflakes() {
        return hasBlizzardSnow() || blizFog > 0.015f;
    }

    /** Whether blizzard snow is noticeably falling. */
    public static boolean hasBlizzardSnow() {
        return blizSnow > 0.05f;
    }

    /**
     * These accessors call checkWorld first, so a caller in a new level reads reset values instead
     * of the last level's.
     */
    static float blizzardSnow() {
        checkWorld();
        return blizSnow;
    }

    static float coldness() {
        checkWorld();
        return cold;
    }

    static float openness() {
        checkWorld();
        return exposure;
    }

    static float windiness() {
        checkWorld();
        return wind;
    }

    static float sight() {
        checkWorld();
        return visibility;
    }

    /** How much the sky is washed out while snow is falling. */
    public static float skyDamp() {
        checkWorld();
        // Density 0.5 gives 0.575; the wash-out never exceeds 0.95 and is zero while nothing is
        // falling.
        return world != null && precipitating()
                ? Mth.m_14036_(density * 1.25f - 0.05f, 0f, 0.95f)
                : 0f;
    }

    public static float[] mist() {
        // Returns a new array holding the colour that color last wrote, which stays all zeros
        // until color has run.
        return new float[] {mistR, mistG, mistB};
    }

    static boolean precipitating() {
        checkWorld();
        // Uses the same thresholds as the snowAround test in weatherRange.
        return rain > 0.05f || blizSnow > 0.05f;
    }

    /** True when only plain haze remains: no snow, guardian fog, blizzard fog or preview. */
    public static boolean hazeOnly() {
        checkWorld();
        return snowiness() < 0.01f && guardian < 0.015f && blizFog < 0.015f && preview <= 0;
    }

    /** 0..1: how snowy the sky is overhead. */
    public static float snowiness() {
        checkWorld();
        // Saturates at a quarter: rain 0.1 already gives 0.4.
        return Mth.m_14036_(Math.max(rain, blizSnow) / 0.25f, 0f, 1f);
    }

    public static float sunsetDamp() {
        checkWorld();
        return Mth.m_14036_(Math.max(density * 1.5f, guardian * 1.2f), 0f, 1f);
    }

    /**
     * How much the snow curtain should move in the wind: the product of two slow sines.
     * One when nothing is falling - there is nothing to move.
     */
    private static float gust(float partialTick) {
        // The result is 1 plus up to 0.13 times wind, since the product of two sines stays within
        // -1..1; at full wind the range swings between 0.87 and 1.13 of its value.
        if (world == null || wind <= 0f || rain + blizSnow < 0.05f) {
            return 1f;
        }
        double t = world.m_46467_() + partialTick;
        return 1f + 0.13f * wind * (float) (Math.sin(t * 0.021) * Math.sin(t * 0.0083 + 1.7));
    }

    /* ── vanilla, redirected ─────────────────────────────────────────────────────────── */

    @SubscribeEvent(
        priority = EventPriority.LOWEST,
        receiveCanceled = true)
    public static void range(ViewportEvent.RenderFog event) {
        // Lowest priority plus receiveCanceled makes this handler run after the others, even
        // cancelled ones, so its values are the last written; it only touches terrain fog when the
        // camera is not inside a fluid or similar.
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN
                || event.getType() != FogType.NONE
                || !active()) {
            return;
        }
        // With Distant Horizons present and only weather haze, the mist eases off as the
        // snow clears.
        float disabled = DhBridge.present()
                        && guardian < 0.015f
                        && blizFog < 0.015f
                        && preview <= 0
                ? 1f - snowiness()
                : 0f;
        // With the bridge present and only haze left, snowiness 0.5 gives disabled 0.5, which
        // later sets the clearance halfway between the mist and the vanilla distance.
        if (disabled >= 0.99f) {
            return;
        }
        float base = event.getFarPlaneDistance();
        if (base <= 0) {
            return;
        }
        float partialTick = (float) event.getPartialTick();
        // Visibility is interpolated between the last two ticks by the partial tick, scaled by
        // gust, capped at the vanilla far plane, then blended back toward that far plane by the
        // disabled amount.
        float clearance = Mth.m_14179_(disabled,
                Math.min(base,
                        (prevVisibility == Float.MAX_VALUE
                                ? visibility
                                : Mth.m_14179_(partialTick, prevVisibility, visibility))
                                * gust(partialTick)),
                base);
        // Within half a block of vanilla's distance the event is left untouched and uncancelled.
        if (clearance >= base - 0.5f) {
            return;
        }

        // The start moves in proportionally closer as the clearance shrinks against the far plane.
        float targetEnd = event.getFarPlaneDistance();
        // Example: clearance 40 against 160 gives 0.75, the start factor becomes 0.45 + 0.75 *
        // (0.02 - 0.45), about 0.13, so the start is near 5.1 blocks unless vanilla's near plane
        // is already closer.
        float mixedInScene = Mth.m_14036_(1f - clearance / Math.max(targetEnd, 1f), 0f, 1f);
        float start = Math.min(event.getNearPlaneDistance(), clearance * Mth.m_14179_(mixedInScene, 0.45f, 0.02f));

        // Guardian fog pulls the start in toward two blocks.
        event.setNearPlaneDistance(Math.min(start, Mth.m_14179_(guardian, start, 2.0f)));
        event.setFarPlaneDistance(clearance);

        event.setFogShape(FogShape.SPHERE);
        // Forge only applies changed fog distances and shape from this event when it is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void color(ViewportEvent.ComputeFogColor event) {
        if (event.getCamera().m_167685_() != FogType.NONE || !active() || world == null) {
            return;
        }
        float partialTick = (float) event.getPartialTick();
        // The value from m_104805_ is remapped so 0.2 maps to 0 and 1 maps to 1.
        float sky = Mth.m_14036_((world.m_104805_(partialTick) - 0.2f) / 0.8f, 0f, 1f);
        // The camera height moves the palette: y 110 gives 0, y 180 gives 1, so y 145 is halfway.
        float horizon = (float) Mth.m_14008_((event.getCamera().m_90583_().f_82480_ - 110.0) / 70.0, 0.0, 1.0);

        float red = Mth.m_14179_(horizon, 0.78f, 0.90f);
        float green = Mth.m_14179_(horizon, 0.82f, 0.92f);
        float blue = Mth.m_14179_(horizon, 0.88f, 0.95f);

        float light = Mth.m_14179_(sky, 0.09f, 1f);
        red *= light;
        green *= light;
        blue *= light;
        // In the dark the colour keeps 9% of its brightness plus a small blue lift.
        blue += 0.05f * (1f - sky);

        // This local density shadows the field and is the field scaled by 1.25 and clamped.
        float density = Mth.m_14036_(WinterMist.density * 1.25f, 0f, 1f);
        // Guardian reaches full burial at about 0.56, blending toward a dark tint whose blue
        // channel is highest.
        float burial = Mth.m_14036_(guardian * 1.8f, 0f, 1f);
        float fogRed = Mth.m_14179_(burial, red, 0.05f + 0.42f * light);
        float fogGreen = Mth.m_14179_(burial, green, 0.03f + 0.38f * light);
        float fogBlue = Mth.m_14179_(burial, blue, 0.08f + 0.53f * light);
        // The stronger of mist density and 82% of guardian sets how far vanilla's colour is
        // replaced.
        float amount = Math.max(density, guardian * 0.82f);
        event.setRed(Mth.m_14179_(amount, event.getRed(), fogRed));
        event.setGreen(Mth.m_14179_(amount, event.getGreen(), fogGreen));
        event.setBlue(Mth.m_14179_(amount, event.getBlue(), fogBlue));
        // Stored after blending so mist() returns the colour actually used.
        mistR = event.getRed();
        mistG = event.getGreen();
        mistB = event.getBlue();
    }

    /* ── the lights it owns ──────────────────────────────────────────────────────────── */

    private static float prevVisibility = Float.MAX_VALUE;
    private static float visibility = Float.MAX_VALUE;
    private static float end = 0f;
    private static float density;
    /** The last fog colour the mist produced. */
    static volatile float mistR, mistG, mistB;

    /**
     * R is the horizontal scan radius, giving 25 by 25 columns, and also the entity search radius;
     * H is the half-height, so a pass covers 13 layers.
     */
    private static final int R = 12;
    private static final int H = 6;
    /**
     * FOUND gathers lights during a pass; LIGHTS holds the last finished pass and is what
     * drawHalos reads.
     */
    private static final List<BlockPos> LIGHTS = new ArrayList<>();
    private static final List<BlockPos> FOUND = new ArrayList<>();
    private static int scanLayer;
    /**
     * Fixed at the start of each pass so the box does not shift while the player moves mid-scan.
     */
    private static BlockPos scanCenter = BlockPos.f_121853_;

    /**
     * Scans a box around the player for bright light sources, one horizontal layer per tick,
     * and publishes the finished list once the whole box has been covered.
     */
    private static void halos(Minecraft mc) {
        // Thin mist or a particle setting other than ALL or DECREASED clears the published lights;
        // the scan pauses at its current layer.
        if (density < 0.22f || !(mc.f_91066_.m_231929_().m_231551_().equals(ParticleStatus.ALL)
                || mc.f_91066_.m_231929_().m_231551_().equals(ParticleStatus.DECREASED))) {
            if (!LIGHTS.isEmpty()) {
                LIGHTS.clear();
            }
            return;
        }
        LocalPlayer player = mc.f_91074_;
        if (scanLayer == 0) {
            scanCenter = player.m_20183_();
        }
        // Layers run from H below the centre to H above it.
        int y = scanCenter.m_123342_() - H + scanLayer;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int dx = -R; dx <= R; dx++) {
            for (int dz = -R; dz <= R; dz++) {
                at.m_122178_(scanCenter.m_123341_() + dx, y, scanCenter.m_123343_() + dz);
                BlockState state = world.m_8055_(at);
                if (!state.m_60795_()) {
                    // At most 48 lights are kept per pass; later ones in scan order are dropped.
                    // Each is stored as an immutable copy since the cursor keeps moving.
                    if (state.getLightEmission(world, at) >= 10 && FOUND.size() < 48) {
                        FOUND.add(at.m_7949_());
                    }
                }
            }
        }
        // After the 13th layer the finished list replaces LIGHTS, so a full refresh takes 13
        // ticks.
        if (++scanLayer > H * 2) {
            scanLayer = 0;
            LIGHTS.clear();
            LIGHTS.addAll(FOUND);
            FOUND.clear();
        }
    }

    /** Light level a held or dropped item gives off. */
    private static int itemLight(ItemStack stack) {
        if (stack.m_41619_()) {
            return 0;
        }
        if (stack.m_41720_() instanceof BlockItem block) {
            // Block items report the light emission of their block's default state.
            return block.m_40614_().m_49966_().m_60791_();
        }
        if (stack.m_150930_(Items.f_42448_)) {
            return 15;
        }
        // Two specific items count as a light of 10, just enough to pass the halo threshold.
        if (stack.m_150930_(Items.f_42585_) || stack.m_150930_(Items.f_42525_)) {
            return 10;
        }
        return 0;
    }

    private static boolean soulItem(ItemStack stack) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Any item whose registry path contains "soul" gets the cold halo colour.
        return key != null && key.m_135815_().contains("soul");
    }

    private static final ResourceLocation HALO_TEX = new ResourceLocation("meltenor", "textures/misc/fog_halo.png");

    /**
     * Draws additive camera-facing halos around the scanned light blocks and around nearby
     * entities holding or being bright items, once the mist is thick enough.
     */
    @SubscribeEvent
    public static void drawHalos(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        if (world == null || density < 0.22f) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = event.getCamera();
        Vec3 eye = camera.m_90583_();
        // Density 0.22 gives 0 and 0.72 gives full strength, so 0.47 gives 0.5.
        float strength = Mth.m_14036_((density - 0.22f) / 0.5f, 0f, 1f);

        // 0.35 of full strength in daylight, all of it in the dark.
        float daylight = Mth.m_14036_((world.m_104805_(event.getPartialTick()) - 0.2f) / 0.8f, 0f, 1f);
        float glow = strength * (0.35f + 0.65f * (1f - daylight));
        if (glow < 0.02f) {
            return;
        }

        // Rotating the unit axes by the camera rotation gives a billboard basis, so each quad
        // faces the viewer.
        Quaternionf rot = camera.m_253121_();
        Vector3f right = new Vector3f(1, 0, 0).rotate(rot);
        Vector3f up = new Vector3f(0, 1, 0).rotate(rot);
        Matrix4f matrix = event.getPoseStack().m_85850_().m_252922_();

        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, HALO_TEX);
        RenderSystem.enableBlend();
        // Additive: a halo adds light.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // Depth testing lets solid blocks hide halos; with depth writes off, overlapping halos do
        // not hide each other.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        int drawn = 0;
        double age = world.m_46467_() + event.getPartialTick();

        List<Src> srcs = new ArrayList<>();
        for (BlockPos pos : LIGHTS) {
            // Each stored position is read again because LIGHTS may be up to a pass old and the
            // block may have changed.
            BlockState state = world.m_8055_(pos);
            int emission = state.getLightEmission(world, pos);
            if (emission < 10) {
                continue;
            }
            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            // The position packed as a long serves as the flicker phase id.
            srcs.add(new Src(pos.m_123341_() + 0.5, pos.m_123342_() + 0.55, pos.m_123343_() + 0.5,
                    emission, key != null && key.m_135815_().contains("soul"), pos.m_121878_()));
        }
        float partial = event.getPartialTick();
        boolean firstPerson = mc.f_91066_.m_92176_().m_90612_();
        for (Entity entity : world.m_6249_((Entity) null, new AABB(eye, eye).m_82400_(R), e -> true)) {
            // In first person the camera entity's own held light is skipped.
            if (entity == mc.m_91288_() && firstPerson) continue;

            Vec3 pos = entity.m_20318_(partial);
            if (entity instanceof LivingEntity living) {
                // Main hand is checked before the offhand, and the loop breaks on the first bright
                // one, so an entity gets at most one halo.
                for (ItemStack stack : new ItemStack[] {
                    living.m_21205_(), living.m_21206_()
                }) {
                    int light = itemLight(stack);
                    if (light < 10) {
                        continue;
                    }
                    srcs.add(new Src(pos.f_82479_, pos.f_82480_ + entity.m_20206_() * 0.6, pos.f_82481_,
                            light, soulItem(stack), entity.m_19879_()));
                    break;
                }
            } else if (entity instanceof ItemEntity dropped) {
                int light = itemLight(dropped.m_32055_());
                if (light < 10) {
                    continue;
                }
                srcs.add(new Src(pos.f_82479_, pos.f_82480_ + 0.25, pos.f_82481_,
                        light, soulItem(dropped.m_32055_()), entity.m_19879_()));
            }
        }

        for (Src src : srcs) {
            // Camera-relative position of the source.
            float dx = (float) (src.x - eye.f_82479_);
            float dy = (float) (src.y - eye.f_82480_);
            float dz = (float) (src.z - eye.f_82481_);
            float distance = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
            // Sources within 1.2 blocks of the eye are skipped.
            if (distance < 1.2f) {
                continue;
            }
            float radius = 0.9f + 0.7f * strength;
            float value = glow * (src.emission / 15f);
            // Example: glow 1, emission 15, distance 10 and visibility 30 give reach 1 - 10/33,
            // about 0.70, and after the 0.55 scale a value near 0.38 before flicker.
            float reach = Mth.m_14036_(1f - distance / Math.max(6f, visibility * 1.1f), 0f, 1f);
            value *= reach;
            // Flicker is at most plus or minus 6%, phased per source by its id.
            value *= 1f + 0.06f * (float) Math.sin(age * 0.23 + (src.id % 97));
            value *= 0.55f;
            if (value < 0.01f) {
                continue;
            }
            // Size grows 3% per block up to 16 blocks, so at most 1.48 times; at full strength and
            // 10 blocks the radius is 1.6 * 1.3 = 2.08.
            float growth = 1f + Math.min(distance, 16f) * 0.03f;
            radius *= growth;
            float r, g, b;
            if (src.soul) {
                r = 0.55f; g = 0.82f; b = 1.0f;
            } else {
                r = 1.0f; g = 0.78f; b = 0.50f;
            }
            float rx = right.x() * radius, ry = right.y() * radius, rz = right.z() * radius;
            float ux = up.x() * radius, uy = up.y() * radius, uz = up.z() * radius;
            // Corners go counter-clockwise from lower left, with texture v flipped so the image
            // stays upright.
            buffer.m_252986_(matrix, dx - rx - ux, dy - ry - uy, dz - rz - uz)
                    .m_7421_(0, 1).m_85950_(r, g, b, value).m_5752_();
            buffer.m_252986_(matrix, dx + rx - ux, dy + ry - uy, dz + rz - uz)
                    .m_7421_(1, 1).m_85950_(r, g, b, value).m_5752_();
            buffer.m_252986_(matrix, dx + rx + ux, dy + ry + uy, dz + rz + uz)
                    .m_7421_(1, 0).m_85950_(r, g, b, value).m_5752_();
            buffer.m_252986_(matrix, dx - rx + ux, dy - ry + uy, dz - rz + uz)
                    .m_7421_(0, 0).m_85950_(r, g, b, value).m_5752_();
            drawn++;
        }

        // The builder is ended in both cases; only a non-empty batch is uploaded and drawn.
        if (drawn > 0) {
            BufferUploader.m_231202_(buffer.m_231175_());
        } else {
            buffer.m_231175_();
        }

        // Restores the default depth writes and blending for whatever renders next.
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * One halo source: world position, light level, whether it takes the soul colour, and a stable
     * id for flicker phase.
     */
    private record Src(double x, double y, double z, int emission, boolean soul, long id) {}

    /** A short-lived, full-bright, coloured halo particle that fades in and out. */
    static final class Halo extends TextureSheetParticle {
        private float peak = 0.3f;

        /**
         * Gets a 48-tick life with no gravity, motion or collision, and starts fully transparent.
         */
        Halo(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
            super(level, x, y, z);
            f_107225_ = 48;
            f_107226_ = 0f;
            f_107219_ = false;
            f_107217_ = f_107216_ = f_107215_ = 0;
            f_107230_ = 0;
            m_108335_(sprites);
        }

        void setup(float emission, boolean soul, float distance) {
            // For emission on 0..1 the peak alpha runs from 0.16 to 0.40.
            peak = 0.16f + 0.24f * emission;
            // Grows slightly with distance.
            f_107663_ = (0.85f + 0.9f * emission) * (1f + Math.min(distance, 14f) * 0.025f);
            if (soul) {
                f_107227_ = 0.55f;
                f_107228_ = 0.82f;
                f_107229_ = 1f;
            } else {
                f_107227_ = 1f;
                f_107228_ = 0.8f;
                f_107229_ = 0.52f;
            }
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            // Smooth in and out instead of popping into existence at the source.
            float phase = (float) f_107224_ / f_107225_;
            // Alpha follows half a sine wave over its life: zero at birth, peak at age 24, zero
            // again at 48.
            f_107230_ = peak * Mth.m_14031_(phase * (float) Math.PI);
        }

        @Override
        protected int m_6355_(float partialTick) {
            // Always drawn at full brightness.
            return 0xf000f0;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }

        static final class Provider implements ParticleProvider<SimpleParticleType> {
            private final SpriteSet sprites;

            Provider(SpriteSet sprites) {
                this.sprites = sprites;
            }

            @Override
            public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                    double x, double y, double z, double dx, double dy, double dz) {
                // The velocity arguments are ignored; colour, size and peak come only from setup.
                return new Halo(level, x, y, z, sprites);
            }
        }
    }
}
