/*
 * Declares the mod's thermal content: two ward enchantments, five effects, cloth and fibre items,
 * the sewing table block and its item, a sewing menu type and a set of cloth and padded garments.
 * register attaches the enchantment, effect and ThermalLoot registers to the event bus, while
 * items, blocks and menus go on MelteNor's registers. creative lists the items for a tab. tier and
 * liningItem convert between lining items and a tier number. Garment, Ward and Meal are the
 * classes behind the entries.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ThermalContent {
    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "meltenor");
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "meltenor");

    public static final RegistryObject<Enchantment> COLD = ENCHANTMENTS.register("cold_resistance", () -> new Ward(false));
    public static final RegistryObject<Enchantment> HEAT = ENCHANTMENTS.register("heat_resistance", () -> new Ward(true));

    public static final RegistryObject<MobEffect> WARM = EFFECTS.register("warm_stomach", () -> new Meal(false));
    /**
     * WARM and SPRING_WARMTH are both built as Meal(false), so they differ only by registry name.
     */
    public static final RegistryObject<MobEffect> SPRING_WARMTH = EFFECTS.register("spring_warmth", () -> new Meal(false));
    public static final RegistryObject<MobEffect> COOL = EFFECTS.register("refreshment", () -> new Meal(true));
    public static final RegistryObject<MobEffect> SCORCHBREATH = EFFECTS.register("scorchbreath", () -> new RoomTemperatureEffect(true));
    public static final RegistryObject<MobEffect> FROSTBITE = EFFECTS.register("frostbite", () -> new RoomTemperatureEffect(false));

    public static final RegistryObject<Item> CLOTH = MelteNor.ITEMS.register("cloth", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PADDED = MelteNor.ITEMS.register("warm_cloth", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MAGIC_PADDED = MelteNor.ITEMS.register("enchanted_warm_cloth", () -> new Item(new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.UNCOMMON)));
    public static final RegistryObject<Block> BENCH = MelteNor.BLOCKS.register("arcane_sewing_table", SewingTable.TableBlock::new);
    public static final RegistryObject<Item> SOUL_CLOTH = MelteNor.ITEMS.register("soul_cloth", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BARK_FIBER = MelteNor.ITEMS.register("bark_fiber", () -> new Item(new Item.Properties()));
    /**
     * The supplier calls BENCH.get(), which needs the block registry to be filled already; Forge
     * fills blocks before items.
     */
    public static final RegistryObject<Item> BENCH_ITEM = MelteNor.ITEMS.register("arcane_sewing_table",
            () -> new BlockItem(BENCH.get(), new Item.Properties()));

    public static final RegistryObject<MenuType<SewingMenu>> SEWING = MelteNor.MENUS.register("sewing",
            () -> IForgeMenuType.create((id, inv, buf) -> new SewingMenu(id, inv, buf.m_130135_(), buf.readBoolean())));

    /**
     * Must stay above the static block, since static initialisers run in text order and that block
     * adds to this list.
     */
    public static final List<RegistryObject<Item>> CLOTHES = new ArrayList<>();

    static {
        // Registers one garment per ArmorItem.Type for each padding flag, with ids such as
        // cloth_hood or padded_coat; any type the switch does not name becomes boots.
        for (boolean padded : new boolean[]{false, true})
            for (ArmorItem.Type type : ArmorItem.Type.values()) {
                String id = (padded ? "padded_" : "cloth_") + switch (type) {
                    case HELMET -> "hood";case CHESTPLATE -> "coat";case LEGGINGS -> "trousers";default -> "boots"; };
                CLOTHES.add(MelteNor.ITEMS.register(id, () -> new Garment(type, padded)));
            }
    }

    public static void register(IEventBus bus) {
        // Only these three registers are attached here. Items, blocks and menus live on
        // MelteNor's registers.
        ENCHANTMENTS.register(bus);
        EFFECTS.register(bus);
        ThermalLoot.REGISTRY.register(bus);
    }

    public static void creative(Consumer<Item> add) {
        // Items are added in a fixed order: fibre and cloths, then the table item, then the
        // garments in registration order, cloth set before padded.
        add.accept(BARK_FIBER.get()); add.accept(CLOTH.get()); add.accept(PADDED.get()); add.accept(MAGIC_PADDED.get()); add.accept(SOUL_CLOTH.get());
        add.accept(BENCH_ITEM.get()); CLOTHES.forEach(item -> add.accept(item.get()));
    }

    public static int tier(ItemStack stack) {
        // Keys are compared as full namespace:path strings, so any unlisted item is tier 0.
        return switch (ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString()) {
            case "meltenor:cloth" -> 1; case "meltenor:warm_cloth" -> 2;
            case "thaumcraft:enchanted_fabric" -> 3; case "meltenor:enchanted_warm_cloth" -> 4; default -> 0; };
    }

    /**
     * Reverses tier for 1 to 3; every other value, 0 and 4 included, yields the enchanted warm
     * cloth.
     */
    public static ItemStack liningItem(int tier) {
        return new ItemStack(switch (tier) { case 1 -> CLOTH.get(); case 2 -> PADDED.get();
            // Looked up in the item registry by name, so the result is whatever that registry
            // holds under thaumcraft:enchanted_fabric.
            case 3 -> ForgeRegistries.ITEMS.getValue(new ResourceLocation("thaumcraft", "enchanted_fabric"));
            default -> MAGIC_PADDED.get(); });
    }

    public static int installed(ItemStack stack) { return 0; }

    public static double insulation(ItemStack stack) { return Lining.warmth(stack); }

    public static class Garment extends ArmorItem {
        final boolean padded;
        /**
         * Both variants use the leather material; the properties get 320 when padded and 160
         * otherwise.
         */
        Garment(ArmorItem.Type type, boolean padded) { super(ArmorMaterials.LEATHER, type, new Item.Properties().m_41503_(padded ? 320 : 160)); this.padded = padded; }
        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String layer) {
            // The legs slot uses layer_2 and every other slot layer_1, so padded trousers give
            // padded_layer_2.png.
            return "meltenor:textures/models/armor/" + (padded ? "padded" : "cloth") + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png";
        }
    }

    private static class Ward extends Enchantment {
        final boolean heat;
        Ward(boolean heat) { super(Rarity.UNCOMMON, EnchantmentCategory.ARMOR, new EquipmentSlot[]{EquipmentSlot.HEAD,EquipmentSlot.CHEST,EquipmentSlot.LEGS,EquipmentSlot.FEET}); this.heat = heat; }
        @Override public int m_6586_() { return 3; }
        @Override public boolean m_6592_() { return false; } @Override public boolean m_6594_() { return false; }
        /**
         * Rejects any other Ward, cold or heat, before deferring to the superclass check.
         */
        @Override protected boolean m_5975_(Enchantment other) { return !(other instanceof Ward) && super.m_5975_(other); }
    }
    private static class Meal extends MobEffect {
        /**
         * Both kinds are beneficial; the colour is 0x70CCD9 when cool and 0xE6A04D otherwise.
         */
        Meal(boolean cool) { super(MobEffectCategory.BENEFICIAL, cool ? 0x70CCD9 : 0xE6A04D); }
    }
}
