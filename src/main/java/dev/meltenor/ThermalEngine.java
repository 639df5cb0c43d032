/*
 * Runs the server-side thermal ticks for levels and players and keeps a Status for each player.
 * tick calls the compatibility, equipment, spring and hint steps, works out a vis gather value
 * from the instrument and MovingVis, reads snow and fog from the cold wave, stores the result by
 * UUID and sends it to the client. clear and remove keep the status map and MovingVis in step, and
 * report builds chat text about the environment and a stored home.
 */
package dev.meltenor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.ThaumcraftApiHelper;

public final class ThermalEngine {
    public record Status(int gather, boolean instrument, float snow, float coldFog) {}
    /**
     * A plain HashMap keyed by player UUID; entries stay until remove or clear.
     */
    private static final Map<UUID, Status> STATUS = new HashMap<>();

    public static void clear() { STATUS.clear(); MovingVis.clear(); }

    public static void remove(UUID id) { STATUS.remove(id); MovingVis.remove(id); }

    public static void weatherTick(ServerLevel level) {
        // Only the level whose dimension equals Level.f_46428_ runs the cold wave, and the weather
        // step also needs the WEATHER config flag.
        if (!level.m_46472_().equals(Level.f_46428_)) return;
        ColdWaveData.get(level).tick(level);
        if (WinterConfig.WEATHER.get()) WinterWeather.get(level).tick(level);
    }

    public static boolean has(Player player, Item item) {
        // m_21206_ is checked before the f_35974_ list, and the first match returns.
        if (player.m_21206_().m_150930_(item)) return true;
        for (ItemStack stack : player.m_150109_().f_35974_) if (stack.m_150930_(item)) return true;
        return false;
    }

    public static void tick(ServerPlayer player) {
        ColdSweatCompat.syncColdWave(player);
        ClimateEquipment.tick(player);
        NaturalSpring.tick(player);
        OuterClimate.hint(player);
        player.getPersistentData().m_128473_("WinterBody");  // 清除不再使用的持久化键
        player.getPersistentData().m_128473_("WinterFrost");
        boolean instrument = has(player, MelteNor.INSTRUMENT.get());
        // 持有仪器，且为创造模式或已完成 WT_TRAVEL 研究时，才在移动中采集 vis；否则持有仪器时固定为 6。
        boolean move = instrument && (player.m_7500_() || ThaumcraftApiHelper.isResearchComplete(player, "WT_TRAVEL"));
        // MovingVis.tick is called even when move is false, so it runs for every player; a player
        // with no instrument keeps whatever it returns.
        int gather = MovingVis.tick(player, move);
        if (instrument && !move) gather = 6;
        ServerLevel level = player.m_284548_();
        // In any other dimension the sky is BlizzardSequence.CLEAR, so snow and fog come from that
        // constant.
        BlizzardSequence.Weather sky = level.m_46472_().equals(Level.f_46428_)
            ? ColdWaveData.get(level).blizzard(level) : BlizzardSequence.CLEAR;
        Status status = new Status(gather, instrument, sky.snow(), sky.fog());
        STATUS.put(player.m_20148_(), status);
        WinterNetwork.sendStatus(player, status);  // 同步状态到客户端
    }

    /** 向玩家报告环境状况与营地距离；手持仪器时附带寒潮状态。 */
    public static void report(ServerPlayer player, ItemStack stack) {
        String text = ColdSweatCompat.environment(player);
        CompoundTag tag = stack.m_41784_();
        if (tag.m_128441_("Home")) {
            // The stored dimension string must equal the current dimension key's string; otherwise
            // only the other-dimension note is appended.
            if (tag.m_128461_("HomeDimension").equals(player.m_9236_().m_46472_().m_135782_().toString())) {
                BlockPos home = BlockPos.m_122022_(tag.m_128454_("Home"));
                // The distance is the rounded square root of m_20238_ for the Vec3.m_82512_ point
                // of the home block.
                text += " / 营地 " + Math.round(Math.sqrt(player.m_20238_(Vec3.m_82512_(home))))
                    + "格（" + home.m_123344_() + "）";
            } else text += " / 营地位于其他维度";
        }
        player.m_5661_(Component.m_237113_(text), false);
        if (stack.m_150930_(MelteNor.INSTRUMENT.get()))
            player.m_5661_(Component.m_237113_(ColdWaveData.get(player.m_20194_().m_129783_())
                .status(player.m_20194_().m_129783_(), false)), false);
    }

}
