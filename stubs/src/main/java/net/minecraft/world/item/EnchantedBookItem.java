// Stand-in for Minecraft's net.minecraft.world.item.EnchantedBookItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantedBookItem extends Item {
    static final EnchantedBookItem BOOK = new EnchantedBookItem(new Properties().m_41487_(1));

    public EnchantedBookItem(Properties properties) { super(properties); }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        // The book is this class's own unregistered item, not the game's registered enchanted
        // book.
        ItemStack stack = new ItemStack(BOOK);
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(instance.enchantment);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(id));
        entry.m_128405_("lvl", instance.level);
        ListTag list = new ListTag();
        list.add(entry);
        stack.m_41784_().m_128365_("StoredEnchantments", list);
        return stack;
    }
}
