/*
 * Forge event handlers that drive the mod's periodic systems and keep their cached state in step
 * with the world. Loaded chunks are queued and finished at the start of their level's next tick.
 * Each level tick is bracketed by WorldRhythm.begin and end, with once-per-20 work at the start
 * and heating and snowfall at the end. Breaks and placements feed room heating, mining, tube
 * coating and boiler logic, and server stop resets the engines' static state.
 */
package dev.meltenor;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.MissingMappingsEvent;

import tc4revival.content.EssentiaTubeBlockEntity;

@Mod.EventBusSubscriber(modid = "meltenor")
public final class RuntimeEvents {
    /** Missing cargo_sled entries from older worlds are ignored instead of reported. */
    @SubscribeEvent
    public static void retiredContent(MissingMappingsEvent event) {
        for (var mapping : event.getMappings(Registries.f_256913_, "meltenor"))
            if (mapping.getKey().m_135815_().equals("cargo_sled")) mapping.ignore();
        for (var mapping : event.getMappings(Registries.f_256939_, "meltenor"))
            if (mapping.getKey().m_135815_().equals("cargo_sled")) mapping.ignore();
    }
    private record PendingChunk(ServerLevel level, LevelChunk chunk) {}
    /**
     * Chunk loads wait here until readyChunks runs at their level's next tick start.
     */
    private static final Queue<PendingChunk> PENDING = new ConcurrentLinkedQueue<>();
    private static void readyChunks(ServerLevel level) {
        // The size is read once, so each entry is looked at no more than once per call, even
        // though entries for other levels go back on the tail.
        for (int probe = 0, size = PENDING.size(); probe < size; probe++) {
            PendingChunk pending = PENDING.poll();
            if (pending == null) break;
            if (pending.level != level) { PENDING.add(pending); continue; }
            LevelChunk chunk = pending.chunk;
            // A chunk that m_7131_ no longer returns for its position is dropped unprocessed.
            if (level.m_7726_().m_7131_(chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_) != chunk) continue;
            HeatNetwork.changed(level);
            // Furnaces flagged to keep warm drop the flag and are marked changed once their chunk is ready.
            for (BlockEntity blockEntity : List.copyOf(chunk.m_62954_().values()))
                if (blockEntity instanceof FurnaceBlockEntity furnace
                        && furnace.getPersistentData().m_128441_("meltenor_keep_warm")) {
                    furnace.getPersistentData().m_128473_("meltenor_keep_warm");
                    furnace.m_6596_();
                }
        }
    }
    @SubscribeEvent
    public static void levelTick(TickEvent.LevelTickEvent event) {
        if (!(event.level instanceof ServerLevel level)) return;
        if (event.phase == TickEvent.Phase.START) {
            readyChunks(level);
            WorldRhythm.begin(level);
            // This is keyed to level time, so this work runs once every 20 level ticks.
            if (level.m_46467_() % 20L == 0L) {
                ThermalEngine.weatherTick(level);
                TravelFireData.get(level).tick(level);
                SpringCooking.tick(level);
            }
        } else {
            WorldRhythm.end(level);
            RoomHeating.tick(level);
            WinterSnowfall.tick(level);
        }
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player) || !player.m_6084_()) return;
        WardPlatform.tick(player);
        // This is keyed to the player's own counter, so each player's ThermalEngine update keeps
        // its own 20-tick phase instead of the level's.
        if (player.f_19797_ % 20 == 0) ThermalEngine.tick(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void mined(BlockEvent.BreakEvent event) {
        // Lowest priority lets other handlers cancel first; m_7500_ players and states with a
        // negative m_60800_ value are skipped.
        if (!event.isCanceled() && event.getPlayer() instanceof ServerPlayer player
                && !player.m_7500_() && event.getState().m_60800_(event.getLevel(), event.getPos()) >= 0F)
            MovingVis.mined(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void roomBroken(BlockEvent.BreakEvent event) {
        // At lowest priority, a break that another handler cancelled never reaches
        // HeatingSystem.roomChanged.
        if (!event.isCanceled() && event.getLevel() instanceof ServerLevel level)
            HeatingSystem.roomChanged(level, event.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void roomPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!event.isCanceled() && event.getLevel() instanceof ServerLevel level)
            HeatingSystem.roomChanged(level, event.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void recoverCoating(BlockEvent.BreakEvent event) {
        // An insulated tube drops one TUBE_INSULATION item at its position unless the player
        // passes m_7500_.
        if (!event.isCanceled() && !event.getPlayer().m_7500_()
                && event.getLevel().m_7702_(event.getPos()) instanceof EssentiaTubeBlockEntity tube
                && tube.getPersistentData().m_128471_("WinterInsulated"))
            Block.m_49840_(event.getPlayer().m_9236_(), event.getPos(),
                    new ItemStack(MelteNor.TUBE_INSULATION.get()));
    }

    /** Boiler blocks are dismantled as a whole structure, and only when the full 3x3 area is loaded. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void breakBoiler(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)
                || !(event.getState().m_60734_() instanceof BoilerBlock)) return;
        ServerLevel level = player.m_284548_();
        // The break is cancelled up front, so when any check below fails the boiler block stays;
        // only a full dismantle removes it.
        event.setCanceled(true);
        // The broken block must lead to a loaded HeatEntity master, whose facing orients the 3x3
        // footprint checked next.
        if (!(level.m_7702_(event.getPos()) instanceof HeatEntity entity)
                || entity.master == null || !level.m_46805_(entity.master)
                || !(level.m_7702_(entity.master) instanceof HeatEntity master)) return;
        Direction facing = master.m_58900_().m_61143_(BoilerBlock.FACING);
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++)
            if (!level.m_46805_(BoilerStructure.at(entity.master, facing, x, 0, z))) {
                // Tells the player to load the whole boiler area before dismantling.
                player.m_5661_(Component.m_237113_("请先加载完整锅炉区域再拆除。"), true);
                return;
            }
        BoilerStructure.dismantle(level, event.getPos(), null);
        level.m_46953_(event.getPos(), !player.m_7500_(), player);
    }

    @SubscribeEvent
    public static void chunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk)
            PENDING.add(new PendingChunk(level, chunk));
    }

    @SubscribeEvent
    public static void chunkUnload(ChunkEvent.Unload event) {
        // Unloads mark the network changed straight away rather than going through the queue.
        if (event.getLevel() instanceof ServerLevel level) { HeatNetwork.changed(level); }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        ThermalEngine.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Static state outlives a server run, so it is reset here to keep one world's entries out
        // of the next.
        PENDING.clear();
        ThermalEngine.clear();
        HeatNetwork.clear();
        WorldRhythm.clear();
        RoomHeating.clear();
    }
}
