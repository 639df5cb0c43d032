// Stand-in for the host mod's thaumcraft.api.ThaumcraftApiHelper: research completion per player, kept in the knowledge store.
package thaumcraft.api;

import net.minecraft.server.level.ServerPlayer;
import tc4revival.config.TCConfig;
import tc4revival.network.ResearchCompletionPacket;
import tc4revival.network.TCNetwork;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.ResearchCatalogs;

public final class ThaumcraftApiHelper {
    private ThaumcraftApiHelper() {}
    public static boolean isResearchComplete(ServerPlayer player, String research) {
        return KnowledgeSavedData.get(player.f_8924_).snapshot(player.m_20148_()).map(k -> k.researchMarkers().contains(research)).orElse(false);
    }
    public static void completeResearch(ServerPlayer player, String research) {
        KnowledgeSavedData.get(player.f_8924_).update(player.m_20148_(), player.m_217043_()::m_188503_,
                k -> ResearchCatalogs.progression().completeTrusted(k, research, TCConfig.SERVER.disableWarp.get()))
                .ifPresent(c -> TCNetwork.send(player, ResearchCompletionPacket.from(c)));
    }
}
