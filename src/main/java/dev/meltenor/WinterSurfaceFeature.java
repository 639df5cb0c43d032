/*
 * Provides a world-generation feature that runs the snow surface pass over all 256 columns of the
 * chunk containing the placement origin. It reports success when any column changed.
 */
package dev.meltenor;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class WinterSurfaceFeature extends Feature<NoneFeatureConfiguration> {
   public static final TagKey<Biome> AFFECTED=TagKey.m_203882_(Registries.f_256952_,new ResourceLocation("meltenor","affected"));

   public WinterSurfaceFeature(){super(NoneFeatureConfiguration.f_67815_);}

   @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context){
        WorldGenLevel level=context.m_159774_();
      // Placement in any other dimension changes nothing and returns false.
      if(!level.m_6018_().m_46472_().equals(Level.f_46428_))return false;
      // Clearing the low four bits gives the chunk's minimum corner, for example x 37 becomes 32
      // and x -5 becomes -16.
      int minX=context.m_159777_().m_123341_()&~15,minZ=context.m_159777_().m_123343_()&~15;boolean changed=false;
        for(int dx=0;dx<16;dx++)for(int dz=0;dz<16;dz++)changed|=SnowSurface.column(level,level.m_7328_(),minX+dx,minZ+dz,false);
      return changed;
    }
}
