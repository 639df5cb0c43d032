// Stand-in for Mojang's com.mojang.blaze3d.shaders.FogShape: only what the mod calls.
package com.mojang.blaze3d.shaders;

/**
 * Lacks the library's CYLINDER.
 */
public enum FogShape { SPHERE }
