package dev.meltenor.mixin;

import com.mojang.datafixers.util.Either;

import dev.meltenor.ForestOutpost;
import dev.meltenor.TerrainPlacement;

import java.util.Optional;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds terrain checks to jigsaw structure placement: villages, meltenor ruins and the magical forest outpost are
 * rejected up front when TerrainPlacement or ForestOutpost disallow the spot, and the small meltenor structures are
 * rejected after layout when any piece stands over water or on ground that is too uneven.
 */
@Mixin(JigsawStructure.class)
public abstract class VillageTerrainMixin {

    /**
     * Start pool of the structure being placed; its id decides which checks below apply.
     */
    @Shadow(aliases = {"f_227605_"}, remap = false) @Final private Holder<StructureTemplatePool> startPool;

    /**
     * Runs at HEAD, so a rejected spot returns empty before the original method lays out any
     * pieces.
     */
    @Inject(method = {"findGenerationPoint", "m_214086_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$flatVillage(Structure.GenerationContext ctx,
                                         CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        var id = startPool.m_203543_().map(ResourceKey::m_135782_).orElse(null);
        // A start pool with no key gives a null id and is left alone.
        if (id == null) return;
        // Village pools need only the "village/" prefix; ruins and the outpost must also be
        // meltenor ones.
        boolean village = id.m_135815_().startsWith("village/");
        boolean ruin = id.m_135827_().equals("meltenor") && id.m_135815_().startsWith("ruins/");
        boolean outpost = id.m_135827_().equals("meltenor")
                && id.m_135815_().equals("magical_forest_outpost/start");
        if (!village && !ruin && !outpost) return;
        int blockX = ctx.f_226628_().m_45604_();
        int blockZ = ctx.f_226628_().m_45605_();
        var chunkGen = ctx.f_226622_();
        // Samples the worldgen surface height at any block column, so the checks can probe around
        // the origin.
        IntBinaryOperator heightAt = (x, z) -> chunkGen.m_214096_(x, z,
                Heightmap.Types.WORLD_SURFACE_WG, ctx.f_226629_(), ctx.f_226624_());
        int seaLevel = chunkGen.m_6337_();
        // Returns either way, so the outpost never falls through to the ruin check below.
        if (outpost) {
            if (!ForestOutpost.allowed(ctx, heightAt)) cir.setReturnValue(Optional.empty());
            return;
        }
        // Anything reaching here that is not a village is a ruin.
        if (village ? !TerrainPlacement.village(blockX, blockZ, heightAt, seaLevel)
                    : !TerrainPlacement.ruin(blockX, blockZ, heightAt, seaLevel)) {
            cir.setReturnValue(Optional.empty());
        }
    }

    /** Rejects the laid-out structure when any piece column has water above the floor; the small structures and the
     *  forest outpost are also rejected when a piece's surface varies by more than 5 (outpost: 8) blocks. */
    @Inject(method = {"findGenerationPoint", "m_214086_"}, at = @At("RETURN"), cancellable = true, remap = false)
    private void meltenor$dryHouseFootprint(Structure.GenerationContext ctx,
                                               CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        var poolId = startPool.m_203543_().map(ResourceKey::m_135782_).orElse(null);
        // Only checks meltenor pools whose placement has already succeeded.
        if (poolId == null || !poolId.m_135827_().equals("meltenor")
                || cir.getReturnValue().isEmpty()) return;
        boolean little = switch (poolId.m_135815_()) {
            case "tiny_camp/start", "little_box/start", "abandoned_refuge/start" -> true;
            default -> false;
        };
        boolean forest = poolId.m_135815_().equals("magical_forest_outpost/start");
        // Modular houses get only the water check; the unevenness limit below applies to little
        // structures and the outpost.
        if (!little && !forest && !poolId.m_135815_().equals("modular_house/start")) return;
        // Cannot throw, since an empty result returned above.
        var stub = cir.getReturnValue().orElseThrow();
        var builder = stub.m_226677_();
        var gen = ctx.f_226622_();
        for (var p : builder.m_192780_().f_192741_()) {
            var box = p.m_73547_();
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            // Box bounds are inclusive, so every column under the piece is sampled.
            for (int x = box.m_162395_(); x <= box.m_162399_(); x++) {
                for (int z = box.m_162398_(); z <= box.m_162401_(); z++) {
                    int land = gen.m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, ctx.f_226629_(), ctx.f_226624_());
                    // An ocean floor below the surface means something non-solid, such as water,
                    // lies above the ground. One such column rejects the whole structure.
                    if (gen.m_214096_(x, z, Heightmap.Types.OCEAN_FLOOR_WG, ctx.f_226629_(), ctx.f_226624_()) < land) {
                        cir.setReturnValue(Optional.empty());
                        return;
                    }
                    min = Math.min(min, land);
                    max = Math.max(max, land);
                }
            }
            // Surface heights from 64 to 70 give a spread of 6, which rejects a little structure
            // (limit 5) but not the outpost (limit 8).
            if ((little || forest) && max - min > (forest ? 8 : 5)) {
                cir.setReturnValue(Optional.empty());
                return;
            }
        }
        // Returns a stub with the same position, holding the builder whose pieces were just
        // checked.
        cir.setReturnValue(Optional.of(new Structure.GenerationStub(stub.f_226669_(), Either.right(builder))));
    }
}
