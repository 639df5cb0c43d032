// Stand-in for Minecraft's net.minecraft.world.entity.AreaEffectCloud: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class AreaEffectCloud extends Entity {
    /**
     * Declared here in this stub; the game keeps this type as EntityType.AREA_EFFECT_CLOUD.
     */
    public static final EntityType<AreaEffectCloud> TYPE = new EntityType<>(null, MobCategory.MISC, 6.0F, 0.5F, null);
    private static final int REAPPLY = 20;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> hit = new HashMap<>();
    private LivingEntity owner;
    private ParticleOptions particle;
    private float radius = 3.0F, radiusOnUse, radiusPerTick;
    private int duration = 600, waitTime = 20, color;

    public AreaEffectCloud(Level level, double x, double y, double z) {
        super(TYPE, level);
        m_6034_(x, y, z);
    }

    public void m_19718_(LivingEntity owner) { this.owner = owner; }
    public void m_19724_(ParticleOptions particle) { this.particle = particle; }
    public void m_19712_(float radius) { this.radius = radius; }
    public void m_19734_(int duration) { this.duration = duration; }
    public void m_19740_(int waitTime) { this.waitTime = waitTime; }
    public void m_19732_(float radiusOnUse) { this.radiusOnUse = radiusOnUse; }
    public void m_19738_(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }
    public void m_19714_(int color) { this.color = color; }
    public void m_19716_(MobEffectInstance effect) { effects.add(effect); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Returns on the client, where the game spawns the cloud's particles.
        if (m_9236_().f_46443_) return;
        if (f_19797_ >= waitTime + duration) { m_146870_(); return; }
        if (f_19797_ < waitTime) return;
        radius += radiusPerTick;
        if (radius < 0.5F) { m_146870_(); return; }
        if (f_19797_ % 5 != 0) return;
        hit.entrySet().removeIf(e -> f_19797_ >= e.getValue());
        AABB box = new AABB(m_20185_() - radius, m_20186_() - 0.5, m_20189_() - radius, m_20185_() + radius, m_20186_() + 2.5, m_20189_() + radius);
        for (LivingEntity target : m_9236_().m_45976_(LivingEntity.class, box)) {
            double dx = target.m_20185_() - m_20185_(), dz = target.m_20189_() - m_20189_();
            // Unlike the game, no check that the target is affected by potions, and no
            // durationOnUse.
            if (hit.containsKey(target) || dx * dx + dz * dz > radius * radius) continue;
            hit.put(target, f_19797_ + REAPPLY);
            for (MobEffectInstance fx : effects) target.m_7292_(new MobEffectInstance(fx));
            if (radiusOnUse != 0) { radius += radiusOnUse; if (radius < 0.5F) { m_146870_(); return; } }
        }
    }
}
