// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor: only what the mod calls or overrides.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public abstract class StructureProcessor {
    /** original holds the template-local position, current the world position; null drops the block. */
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos pieceOrigin, BlockPos structureOrigin,
            StructureTemplate.StructureBlockInfo original, StructureTemplate.StructureBlockInfo current, StructurePlaceSettings settings) {
        return current;
    }
    protected abstract StructureProcessorType<?> m_6953_();
}
