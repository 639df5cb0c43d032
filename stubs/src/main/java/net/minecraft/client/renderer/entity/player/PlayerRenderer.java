// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer> {
    private final PlayerModel<AbstractClientPlayer> model;
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) { super(context); model = new PlayerModel<>(slim); }
    public PlayerModel<AbstractClientPlayer> m_7200_() { return model; }
    /**
     * Both hand-render calls are empty; nothing is drawn.
     */
    public void m_117770_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player) {}
    public void m_117813_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player) {}
}
