// Stand-in for the host mod's tc4revival.content.TCArcane: arcane blocks and block entity types under thaumcraft: ids.
package tc4revival.content;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCArcane {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "thaumcraft");
    public static final RegistryObject<Block> INFERNAL_FURNACE = BLOCKS.register("infernal_furnace", InfernalFurnaceBlock::new);
    public static final RegistryObject<Block> ALCHEMY_FURNACE = BLOCKS.register("alchemy_furnace", AlchemyFurnaceBlock::new);
    public static final RegistryObject<Block> ADVANCED_ALCHEMY_FURNACE = BLOCKS.register("advanced_alchemy_furnace", AdvancedAlchemyBlock::new);
    public static final RegistryObject<Block> CRUCIBLE = BLOCKS.register("crucible", () -> new TCEntityBlock(TCArcane.CRUCIBLE_ENTITY));
    public static final RegistryObject<Block> ESSENTIA_JAR = BLOCKS.register("essentia_jar", () -> new EssentiaJarBlock(false));
    public static final RegistryObject<Block> VOID_JAR = BLOCKS.register("void_jar", () -> new EssentiaJarBlock(true));
    public static final RegistryObject<Block> ESSENTIA_TUBE = BLOCKS.register("essentia_tube", () -> new EssentiaTubeBlock(EssentiaTubeFlow.Kind.NORMAL));
    public static final RegistryObject<FiniteFluidBlock> FLUX_GOO = BLOCKS.register("flux_goo", FiniteFluidBlock::new);
    public static final RegistryObject<FiniteFluidBlock> FLUX_GAS = BLOCKS.register("flux_gas", FiniteFluidBlock::new);
    public static final RegistryObject<ObsidianTotemBlock> OBSIDIAN_TOTEM = BLOCKS.register("obsidian_totem", ObsidianTotemBlock::new);
    public static final RegistryObject<ObsidianTotemBlock> OBSIDIAN_NODE_TOTEM = BLOCKS.register("obsidian_node_totem", ObsidianTotemBlock::new);
    public static final RegistryObject<Block> AURA_NODE = BLOCKS.register("aura_node", () -> new TCEntityBlock(TCArcane.AURA_NODE_ENTITY));
    /** The ores natural ore generation places, by ore slot: the common ore, then the infused stone. */
    public static final List<RegistryObject<Block>> ORES = List.of(BLOCKS.register("cinnabar_ore", () -> new Block(Block.Properties.m_284310_())),
            BLOCKS.register("infused_stone", () -> new Block(Block.Properties.m_284310_())));
    static {
        for (String id : new String[]{"warded_glass", "alchemical_construct", "thaumium_block", "arcane_pedestal", "infusion_matrix", "infusion_pillar"})
            BLOCKS.register(id, () -> new Block(Block.Properties.m_284310_()));
    }
    public static final RegistryObject<BlockEntityType<InfernalFurnaceBlockEntity>> INFERNAL_FURNACE_ENTITY = type("infernal_furnace", InfernalFurnaceBlockEntity::new, INFERNAL_FURNACE);
    public static final RegistryObject<BlockEntityType<AdvancedAlchemyBlockEntity>> ADVANCED_ALCHEMY_ENTITY = type("advanced_alchemy_furnace", AdvancedAlchemyBlockEntity::new, ADVANCED_ALCHEMY_FURNACE);
    public static final RegistryObject<BlockEntityType<CrucibleBlockEntity>> CRUCIBLE_ENTITY = type("crucible", CrucibleBlockEntity::new, CRUCIBLE);
    public static final RegistryObject<BlockEntityType<EssentiaJarBlockEntity>> JAR_ENTITY = type("essentia_jar", EssentiaJarBlockEntity::new, ESSENTIA_JAR, VOID_JAR);
    public static final RegistryObject<BlockEntityType<EssentiaTubeBlockEntity>> TUBE_ENTITY = type("essentia_tube", EssentiaTubeBlockEntity::new, ESSENTIA_TUBE);
    public static final RegistryObject<BlockEntityType<AuraNodeBlockEntity>> AURA_NODE_ENTITY = type("aura_node", AuraNodeBlockEntity::new, AURA_NODE);
    private TCArcane() {}
    @SafeVarargs
    private static <T extends BlockEntity> RegistryObject<BlockEntityType<T>> type(String id, BlockEntityType.BlockEntitySupplier<T> factory, Supplier<? extends Block>... blocks) {
        return BLOCK_ENTITIES.register(id, () -> {
            Block[] valid = new Block[blocks.length];
            for (int i = 0; i < blocks.length; i++) valid[i] = blocks[i].get();
            return BlockEntityType.Builder.<T>m_155273_(factory, valid).m_58966_(null);
        });
    }
}
