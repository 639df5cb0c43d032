/*
 * Keeps per-level records of supplied heat and decides whether a position lies in an enclosed,
 * roofed room. supply stores each source's heat and arrival time, and capacity later sums the
 * decayed heat of sources inside a scanned room. scan adapts the level to RoomSearch's flood fill,
 * with blocked, covered and HeatNetwork.ready deciding walls, roofs and loaded cells. diagnostic
 * joins a scan with HeatingSystem's temperature into a status line.
 */
package dev.meltenor;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;

public final class RoomHeating {
    /**
     * Holds the last heat supplied at each position and the m_46467_ reading when it arrived; a
     * later supply at the same position replaces the entry.
     */
    private static final Map<ServerLevel, Map<BlockPos, Source>> SOURCES = new WeakHashMap<>();
    private record RoomKey(long anchor, int volume, int shape) {}
    private static final class Warming { float level; long tick; Warming(long now) { tick = now - 20L; } }
    private static final Map<ServerLevel, Map<RoomKey, Warming>> WARMING = new WeakHashMap<>();
    /**
     * RANGE limits the flood fill to 24 cells from the anchor on each axis, MAX_VOLUME caps a room
     * at 4096 cells, and CELLS_PER_RADIATOR scales the share in strength.
     */
    private static final int RANGE = 24, MAX_VOLUME = 4096, CELLS_PER_RADIATOR = 1024;
    private static final class Source { float heat; long last; Source(float heat, long last) { this.heat = heat; this.last = last; } }
    public static void supply(ServerLevel level, BlockPos pos, float heat) {
        SOURCES.computeIfAbsent(level, ignored -> new HashMap<>()).put(pos.m_7949_(), new Source(heat, level.m_46467_()));
    }
    public static void clear() { SOURCES.clear(); WARMING.clear(); }
    /** Warms by twice the incoming heat, capped at the given limit. */
    public static float warm(float current, int ambient, float toward) {
        // A negative toward adds nothing, and a current already above ambient drops to it: current
        // 10, toward 3 and ambient 20 give 16, while current 25 gives 20.
        return Math.min(ambient, current + Math.max(0F, toward) * 2F);
    }
    public record Room(Set<BlockPos> cells, boolean sealed, boolean complete) {}
    /**
     * The first matching check wins. WallPort and Boiler blocks always block, slabs and stairs
     * block only where covered fails, and iron bars block unless they are Blocks.f_50183_. Doors
     * and trapdoors block whatever their state, and openBoundary handles their openings.
     * Everything else is decided by Block.m_49918_ on its shape for this direction.
     */
    public static boolean blocked(Level level, BlockPos pos, Direction direction) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof WallPortBlock || state.m_60734_() instanceof BoilerBlock) return true;
        if (level instanceof ServerLevel server && (state.m_60734_() instanceof SlabBlock || state.m_60734_() instanceof StairBlock)
                && !covered(server, pos)) return true;
        if (state.m_204336_(BlockTags.f_13049_) && Block.m_49918_(state.m_60808_(level, pos), direction)) return true;
        if (state.m_60734_() instanceof IronBarsBlock && !state.m_60713_(Blocks.f_50183_)) return true;
        if (state.m_60734_() instanceof DoorBlock || state.m_60734_() instanceof TrapDoorBlock) return true;
        return Block.m_49918_(state.m_60812_(level, pos), direction);
    }
    /**
     * A door counts only with f_61446_ set and the direction on the axis of its f_61374_ facing; a
     * trapdoor counts only with f_61446_ set and up or down movement.
     */
    static boolean openBoundary(Level level, BlockPos pos, Direction direction) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof DoorBlock)
            return state.m_61143_(BlockStateProperties.f_61446_)
                    && direction.m_122434_() == state.m_61143_(BlockStateProperties.f_61374_).m_122434_();
        return state.m_60734_() instanceof TrapDoorBlock && direction.m_122434_() == Direction.Axis.Y
                && state.m_61143_(BlockStateProperties.f_61446_);
    }
    static boolean doorBoundary(Level level, BlockPos pos, Direction direction) {
        return level.m_8055_(pos).m_60734_() instanceof DoorBlock && direction.m_122434_().m_122479_();
    }
    public static Room scan(ServerLevel level, BlockPos anchor) {
        // Direction.values() runs down, up, north, south, west, east, the same order as the
        // offsets in RoomSearch.Cell.move, so integer faces map straight across.
        var search = RoomSearch.scan(new RoomSearch.Cell(anchor.m_123341_(), anchor.m_123342_(), anchor.m_123343_()),
            new RoomSearch.Space() {
                BlockPos pos(RoomSearch.Cell cell) { return new BlockPos(cell.x(), cell.y(), cell.z()); }
                @Override public boolean loaded(RoomSearch.Cell cell) { return HeatNetwork.ready(level, pos(cell)) && level.m_46739_(pos(cell)); }
                @Override public boolean roof(RoomSearch.Cell cell) { return covered(level, pos(cell)); }
                @Override public boolean blocked(RoomSearch.Cell cell, int direction) { return RoomHeating.blocked(level, pos(cell), Direction.values()[direction]); }
            }, RANGE, MAX_VOLUME);
        Set<BlockPos> cells = new HashSet<>();
        for (var cell : search.cells()) cells.add(new BlockPos(cell.x(), cell.y(), cell.z()));
        return new Room(cells, search.sealed(), search.complete());
    }
    /**
     * Heat is kept in full up to age 25, then fades linearly to zero at age 145; age 85 keeps
     * half.
     */
    public static float retained(float heat, long age) { return heat * Math.max(0F, 1F - Math.max(0L, age - 25L) / 120F); }
    public static int strength(float share, int capacityCells, int max) {
        // With share 0.5, 2048 cells and max 15: 0.5 × 1024 / 2048 × 15 = 3.75, rounded up to 4. A
        // capacity below 1 counts as 1, and the result is clamped to 0..max.
        return Math.max(0, Math.min(max, (int) Math.ceil(share * CELLS_PER_RADIATOR / Math.max(1, capacityCells) * max)));
    }
    /** Covered when a motion-blocking block (leaves ignored) lies above the position. */
    static boolean covered(ServerLevel level, BlockPos pos) {
        // The heightmap value sits one above the column's top block, so a cell whose own block
        // tops the column gives y+1 and is not covered.
        return HeatNetwork.ready(level, pos) && level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                pos.m_123341_(), pos.m_123343_()) > pos.m_123342_() + 1;
    }
    private static float capacity(ServerLevel level, Room room) {
        // Only covered sources stored at an exact room cell count: sources of 10 aged 25 and 85
        // give 15, or 11.25 in an unsealed room.
        float heat = 0F;
        for (var entry : SOURCES.getOrDefault(level, Map.of()).entrySet())
            if (room.cells.contains(entry.getKey()) && covered(level, entry.getKey()))
                heat += retained(entry.getValue().heat, level.m_46467_() - entry.getValue().last);
        return heat * (room.sealed ? 1F : 0.75F);
    }

    public static String diagnostic(ServerLevel level, BlockPos pos) {
        Room room = scan(level, pos);
        List<String> openSky = room.cells.stream().filter(cell -> !covered(level, cell))
            .sorted(Comparator.comparingDouble(cell -> cell.m_123331_(pos))).limit(4)
            .map(Vec3i::m_123344_).toList();
        // An incomplete scan outranks an uncovered query position, which outranks sealed or open.
        return "房间 " + (!room.complete ? "超限或区块未加载" : !covered(level, pos) ? "露天" : room.sealed ? "封闭" : "有开口")
            + " · " + room.cells.size() + " 格 · " + HeatingSystem.roomTemperature(level, pos)
            + (openSky.isEmpty() ? "" : " · 最近无屋顶坐标 " + String.join(" / ", openSky));
    }

    public static void tick(ServerLevel level) { HeatingSystem.tick(level); }
}
