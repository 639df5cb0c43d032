// Stand-in for the host mod's tc4revival.network.ResearchCompletionPacket: tells the client a research was completed.
package tc4revival.network;

import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import tc4revival.client.ClientKnowledge;
import tc4revival.research.ResearchCatalogs;

public record ResearchCompletionPacket(String key, int warp) {
    public static ResearchCompletionPacket from(ResearchCatalogs.Completion completion) { return new ResearchCompletionPacket(completion.key(), completion.warp()); }
    static void write(ResearchCompletionPacket p, FriendlyByteBuf b) { b.m_130070_(p.key); b.m_130130_(p.warp); }
    static ResearchCompletionPacket read(FriendlyByteBuf b) { return new ResearchCompletionPacket(b.m_130277_(), b.m_130242_()); }
    static void handle(ResearchCompletionPacket p, Supplier<NetworkEvent.Context> ctx) { ctx.get().enqueueWork(() -> ClientKnowledge.complete(p.key, p.warp)); ctx.get().setPacketHandled(true); }
}
