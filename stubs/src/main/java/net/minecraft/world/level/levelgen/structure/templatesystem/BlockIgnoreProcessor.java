// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor: drops the listed blocks.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelReader;

public class BlockIgnoreProcessor extends StructureProcessor {
    public static final BlockIgnoreProcessor f_74046_ = new BlockIgnoreProcessor(List.of(new ResourceLocation("structure_block")));
    /**
     * Decodes to the structure-block instance whatever the data holds, where the game's codec
     * reads a list of blocks.
     */
    private static final StructureProcessorType<BlockIgnoreProcessor> TYPE = () -> Codec.unit(f_74046_);
    private final List<ResourceLocation> ignored;
    public BlockIgnoreProcessor(List<ResourceLocation> ignored) { this.ignored = ignored; }
    @Override public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos pieceOrigin, BlockPos structureOrigin,
            StructureTemplate.StructureBlockInfo original, StructureTemplate.StructureBlockInfo current, StructurePlaceSettings settings) {
        return ignored.contains(BuiltInRegistries.f_256975_.m_7981_(current.f_74676_().m_60734_())) ? null : current;
    }
    @Override protected StructureProcessorType<?> m_6953_() { return TYPE; }
}
