/*
 * Scans the blocks around each player every SCAN_TICKS ticks, sorts lava and tagged vessel blocks
 * into rooms by Smoke.roomKey, and emits smoke once per room through Smoke.emit. A separate check,
 * containsLava, looks for lava inside a block entity, first through its Forge fluid handler and
 * then through Create's fluid transport behaviour found by reflection. The reflection handles are
 * cached in static fields on first use, and a single failure switches the pipe check off for good.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 岩浆冒烟，以及 Create 流体容器/管道里是否有岩浆的检测。{@link #fumes} 每
 * {@link #SCAN_TICKS} tick 扫描玩家附近的岩浆与容器方块，按房间（{@link Smoke#roomKey}）
 * 分组后发出烟雾。
 */
public final class LavaHeat {
    static final double CREATE_HEAT_MC = 0.14400000000000002;
    static final double CREATE_CAP_MC = 0.792;
    static final double CREATE_RANGE = 3.0;

    private LavaHeat() {}

    /**
     * Registry ids turned into blocks by createBlocks; ids that don't resolve are dropped by add.
     */
    static final String[] TANKS = {
            "create:fluid_tank",
            "create:creative_fluid_tank",
            "create:basin",
    };

    static final String[] PIPES = {
            "create:fluid_pipe",
            "create:encased_fluid_pipe",
            "create:glass_fluid_pipe",
            "create:mechanical_pump",
            "create:smart_fluid_pipe",
    };

    /** 反射到 Create——首次使用时解析一次。 */
    private static boolean reflectFailed;
    /**
     * A non-null getBehaviour marks that reflection has already been resolved, so lookups run only
     * once.
     */
    private static java.lang.reflect.Method getBehaviour;
    private static java.lang.reflect.Method providedOutward;
    private static Object transportType;
    private static java.lang.reflect.Field interfaces;

    /**
     * fumes does nothing unless the level's tick counter is a multiple of this, so 100 gives one
     * scan per 100 ticks.
     */
    static final int SCAN_TICKS = 100; // 5 s
    static final int MAX_PER_ROOM = 4; // 每个房间计入的来源上限

    /**
     * Tanks come first, then pipes; the array holds only ids that resolve to a real block.
     */
    static Block[] createBlocks() {
        List<Block> out = new ArrayList<>();
        for (String id : TANKS) add(out, id);
        for (String id : PIPES) add(out, id);
        return out.toArray(Block[]::new);
    }

    private static void add(List<Block> out, String id) {
        Block b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        // A null lookup or the Blocks.f_50016_ result means the id isn't usable, so it is skipped.
        if (b != null && b != Blocks.f_50016_) out.add(b);
    }

    static boolean isLava(FluidStack fs) {
        return fs != null && !fs.isEmpty() && fs.getFluid().m_205067_(FluidTags.f_13132_);
    }

    /**
     * A handler with no lava still falls through to the pipe check, because pipes may carry fluid
     * that no tank holds.
     */
    static boolean containsLava(Level level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return false;
        var cap = be.getCapability(ForgeCapabilities.FLUID_HANDLER, null).resolve();
        if (cap.isPresent()) {
            IFluidHandler handler = cap.get();
            for (int i = 0; i < handler.getTanks(); i++)
                if (isLava(handler.getFluidInTank(i))) return true;
        }
        return pipeHasLava(be);
    }

