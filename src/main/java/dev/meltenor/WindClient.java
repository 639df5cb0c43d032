package dev.meltenor;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Client-side wind feedback: a looping wind sound, wind streak particles and snow drifting
 * off snowy ground.
 */
public final class WindClient {

    private WindClient() {}

    /** wind sampled at the camera, refreshed every 5 ticks */
    static volatile Vec3 here = Vec3.f_82478_;
    /**
     * Continuous gust factor near the player (1.0 = steady, 0.7..1.3): the wind swells and
     * lulls on two slow sine waves.
     */
    static float gust = 1f;

    private static WindSound sound;
    /** true while rain falls in the overworld under a wind faster than 3 */
    private static volatile boolean flakes;

    /** whether meltenor's own blizzard flakes are falling in place of the snowfall */
    public static boolean flakesReplaceSnow() { return flakes; }

    /**
     * Horizontal slant for falling precipitation: points against the wind and grows with its
     * speed and the current gust.
     */
    public static double slantX() { return slant(here.f_82479_); }
    public static double slantZ() { return slant(here.f_82481_); }

    private static double slant(double driftComponent) {
        double speed = here.m_82553_();
        if (speed < 0.5) return 0.0;
        // no slant in near calm; the magnitude is capped at 1.1
        return -driftComponent / speed * Math.min(1.1, speed * gust * 0.055);
    }

