// Stand-in for the host mod's tc4revival.network.TCNetwork: the host's channel and sending to one player.
package tc4revival.network;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TCNetwork {
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("thaumcraft", "main"), () -> "1", v -> true, v -> true);
    static {
        Optional<NetworkDirection> toClient = Optional.of(NetworkDirection.PLAY_TO_CLIENT);
        CHANNEL.registerMessage(0, CluePacket.class, CluePacket::write, CluePacket::read, CluePacket::handle, toClient);
        CHANNEL.registerMessage(1, ResearchCompletionPacket.class, ResearchCompletionPacket::write, ResearchCompletionPacket::read, ResearchCompletionPacket::handle, toClient);
        CHANNEL.registerMessage(2, ScanFeedbackPacket.class, ScanFeedbackPacket::write, ScanFeedbackPacket::read, ScanFeedbackPacket::handle, toClient);
    }
    private TCNetwork() {}
    public static void send(ServerPlayer player, Object packet) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet); }
}
