/*
 * Registers the bark_cloth item and one garment per armor type into MelteNor.ITEMS while the class
 * initializes. creative hands them to a tab consumer, cloth first, then the armor in
 * ArmorItem.Type.values() order. The registrations sit in the static block, so prepare() only has
 * to be called early enough to load the class.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

public final class BarkContent {
    public static final RegistryObject<Item> CLOTH = MelteNor.ITEMS.register("bark_cloth",
                                                                                 () -> new Item(new Item.Properties()));
    private static final List<RegistryObject<Item>> ARMOR = new ArrayList<>();

    static {
        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            String slot = switch (type) {
                case HELMET -> "helmet";
                case CHESTPLATE -> "chestplate";
                case LEGGINGS -> "leggings";
                case BOOTS -> "boots";
            };
            // The supplier runs later, when the registry asks for it. Each lambda captures its own
            // type, giving ids such as bark_cloth_helmet.
            ARMOR.add(MelteNor.ITEMS.register("bark_cloth_" + slot,
                                                  () -> new Garment(type)));
        }
    }

    public static void prepare() {}

    public static void creative(Consumer<Item> add) {
        add.accept(CLOTH.get());
        ARMOR.forEach(item -> add.accept(item.get()));
    }

    /**
     * Uses the LEATHER material, with 72 passed to m_41503_. m_6832_ accepts only CLOTH as the
     * second stack. The texture path uses layer 2 for the LEGS slot and layer 1 for every other
     * slot.
     */
    public static final class Garment extends ArmorItem {
        Garment(ArmorItem.Type type) {
            super(ArmorMaterials.LEATHER, type, new Item.Properties().m_41503_(72));
        }

        @Override public boolean m_6832_(ItemStack stack, ItemStack material) {
            return material.m_150930_(CLOTH.get());
        }

        @Override public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot,
                                               String type) {
            return "meltenor:textures/models/armor/bark_cloth_layer_" +
                    (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png";
        }
    }
}
