/*
 * Keeps a saved per-level set of furnace positions whose persistent data carries the keep-warm
 * flag, and corrects their burn state around each level tick. begin() drops stale positions and
 * records each loaded furnace's burn time and whether its input slot is empty. end() then feeds
 * those snapshots, with the current state, to IdleBurnPolicy, may consume one fuel item to relight
 * the furnace, and syncs the lit block state. The snapshots live only between a begin() and its
 * end(), so the calls must come in that order.
 */
package dev.meltenor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.ForgeHooks;

/** 记录已启用保温的熔炉，并在每个 tick 前后快照并修正其燃烧状态。 */
public final class HeatingData extends SavedData {
    public static final String FLAG = "meltenor_keep_warm";
    /**
     * This set is the only part that is persisted. snapshots holds data for a single tick.
     */
    private final Set<BlockPos> enabled = new HashSet<>();
    private final Map<BlockPos, Snapshot> snapshots = new HashMap<>();

    private record Snapshot(int ticks, boolean empty) {}

    public static HeatingData get(ServerLevel level) {
        return level.m_8895_().m_164861_(HeatingData::load, HeatingData::new, "meltenor_heaters");
    }

    public static HeatingData load(CompoundTag tag) {
        HeatingData data = new HeatingData();
        for (long pos : tag.m_128467_("Enabled")) data.enabled.add(BlockPos.m_122022_(pos));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Positions are saved as a sorted array of packed longs, so the same set always produces
        // the same tag.
        tag.m_128388_("Enabled", enabled.stream().mapToLong(BlockPos::m_121878_).sorted().toArray());
        return tag;
    }

    public void track(FurnaceBlockEntity furnace) {
        // Marks the data dirty only when a flagged furnace's position was not already in the set.
        if (isEnabled(furnace) && enabled.add(furnace.m_58899_().m_7949_())) m_77762_();
    }

    public static boolean isEnabled(FurnaceBlockEntity furnace) {
        return furnace.getPersistentData().m_128471_(FLAG);
    }

    public void toggle(FurnaceBlockEntity furnace) {
        boolean next = !isEnabled(furnace);
        // The flag is stored on the furnace itself, and m_6596_ marks the entity as changed. The
        // set only mirrors this so that flagged furnaces can be found each tick.
        furnace.getPersistentData().m_128379_(FLAG, next);
        furnace.m_6596_();
        if (next) enabled.add(furnace.m_58899_().m_7949_());
        else enabled.remove(furnace.m_58899_());
        m_77762_();
    }

    public void begin(ServerLevel level) {
        snapshots.clear();
        for (var it = enabled.iterator(); it.hasNext(); ) {
            BlockPos pos = it.next();
            // An unloaded position stays in the set but gets no snapshot, so end() skips it this
            // tick.
            if (!level.m_46805_(pos)) continue; // 跳过未加载的区块，保留记录
            if (!(level.m_7702_(pos) instanceof FurnaceBlockEntity furnace)
                    || !level.m_8055_(pos).m_60713_(Blocks.f_50094_) || !isEnabled(furnace)) {
                // 方块已不是启用保温的熔炉，移除记录
                it.remove();
                m_77762_();
                continue;
            }
            // Records burn time and input-slot emptiness before the level tick so that end() can
            // compare them against the state afterwards.
            snapshots.put(pos, new Snapshot(FurnaceAccess.time(furnace), furnace.m_8020_(0).m_41619_()));
        }
    }

    public void end(ServerLevel level) {
        for (var entry : snapshots.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!level.m_46805_(pos)) continue;
            if (!(level.m_7702_(pos) instanceof FurnaceBlockEntity furnace) || !isEnabled(furnace)) continue;
            // The policy receives the before and after burn times, the input emptiness at both
            // points, and the game time, and returns the burn time to keep.
            int next = IdleBurnPolicy.afterVanillaTick(entry.getValue().ticks(),
                    FurnaceAccess.time(furnace), entry.getValue().empty(), furnace.m_8020_(0).m_41619_(), true,
                    level.m_46467_());
            boolean changed = next != FurnaceAccess.time(furnace);
            if (changed) FurnaceAccess.time(furnace, next);
            ItemStack fuel = furnace.m_8020_(1);
            int fuelTime = ForgeHooks.getBurnTime(fuel, RecipeType.f_44108_);
            // Relighting consumes one fuel item. If that empties the stack, the slot is replaced
            // with the item's crafting remainder.
            if (IdleBurnPolicy.mayStart(true, furnace.m_8020_(0).m_41619_(), next, fuelTime)) {
                ItemStack remaining = fuel.getCraftingRemainingItem();
                fuel.m_41774_(1);
                if (fuel.m_41619_()) furnace.m_6836_(1, remaining);
                // Burn time and duration are capped at Short.MAX_VALUE. For example, a fuel time
                // of 40000 is stored as 32767.
                int burn = Math.min(Short.MAX_VALUE, fuelTime);
                FurnaceAccess.time(furnace, burn);
                FurnaceAccess.duration(furnace, burn);
                changed = true;
            }
            if (changed) {
                furnace.m_6596_();
                updateLight(level, furnace);
            }
        }
        snapshots.clear();
    }

    public static void updateLight(ServerLevel level, FurnaceBlockEntity furnace) {
        BlockState state = level.m_8055_(furnace.m_58899_());
        if (state.m_60713_(Blocks.f_50094_)
                && state.m_61143_(AbstractFurnaceBlock.f_48684_) != FurnaceAccess.time(furnace) > 0) {
            level.m_7731_(furnace.m_58899_(), state.m_61124_(AbstractFurnaceBlock.f_48684_, FurnaceAccess.time(furnace) > 0), 3);
        }
    }
}
