// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.Set;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers each block under its field name, except air and the names in the static loop, so most
 * vanilla ids do not resolve; most are plain blocks with default properties, unlike Minecraft's
 * typed and tuned blocks.
 */
public final class Blocks {
    private static final BlockEntityType<AbstractFurnaceBlockEntity> OTHER_FURNACE = new BlockEntityType<>(Blocks::otherFurnace, Set.of());
    public static final Block f_152475_ = register("f_152475_", new MultifaceBlock(Properties.m_284310_().m_60910_()));
    public static final Block f_152477_ = register("f_152477_", new Block(Properties.m_284310_()));
    public static final Block f_152496_ = register("f_152496_", new Block(Properties.m_284310_()));
    public static final Block f_152497_ = register("f_152497_", new Block(Properties.m_284310_()));
    public static final Block f_152499_ = register("f_152499_", new Block(Properties.m_284310_()));
    public static final Block f_152538_ = register("f_152538_", vines());
    public static final Block f_152539_ = register("f_152539_", vines());
    public static final Block f_152540_ = register("f_152540_", new Block(Properties.m_284310_()));
    public static final Block f_152543_ = register("f_152543_", new Block(Properties.m_284310_()));
    public static final Block f_152544_ = register("f_152544_", new Block(Properties.m_284310_()));
    public static final Block f_152549_ = register("f_152549_", new Block(Properties.m_284310_()));
    public static final Block f_152550_ = register("f_152550_", new Block(Properties.m_284310_()));
    public static final Block f_152551_ = register("f_152551_", new Block(Properties.m_284310_()));
    public static final Block f_152552_ = register("f_152552_", new StairBlock(Properties.m_284310_()));
    public static final Block f_152553_ = register("f_152553_", new Block(Properties.m_284310_()));
    public static final Block f_152555_ = register("f_152555_", new Block(Properties.m_284310_()));
    public static final Block f_152559_ = register("f_152559_", new Block(Properties.m_284310_()));
    public static final Block f_152562_ = register("f_152562_", new Block(Properties.m_284310_()));
    public static final Block f_152589_ = register("f_152589_", new Block(Properties.m_284310_()));
    public static final Block f_152590_ = register("f_152590_", new StairBlock(Properties.m_284310_()));
    public static final Block f_152593_ = register("f_152593_", new Block(Properties.m_284310_()));
    public static final Block f_49990_ = register("f_49990_", new LiquidBlock(() -> Fluids.f_76193_, Properties.m_284310_().m_60910_().m_60978_(100f)));
    public static final Block f_49991_ = register("f_49991_", new Block(Properties.m_284310_()));
    public static final Block f_49994_ = register("f_49994_", new Block(Properties.m_284310_()));
    public static final Block f_50000_ = register("f_50000_", new RotatedPillarBlock(Properties.m_284310_()));
    public static final Block f_50005_ = register("f_50005_", new RotatedPillarBlock(Properties.m_284310_()));
    public static final Block f_50009_ = register("f_50009_", new RotatedPillarBlock(Properties.m_284310_()));
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_60910_()));
    public static final Block f_50033_ = register("f_50033_", new Block(Properties.m_284310_()));
    public static final Block f_50034_ = register("f_50034_", new Block(Properties.m_284310_()));
    public static final Block f_50035_ = register("f_50035_", new Block(Properties.m_284310_()));
    public static final Block f_50036_ = register("f_50036_", new Block(Properties.m_284310_()));
    public static final Block f_50069_ = register("f_50069_", new Block(Properties.m_284310_()));
    public static final Block f_50080_ = register("f_50080_", new Block(Properties.m_284310_()));
    public static final Block f_50081_ = register("f_50081_", new Block(Properties.m_284310_()));
    public static final Block f_50082_ = register("f_50082_", new Block(Properties.m_284310_()));
    public static final Block f_50083_ = register("f_50083_", new Block(Properties.m_284310_()));
    public static final Block f_50087_ = register("f_50087_", container(ChestBlockEntity::new));
    public static final Block f_50091_ = register("f_50091_", new Block(Properties.m_284310_()));
    public static final Block f_50094_ = register("f_50094_", new AbstractFurnaceBlock(Properties.m_284310_(), FurnaceBlockEntity::new));
    public static final Block f_50113_ = register("f_50113_", new Block(Properties.m_284310_()));
    public static final Block f_50125_ = register("f_50125_", new SnowLayerBlock(Properties.m_284310_()));
    public static final Block f_50126_ = register("f_50126_", new Block(Properties.m_284310_()));
    public static final Block f_50127_ = register("f_50127_", new Block(Properties.m_284310_()));
    public static final Block f_50129_ = register("f_50129_", new Block(Properties.m_284310_()));
    public static final Block f_50139_ = register("f_50139_", new Block(Properties.m_284310_()));
    public static final Block f_50140_ = register("f_50140_", new Block(Properties.m_284310_()));
    public static final Block f_50156_ = register("f_50156_", new Block(Properties.m_284310_()));
    public static final Block f_50182_ = register("f_50182_", new Block(Properties.m_284310_()));
    public static final Block f_50183_ = register("f_50183_", new IronBarsBlock(Properties.m_284310_()));
    public static final Block f_50184_ = register("f_50184_", new RotatedPillarBlock(Properties.m_284310_()));
    public static final Block f_50354_ = register("f_50354_", new Block(Properties.m_284310_()));
    public static final Block f_50359_ = register("f_50359_", new Block(Properties.m_284310_()));
    public static final Block f_50440_ = register("f_50440_", new SnowyDirtBlock(Properties.m_284310_()));
    public static final Block f_50450_ = register("f_50450_", new Block(Properties.m_284310_()));
    public static final Block f_50479_ = register("f_50479_", new Block(Properties.m_284310_()));
    public static final Block f_50483_ = register("f_50483_", new Block(Properties.m_284310_()));
    public static final Block f_50493_ = register("f_50493_", new Block(Properties.m_284310_()));
    public static final Block f_50546_ = register("f_50546_", new Block(Properties.m_284310_()));
    public static final Block f_50568_ = register("f_50568_", new Block(Properties.m_284310_()));
    public static final Block f_50599_ = register("f_50599_", new Block(Properties.m_284310_()));
    public static final Block f_50618_ = register("f_50618_", container(BarrelBlockEntity::new));
    public static final Block f_50619_ = register("f_50619_", furnace());
    public static final Block f_50620_ = register("f_50620_", furnace());
    public static final Block f_50652_ = register("f_50652_", new Block(Properties.m_284310_()));
    public static final Block f_50681_ = register("f_50681_", new LanternBlock(Properties.m_284310_()));
    public static final Block f_50683_ = register("f_50683_", new CampfireBlock(Properties.m_284310_()));
    public static final Block f_50684_ = register("f_50684_", new CampfireBlock(Properties.m_284310_()));
    public static final Block f_50713_ = register("f_50713_", new Block(Properties.m_284310_()));
    public static final Block f_50723_ = register("f_50723_", new Block(Properties.m_284310_()));
    public static final Block f_50741_ = register("f_50741_", new Block(Properties.m_284310_()));
    public static final Block f_50752_ = register("f_50752_", new Block(Properties.m_284310_().m_60913_(-1f, 3600000f)));
    static {
        // Registers further vanilla ids as plain blocks with no fields, reachable only through the
        // registry; in Minecraft these have their own block classes and properties.
        for (String id : new String[] {"nether_bricks", "copper_block", "grass", "tall_grass", "fern", "large_fern", "moss_block", "moss_carpet", "azalea", "flowering_azalea",
                "azalea_leaves", "flowering_azalea_leaves", "big_dripleaf", "big_dripleaf_stem", "small_dripleaf", "cave_vines", "cave_vines_plant", "clay", "spore_blossom"})
            register(id, new Block(Properties.m_284310_()));
    }
    private Blocks() {}
    private static Block register(String id, Block block) { BuiltInRegistries.registry(Registries.f_256747_).register(new ResourceLocation(id), block); return block; }
    private static AbstractFurnaceBlockEntity otherFurnace(BlockPos pos, BlockState state) { return new AbstractFurnaceBlockEntity(OTHER_FURNACE, pos, state) {}; }
    private static Block furnace() { return new AbstractFurnaceBlock(Properties.m_284310_(), Blocks::otherFurnace); }
    private static Block vines() {
        Block vines = new Block(Properties.m_284310_().m_60910_()) { @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(CaveVines.f_152949_); } };
        vines.m_49959_(vines.m_49966_().m_61124_(CaveVines.f_152949_, false));
        return vines;
    }
    private static Block container(BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        return new BaseEntityBlock(Properties.m_284310_()) {
            @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
            @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
        };
    }
}
