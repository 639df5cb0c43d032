// Stand-in for Mojang's com.mojang.blaze3d.shaders.Uniform: only what the mod calls.
package com.mojang.blaze3d.shaders;

public class Uniform {
    /**
     * These setters store nothing here.
     */
    public void m_5985_(float x) {}
    public void m_7971_(float x, float y) {}
    public void m_5889_(float x, float y, float z) {}
    public void m_5805_(float x, float y, float z, float w) {}
}
