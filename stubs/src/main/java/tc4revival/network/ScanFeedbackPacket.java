// Stand-in for the host mod's tc4revival.network.ScanFeedbackPacket: tells the client what a finished scan revealed.
package tc4revival.network;

import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import tc4revival.client.ClientKnowledge;
import tc4revival.research.ScanTarget;

public record ScanFeedbackPacket(String kind, String identity) {
    public static ScanFeedbackPacket from(ScanTarget target) { return new ScanFeedbackPacket(target.kind().name(), target.identity().orElse("")); }
    static void write(ScanFeedbackPacket p, FriendlyByteBuf b) { b.m_130070_(p.kind); b.m_130070_(p.identity); }
    static ScanFeedbackPacket read(FriendlyByteBuf b) { return new ScanFeedbackPacket(b.m_130277_(), b.m_130277_()); }
    static void handle(ScanFeedbackPacket p, Supplier<NetworkEvent.Context> ctx) { ctx.get().enqueueWork(() -> ClientKnowledge.scanned(ScanTarget.Kind.valueOf(p.kind), p.identity)); ctx.get().setPacketHandled(true); }
}
