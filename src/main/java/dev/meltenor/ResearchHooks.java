/*
 * Server-side player event handlers that move a player through two research entries. On respawn, a
 * player without LOCK gets the hint entry @LOCK, a chat message and a clue packet. Every 40 ticks,
 * a player who holds @THERMAL but not THERMAL has THERMAL completed. Runtime errors from the
 * research calls are swallowed, so a failure only skips that attempt.
 */
package dev.meltenor;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.config.TCConfig;
import tc4revival.network.CluePacket;
import tc4revival.network.ResearchCompletionPacket;
import tc4revival.network.TCNetwork;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.ResearchCatalogs;

import thaumcraft.api.ThaumcraftApiHelper;

@Mod.EventBusSubscriber(modid = "meltenor")
public final class ResearchHooks {
    static final String LOCK = "WT_LOCK", THERMAL = "WT_THERMAL_UNIT";
    private ResearchHooks() {}
    /**
     * Any runtime failure counts as not complete.
     */
    static boolean done(ServerPlayer player, String research) {
        try { return ThaumcraftApiHelper.isResearchComplete(player, research); }
        catch (RuntimeException ignored) { return false; }
    }
    static void remember(ServerPlayer player, String research) {
        try { KnowledgeSavedData.get(player.f_8924_).update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> knowledge.rememberResearch(research)); }
        catch (RuntimeException ignored) {}
    }
    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        // The return when LOCK or @LOCK is already held means the hint is given only once.
        if (event.isEndConquered() || !(event.getEntity() instanceof ServerPlayer player) || done(player, LOCK) || done(player, "@" + LOCK)) return;
        remember(player, "@" + LOCK);
        player.m_213846_(Component.m_237113_("醒来时，你还记得自己失去了什么。也许有办法把要紧的东西留在身边……")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        try { TCNetwork.send(player, new CluePacket(LOCK)); }
        catch (RuntimeException | LinkageError stale) { player.m_213846_(Component.m_237113_("魔导手册里出现了新的研究。").m_130940_(ChatFormatting.LIGHT_PURPLE)); }
    }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the end phase is handled, once every 40 ticks at offset 7.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 40 != 7 || done(player, THERMAL) || !done(player, "@" + THERMAL)) return;
        try {
            var completion = KnowledgeSavedData.get(player.f_8924_).update(player.m_20148_(), player.m_217043_()::m_188503_,
                    knowledge -> ResearchCatalogs.progression().completeTrusted(knowledge, THERMAL, TCConfig.SERVER.disableWarp.get()));
            completion.ifPresent(value -> TCNetwork.send(player, ResearchCompletionPacket.from(value)));
            // When the knowledge store returns no completion and THERMAL is still missing, the API
            // helper completes it directly.
            if (completion.isEmpty() && !done(player, THERMAL)) ThaumcraftApiHelper.completeResearch(player, THERMAL);
        } catch (RuntimeException ignored) {}
    }
}
