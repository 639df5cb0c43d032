package dev.meltenor.mixin;

import dev.meltenor.WinterConfig;
import dev.meltenor.WinterSurfaceFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/* In affected biomes, with the snow option on, no more snow is placed on top of a snow
   block or of a snow layer that is at least four layers high. */
@Mixin(Biome.class)
public abstract class SnowHeightLimitMixin {
    @Inject(method = {"shouldSnow", "m_47519_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$limitSnow(LevelReader lvl, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // The config check comes first, so with the option off neither the biome nor the block
        // below is read.
        if (!WinterConfig.SNOW.get()) return;
        // Outside AFFECTED biomes, the original shouldSnow decides.
        if (!lvl.m_204166_(pos).m_203656_(WinterSurfaceFeature.AFFECTED)) return;
        BlockState below = lvl.m_8055_(pos.m_7495_());
        // This only ever forces false; layers 1 to 3 and all other blocks fall through to the
        // original check, which may still refuse.
        if (below.m_60713_(Blocks.f_50127_)
                || (below.m_60713_(Blocks.f_50125_)
                        && below.m_61143_(SnowLayerBlock.f_56581_) >= 4))
            cir.setReturnValue(false);
    }
}
