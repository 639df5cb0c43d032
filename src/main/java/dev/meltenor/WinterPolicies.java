package dev.meltenor;

public final class WinterPolicies {
   private WinterPolicies(){}

   public static double clockRate(long gameTime){return clockRate(gameTime,3);}
   // Faster rate during the first half of the day cycle, slower during the second half.
   public static double clockRate(long gameTime,int delta){
      // floorMod keeps dayTick within 0 to 23999 even for negative times. With delta 3 the rate is
      // 10/7, about 1.43, then 10/13, about 0.77.
      int dayTick=Math.floorMod(gameTime,24000);
      if(dayTick<12000)return 10.0/(10-delta);
      return 10.0/(10+delta);
    }

   /**
    * The subtraction is done in long, so base 5 and spent 8 give 0.
    */
   public static int remainingVis(int base,int spent){return (int)Math.max(0,Math.min(Integer.MAX_VALUE,(long)base-spent));}
}
