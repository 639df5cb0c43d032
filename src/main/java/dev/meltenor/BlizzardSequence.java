/*
 * Maps a tick within six phases to snow and fog levels, using smoothstep easing. Ticks outside [0,
 * duration) give CLEAR. PREVIEW lasts 71 ticks.
 */
package dev.meltenor;

// Кривые снега и тумана по фазам: вступление, нарастание, пик, спад, хвост, затухание.
record BlizzardSequence(int lead, int rise, int hold, int fade, int tail, int taper) {
    static final BlizzardSequence PREVIEW = new BlizzardSequence(10, 9, 11, 9, 24, 8);
    static final Weather CLEAR = new Weather(0.0F, 0.0F);

    int duration() { return lead + rise + hold + fade + tail + taper; }

    Weather at(float tick) {
        if (tick < 0.0F || tick >= duration()) return CLEAR;
        // Snow eases from 0.15 to 1 over lead and eases back to 0 over taper. Fog is 0 until lead
        // ends, rises over rise, holds at 1, then falls over fade.
        float snow = 0.15F + 0.85F * ease(tick / lead);
        if (tick >= duration() - taper) snow = 1.0F - ease(
                (tick - duration() + taper) / taper);
        float fog = tick < lead + rise ? ease((tick - lead) / rise)
                : 1.0F - ease((tick - lead - rise - hold) / fade);
        return new Weather(snow, fog);
    }

    private static float ease(float v) {
        v = Math.max(0.0F, Math.min(1.0F, v));
        // Smoothstep: 0.5 stays 0.5, and 0.25 gives 0.15625.
        return v * v * (3.0F - 2.0F * v);
    }

    record Weather(float snow, float fog) {}
}