    /**
     * 问 Create 的 {@code FluidTransportBehaviour}，{@code interfaces} 映射里是否有任何方向
     * 向外提供岩浆（{@code getProvidedOutwardFluid}）。用反射，使 Create 不是硬依赖；
     * 反射出错一次后不再尝试。
     */
    @SuppressWarnings("unchecked")
    private static boolean pipeHasLava(Object be) {
        if (reflectFailed) return false;
        try {
            if (getBehaviour == null) {
                Class<?> sbe = Class
                        .forName("com.simibubi.create.foundation.blockEntity.SmartBlockEntity");
                Class<?> bt = Class
                        .forName("com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType");
                Class<?> ft = Class
                        .forName("com.simibubi.create.content.fluids.FluidTransportBehaviour");
                getBehaviour = sbe.getMethod("getBehaviour", bt);
                transportType = ft.getField("TYPE").get(null);
                interfaces = ft.getField("interfaces");
                providedOutward = ft.getMethod("getProvidedOutwardFluid", Direction.class);
            }
            // Block entities outside Create's smart type return false without setting
            // reflectFailed.
            if (!getBehaviour.getDeclaringClass().isInstance(be)) return false;
            Object fluidTransport = getBehaviour.invoke(be, transportType);
            if (fluidTransport == null) return false;
            Map<Object, ?> ends = (Map<Object, ?>) interfaces.get(fluidTransport);
            if (ends == null) return false;
            // Only keys that are Direction values are asked for outward fluid; any other key type
            // is ignored.
            for (Object key : ends.keySet()) {
                if (key instanceof Direction dir
                        && isLava((FluidStack) providedOutward.invoke(fluidTransport, dir)))
                    return true;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Any exception, including a failed cast of the result, disables the pipe check for
            // the rest of the run.
            reflectFailed = true;
        }
        return false;
    }

    static void fumes(ServerLevel level) {
        // Dimensions whose type has flag f_63857_ set get no fumes.
        if (level.m_6042_().f_63857_()) return;
        if (level.m_46467_() % SCAN_TICKS != 0) return;

        // 扫描每个玩家周围 17×9×17 范围内的岩浆与容器方块。
        Set<BlockPos> lava = new HashSet<>();
        // Sets, so a block inside the scan boxes of two nearby players is counted once.
        Set<BlockPos> vessels = new HashSet<>();
        var cursor = new BlockPos.MutableBlockPos();
        for (ServerPlayer player : level.m_6907_()) {
            BlockPos p = player.m_20183_();
            for (int dx = -8; dx <= 8; dx++)
                for (int dy = -4; dy <= 4; dy++)
                    for (int dz = -8; dz <= 8; dz++) {
                        cursor.m_122178_(p.m_123341_() + dx, p.m_123342_() + dy, p.m_123343_() + dz);
                        if (!level.m_46749_(cursor)) continue;
                        BlockState st = level.m_8055_(cursor);
                        if (st.m_60713_(Blocks.f_152477_)) lava.add(cursor.m_7494_().m_7949_());
                        else if (st.m_60819_().m_205070_(FluidTags.f_13132_)) lava.add(cursor.m_7949_());
                        else if (st.m_204336_(BlockTags.f_13076_)) vessels.add(cursor.m_7949_());
                    }
        }
        // Nothing found, so no room lookups run.
        if (lava.isEmpty() && vessels.isEmpty()) return;

        Map<Long, Set<BlockPos>> lavaRooms = new HashMap<>();
        Map<Long, Set<BlockPos>> vesselRooms = new HashMap<>();
        // Lava and vessels share one anchor map, and lava is added first. A room holding both
        // therefore emits its vessel smoke at the lava's anchor.
        Map<Long, BlockPos> anchor = new HashMap<>();

        // 把岩浆记到 roomPos 所在的房间；anchor 记下每个房间第一个发烟位置。
        BiConsumer<BlockPos, BlockPos> addLava = (roomPos, source) -> {
            long key = Smoke.roomKey(level, roomPos);
            // Long.MIN_VALUE from roomKey means no room, so the source is dropped.
            if (key == Long.MIN_VALUE) return;
            lavaRooms.computeIfAbsent(key, k -> new HashSet<>()).add(source);
            anchor.putIfAbsent(key, roomPos);
        };
        for (BlockPos lavaPos : lava) addLava.accept(lavaPos, lavaPos);
        for (BlockPos vessel : vessels) {
            long key = Smoke.roomKey(level, vessel);
            if (key == Long.MIN_VALUE) continue;
            vesselRooms.computeIfAbsent(key, k -> new HashSet<>()).add(vessel);
            anchor.putIfAbsent(key, vessel);
        }

        // 玩家身边的岩浆也记到玩家头部所在的房间。
        double triggerR = 4.0;
        for (ServerPlayer player : level.m_6907_()) {
            BlockPos head = player.m_20183_().m_7494_();
            // The distance is compared with triggerR squared (16), so lava within 4 blocks of the
            // player's position counts. Lava already recorded for that room is not counted twice
            // because the source set removes duplicates.
            for (BlockPos lavaPos : lava)
                if (lavaPos.m_123331_(player.m_20183_()) <= triggerR * triggerR) addLava.accept(head, lavaPos);
        }

        // 每个房间按至多 MAX_PER_ROOM 个来源发烟；容器的烟量加倍。
        for (var en : lavaRooms.entrySet()) {
            // Example: 6 lava sources give a cap of 4, so emit gets 4*100/20.0 = 20.0. Three
            // vessels give 3*2.0*100.0/20.0 = 30.0.
            int cap = Math.min(MAX_PER_ROOM, en.getValue().size());
            // The anchor lookup is never null here, because addLava stores an anchor for every key
            // it puts in lavaRooms.
            Smoke.emit(level, anchor.get(en.getKey()), cap * 100 / 20.0);
        }
        for (var en : vesselRooms.entrySet()) {
            int cap = Math.min(MAX_PER_ROOM, en.getValue().size());
            Smoke.emit(level, anchor.get(en.getKey()), cap * 2.0 * 100.0 / 20.0);
        }
    }
}
