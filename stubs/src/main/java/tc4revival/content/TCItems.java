// Stand-in for the host mod's tc4revival.content.TCItems: the host's items under thaumcraft: ids.
package tc4revival.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "thaumcraft");
    public static final RegistryObject<Item> ESSENTIA_JAR = ITEMS.register("essentia_jar", EssentiaJarItem::new);
    public static final RegistryObject<Item> FILLED_ESSENTIA_JAR = ITEMS.register("filled_essentia_jar", EssentiaJarItem::new);
    public static final RegistryObject<Item> VOID_JAR = ITEMS.register("void_jar", EssentiaJarItem::new);
    public static final RegistryObject<Item> FILLED_VOID_JAR = ITEMS.register("filled_void_jar", EssentiaJarItem::new);
    public static final RegistryObject<Item> ESSENTIA_PHIAL = ITEMS.register("essentia_phial", EssentiaPhialItem::new);
    public static final RegistryObject<Item> EMPTY_PHIAL = plain("empty_phial");
    public static final RegistryObject<Item> HOVER_HARNESS = ITEMS.register("hover_harness", HoverHarnessItem::new);
    public static final RegistryObject<Item> THAUMOMETER = plain("thaumometer");
    public static final RegistryObject<Item> KNOWLEDGE_FRAGMENT = plain("knowledge_fragment");
    public static final RegistryObject<Item> SCRIBING_TOOLS = ITEMS.register("scribing_tools", () -> new Item(new Item.Properties().m_41503_(100)));
    public static final RegistryObject<Item> RESEARCH_NOTES = ITEMS.register("research_notes", ResearchNotesItem::new);
    public static final RegistryObject<Item> CASTING_WAND = ITEMS.register("casting_wand", CastingWandItem::new);
    public static final RegistryObject<Item> TRAVELLER_BOOTS = ITEMS.register("traveller_boots", TravellerBootsItem::new);
    static {
        for (String id : new String[]{"enchanted_fabric", "magic_tallow", "amber"}) plain(id);
        for (String id : new String[]{"essentia_tube", "warded_glass", "alchemical_construct", "thaumium_block", "taint_soil", "obsidian_tile",
                "obsidian_totem", "infernal_furnace", "alchemy_furnace", "advanced_alchemy_furnace", "crucible", "arcane_pedestal", "infusion_matrix"})
            ITEMS.register(id, () -> new BlockItem(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", id)), new Item.Properties()));
    }
    private TCItems() {}
    private static RegistryObject<Item> plain(String id) { return ITEMS.register(id, () -> new Item(new Item.Properties())); }
}
