// Stand-in for Minecraft's net.minecraft.client.Camera: only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Entity entity() { return Minecraft.m_91087_().m_91288_(); }
    public Vec3 m_90583_() { Entity e = entity(); return e == null ? Vec3.f_82478_ : e.m_146892_(); }
    public Quaternionf m_253121_() { Entity e = entity(); return e == null ? new Quaternionf() : new Quaternionf().rotationYXZ((float) Math.toRadians(-e.m_146908_()), (float) Math.toRadians(e.m_146909_()), 0); }
    /**
     * Fixed NONE, unlike the game, which reports fluid at the camera.
     */
    public FogType m_167685_() { return FogType.NONE; }
}
