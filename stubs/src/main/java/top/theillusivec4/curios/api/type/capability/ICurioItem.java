// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICurioItem: an item that can be worn as a curio.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    default ICurio.DropRule getDropRule(SlotContext context, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) { return ICurio.DropRule.DEFAULT; }
    default boolean canEquipFromUse(SlotContext context, ItemStack stack) { return false; }
}
