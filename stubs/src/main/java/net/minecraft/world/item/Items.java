// Stand-in for Minecraft's net.minecraft.world.item.Items: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}
    public static final Item f_151056_ = item("f_151056_");
    public static final Item f_41852_ = item("f_41852_");
    public static final Item f_41870_ = item("f_41870_");
    public static final Item f_42000_ = item("f_42000_");
    public static final Item f_42049_ = item("f_42049_");
    public static final Item f_42050_ = item("f_42050_");
    public static final Item f_42401_ = item("f_42401_");
    public static final Item f_42409_ = item("f_42409_");
    public static final Item f_42413_ = item("f_42413_");
    public static final Item f_42436_ = item("f_42436_");
    public static final Item f_42437_ = item("f_42437_");
    public static final Item f_42446_ = item("f_42446_");
    public static final Item f_42448_ = item("f_42448_", f_42446_);
    public static final Item f_42454_ = item("f_42454_");
    public static final Item f_42516_ = item("f_42516_");
    public static final Item f_42525_ = item("f_42525_");
    public static final Item f_42532_ = item("f_42532_");
    public static final Item f_42574_ = item("f_42574_");
    public static final Item f_42576_ = item("f_42576_");
    public static final Item f_42585_ = item("f_42585_");
    public static final Item f_42590_ = item("f_42590_");
    public static final Item f_42613_ = item("f_42613_");
    public static final Item f_42649_ = item("f_42649_");
    public static final Item f_42677_ = item("f_42677_");
    public static final Item f_42718_ = item("f_42718_");
    public static final Item f_42787_ = item("f_42787_", f_42590_);

    private static Item item(String id) { return item(id, null); }
    /** A game item; a filled bucket or bottle hands back its container as the crafting remainder. */
    private static Item item(String id, Item remainder) {
        // Each item here is a plain Item stacking to 64, without food or durability, unlike the
        // game's varied items.
        Item item = new Item(new Item.Properties().m_41495_(remainder));
        BuiltInRegistries.registry(Registries.f_256913_).register(new ResourceLocation("minecraft", id), item);
        return item;
    }
    static {
        // All four share one food value here; in the game each food has its own.
        for (String id : new String[] {"mushroom_stew", "beetroot_soup", "rabbit_stew", "melon_slice"})
            BuiltInRegistries.registry(Registries.f_256913_).register(new ResourceLocation("minecraft", id), new Item(new Item.Properties().m_41489_(new net.minecraft.world.food.FoodProperties(4, 0.3f, false))));
    }
}
