// Stand-in for Minecraft's net.minecraft.world.food.FoodData: only what the mod calls.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F, exhaustion;

    public int m_38702_() { return foodLevel; }
    public float saturation() { return saturation; }
    public float exhaustion() { return exhaustion; }

    public void m_38707_(int nutrition, float saturationModifier) {
        foodLevel = Math.min(20, foodLevel + nutrition);
        saturation = Math.min(foodLevel, saturation + nutrition * saturationModifier * 2.0F);
    }

    public void addExhaustion(float amount) {
        exhaustion = Math.min(40.0F, exhaustion + amount);
        // Exhaustion is spent at once here, while Minecraft spends 4 per tick and spares food on
        // Peaceful.
        while (exhaustion > 4.0F) {
            exhaustion -= 4.0F;
            if (saturation > 0) saturation = Math.max(0, saturation - 1.0F);
            else foodLevel = Math.max(0, foodLevel - 1);
        }
    }
}
