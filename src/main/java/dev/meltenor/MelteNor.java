/*
 * Serves as the mod's entry point. Static fields create one deferred register per registry kind
 * and add suppliers for blocks, items, a block entity type, menus, a sound, a particle, world-gen
 * features, a carver, biome modifier codecs and a creative tab. Each supplier runs only when Forge
 * fires that registry's event. Because the registers are static, they are filled during class
 * initialization, before the constructor attaches each one to the mod event bus. The constructor
 * also runs helper registration, registers the common config, initializes networking and adds
 * listeners for common setup and creative tab contents.
 */
package dev.meltenor;

import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The value given here must match the mod id declared in the mod metadata, and every register
 * below uses the same ID as its namespace.
 */
@Mod(MelteNor.ID)
public final class MelteNor {

    /**
     * Namespace for every registry entry below and for the boiler sound's resource location.
     */
    public static final String ID = "meltenor";

    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.f_279569_, ID
    );

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, ID);
    /**
     * Menu types made through IForgeMenuType let the client-side factory read extra data that the
     * server writes when it opens the screen. Both factories here read one value from that buffer
     * and pass it to the menu constructor, so the server must write that value when opening either
     * menu.
     */
    public static final RegistryObject<MenuType<BoilerMenu>> BOILER_MENU = MENUS.register("boiler",
            () -> IForgeMenuType.create((i, inventory, buf) -> new BoilerMenu(i, inventory, buf.m_130135_())));
    public static final RegistryObject<MenuType<HeaterMenu>> HEATER_MENU = MENUS.register("heater",
            () -> IForgeMenuType.create((i, inventory, buf) -> new HeaterMenu(i, inventory, buf.m_130135_())));
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, ID);
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ID);

    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, ID);
    static final RegistryObject<SimpleParticleType> BLIZZARD_FLAKE =
            PARTICLES.register("blizzard_flake", () -> new SimpleParticleType(false) {});

    /**
     * The sound event's location is built from ID and the same path as its registry name,
     * boiler_simmer, so the registry entry and the event's own location agree.
     */
    static final RegistryObject<SoundEvent> BOILER_SIMMER = SOUNDS.register("boiler_simmer",
            () -> SoundEvent.m_262856_(new ResourceLocation(ID, "boiler_simmer"), 6f));

    /**
     * Registry names are the keys stored in saves and data files. This block's field is
     * SPRING_CORE, but worlds and its paired item use the registry name spring_vent.
     */
    public static final RegistryObject<Block> SPRING_CORE = BLOCKS.register("spring_vent",
            NaturalSpring::core);
    public static final RegistryObject<Block> WARD_PLATFORM = BLOCKS.register("ward_platform",
            WardPlatform::block);
    /**
     * BlockItem suppliers call get() on their block only when the item registry event runs, which
     * Forge fires after blocks. Calling get() at class-load time would throw, because the
     * RegistryObject is still empty then.
     */
    public static final RegistryObject<Item> WARD_PLATFORM_ITEM = ITEMS.register("ward_platform",
            () -> new BlockItem(WARD_PLATFORM.get(), new Item.Properties()));

    public static final RegistryObject<Block> SPRING_WATER = BLOCKS.register("spring_water",
            SpringFluids::block);
    public static final RegistryObject<Item> SPRING_BUCKET = ITEMS.register("spring_water_bucket",
            SpringFluids.DrinkBucket::new);

    public static final RegistryObject<Item> SPRING_CORE_ITEM = ITEMS.register("spring_vent",
            () -> new BlockItem(SPRING_CORE.get(), new Item.Properties()));

    public static final RegistryObject<Block> RADIATOR = BLOCKS.register("radiator",
            RadiatorBlock::new);
    public static final RegistryObject<Block> HEATER_BASE = BLOCKS.register("heater_base",
            HeaterBaseBlock::new);
    public static final RegistryObject<Item> HEATER_BASE_ITEM = ITEMS.register("heater_base",
            () -> new BlockItem(HEATER_BASE.get(), new Item.Properties()));
    public static final RegistryObject<Block> BOILER = BLOCKS.register("arcane_boiler",
            BoilerBlock::new);
    public static final RegistryObject<Block> TRAVEL_FIRE = BLOCKS.register("travel_fire",
            TravelFireBlock::new);

    public static final RegistryObject<Block> WALL_PORT = BLOCKS.register("wall_port",
            WallPortBlock::new);

    /**
     * Both plants use the same block class with no arguments, so in this file they differ only by
     * registry name.
     */
    public static final RegistryObject<Block> LUMINOUS_BLOOM = BLOCKS.register("luminous_bloom",
            MysticPlantBlock::new);
    public static final RegistryObject<Block> TAINTED_GLOWCAP = BLOCKS.register("tainted_glowcap",
            MysticPlantBlock::new);

    public static final RegistryObject<Item> LUMINOUS_BLOOM_ITEM = ITEMS.register("luminous_bloom",
            () -> new BlockItem(LUMINOUS_BLOOM.get(), new Item.Properties()));
    public static final RegistryObject<Item> TAINTED_GLOWCAP_ITEM = ITEMS.register("tainted_glowcap",
            () -> new BlockItem(TAINTED_GLOWCAP.get(), new Item.Properties()));

    /**
     * One block entity type serves four blocks. The supplier reads all four block RegistryObjects,
     * so it must run after the block registry event has filled them.
     */
    public static final RegistryObject<BlockEntityType<HeatEntity>> HEAT_ENTITY = ENTITIES.register(
            "heat_network",
            () -> HeatEntityFactory.create(RADIATOR.get(), BOILER.get(), WALL_PORT.get(), HEATER_BASE.get()));
    public static final RegistryObject<Item> WALL_PORT_ITEM = ITEMS.register("wall_port",
            () -> new BlockItem(WALL_PORT.get(), new Item.Properties()));
    public static final RegistryObject<Item> RADIATOR_ITEM = ITEMS.register("radiator",
            () -> new BlockItem(RADIATOR.get(), new Item.Properties()));

    public static final RegistryObject<Item> TUBE_INSULATION = ITEMS.register("tube_insulation",
            TubeInsulation::new);

    public static final RegistryObject<Item> TRAVEL_FOCUS = ITEMS.register("travel_fire_focus",
            TravelFireFocus::new);

    /**
     * The four expedition items share one class and differ only in the Kind constant passed to the
     * constructor.
     */
    public static final RegistryObject<Item> INSTRUMENT = ITEMS.register("field_instrument",
            () -> new ExpeditionItem(ExpeditionItem.Kind.INSTRUMENT));
    public static final RegistryObject<Item> FLASK = ITEMS.register("thermal_flask",
            () -> new ExpeditionItem(ExpeditionItem.Kind.FLASK));
    public static final RegistryObject<Item> LINING = ITEMS.register("thermal_lining",
            () -> new ExpeditionItem(ExpeditionItem.Kind.LINING));
    public static final RegistryObject<Item> PROBE = ITEMS.register("thermal_probe",
            () -> new ExpeditionItem(ExpeditionItem.Kind.PROBE));

    /**
     * The tab's title uses the translation key itemGroup.meltenor, and its icon is a new
     * instrument stack. Items appear in the tab in the order the display callback adds them.
     */
    public static final RegistryObject<CreativeModeTab> WINTER_TAB = TABS.register("meltenor",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.meltenor"))
                    .m_257737_(() -> new ItemStack(INSTRUMENT.get()))
                    .m_257501_((parameters, output) -> {
                        // Helper classes add their own items through the same output method,
                        // interleaved with the direct entries. Moving any of these calls changes
                        // the tab's layout.
                        ThermalContent.creative(output::m_246326_);
                        output.m_246326_(SPRING_CORE_ITEM.get());
                        output.m_246326_(SPRING_BUCKET.get());
                        output.m_246326_(WARD_PLATFORM_ITEM.get());
                        BarkContent.creative(output::m_246326_);
                        output.m_246326_(INSTRUMENT.get());
                        output.m_246326_(TRAVEL_FOCUS.get());
                        output.m_246326_(TUBE_INSULATION.get());
                        output.m_246326_(HEATER_BASE_ITEM.get());
                        output.m_246326_(RADIATOR_ITEM.get());
                        output.m_246326_(WALL_PORT_ITEM.get());
                        output.m_246326_(LUMINOUS_BLOOM_ITEM.get());
                        output.m_246326_(TAINTED_GLOWCAP_ITEM.get());
                        // The last three entries come from WeatherResearch, not from the registers
                        // in this class.
                        output.m_246326_(WeatherResearch.SHELTER_ITEM.get());
                        output.m_246326_(WeatherResearch.TABLE_ITEM.get());
                        output.m_246326_(WeatherResearch.NOTE.get());
                    })
                    .m_257652_());

    private static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, ID);
    private static final DeferredRegister<WorldCarver<?>> CARVERS =
            DeferredRegister.create(ForgeRegistries.WORLD_CARVERS, ID);
    public static final RegistryObject<WorldCarver<?>> CHAMBER =
            CARVERS.register("forest_chamber", ChamberCarver::new);
    /**
     * This register holds codecs, not modifiers. A biome modifier JSON names winter_climate or
     * large_chambers as its type to choose which codec decodes it.
     */
    private static final DeferredRegister<Codec<? extends BiomeModifier>> MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, ID);

    public static final RegistryObject<Feature<?>> WINTER_SURFACE =
            FEATURES.register("winter_surface", WinterSurfaceFeature::new);
    public static final RegistryObject<Feature<?>> MYSTIC_CAVE =
            FEATURES.register("mystic_cave", MysticCaveFeature::new);
    public static final RegistryObject<Feature<?>> NATIVE_CAVE =
            FEATURES.register("native_cave_ecology", NativeCaveEcologyFeature::new);
    public static final RegistryObject<Feature<?>> ICE_HUT =
            FEATURES.register("ice_fishing_hut", IceFishingHutFeature::new);
    public static final RegistryObject<Feature<?>> LUSH_GROVE =
            FEATURES.register("lush_grove", LushGroveFeature::new);
    /**
     * The natural_spring feature comes from a class nested in NaturalSpring, which also supplies
     * the spring_vent block.
     */
    public static final RegistryObject<Feature<?>> SPRING =
            FEATURES.register("natural_spring", NaturalSpring.PoolFeature::new);
    public static final RegistryObject<Feature<?>> TAINT_MONUMENT =
            FEATURES.register("taint_monument", TaintMonumentFeature::new);
    public static final RegistryObject<Feature<?>> CAVE_TOTEMS =
            FEATURES.register("cave_totems", CaveTotemFeature::new);
    public static final RegistryObject<Feature<?>> RUIN =
            FEATURES.register("abandoned_ruin", AbandonedRuinFeature::new);

    public static final RegistryObject<Codec<WinterBiomeModifier>> CLIMATE =
            MODIFIERS.register("winter_climate", () -> WinterBiomeModifier.CODEC);
    public static final RegistryObject<Codec<ChamberBiomeModifier>> LARGE_CHAMBERS =
            MODIFIERS.register("large_chambers", () -> ChamberBiomeModifier.CODEC);

    /**
     * A register that is created but never passed to register(modEventBus) adds none of its
     * entries. ThermalContent, SpringFluids and RuinWear receive the bus directly, while
     * BarkContent and WeatherResearch are prepared without it and run before the local registers
     * are attached.
     */
    public MelteNor() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ThermalContent.register(modEventBus);
        BarkContent.prepare();
        WeatherResearch.prepare();
        SpringFluids.register(modEventBus);
        RuinWear.register(modEventBus);
        BLOCKS.register(modEventBus);
        ENTITIES.register(modEventBus);
        ITEMS.register(modEventBus);
        FEATURES.register(modEventBus);
        MODIFIERS.register(modEventBus);
        TABS.register(modEventBus);
        MENUS.register(modEventBus);
        CARVERS.register(modEventBus);
        SOUNDS.register(modEventBus);
        PARTICLES.register(modEventBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, WinterConfig.SPEC);
        WinterNetwork.init();
        // enqueueWork defers the lambda to the main thread after common setup, because setup
        // listeners may run in parallel with other mods. The cave region and drink registration
        // therefore happen there rather than in the constructor.
        modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            WinterCaveRegion.register();
            SpringFluids.registerDrink();
        }));
        // This listener handles the vanilla tab event, which is separate from WINTER_TAB's own
        // display callback.
        modEventBus.addListener(this::creative);
    }

    private void creative(BuildCreativeModeTabContentsEvent event) {
        // Only the vanilla tab compared here receives these three items. All three also appear in
        // WINTER_TAB through its display callback.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(INSTRUMENT);
            event.accept(RADIATOR_ITEM);
            event.accept(TRAVEL_FOCUS);
        }
    }
}
