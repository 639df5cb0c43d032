// Stand-in for Minecraft's net.minecraft.client.ParticleStatus: only what the mod calls.
package net.minecraft.client;

public enum ParticleStatus { ALL, DECREASED, MINIMAL }
