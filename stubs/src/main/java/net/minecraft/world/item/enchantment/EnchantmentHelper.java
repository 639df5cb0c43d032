// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    private static ListTag enchantments(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? new ListTag() : tag.m_128437_("Enchantments", 10);
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        ListTag list = enchantments(stack);
        for (int i = 0; i < list.size(); i++)
            if (list.m_128728_(i).m_128461_("id").equals(String.valueOf(id))) return list.m_128728_(i).m_128451_("lvl");
        return 0;
    }

    public static boolean m_44924_(ItemStack stack) {
        ListTag list = enchantments(stack);
        for (int i = 0; i < list.size(); i++)
            if (list.m_128728_(i).m_128461_("id").endsWith(":vanishing_curse")) return true;
        return false;
    }
}
