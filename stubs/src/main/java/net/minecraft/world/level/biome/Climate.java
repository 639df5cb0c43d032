// Stand-in for Minecraft's net.minecraft.world.level.biome.Climate: only what the mod calls.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {}
    public static long m_186779_(float value) { return (long) (value * 10000.0F); }
    public record Parameter(long f_186813_, long f_186814_) {
        /**
         * Accepts a min above the max without complaint, which Minecraft's span rejects.
         */
        public static Parameter span(float min, float max) { return new Parameter(m_186779_(min), m_186779_(max)); }
    }
    public record ParameterPoint(Parameter f_186863_, Parameter f_186864_, Parameter f_186865_, Parameter f_186866_,
                                 Parameter f_186867_, Parameter f_186868_, long f_186869_) {}
    public record Sampler(long seed) {}
}
