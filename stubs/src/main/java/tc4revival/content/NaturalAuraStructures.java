// Stand-in for the host mod's tc4revival.content.NaturalAuraStructures: the chance of a wild aura node per chunk.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import tc4revival.config.TCConfig;

public final class NaturalAuraStructures {
    private NaturalAuraStructures() {}
    public static boolean wildNode(ServerLevel level, ChunkPos pos, RandomSource random, boolean centered) {
        if (!TCConfig.SERVER.generates(TCConfig.WorldFeature.AURA_NODES) || random.m_188503_(TCConfig.SERVER.nodeRarity.get()) != 0) return false;
        int x = pos.m_45604_() + (centered ? 8 : random.m_188503_(16)), z = pos.m_45605_() + (centered ? 8 : random.m_188503_(16));
        BlockPos at = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 2, z);
        return AuraNodeGeneration.createRandom(level, at, random, false, false, false);
    }
}
