/*
 * Registers the hearth content on the mod event bus and lists some of its items in the mod's own
 * creative tab. The public RegistryObject handles only resolve entries by id, while register
 * creates the actual instances, so each handle's path must equal the one used at registration.
 * Items and block entity types read blocks back through those handles or through the block
 * registry, which works because Forge fills blocks first. Chimney and lock entries are generated
 * from the two id arrays, and creative reads the items back under the same paths.
 */
package dev.meltenor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * The hearth family: fireplace and chimney, the thermal unit, frost graves and their notes, the
 * smoke effects, the ward platform's seat and the death-lock items.
 */
@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Hearthworks {
    private Hearthworks() {}
    /**
     * Every handle and every registration below builds its id here, so a path spelled differently
     * in the two places leaves the handle unresolved.
     */
    static ResourceLocation id(String path) { return new ResourceLocation("meltenor", path); }

    /**
     * create only looks up whatever gets registered under this id in the given registry; get()
     * fails until register has run for it.
     */
    public static final RegistryObject<Block> FIREPLACE = RegistryObject.create(id("fireplace"), ForgeRegistries.BLOCKS);
    public static final RegistryObject<BlockEntityType<?>> FIREPLACE_ENTITY = RegistryObject.create(id("fireplace"), ForgeRegistries.BLOCK_ENTITY_TYPES);
    /** The item of this id is Institute's ancient_thermal_unit, so the block gets none here. */
    public static final RegistryObject<Block> THERMAL_UNIT = RegistryObject.create(id("ancient_thermal_unit"), ForgeRegistries.BLOCKS);
    public static final RegistryObject<BlockEntityType<?>> THERMAL_UNIT_ENTITY = RegistryObject.create(id("ancient_thermal_unit"), ForgeRegistries.BLOCK_ENTITY_TYPES);
    public static final RegistryObject<Block> FROST_GRAVE = RegistryObject.create(id("frost_grave"), ForgeRegistries.BLOCKS);
    public static final RegistryObject<BlockEntityType<?>> FROST_GRAVE_ENTITY = RegistryObject.create(id("frost_grave"), ForgeRegistries.BLOCK_ENTITY_TYPES);
    public static final RegistryObject<Item> GRAVE_NOTE = RegistryObject.create(id("grave_note"), ForgeRegistries.ITEMS);
    public static final RegistryObject<MobEffect> SMOKE = RegistryObject.create(id("smoke"), ForgeRegistries.MOB_EFFECTS);
    public static final RegistryObject<MobEffect> SUFFOCATION = RegistryObject.create(id("suffocation"), ForgeRegistries.MOB_EFFECTS);
    public static final RegistryObject<EntityType<?>> CUSHION_SEAT = RegistryObject.create(id("cushion_seat"), ForgeRegistries.ENTITY_TYPES);
    /** Item paths of the lock tiers 1 to 4, index tier - 1; also their item texture names. */
    public static final String[] LOCK_IDS = {"lock_tier_1", "lock_tier_2", "lock_tier_3", "lock_tier_4"};
    /**
     * Indexed by ChimneyBlock.Kind ordinal, so the array must hold one path per kind, in the
     * enum's order.
     */
    static final String[] CHIMNEY_IDS = {"chimney_pipe", "chimney_roof", "chimney_cap"};

    /**
     * Forge posts RegisterEvent once per registry, and each event.register call below runs its
     * lambda only when the event's key matches.
     */
    @SubscribeEvent public static void register(RegisterEvent event) {
        event.register(ForgeRegistries.Keys.BLOCKS, helper -> {
            helper.register(id("fireplace"), new FireplaceBlock());
            helper.register(id("ancient_thermal_unit"), new ThermalUnitBlock());
            helper.register(id("frost_grave"), new FrostGrave.GraveBlock());
            // Kind 0 gets chimney_pipe, 1 chimney_roof and 2 chimney_cap; every kind needs its own
            // entry in CHIMNEY_IDS.
            for (ChimneyBlock.Kind kind : ChimneyBlock.Kind.values())
                helper.register(id(CHIMNEY_IDS[kind.ordinal()]), new ChimneyBlock(kind));
        });
        event.register(ForgeRegistries.Keys.ITEMS, helper -> {
            helper.register(id("fireplace"), new BlockItem(FIREPLACE.get(), new Item.Properties()));
            for (String chimney : CHIMNEY_IDS)
                helper.register(id(chimney), new BlockItem(ForgeRegistries.BLOCKS.getValue(id(chimney)), new Item.Properties()));
            helper.register(id("grave_note"), new FrostGrave.NoteItem());
            // The item receives the tier number itself, 1 to 4, not the array index.
            for (int tier = 1; tier <= LOCK_IDS.length; tier++) helper.register(id(LOCK_IDS[tier - 1]), new Locks.LockItem(tier));
        });
        event.register(ForgeRegistries.Keys.BLOCK_ENTITY_TYPES, helper -> {
            // Each type is bound to its block through the handle, which resolves because blocks
            // are registered before block entity types.
            helper.register(id("fireplace"), HeatEntityFactory.create(FireplaceBlockEntity::new, FIREPLACE.get()));
            helper.register(id("ancient_thermal_unit"), HeatEntityFactory.create(ThermalUnitBlock.Entity::new, THERMAL_UNIT.get()));
            helper.register(id("frost_grave"), HeatEntityFactory.create(FrostGrave.GraveEntity::new, FROST_GRAVE.get()));
        });
        // Neither effect acts on its own: Smoke applies them and reads them back.
        event.register(ForgeRegistries.Keys.MOB_EFFECTS, helper -> {
            helper.register(id("smoke"), new ClimateContent.Effect(MobEffectCategory.HARMFUL, 0x8C8C8C));
            helper.register(id("suffocation"), new ClimateContent.Effect(MobEffectCategory.HARMFUL, 0x4A4A4A));
        });
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, helper -> helper.register(id("cushion_seat"),
                EntityType.Builder.<CushionSeat>m_20704_(CushionSeat::new, MobCategory.MISC).m_20712_(id("cushion_seat").toString())));
        event.register(ForgeRegistries.Keys.MENU_TYPES, helper -> {
            // TYPE stays null until this registry runs; the factory ignores the extra buffer, so a
            // menu on the client is built from the window id and inventory alone.
            FireplaceMenu.TYPE = IForgeMenuType.create((id, inv, buf) -> new FireplaceMenu(id, inv));
            helper.register(id("fireplace"), FireplaceMenu.TYPE);
        });
    }

    @SubscribeEvent public static void creative(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key's m_135782_ equals meltenor:meltenor is filled; every other tab
        // returns at once.
        if (!event.getTabKey().m_135782_().equals(id("meltenor"))) return;
        // The thermal unit and grave note are never added; the order is fireplace, the chimney
        // items in CHIMNEY_IDS order, then locks tier 1 to 4.
        event.m_246326_(FIREPLACE.get());
        for (String chimney : CHIMNEY_IDS) event.m_246326_(ForgeRegistries.ITEMS.getValue(id(chimney)));
        for (String lock : LOCK_IDS) event.m_246326_(ForgeRegistries.ITEMS.getValue(id(lock)));
    }
}
