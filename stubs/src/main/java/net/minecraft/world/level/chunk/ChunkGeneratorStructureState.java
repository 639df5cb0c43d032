// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGeneratorStructureState: the level seed and the placements of each structure.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
    private final long seed;
    private final Map<Holder<Structure>, List<StructurePlacement>> placements = new ConcurrentHashMap<>();
    public ChunkGeneratorStructureState(long seed) { this.seed = seed; }
    /**
     * Filled by callers here; Minecraft derives placements from the level's structure sets.
     */
    public void setPlacements(Holder<Structure> structure, List<StructurePlacement> list) { placements.put(structure, List.copyOf(list)); }
    public List<StructurePlacement> m_255260_(Holder<Structure> structure) { return placements.getOrDefault(structure, List.of()); }
    public long m_254887_() { return seed; }
}
