/*
 * Draws the client-side visuals of a boiler multiblock. Radiator blocks are passed whole to a
 * RadiatorCoreRenderer, and boiler blocks are dispatched on their PART value. Parts 4 and 22 get a
 * double-sided glass quad turned to the block's facing. Part 13 gets a bobbing Thermal Orb and a
 * translucent water box sized by the controller's fill ratio. Each pose push is popped before
 * returning.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;

/**
 * Renders the boiler's warded glass panels, the core's Thermal Orb and its
 * water level; radiator blocks are handed to the radiator core renderer.
 */
public final class BoilerWaterRenderer implements BlockEntityRenderer<HeatEntity> {
    public BoilerWaterRenderer(BlockEntityRendererProvider.Context context) {}

    private final RadiatorCoreRenderer core = new RadiatorCoreRenderer();

    @Override public void m_6922_(HeatEntity hb, float pt, PoseStack pose, MultiBufferSource bufferSource, int light, int overlay) {
        // A block entity with no level draws nothing, and the core branch needs the level for its
        // clock.
        BlockState state = hb.m_58900_(); if (hb.m_58904_() == null) return;
        if (state.m_60734_() instanceof RadiatorBlock) { core.render(hb, pt, pose, bufferSource, light, overlay); return; }
        if (!(state.m_60734_() instanceof BoilerBlock)) return;
        int part = state.m_61143_(BoilerBlock.PART);
        // The two glass panels differ only in depth (0.75 or 0.25), vertex winding and normal
        // sign.
        if (part == 4 || part == 22) {
            pose.m_85836_(); pose.m_85837_(0.5D, 0.5D, 0.5D);
            // Any facing other than EAST, SOUTH or WEST keeps yaw 0, and the translates around the
            // rotation make it turn about the block centre.
            float yaw = switch (state.m_61143_(BoilerBlock.FACING)) { case EAST -> -90f; case SOUTH -> 180f; case WEST -> 90f; default -> 0f; };
            pose.m_252781_(Axis.f_252436_.m_252977_(yaw)); pose.m_85837_(-0.5D, -0.5D, -0.5D);
            float z = part == 4 ? 0.75f : 0.25f;
            // Vertex order is mirrored between the two panel parts.
            float[][] quad = part == 4 ? new float[][]{{0,0,z},{0,1,z},{1,1,z},{1,0,z}} : new float[][]{{1,0,z},{1,1,z},{0,1,z},{0,0,z}};
            TextureAtlasSprite sprite = Minecraft.m_91087_()
                .m_91258_(InventoryMenu.f_39692_)
                .apply(new ResourceLocation("thaumcraft", "block/warded_glass_1"));
            VertexConsumer vertices = bufferSource.m_6299_(RenderType.m_110470_(InventoryMenu.f_39692_));
            // Emit the quad once per facing so the glass is visible from both sides.
            for (int side = 0; side < 2; ++side) for (int i = 0; i < 4; ++i) {
                // The second pass reverses the vertex order and the normal, so the back face is
                // drawn too.
                int v = side == 0 ? i : 3 - i;
                vertices.m_252986_(pose.m_85850_().m_252922_(), quad[v][0], quad[v][1], quad[v][2])
                    .m_85950_(1f, 1f, 1f, 1f)
                    .m_7421_(v < 2 ? sprite.m_118409_() : sprite.m_118410_(), v == 0 || v == 3 ? sprite.m_118412_() : sprite.m_118411_())
                    .m_86008_(overlay).m_85969_(light)
                    .m_252939_(pose.m_85850_().m_252943_(), 0, 0, (part == 4 ? -1 : 1) * (side == 0 ? 1 : -1))
                    .m_5752_();
            }
            pose.m_85849_(); return;
        }
        if (part != 13) return;
        float time = hb.m_58904_().m_46467_() + pt;
        pose.m_85836_();
        // The orb bobs ±0.03 blocks about the centre with a period of 2π/0.08, about 78.5 ticks of
        // game time.
        pose.m_85837_(0.5D, 0.5D + 0.03D * Math.sin(time * 0.08D), 0.5D);
        ThermalOrb.draw(pose, bufferSource, time, 0.85F); pose.m_85849_();
        // With no energy the orb is still drawn, but the water is not.
        if (hb.controller().energy <= 0) return;
        // Water level: top and four side faces, height scaled by the
        // controller's fill ratio, drawn full-bright.
        TextureAtlasSprite water = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(new ResourceLocation("thaumcraft","block/animatedglow"));
        int waterColour = TCAspects.get(LegacyAspect.ENERGY).color();
        // Packed RGB is split into 0–1 channels, so 0x3366CC gives 0.2, 0.4 and 0.8, and alpha is
        // fixed at 0.72.
        float wr=((waterColour>>16)&255)/255f,wg=((waterColour>>8)&255)/255f,wb=(waterColour&255)/255f,wa=0.72f;
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110470_(InventoryMenu.f_39692_));
        // The box is inset 0.04 on each horizontal side, and a fill ratio of 0.5 puts the top at
        // 0.025 + 0.45 = 0.475.
        float x0=0.04f,x1=0.96f,z0=0.04f,z1=0.96f,y0=0.025f,y1=0.025f+0.9f*hb.controller().fillRatio();
        float[][][] fq={{{x0,y1,z0},{x0,y1,z1},{x1,y1,z1},{x1,y1,z0}},{{x0,y0,z0},{x0,y1,z0},{x1,y1,z0},{x1,y0,z0}},{{x1,y0,z1},{x1,y1,z1},{x0,y1,z1},{x0,y0,z1}},{{x0,y0,z1},{x0,y1,z1},{x0,y1,z0},{x0,y0,z0}},{{x1,y0,z0},{x1,y1,z0},{x1,y1,z1},{x1,y0,z1}}};
        Direction[] dirs={Direction.UP,Direction.NORTH,Direction.SOUTH,Direction.WEST,Direction.EAST};
        // Faces run top, north, south, west, east to match dirs, with no bottom face; light
        // 15728880 is full block and sky light, so the water ignores local lighting.
        for(int i=0;i<fq.length;i++)for(int j=0;j<4;j++){float[] p=fq[i][j];vc.m_252986_(pose.m_85850_().m_252922_(),p[0],p[1],p[2]).m_85950_(wr,wg,wb,wa).m_7421_(j<2?water.m_118409_():water.m_118410_(),j==0||j==3?water.m_118412_():water.m_118411_()).m_86008_(overlay).m_85969_(15728880).m_252939_(pose.m_85850_().m_252943_(),dirs[i].m_122429_(),dirs[i].m_122430_(),dirs[i].m_122431_()).m_5752_();}
    }

    /**
     * True only for boiler blocks; radiator blocks rendered here answer false.
     */
    @Override public boolean m_5932_(HeatEntity blockEntity) {
        return blockEntity.m_58900_().m_60734_() instanceof BoilerBlock;
    }
}
