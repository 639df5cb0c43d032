/*
 * Hooks the base block's client-side animation tick. Cave vines whose boolean property is true
 * sometimes spawn one slowly falling particle inside their block. This only happens where the
 * vegetation colour logic judges the position magical.
 */
package dev.meltenor.mixin;

import dev.meltenor.CaveVegetationColors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Cave vines with the property set now and then drop a spore particle
 * where the ground counts as magical. */
@Mixin(Block.class)
public abstract class CaveVineParticleMixin {
    /**
     * Injected on the shared base class, so the method checks the state itself rather than relying
     * on the block type.
     */
    @Inject(method = {"animateTick", "m_214162_"}, at = @At("HEAD"), remap = false)
    private void meltenor$vineSpore(BlockState state, Level level, BlockPos pos,
                                       RandomSource random, CallbackInfo cir) {
        // Cheap checks come first: both vine block types, the property, and then a 1 in 16 roll.
        // The position lookup runs only for the few that pass.
        if ((state.m_60713_(Blocks.f_152538_) || state.m_60713_(Blocks.f_152539_))
                && state.m_61143_(CaveVines.f_152949_)
                && random.m_188503_(16) == 0 && CaveVegetationColors.magical(pos)) {
            // Spawned at a random point within the block, with a downward speed of 0.005 and no
            // sideways motion.
            level.m_7106_(ParticleTypes.f_175833_, pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + random.m_188500_(), pos.m_123343_() + random.m_188500_(),
                    0.0D, -0.005D, 0.0D);
        }
    }
}
