// Stand-in for Minecraft's net.minecraft.world.level.ExplosionDamageCalculator: only what the mod calls.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {}
