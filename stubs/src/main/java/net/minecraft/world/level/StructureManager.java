// Stand-in for Minecraft's net.minecraft.world.level.StructureManager: only what the mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Map<ChunkPos, Map<Structure, StructureStart>> starts = new HashMap<>();
    public void setStart(ChunkPos chunk, Structure structure, StructureStart start) { starts.computeIfAbsent(chunk, c -> new HashMap<>()).put(structure, start); }
    private StructureStart start(ChunkPos chunk, Structure structure) { return starts.getOrDefault(chunk, Map.of()).get(structure); }
    /**
     * The skip flag is ignored, and only the two start results come back; Minecraft can also
     * answer CHUNK_LOAD_NEEDED.
     */
    public StructureCheckResult m_220473_(ChunkPos chunk, Structure structure, boolean skipReferenced) { return start(chunk, structure) != null ? StructureCheckResult.START_PRESENT : StructureCheckResult.START_NOT_PRESENT; }
    public StructureStart m_220512_(SectionPos section, Structure structure, ChunkAccess chunk) { return start(new ChunkPos(section.m_123341_(), section.m_123343_()), structure); }
    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        for (Map<Structure, StructureStart> byStructure : starts.values()) {
            StructureStart s = byStructure.get(structure);
            if (s != null && s.m_73601_().m_71051_(pos)) return s;
        }
        return null;
    }
}
