// Stand-in for the host mod's tc4revival.network.CluePacket: tells the client a research clue appeared.
package tc4revival.network;

import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import tc4revival.client.ClientKnowledge;

public record CluePacket(String clue) {
    static void write(CluePacket p, FriendlyByteBuf b) { b.m_130070_(p.clue); }
    static CluePacket read(FriendlyByteBuf b) { return new CluePacket(b.m_130277_()); }
    static void handle(CluePacket p, Supplier<NetworkEvent.Context> ctx) { ctx.get().enqueueWork(() -> ClientKnowledge.clue(p.clue)); ctx.get().setPacketHandled(true); }
}
