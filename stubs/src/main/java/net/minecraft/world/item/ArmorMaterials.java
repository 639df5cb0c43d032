// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterials: only what the mod calls.
package net.minecraft.world.item;

public enum ArmorMaterials {
    /**
     * Every leather piece has zero defence here, unlike Minecraft.
     */
    LEATHER(new int[4]);

    private final int[] defense;
    ArmorMaterials(int[] defense) { this.defense = defense; }
    int defense(ArmorItem.Type type) { return defense[type.ordinal()]; }
}
