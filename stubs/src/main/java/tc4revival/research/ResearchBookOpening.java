// Stand-in for the host mod's tc4revival.research.ResearchBookOpening: opens a research book session for a player.
package tc4revival.research;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class ResearchBookOpening {
    public static final Map<UUID, ServerResearchBookSession> SESSIONS = new ConcurrentHashMap<>();
    private ResearchBookOpening() {}
    public static ServerResearchBookSession open(ServerPlayer player, InteractionHand hand, Predicate<ItemStack> valid, Predicate<ItemStack> consume) {
        ServerResearchBookSession session = new ServerResearchBookSession(player, hand, valid);
        SESSIONS.put(player.m_20148_(), session);
        return session;
    }
}
