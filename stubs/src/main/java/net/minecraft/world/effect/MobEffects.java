// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: only what the mod calls.
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    /**
     * Plain effects of color 0, unlike the game's.
     */
    public static final MobEffect f_19604_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0);
    public static final MobEffect f_19607_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0);
    public static final MobEffect f_19612_ = new MobEffect(MobEffectCategory.HARMFUL, 0);
    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.HARMFUL, 0);
}
