// Stand-in for Minecraft's net.minecraft.world.food.FoodProperties: only what the mod calls.
package net.minecraft.world.food;

public class FoodProperties {
    public final int nutrition;
    public final float saturation;
    private final boolean meat;

    public FoodProperties(int nutrition, float saturation, boolean meat) {
        this.nutrition = nutrition;
        this.saturation = saturation;
        this.meat = meat;
    }

    public boolean m_38746_() { return meat; }
}
