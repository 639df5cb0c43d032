/*
 * Applies and later withdraws Distant Horizons config overrides and a far-fog override, driven
 * each client tick by the WinterMist readings. tick() computes fog values into volatile fields,
 * and FogHook reads them before each fog render; it is bound once, on the first tick that has
 * configs. Clouds and distant generation go through latched flags, so each override is set once on
 * entering a state and cleared once on leaving it. When no world is loaded, every latched override
 * is released.
 */
package dev.meltenor;

import com.mojang.blaze3d.systems.RenderSystem;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.rendering.EDhApiFogFalloff;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeFogRenderEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiMutableFogRenderParam;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/** Touches the Distant Horizons API. Never call it unless
 *  {@link DhBridge#present()}. */
final class DhCompat {
    // Latched state: apply changes once on transition, restore exactly ours.
    private static boolean fogSet;
    private static boolean cloudsOff;
    private static boolean genPaused;
    private static boolean threadsDone;

    /**
     * Rewrites only the far fog, and only while fogOn; otherwise DH's own fog settings stand.
     */
    static final class FogHook extends DhApiBeforeFogRenderEvent {
        public void beforeRender(DhApiCancelableEventParam<DhApiBeforeFogRenderEvent.EventParam> input) {
            if (!fogOn) return;
            DhApiMutableFogRenderParam fog = input.value.getFogRenderParam();

            // 用 tick() 算好的参数改写远场雾
            fog.setFarFogStartPercent(fogStart);
            fog.setFarFogEndPercent(fogEnd);
            fog.setFarFogMinThickness(0.0f);
            fog.setFarFogMaxThickness(fogThick);
            if (fogLinear) fog.setFarFogFalloff(EDhApiFogFalloff.LINEAR);

            // match the fog COLOR to what vanilla would draw — day/night tint
            // included — so horizon tiles can never read as a painted backdrop
            float[] sky = RenderSystem.getShaderFogColor();
            // Each channel is clamped to 0..1 because java.awt.Color's float constructor rejects
            // values outside that range.
            if (sky != null && sky.length >= 3) {
                fog.setFogColor(new Color(
                        Mth.m_14036_(sky[0], 0.0f, 1.0f),
                        Mth.m_14036_(sky[1], 0.0f, 1.0f),
                        Mth.m_14036_(sky[2], 0.0f, 1.0f)));
            }
        }
    }

    private static <T> void set(IDhApiConfigValue<T> option, T value) {
        if (option != null) option.setValue(value);
    }

    private static void clear(IDhApiConfigValue<?> option) {
        if (option != null) option.clearValue();
    }

    static void tick() {
        IDhApiConfig dh = DhApi.Delayed.configs;
        if (dh == null) return; // DH configs not available yet

        if (!hooked) {
            hooked = true;
            DhApi.events.bind(DhApiBeforeFogRenderEvent.class, new FogHook());
        }

        // ── one-time thread discipline ───────────────────────────────────
        if (!threadsDone) {
            threadsDone = true;
            // reset the thread count to DH's own default
            dh.multiThreading().threadCount().clearValue();
        }

        Minecraft mc = Minecraft.m_91087_();
        dh.graphics().fog().farFog();
        IDhApiConfigValue<Boolean> cloudRender = dh.graphics().genericRendering().cloudRenderingEnabled();
        IDhApiConfigValue<Boolean> genEnabled = dh.worldGenerator().enableDistantWorldGeneration();

        // With no world loaded, the fog is turned off and any cloud or generation setting changed
        // here is cleared, so the next world starts without these overrides.
        if (mc.f_91073_ == null) {
            fogOn = false;
            fogSet = false;
            if (cloudsOff) { clear(cloudRender); cloudsOff = false; }
            if (genPaused) { clear(genEnabled); genPaused = false; }
            return;
        }

        // ── 视距锁边：雾中视距短于 DH 远景距离时，改写 DH 远场雾
        Integer chunks = dh.graphics().chunkRenderDistance().getValue();
        // Far-field reach in blocks, at least 64: with no chunk distance it assumes 128 chunks,
        // which is 2048 blocks, and 3 chunks gives 48, which is raised to 64.
        float horizonBlocks = Math.max(64.0f, (chunks == null ? 128 : chunks) * 16.0f);
        float sight = WinterMist.sight();
        float snow = WinterMist.snowiness();
        boolean lock = WinterMist.active() && sight < horizonBlocks;
        if (lock) {
            // 起点与终点按雪量在原版视距与雾中视距之间插值
            float nearStart = mc.f_91063_.m_109152_();
            // Fractions of the horizon, blended by snow from vanilla-based toward mist-based
            // values. For example, horizon 2048, sight 200 and snow 1 give start 80/2048 ≈ 0.039,
            // end 210/2048 ≈ 0.103 and thickness 1.
            float start = Mth.m_14179_(snow,
                    Mth.m_14036_(nearStart / horizonBlocks, 0.0f, 0.6f),
                    Mth.m_14036_(sight * 0.40f / horizonBlocks, 0.0f, 0.4f));
            // The floor keeps end at least 0.002 past start, so the fog never has a zero or
            // negative span.
            float end = Math.max(start + 0.002f, Mth.m_14179_(snow,
                    Mth.m_14036_(nearStart * 6.0f / horizonBlocks, 0.0f, 1.0f),
                    Mth.m_14036_(sight * 1.05f / horizonBlocks, 0.0f, 1.0f)));
            float thick = Mth.m_14179_(snow, 0.35f, 1.0f);
            // 厚雪时改用线性雾
            fogLinear = snow > 0.5f;
            fogStart = start; fogEnd = end; fogThick = thick;
            fogOn = true;
            fogSet = true;
        } else if (fogSet) {
            fogOn = false;
            fogSet = false;
        }

        // ── 风雪时：收起云 ────────────────────────────────────────────────
        boolean blizzard = mc.f_91073_.m_46722_(1.0F) > 0.2F
                || WinterMist.coldness() > 0.15F || WinterMist.hasBlizzardSnow();
        // Clouds are forced off once on entering a blizzard and cleared once on leaving it, so the
        // cloud setting is touched only on transitions.
        if (blizzard && !cloudsOff) {
            set(cloudRender, false);
            cloudsOff = true;
        } else if (!blizzard && cloudsOff) {
            clear(cloudRender);
            cloudsOff = false;
        }

        // ── 浓雾时暂停远景生成 (hysteresis 50↔90) ──────────────────────────
        if (!genPaused && WinterMist.active() && sight < 50.0f) {
            set(genEnabled, false);
            // Generation pauses below 50 blocks of sight and resumes only above 90 or when the
            // mist ends. Between the two the last state holds, so a sight hovering near 50 does
            // not flip the setting every tick.
            genPaused = true;
        } else if (genPaused && (!WinterMist.active() || sight > 90.0f)) {
            clear(genEnabled);
            genPaused = false;
        }
    }

    private static float lastStart = -1, lastEnd = -1;
    /**
     * Volatile because FogHook reads these from the fog render callback while tick() writes them.
     */
    private static volatile boolean fogOn;
    private static volatile float fogStart, fogEnd, fogThick;
    private static volatile boolean fogLinear;
    private static boolean hooked;

    private DhCompat() {}
}
