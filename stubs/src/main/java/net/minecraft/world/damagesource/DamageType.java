// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: only what the mod calls.
package net.minecraft.world.damagesource;

/**
 * Lacks the game's scaling, effects and death-message fields.
 */
public class DamageType {
    public final String msgId;
    public final float exhaustion;

    public DamageType(String msgId, float exhaustion) {
        this.msgId = msgId;
        this.exhaustion = exhaustion;
    }
}
