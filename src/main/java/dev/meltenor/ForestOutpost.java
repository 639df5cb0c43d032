/*
 * Decides whether the forest outpost structure may be placed for a generation context. A
 * TerrainPlacement surface patch must be untainted, contain the chosen x and z, and accept the
 * landscape read through heightAt. The biome at that spot must also be in TERRACE_BASES.
 */
package dev.meltenor;

import java.util.function.IntBinaryOperator;

import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class ForestOutpost {
  public static final TagKey<Biome>
      TERRACE_BASES =
          TagKey.m_203882_(
              Registries.f_256952_,
              new ResourceLocation("meltenor", "has_structure/magical_forest_outpost")
          );
  private ForestOutpost() {}

  public static boolean allowed(
      Structure.GenerationContext context,
      IntBinaryOperator heightAt) {
    int x = context.f_226628_().m_151390_();
    int z = context.f_226628_().m_151393_();
    var patch = TerrainPlacement.surfacePatch(context.f_226627_(), x, z);
    if (
      patch.tainted()
        || !patch.contains(x, z)
        || !patch.acceptsLandscape(heightAt, context.f_226622_().m_6337_())
    ) {
      return false;
    }
    // Subtracting one samples the biome at the ground block under the surface height. QuartPos
    // converts the block coordinates because biomes are looked up on a coarser grid.
    int y = heightAt.applyAsInt(x, z) - 1;
    return context.f_226622_().m_62218_().m_203407_(
        QuartPos.m_175400_(x), QuartPos.m_175400_(y), QuartPos.m_175400_(z),
        context.f_226624_().m_224579_()
    ).m_203656_(TERRACE_BASES);
  }
}
