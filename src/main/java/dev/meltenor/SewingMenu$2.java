package dev.meltenor;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

class SewingMenu$2 extends Slot {
   final SewingMenu menu;

   SewingMenu$2(SewingMenu menu, Container container, int index, int x, int y) {
      super(container, index, x, y);
      this.menu = menu;
   }

   /**
    * Takes only stacks whose ThermalContent tier is above 0.
    */
   @Override
   public boolean m_5857_(ItemStack s) {
      return ThermalContent.tier(s) > 0;
   }
}