    // ─── registration ────────────────────────────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class WindClientMod {
        @SubscribeEvent
        public static void windParticles(RegisterParticleProvidersEvent event) {
            // one sprite set per wind particle type
            event.registerSpriteSet((ParticleType) ClimateContent.windStreak(), Streak.Provider::new);
            event.registerSpriteSet((ParticleType) ClimateContent.windRibbon(), WindShapes.Ribbon.Provider::new);
            event.registerSpriteSet((ParticleType) ClimateContent.windLeaf(), WindShapes.Leaf.Provider::new);
            // fog halos
            event.registerSpriteSet((ParticleType) ClimateContent.fogHalo(), WinterMist.Halo.Provider::new);
        }
    }

    // ─── per-tick loop ───────────────────────────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
    public static final class WindClientForge {

        @SubscribeEvent
        public static void windTick(TickEvent.ClientTickEvent event) {
            // This handles only the END phase, so the work runs once per client tick.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            ClientLevel level = mc.f_91073_;
            // Without a world or player, the wind resets to zero, so the slant drops to 0 and a
            // playing sound fades out.
            if (level == null || mc.f_91074_ == null) {
                here = Vec3.f_82478_;
                return;
            }
            // While paused, here and gust keep their last values.
            if (mc.m_91104_()) return; // frozen world → frozen particles & sound loops

            // advance the client-side wind state
            WinterWind.clientTick();

            long t = level.m_46467_();
            double n1 = Math.sin(t * 0.07), n2 = Math.sin(t * 0.023 + 1.3);
            gust = (float) (1.0 + 0.3 * n1 * n2); // smooth, bounded 0.7..1.3

            Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
            // refresh the wind sample every 5 ticks; effects still follow `gust * here` every tick
            if (t % 5L == 0L) {
                here = WinterWind.at(level, cam);
            }
            double windSpeed = here.m_82553_() * gust;

            // blizzard flakes only while it rains in the overworld under a wind faster than 3
            float rain = level.m_46722_(1f);
            // The threshold uses the sampled wind without the gust, so swells and lulls alone
            // never switch the flakes on or off.
            flakes = rain > 0.05f && here.m_82553_() > 3.0
                    && level.m_46472_().equals(Level.f_46428_);
            // skip when WinterMist already provides the blizzard snow
            if (flakes && !WinterMist.hasBlizzardSnow()) BlizzardSnow.tick(level, mc, 0.16f * rain);

            WindShapes.tick(mc, level, cam, here, windSpeed);
            drift(mc, level, cam, windSpeed);

            // A new sound starts only once the previous one has stopped. Its volume begins at 0.01
            // and eases upward, so restarts don't pop.
            if (windSpeed > 3.0 && (sound == null || sound.m_7801_())) {
                sound = new WindSound();
                mc.m_91106_().m_120367_(sound);
            }
        }
    }

    // ─── sky streaks ─────────────────────────────────────────────────────────────────────

    static void streaks(Minecraft mc, ClientLevel level, Vec3 cam, double windSpeed) {
        if (windSpeed < 6.0 || mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL) return;
        float intensity = (float) Math.min(6.0, (windSpeed - 6.0) * 0.35)
                * (mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.DECREASED ? 0.5f : 1f);
        RandomSource r = level.f_46441_;
        // The fraction of intensity becomes the chance of one extra streak, so the average count
        // equals intensity. Wind 10 gives 1.4: one streak, plus a second 40% of the time.
        int count = (int) intensity + (r.m_188501_() < intensity % 1f ? 1 : 0);
        // windSpeed of at least 6 with a gust of at least 0.7 means here is never zero at this
        // point.
        Vec3 dir = here.m_82541_();
        for (int i = 0; i < count; i++) {
            // a 20×8×20 box around the player, biased upwind so streaks stream past
            double x = cam.f_82479_ + (r.m_188500_() - 0.5) * 20 - dir.f_82479_ * 6;
            double y = cam.f_82480_ + (r.m_188500_() - 0.3) * 8;
            double z = cam.f_82481_ + (r.m_188500_() - 0.5) * 20 - dir.f_82481_ * 6;
            // Streaks spawn only where the block is air.
            if (!level.m_8055_(BlockPos.m_274561_(x, y, z)).m_60795_()) continue;
            Vec3 wind = WinterWind.at(level, new Vec3(x, y, z));
            // Streaks need local wind of at least 5, even when the wind at the camera is stronger.
            if (wind.m_82553_() < 5.0) continue;
            // horizontal velocity scaled from the local wind, with a small vertical jitter
            double speed = 0.045;
            level.m_7106_(ClimateContent.windStreak(), x, y, z,
                    wind.f_82479_ * speed, (r.m_188500_() - 0.5) * 0.02, wind.f_82481_ * speed);
        }
    }

    // ─── drifting snow ───────────────────────────────────────────────────────────────────

    static void drift(Minecraft mc, ClientLevel level, Vec3 cam, double windSpeed) {
        if (windSpeed < 8.0 || mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL
                || !level.m_46472_().equals(Level.f_46428_)) return;
        RandomSource r = level.f_46441_;
        // The cast to int happens before the halving, so the division is on integers. Wind 12
        // gives 4.8, then 4, then 2 on decreased particles; the count tops out at 14.
        int count = (int) Math.min(14.0, (windSpeed - 8.0) * 1.2)
                / (mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.DECREASED ? 2 : 1);
        for (int i = 0; i < count; i++) {
            // a 24×24 column area around the player, spawned at the ground surface
            double x = cam.f_82479_ + (r.m_188500_() - 0.5) * 24;
            double z = cam.f_82481_ + (r.m_188500_() - 0.5) * 24;
            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(x), Mth.m_14107_(z));
            // Compared against the camera height, not the player's feet.
            if (Math.abs(top - cam.f_82480_) > 10.0) continue; // ground too far above or below
            // top is the first free height, so the block one lower is the surface being tested.
            BlockPos ground = BlockPos.m_274561_(x, top - 1, z);
            BlockState below = level.m_8055_(ground);
            BlockState above = level.m_8055_(ground.m_7494_());
            // only lift snow off snowy surfaces
            if (!(below.m_204336_(BlockTags.f_144279_) || above.m_60713_(Blocks.f_50125_)
                    || below.m_60713_(Blocks.f_50127_) || below.m_60713_(Blocks.f_152499_))) continue;
            // Flakes start a little higher over a snow layer so they clear its top.
            double y = top + (above.m_60713_(Blocks.f_50125_) ? 0.15 : 0.05) + r.m_188500_() * 0.5;
            // Wind is sampled half a block above the spawn point, and weak local wind there spawns
            // nothing.
            Vec3 wind = WinterWind.at(level, new Vec3(x, y + 0.5, z));
            if (wind.m_82553_() < 7.0) continue;
            // Each horizontal velocity is wind × 0.035, clamped to ±0.8. Wind 20 gives 0.7.
            mc.f_91061_.m_107370_(MelteNor.BLIZZARD_FLAKE.get(), x, y, z,
                    Mth.m_14008_(wind.f_82479_ * 0.035, -0.8, 0.8), 0.01 + r.m_188500_() * 0.02,
                    Mth.m_14008_(wind.f_82481_ * 0.035, -0.8, 0.8));
        }
    }

    /** A wind filament: a camera-facing quad stretched along its world velocity. */
    static final class Streak extends TextureSheetParticle {
        Streak(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
            super(level, x, y, z, vx, vy, vz);
            this.f_107215_ = vx; this.f_107216_ = vy; this.f_107217_ = vz;
            this.f_172258_ = 1f; // no slowdown
            this.f_107226_ = 0.0f; // no fall
            this.f_107219_ = false;
            this.f_107225_ = 14 + this.f_107223_.m_188503_(10);
            this.f_107663_ = 0.018f + this.f_107223_.m_188501_() * 0.012f; // half-width of the filament
            this.f_107230_ = 0f; // faded in by the tick
            this.f_107227_ = 0.95f; this.f_107228_ = 0.97f; this.f_107229_ = 1f;
            this.m_108335_(sprites);
        }

        @Override
        public void m_5989_() {
            // sine fade in and out over the lifetime, peaking at 0.32
            super.m_5989_();
            // The sine peaks at mid-life, where alpha reaches 0.32, and is 0 at spawn and at
            // expiry.
            this.f_107230_ = 0.32f * Mth.m_14031_((float) f_107224_ / f_107225_ * (float) Math.PI);
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }

        @Override
        public void m_5744_(VertexConsumer buffer, Camera camera, float pt) {
            Vec3 cam = camera.m_90583_();
            float x = (float) (Mth.m_14139_(pt, f_107209_, f_107212_) - cam.f_82479_);
            float y = (float) (Mth.m_14139_(pt, f_107210_, f_107213_) - cam.f_82480_);
            float z = (float) (Mth.m_14139_(pt, f_107211_, f_107214_) - cam.f_82481_);

            // the ribbon runs from the current position back along the velocity; its length
            // grows with speed up to 2.4 blocks
            Vector3f lead = new Vector3f((float) f_107215_, (float) f_107216_, (float) f_107217_);
            float speed = lead.length();
            // Stops the later normalize from dividing by a near-zero length.
            if (speed < 1.0e-4f) return;
            lead.normalize();

            // Tail length is speed × 4.5, capped at 2.4 blocks. A streak spawned in wind 10 moves
            // 0.45 a tick and trails 2.025 blocks; the cap is reached from about 0.533 a tick.
            Vector3f tail = new Vector3f(x, y, z).sub(new Vector3f(lead).mul(Math.min(2.4f, speed * 4.5f)));
            Vector3f head = new Vector3f(x, y, z);
            Vector3f view = new Vector3f(x, y, z);
            // The camera sits at the origin of these coordinates, so the position is also the view
            // ray. Crossing it with the direction of travel gives a width axis at right angles to
            // both, which keeps the quad turned toward the camera.
            Vector3f side = new Vector3f(lead).cross(view);
            if (side.lengthSquared() < 1.0e-6f) return; // flying along the line of sight
            side.normalize().mul(f_107663_);

            float u0 = m_5970_(), u1 = m_5952_(), v0 = m_5951_(), v1 = m_5950_();
            int light = m_6355_(pt);
            // The tail corners get alpha 0, so each filament fades from its head to nothing.
            vertex(buffer, new Vector3f(tail).add(side), u0, v0, 0f, light);
            vertex(buffer, new Vector3f(tail).sub(side), u0, v1, 0f, light);
            vertex(buffer, new Vector3f(head).sub(side), u1, v1, f_107230_, light); // bright head
            vertex(buffer, new Vector3f(head).add(side), u1, v0, f_107230_, light);
        }

        private void vertex(VertexConsumer out, Vector3f pos, float u, float v, float a, int light) {
            out.m_5483_(pos.x(), pos.y(), pos.z()).m_7421_(u, v).m_85950_(f_107227_, f_107228_, f_107229_, a)
                    .m_85969_(light).m_5752_();
        }

        static final class Provider implements ParticleProvider<SimpleParticleType> {
            private final SpriteSet sprites;
            Provider(SpriteSet sprites) { this.sprites = sprites; }

            @Override
            public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                    double vx, double vy, double vz) {
                return new Streak(level, x, y, z, vx, vy, vz, sprites);
            }
        }
    }

    // ─── the wail ────────────────────────────────────────────────────────────────────────

    /** A looping wind sound whose volume and pitch follow the sampled wind speed. */
    static final class WindSound extends AbstractTickableSoundInstance {
        /** The rain sound, looped without delay and heard at the listener without attenuation. */
        WindSound() {
            super(SoundEvents.f_11886_, SoundSource.WEATHER, SoundInstance.m_235150_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.01f;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        @Override
        public void m_7788_() {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91073_ == null) { m_119609_(); return; }
            double speed = WindClient.here.m_82553_() * WindClient.gust;
            // silent up to 3, full volume from 15
            float target = 1f * (float) Mth.m_14008_((speed - 3.0) / 12.0, 0.0, 1.0);
            if (mc.f_91074_.m_21255_()) target = 0f; // no wail while gliding
            // Volume closes 5% of the gap each tick. From silence to a target of 1 it reaches
            // about 0.64 after 20 ticks.
            this.f_119573_ += (target - this.f_119573_) * 0.05f; // ease toward the target volume
            // Pitch rises with speed/30 and hits its cap of 1.1 at speed 15.
            this.f_119574_ = 0.6f + (float) Mth.m_14008_(speed / 30.0, 0.0, 0.5); // pitch 0.6..1.1
            // The sound stops only when the target is zero and the fade is nearly done. Rising
            // wind can then start a fresh instance from the tick loop.
            if (target <= 0f && this.f_119573_ < 0.005f) m_119609_();
        }
    }
}
