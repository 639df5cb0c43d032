/*
 * Holds the shared registry objects for the institute feature. Its static fields start as null and
 * are filled inside RegisterEvent callbacks, then read elsewhere; for example, DormantSpawnBlock's
 * ticker reads SPAWN_ENTITY. register hands one callback per registry key to the event, and each
 * callback builds its objects and registers them under ids in the meltenor namespace. The item and
 * block entity callbacks read the block fields, so they depend on the blocks callback having run
 * first. creative then fills one creative tab from the item fields.
 */
package dev.meltenor.institute;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The Abandoned Institute: registers its blocks, items, block entities, structure type
 * and structure pieces, and adds its items to the mod's creative tab.
 */
@Mod.EventBusSubscriber(modid = Institute.ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Institute {
    /**
     * ID serves both as the namespace of every id() and as the path of the creative tab id checked
     * in creative.
     */
    public static final String ID = "meltenor";

    /**
     * Each field is null until its registry's callback runs, so reading one before registration
     * gives null.
     */
    public static Block RUNE_DIAL, RUNE_TABLET, STASIS_CORE, SEAL_RELEASE, DORMANT_SPAWN;
    public static Item ANCIENT_UNIT, DIAL_ITEM, TABLET_ITEM, CORE_ITEM, RELEASE_ITEM, CHART,
            COMPASS;
    public static BlockEntityType<RuneDialBlockEntity> DIAL_ENTITY;
    public static BlockEntityType<DormantSpawnBlockEntity> SPAWN_ENTITY;
    public static BlockEntityType<StasisCoreBlock.Entity> STASIS_ENTITY;
    public static StructureType<InstituteStructure> STRUCTURE;
    public static StructurePieceType ROOM_PIECE, SHAFT_PIECE, SURFACE_PIECE, GROTTO_PIECE;

    private Institute() {}

    /**
     * Because the registries are separate, the same path, such as "rune_dial", is reused across
     * the block, item and block entity registries without a clash.
     */
    static ResourceLocation id(String path) {
        return new ResourceLocation(ID, path);
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // The blocks are built inside the callback, not in static initializers, so they exist only
        // once this registry event fires.
        event.register(ForgeRegistries.Keys.BLOCKS, helper -> {
            RUNE_DIAL = new RuneDialBlock();
            RUNE_TABLET = new RuneTabletBlock();
            STASIS_CORE = new StasisCoreBlock();
            SEAL_RELEASE = new SealReleaseBlock();
            DORMANT_SPAWN = new DormantSpawnBlock();
            helper.register(id("rune_dial"), RUNE_DIAL);
            helper.register(id("rune_tablet"), RUNE_TABLET);
            helper.register(id("stasis_core"), STASIS_CORE);
            helper.register(id("seal_release"), SEAL_RELEASE);
            helper.register(id("dormant_spawn"), DORMANT_SPAWN);
        });
        event.register(ForgeRegistries.Keys.ITEMS, helper -> {
            ANCIENT_UNIT = new AncientThermalUnitItem();
            // Each block item wraps a field set in the BLOCKS callback; if this callback ran
            // first, it would wrap null.
            DIAL_ITEM = new BlockItem(RUNE_DIAL, new Item.Properties());
            TABLET_ITEM = new BlockItem(RUNE_TABLET, new Item.Properties());
            CORE_ITEM = new BlockItem(STASIS_CORE, new Item.Properties());
            RELEASE_ITEM = new BlockItem(SEAL_RELEASE, new Item.Properties());
            helper.register(id("ancient_thermal_unit"), ANCIENT_UNIT);
            helper.register(id("rune_dial"), DIAL_ITEM);
            helper.register(id("rune_tablet"), TABLET_ITEM);
            helper.register(id("stasis_core"), CORE_ITEM);
            helper.register(id("seal_release"), RELEASE_ITEM);
            CHART = new InstituteChartItem();
            COMPASS = new EldritchCompassItem();
            helper.register(id("institute_chart"), CHART);
            helper.register(id("eldritch_compass"), COMPASS);
        });
        event.register(ForgeRegistries.Keys.BLOCK_ENTITY_TYPES, helper -> {
            // EntityTypes.create ties each type to the block passed, so the three types attach to
            // RUNE_DIAL, DORMANT_SPAWN and STASIS_CORE respectively.
            DIAL_ENTITY = EntityTypes.create(RuneDialBlockEntity::new, RUNE_DIAL);
            SPAWN_ENTITY = EntityTypes.create(DormantSpawnBlockEntity::new, DORMANT_SPAWN);
            helper.register(id("rune_dial"), DIAL_ENTITY);
            helper.register(id("dormant_spawn"), SPAWN_ENTITY);
            STASIS_ENTITY = EntityTypes.create(StasisCoreBlock.Entity::new, STASIS_CORE);
            helper.register(id("stasis_core"), STASIS_ENTITY);
        });
        event.register(Registries.f_256938_, helper -> {
            // STRUCTURE is a lambda that returns InstituteStructure.f_226554_ on each call.
            STRUCTURE = () -> InstituteStructure.f_226554_;
            helper.register(id("abandoned_institute"), STRUCTURE);
        });
        event.register(Registries.f_256786_, helper -> {
            // The casts choose which StructurePieceType sub-interface each constructor reference
            // implements. InstitutePiece gets StructureTemplateType and the other three get
            // ContextlessType, so each constructor must match that interface's method.
            ROOM_PIECE = (StructurePieceType.StructureTemplateType) InstitutePiece::new;
            SHAFT_PIECE = (StructurePieceType.ContextlessType) InstituteShaft::new;
            helper.register(id("institute_room"), ROOM_PIECE);
            helper.register(id("institute_shaft"), SHAFT_PIECE);
            SURFACE_PIECE = (StructurePieceType.ContextlessType) InstituteSurface::new;
            helper.register(id("institute_surface"), SURFACE_PIECE);
            GROTTO_PIECE = (StructurePieceType.ContextlessType) InstituteGrotto::new;
            helper.register(id("institute_grotto"), GROTTO_PIECE);
        });
    }

    @SubscribeEvent
    public static void creative(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose id is id(ID), i.e. "meltenor:meltenor", gets these items.
        if (event.getTabKey().m_135782_().equals(id(ID))) {
            // The seven items go to m_246326_ in this order, which differs from the registration
            // order: RELEASE_ITEM comes before CORE_ITEM here.
            event.m_246326_(ANCIENT_UNIT);
            event.m_246326_(DIAL_ITEM);
            event.m_246326_(TABLET_ITEM);
            event.m_246326_(RELEASE_ITEM);
            event.m_246326_(CORE_ITEM);
            event.m_246326_(CHART);
            event.m_246326_(COMPASS);
        }
    }
}
