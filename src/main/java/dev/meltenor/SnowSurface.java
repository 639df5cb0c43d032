/*
 * Lays snow on the top of one column in biomes tagged WinterSurfaceFeature.AFFECTED and reports
 * whether anything changed. Without growLayer, column is the generation path: it may first set
 * f_50126_ below, may place scattered f_152499_ patches on high ground, and takes its layer count
 * from SnowDrift through SnowSurfaceRules. snowfall needs open sky and adds one layer at a time.
 * Both paths may replace removable plants, clear the other half of a double plant and mark the
 * ground beneath as snowy.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SnowSurface {
    private SnowSurface() {
    }

    public static boolean column(LevelAccessor level, long seed, int x, int z, boolean checkSky) {
        return column(level, seed, x, z, checkSky, false);
    }

    public static boolean snowfall(LevelAccessor level, long seed, int x, int z) {
        return column(level, seed, x, z, true, true);
    }

    private static boolean column(LevelAccessor level, long seed, int x, int z, boolean checkSky, boolean growLayer) {
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        // Columns whose heightmap value is at or beyond the build limits are left alone.
        if (y <= level.m_141937_() || y >= level.m_151558_()) {
            return false;
        }
        var pos = new BlockPos(x, y, z);
        var below = pos.m_7495_();
        Holder<Biome> biome = level.m_204166_(pos);
        if (!biome.m_203656_(WinterSurfaceFeature.AFFECTED)) {
            return false;
        }
        boolean changed = false;

        // Only the generation path makes this change, and keeping it in changed lets a later early
        // return still report it.
        if (!checkSky) {
            if (biome.m_203334_().m_47480_(level, below, false)) {
                changed = level.m_7731_(below, Blocks.f_50126_.m_49966_(), 2);
            }
        }
        // Columns standing on f_50127_ or f_152499_ get no snow; if the block under pos is already
        // f_50125_, that layer is the one to grow.
        if (!(level.m_8055_(below).m_60713_(Blocks.f_50127_) || level.m_8055_(below).m_60713_(Blocks.f_152499_))) {
            var top = level.m_8055_(below).m_60713_(Blocks.f_50125_) ? below : pos;
            var state = level.m_8055_(top);
            BlockState ground = level.m_8055_(top.m_7495_());
            var onLeaves = ground.m_204336_(BlockTags.f_13035_);
            var plant = SnowSurfaceRules.removablePlant(state);
            if (state.m_60795_() || state.m_60713_(Blocks.f_50125_) || plant) {
                // The early return still reports any earlier change.
                if (checkSky && !level.m_45527_(top.m_7494_())) {
                    return changed;
                }
                // The biome test at top, block light below 10, and the f_50125_ default state
                // surviving there must all pass.
                if (biome.m_203334_().m_198904_(top)
                        && level.m_45517_(LightLayer.BLOCK, top) < 10
                        && Blocks.f_50125_.m_49966_().m_60710_(level, top)) {
                    // A double plant loses its other half too.
                    if (plant && state.m_61138_(DoublePlantBlock.f_52858_)) {
                        // The other half is cleared only when it is the same block, so an
                        // unrelated neighbour is kept.
                        var other = state.m_61143_(DoublePlantBlock.f_52858_) == DoubleBlockHalf.LOWER
                                ? top.m_7494_() : top.m_7495_();
                        if (level.m_8055_(other).m_60713_(state.m_60734_())) {
                            level.m_7731_(other, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                    // High ground in these biomes gets scattered patches of a different block.
                    if (!checkSky && y >= 160 && !onLeaves && (biome.m_203565_(Biomes.f_186756_)
                            || biome.m_203565_(Biomes.f_186757_) || biome.m_203565_(Biomes.f_186758_))
                            && (ground.m_204336_(BlockTags.f_13061_) || ground.m_204336_(BlockTags.f_144274_)
                            || ground.m_60713_(Blocks.f_50127_))
                            && TerrainPlacement.patch(seed ^ 0x5077_6472L, Math.floorDiv(x, 4) * 96,
                            Math.floorDiv(z, 4) * 96) < 5) {
                        // Patch lookups use 4-block cells scaled by 96: x 0 to 3 all give 0 and x
                        // -1 gives -96, so each 4x4 group of columns shares one value; a value
                        // under 5 places a patch and skips the layer logic.
                        return level.m_7731_(top, Blocks.f_152499_.m_49966_(), 2) || changed;
                    }
                    int current = state.m_60713_(Blocks.f_50125_) ? state.m_61143_(SnowLayerBlock.f_56581_) : 0;
                    // growLayer adds one layer up to 4, or 2 on leaves: current 3 off leaves gives
                    // 4, and current 2 on leaves stays 2.
                    int layers = growLayer ? Math.min(onLeaves ? 2 : 4, current + 1) : SnowSurfaceRules.layers(
                            current, SnowDrift.layers(seed, x, z), onLeaves);
                    var snow = Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, layers);
                    // Writing only on a difference keeps changed false for columns already in the
                    // wanted state.
                    if (!snow.equals(state)) {
                        level.m_7731_(top, snow, 2);
                        changed = true;
                    }
                    // The ground is switched to snowy once, and this alone does not set changed.
                    if (ground.m_61138_(SnowyDirtBlock.f_56637_) && !ground.m_61143_(SnowyDirtBlock.f_56637_)) {
                        level.m_7731_(top.m_7495_(), ground.m_61124_(SnowyDirtBlock.f_56637_, true), 2);
                    }
                }
            }
        }
        return changed;
    }
}
