/*
 * Overrides both the texture and the render type that the guardian renderer returns, so that a
 * frosty guardian's model and its render layer use the same file. Both injections run at RETURN
 * and rely on meltenor$isFrost. That check keeps no state and is worked out again on each call
 * from the entity's current level and position.
 */
package dev.meltenor.mixin;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tc4revival.content.EldritchGuardianEntity;

/**
 * Gives eldritch guardians the frost texture while they stand in an overworld biome
 * that is cold enough to snow at their position.
 */
@Mixin(targets = "tc4revival.client.EldritchGuardianRenderer", remap = false)
public abstract class FrostGuardianRendererMixin {

    /**
     * This is the single frost texture that both injections use, so the texture and the render
     * type always point at the same resource.
     */
    private static final ResourceLocation MELTENOR_FROST =
            new ResourceLocation("meltenor", "textures/entity/frost_guardian.png");

    /**
     * The dimension key is compared against Level.f_46428_ first, and any other dimension returns
     * false before the biome is looked up. Otherwise the biome at the entity's block position gets
     * the final say, and that same position is passed to it.
     */
    private static boolean meltenor$isFrost(EldritchGuardianEntity entity) {
        Level level = entity.m_9236_();
        BlockPos pos = entity.m_20183_();
        if (!level.m_46472_().equals(Level.f_46428_)) return false;
        return level.m_204166_(pos).m_203334_().m_198904_(pos);
    }

    @Inject(method = "getTextureLocation(Ltc4revival/content/EldritchGuardianEntity;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("RETURN"), cancellable = true)
    private void meltenor$texture(EldritchGuardianEntity entity, CallbackInfoReturnable<ResourceLocation> cir) {
        // The original method has already run by this point, and its result is simply discarded
        // when frost applies.
        if (meltenor$isFrost(entity)) cir.setReturnValue(MELTENOR_FROST);
    }

    @Inject(method = "getRenderType(Ltc4revival/content/EldritchGuardianEntity;ZZZ)Lnet/minecraft/client/renderer/RenderType;",
            at = @At("RETURN"), cancellable = true)
    private void meltenor$render(EldritchGuardianEntity entity, boolean visible, boolean invisibleToPlayer,
                                    boolean translucent, CallbackInfoReturnable<RenderType> cir) {
        // A null render type from the original is left as null instead of being replaced with a
        // frost layer.
        if (cir.getReturnValue() == null || !meltenor$isFrost(entity)) return;
        // If either visible or invisibleToPlayer is true, m_110473_ is picked; otherwise m_110491_
        // is used. The translucent flag plays no part. For example, visible=false with
        // invisibleToPlayer=true gives m_110473_.
        cir.setReturnValue(visible || invisibleToPlayer
                ? RenderType.m_110473_(MELTENOR_FROST)
                : RenderType.m_110491_(MELTENOR_FROST));
    }
}
