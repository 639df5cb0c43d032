/*
 * Static rules for the heat network: a per-level revision counter, chunk-aware checks for whether
 * a block is present and whether two neighbours join across a face, and a hand-off of boiler
 * controllers to HeatingSystem. revision and changed let HeatEntity.hot drop heat after any
 * topology change. clear resets this counter together with the caches of NativeHeatTube and
 * HeatingSystem.
 */
package dev.meltenor;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import tc4revival.content.EssentiaTubeBlock;
import tc4revival.content.EssentiaTubeBlockEntity;

public final class HeatNetwork {
    /**
     * Weak keys let a level's counter go once the level itself is unreachable; a level that was
     * never changed reads as 0.
     */
    private static final Map<Level, Long> VERSIONS = new WeakHashMap<>();

    public static long revision(Level level) { return VERSIONS.getOrDefault(level, 0L); }
    /**
     * Only levels with f_46443_ clear are counted; other levels keep reading their old value.
     */
    public static void changed(LevelAccessor level) { if (level instanceof Level actual && !actual.f_46443_) VERSIONS.put(actual, revision(actual) + 1L); }
    public static void clear() { VERSIONS.clear(); NativeHeatTube.clear(); HeatingSystem.clear(); }

    public static boolean ready(LevelAccessor level, BlockPos position) {
        // On a ServerLevel, the chunk lookup uses block x and z shifted right by 4, so x = 17 maps
        // to chunk 1 and x = -1 to chunk -1; a null chunk means not ready.
        return level instanceof ServerLevel server
                ? server.m_7726_().m_7131_(position.m_123341_() >> 4, position.m_123343_() >> 4) != null
                : level.m_46805_(position);
    }

    public static boolean canConnect(LevelAccessor level, BlockPos position, Direction side) {
        if (level instanceof ServerLevel server) {
            // The server branch returns false for a missing chunk and otherwise reads the block
            // entity from that chunk's own map.
            LevelChunk chunk = server.m_7726_().m_7131_(position.m_123341_() >> 4,
                    position.m_123343_() >> 4);
            if (chunk == null) return false;
            BlockEntity candidate = chunk.m_62954_().get(position);
            // A tube qualifies when it is connectable on that face and can pass essentia in at
            // least one direction. A HeatEntity needs its face open and its block to accept the
            // face.
            if (candidate instanceof EssentiaTubeBlockEntity tube)
                return tube.connectable(side) && (tube.canInput(side) || tube.canOutput(side));
            return candidate instanceof HeatEntity entity
                    && entity.open(side) && side(chunk.m_8055_(position), side);
        }
        if (!level.m_46805_(position)) return false;
        BlockState state = level.m_8055_(position);
        if (level.m_7702_(position) instanceof EssentiaTubeBlockEntity tube)
            return tube.connectable(side) && (tube.canInput(side) || tube.canOutput(side));
        return level.m_7702_(position) instanceof HeatEntity entity
                && entity.open(side) && side(state, side);
    }

    public static boolean side(BlockState state, Direction side) {
        if (state.m_60734_() instanceof EssentiaTubeBlock) return true;
        if (state.m_60734_() instanceof WallPortBlock) return true;
        // Heater bases join on every face but the top, radiators on none, and any block not listed
        // here refuses.
        if (state.m_60734_() instanceof HeaterBaseBlock) return side != Direction.UP;
        if (state.m_60734_() instanceof RadiatorBlock) return false;
        return state.m_60734_() instanceof BoilerBlock && BoilerStructure.port(state, side);
    }

    public static boolean connected(LevelAccessor level, BlockPos position, Direction side) {
        BlockPos neighbor = position.m_121945_(side);
        // Both ends must accept the shared face, and tubes then add direction. A tube here must
        // output toward the neighbour, and a tube neighbour must accept input from here;
        // HeatEntity ends join either way.
        if (!canConnect(level, position, side) || !canConnect(level, neighbor, side.m_122424_())) return false;
        if (level.m_7702_(position) instanceof EssentiaTubeBlockEntity tube
                && !tube.canOutput(side)) return false;
        return !(level.m_7702_(neighbor) instanceof EssentiaTubeBlockEntity tube)
                || tube.canInput(side.m_122424_());
    }
    public static boolean pipe(BlockState state) { return state.m_60734_() instanceof EssentiaTubeBlock; }

    private static boolean outdoors(ServerLevel level, BlockPos position) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                position.m_123341_(), position.m_123343_()) <= position.m_123342_() + 1;
    }

    public static void boiler(ServerLevel level, HeatEntity controller) {
        HeatingSystem.track(level, controller);
    }
}
