/*
 * On a server tick, adds snow at one random column in each chunk around players, handling each
 * chunk at most once per run.
 */
package dev.meltenor;

import java.util.HashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public final class WinterSnowfall {
   private WinterSnowfall(){}

   public static void tick(ServerLevel level){
      // Runs only with the SNOW setting on, in the one matching dimension, while the level
      // condition holds, and once every 20 game ticks.
      if(!WinterConfig.SNOW.get()||!level.m_46472_().equals(Level.f_46428_)||!level.m_46471_()||level.m_46467_()%20L!=0L)return;
      HashSet<Long> chunks=new HashSet<>();
      for(ServerPlayer player:level.m_6907_()){
         ChunkPos center=player.m_146902_();
         // Each player covers a 9 by 9 chunk square. The shared set skips chunks already handled
         // for an earlier player, and chunks the lookup returns null for are skipped.
         for(int dx=-4;dx<=4;dx++)for(int dz=-4;dz<=4;dz++){int cx=center.f_45578_+dx,cz=center.f_45579_+dz;if(!chunks.add(ChunkPos.m_45589_(cx,cz))||level.m_7726_().m_7131_(cx,cz)==null)continue;
            int x=(cx<<4)+level.f_46441_.m_188503_(16),z=(cz<<4)+level.f_46441_.m_188503_(16);SnowSurface.snowfall(level,level.m_7328_(),x,z);}}
   }
}
