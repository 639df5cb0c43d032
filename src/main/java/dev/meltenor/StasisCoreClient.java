/*
 * Client-side support for the stasis core block. The outer class listens on the mod bus to
 * register Renderer for Institute.STASIS_ENTITY, while the nested Backfill class listens on the
 * default bus for chunk loads, because the two events are posted on different buses. Renderer
 * draws a ThermalOrb pearl at each block's centre. Backfill scans newly loaded chunks of the
 * current client level and creates any missing block entity for stasis core blocks.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.meltenor.institute.Institute;
import dev.meltenor.institute.StasisCoreBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.LoggerFactory;

/** 封存装置的客户端部分：方块实体渲染器在方块中央画一颗珍珠球，
 *  另外在区块加载时为缺少方块实体的封存装置补建方块实体。*/
@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class StasisCoreClient {
    private StasisCoreClient() {
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Institute.STASIS_ENTITY, ctx -> new Renderer());
    }

    /** 珍珠球的尺寸。*/
    static final float SIZE = 0.34f;

    static final class Renderer implements BlockEntityRenderer<StasisCoreBlock.Entity> {
        @Override
        public void m_6922_(StasisCoreBlock.Entity te, float partialTick, PoseStack pose,
                            MultiBufferSource buffers, int packedLight, int packedOverlay) {
            Level level = te.m_58904_();
            // Game time plus the partial tick makes the animation time advance smoothly between
            // ticks; with no level it falls back to the partial tick alone.
            float t = (level == null ? 0L : level.m_46467_()) + partialTick;
            // Push and pop keep the centring translation from leaking into later rendering.
            pose.m_85836_();
            pose.m_85837_(0.5, 0.5, 0.5);
            // The last argument is the block position packed into a long, giving each pearl its
            // own value.
            ThermalOrb.drawPearl(pose, buffers, t, SIZE, te.m_58899_().m_121878_());
            pose.m_85849_();
        }
    }

    /** 区块加载时，为其中缺少方块实体的封存装置补建方块实体。*/
    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
    public static final class Backfill {
        @SubscribeEvent
        public static void chunkLoad(ChunkEvent.Load event) {
            if (!(event.getChunk() instanceof LevelChunk chunk) || !chunk.m_62953_().m_5776_()) {
                return;
            }
            // 只处理客户端当前世界的区块。
            if (chunk.m_62953_() != Minecraft.m_91087_().f_91073_) {
                return;
            }
            // 方块还没注册时跳过。
            if (Institute.STASIS_CORE == null) {
                return;
            }
            try {
                LevelChunkSection[] sections = chunk.m_7103_();
                ChunkPos pos = chunk.m_7697_();
                for (int i = 0; i < sections.length; i++) {
                    LevelChunkSection section = sections[i];
                    // Skips sections that are null, that pass m_188008_, or whose m_63002_ check
                    // finds no stasis core, so only sections holding one are scanned cell by cell.
                    if (section == null || section.m_188008_() || !section.m_63002_(s -> s.m_60713_(Institute.STASIS_CORE))) {
                        continue;
                    }
                    // Section index i is turned into a section Y and shifted by 4; a section Y of
                    // -4 gives baseY -64.
                    int baseY = chunk.m_151568_(i) << 4;
                    for (int y = 0; y < 16; y++) {
                        for (int z = 0; z < 16; z++) {
                            for (int x = 0; x < 16; x++) {
                                if (section.m_62982_(x, y, z).m_60713_(Institute.STASIS_CORE)) {
                                    BlockPos bp = new BlockPos(pos.m_45604_() + x, baseY + y, pos.m_45605_() + z);
                                    // CHECK only looks up an existing entity; IMMEDIATE is used
                                    // only when that lookup found none.
                                    if (chunk.m_5685_(bp, LevelChunk.EntityCreationType.CHECK) == null) {
                                        chunk.m_5685_(bp, LevelChunk.EntityCreationType.IMMEDIATE);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // 补建失败只记警告。
                LoggerFactory.getLogger("meltenor")
                        .warn("[凛冬秘仪] 补封存装置的方块实体出错", t);
            }
        }
    }
}
