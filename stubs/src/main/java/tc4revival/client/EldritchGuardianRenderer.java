// Stand-in for the host mod's tc4revival.client.EldritchGuardianRenderer: the guardian's texture and render type.
package tc4revival.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import tc4revival.content.EldritchGuardianEntity;

public class EldritchGuardianRenderer {
    static final ResourceLocation TEXTURE = new ResourceLocation("thaumcraft", "textures/entity/eldritch_guardian.png");
    public ResourceLocation getTextureLocation(EldritchGuardianEntity entity) { return TEXTURE; }
    protected RenderType getRenderType(EldritchGuardianEntity entity, boolean visible, boolean invisibleToPlayer, boolean translucent) {
        return visible || invisibleToPlayer ? RenderType.m_110473_(getTextureLocation(entity)) : null;
    }
}
