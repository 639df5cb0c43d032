/*
 * Keeps per-level saved state that drives weather from WeatherPolicy phases and blizzards, and
 * gives way while a command has set the weather by hand. Each tick captures commanded weather and
 * holds it until WeatherPolicy allows the cycle to resume. When the phase changes it applies rain
 * or clear weather, marking the data for saving after each change.
 */
package dev.meltenor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.ServerLevelData;

public final class WinterWeather extends SavedData {

    /**
     * -1 means no phase has been applied, so the next tick treats any phase as new.
     */
    private int lastPhase = -1;
    private boolean pending;
    private boolean manual;
    private boolean manualRain;
    private boolean manualThunder;

    public static WinterWeather get(ServerLevel level) {
        // Data is stored under "meltenor_weather". Renaming the key would leave existing saves
        // unread.
        return level.m_8895_().m_164861_(
                WinterWeather::load, WinterWeather::new, "meltenor_weather");
    }

    public static WinterWeather load(CompoundTag tag) {
        WinterWeather weather = new WinterWeather();
        // A missing Phase key loads as -1, matching a fresh instance.
        weather.lastPhase = tag.m_128441_("Phase") ? tag.m_128451_("Phase") : -1;
        weather.pending = tag.m_128471_("Pending");
        weather.manual = tag.m_128471_("Manual");
        weather.manualRain = tag.m_128471_("Rain");
        weather.manualThunder = tag.m_128471_("Thunder");
        return weather;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("Phase", lastPhase);
        tag.m_128379_("Pending", pending);
        tag.m_128379_("Manual", manual);
        tag.m_128379_("Rain", manualRain);
        tag.m_128379_("Thunder", manualThunder);
        return tag;
    }

    /**
     * This only flags the request. The weather itself is read on the next tick by adopt, after the
     * command has already changed it.
     */
    public void commandRequested() {
        pending = true;
        m_77762_();
    }

    public boolean manual() {
        return pending || manual;
    }

    private void adopt(ServerLevel level) {
        pending = false;
        manual = true;
        manualRain = level.m_6106_().m_6533_();
        manualThunder = level.m_6106_().m_6534_();
        m_77762_();
    }

    public void tick(ServerLevel level) {
        // Nothing runs while the checked game rule is off, including the pending command capture.
        if (!level.m_46469_().m_46207_(GameRules.f_46150_)) return;
        ServerLevelData data = (ServerLevelData) level.m_6106_();
        if (pending) adopt(level);

        if (manual) {
            int manualRemaining = WeatherPolicy.manualRemaining(
                    manualRain, manualThunder, data.m_6533_(), data.m_6534_(),
                    data.m_6537_(), data.m_6531_(), data.m_6558_());
            // While manual, the method returns early unless WeatherPolicy allows resuming.
            // Resuming resets lastPhase to -1 so the current phase is applied below.
            if (!WeatherPolicy.shouldApply(lastPhase, WeatherPolicy.phase(level.m_46468_()),
                    true, manualRemaining)) {
                return;
            }
            manual = false;
            lastPhase = -1;
            m_77762_();
        }

        boolean blizzard = ColdWaveData.get(level).blizzard(level).snow() > 0f;
        // A blizzard forces phase 100, which is nonzero, so rain is applied with a fixed duration
        // of 200.
        int phase = blizzard ? 100
                : WeatherPolicy.phase(level.m_46468_());
        // Weather no longer matches the phase that was applied: keep what was set externally
        if (lastPhase == phase && (data.m_6533_() != (phase != 0) || data.m_6534_())) {
            adopt(level);
            return;
        }
        // For example, during a blizzard with lastPhase 100 and the timer read here at 30, the
        // second condition reapplies 200 before the weather lapses.
        if (WeatherPolicy.shouldApply(lastPhase, phase, false, 0)
                || (blizzard && data.m_6531_() <= 40)) {
            int duration = blizzard ? 200 : WeatherPolicy.remaining(level.m_46468_());
            // Phase 0 puts the duration in the first argument and clears rain; any other phase
            // puts it in the second and sets rain. Thunder is always false, so thunder seen on a
            // later tick is treated as an outside change and adopted.
            level.m_8606_(phase == 0 ? duration : 0,
                    phase == 0 ? 0 : duration,
                    phase != 0, false);
            lastPhase = phase;
            m_77762_();
        }
    }
}
