// Stand-in for Minecraft's net.minecraft.world.level.levelgen.carver.CarverConfiguration: the carve probability of a carver.
package net.minecraft.world.level.levelgen.carver;

/**
 * Keeps only the probability, unlike the game's config, which also holds heights and the
 * replaceable blocks.
 */
public class CarverConfiguration {
    public final float f_67859_;
    public CarverConfiguration(float probability) { f_67859_ = probability; }
}
