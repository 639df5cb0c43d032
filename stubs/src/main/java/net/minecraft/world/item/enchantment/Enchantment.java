// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

public abstract class Enchantment {
    /**
     * Rarity, category and slots are dropped, unlike the game.
     */
    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {}

    public int m_6586_() { return 1; }
    public boolean m_6592_() { return false; }
    public boolean m_6594_() { return false; }
    protected boolean m_5975_(Enchantment other) { return this != other; }

    public enum Rarity { UNCOMMON }
}
