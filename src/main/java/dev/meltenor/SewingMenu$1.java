package dev.meltenor;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

class SewingMenu$1 extends Slot {
   final SewingMenu menu;

   SewingMenu$1(SewingMenu menu, Container container, int index, int x, int y) {
      super(container, index, x, y);
      this.menu = menu;
   }

   /**
    * Takes armor only, one item at a time, like the work slot.
    */
   @Override
   public boolean m_5857_(ItemStack s) {
      return s.m_41720_() instanceof ArmorItem;
   }

   public int m_6641_() {
      return 1;
   }
}
