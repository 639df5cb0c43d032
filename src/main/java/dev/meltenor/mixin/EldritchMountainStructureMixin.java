/*
 * Vetoes start points for the eldritch ring structure before its own search runs. Low worlds are
 * rejected first. Otherwise the surface height and biome at one column of the chunk are checked,
 * and any miss yields an empty result. When every check passes, nothing is set and the original
 * method chooses the start.
 */
package dev.meltenor.mixin;

import java.util.Optional;

import net.minecraft.core.QuartPos;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The eldritch ring structure only starts where the surface reaches y >= 300
 * in a mountain biome, and never in worlds too low to hold it. */
@Mixin(targets = "tc4revival.content.EldritchRingStructure", remap = false)
public abstract class EldritchMountainStructureMixin {
    /**
     * Returning an empty optional at the head means the structure gets no start in this chunk.
     */
    @Inject(method = {"findGenerationPoint", "m_214086_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$mountainStart(net.minecraft.world.level.levelgen.structure.Structure.GenerationContext context,
                                           CallbackInfoReturnable<java.util.Optional<net.minecraft.world.level.levelgen.structure.Structure.GenerationStub>> cir) {
        // A height of 301 or less rules out the 300 floor checked below, so the generator and
        // biome lookups are skipped.
        if (context.f_226629_().m_151558_() <= 301) {
            cir.setReturnValue(java.util.Optional.empty());
            return;
        }
        int x = context.f_226628_().m_151390_();
        int z = context.f_226628_().m_151393_();
        ChunkGenerator generator = context.f_226622_();
        // The world-generation surface height gives the first free block, so subtracting 1 gives
        // the topmost surface block.
        int floorY = generator.m_223221_(x, z, net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE_WG,
                context.f_226629_(), context.f_226624_()) - 1;
        // The biome source works in quarter coordinates, each block value shifted right by 2, so x
        // 100 is sampled at 25. The climate sampler comes from the random state.
        if (floorY < 300 || !generator.m_62218_()
                .m_203407_(net.minecraft.core.QuartPos.m_175400_(x),
                        net.minecraft.core.QuartPos.m_175400_(floorY),
                        net.minecraft.core.QuartPos.m_175400_(z),
                        context.f_226624_().m_224579_())
                .m_203656_(net.minecraft.tags.BiomeTags.f_207606_)) {
            cir.setReturnValue(java.util.Optional.empty());
        }
    }
}
