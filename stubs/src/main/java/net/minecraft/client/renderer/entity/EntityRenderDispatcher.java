// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<String, EntityRenderer<? extends Player>> playerRenderers = new HashMap<>();
    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        playerRenderers.put("default", new PlayerRenderer(context, false));
        playerRenderers.put("slim", new PlayerRenderer(context, true));
    }
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) { providers.put(type, provider); renderers.remove(type); }
    public Map<String, EntityRenderer<? extends Player>> getSkinMap() { return playerRenderers; }
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<? extends Player> r = playerRenderers.get(player.m_108564_());
            return (EntityRenderer<? super T>) (r != null ? r : playerRenderers.get("default"));
        }
        EntityType<?> type = entity.m_6095_();
        EntityRenderer<?> r = renderers.get(type);
        // Non-player renderers are built lazily from providers, not at resource reload as in
        // Minecraft.
        if (r == null && providers.containsKey(type)) renderers.put(type, r = providers.get(type).m_174009_(new EntityRendererProvider.Context()));
        return (EntityRenderer<? super T>) r;
    }
    /**
     * Reads plain level light at the block position and ignores partialTick, unlike Minecraft,
     * which asks the entity's renderer and gives burning entities full block light.
     */
    public int m_114394_(Entity entity, float partialTick) { return LevelRenderer.m_109541_(entity.m_9236_(), entity.m_20183_()); }
    public Quaternionf m_253208_() { return minecraft.f_91063_.m_109153_().m_253121_(); }
}
