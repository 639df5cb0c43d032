// Stand-in for the host mod's tc4revival.research.ServerResearchBookSession: an open research book and whether it stays valid.
package tc4revival.research;

import java.util.function.Predicate;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class ServerResearchBookSession {
    private final ServerPlayer owner;
    private final InteractionHand hand;
    private final Predicate<ItemStack> book;
    ServerResearchBookSession(ServerPlayer owner, InteractionHand hand, Predicate<ItemStack> book) { this.owner = owner; this.hand = hand; this.book = book; }
    public boolean contextValid() { return owner.m_6084_() && !owner.m_213877_() && book.test(owner.m_21120_(hand)); }
}
