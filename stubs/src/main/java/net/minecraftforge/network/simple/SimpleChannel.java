// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: encodes and decodes each packet and hands it to its handler at the receiving side's next turn.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public static Supplier<ServerPlayer> localPlayer = () -> null;
    /** What each side has received, run at its next turn: the server's before its next tick, the client's at the start of its next tick. */
    public static final Queue<Runnable> toServer = new ArrayDeque<>(), toClient = new ArrayDeque<>();
    public static void run(Queue<Runnable> received) { for (Runnable r; (r = received.poll()) != null; ) r.run(); }
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Message<M> m = new Message<>(id, type, encoder, decoder, handler, direction);
        if (byId.putIfAbsent(id, m) != null) throw new IllegalArgumentException("Channel " + name + " has message id " + id + " twice");
        byType.put(type, m);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) { return new MessageBuilder<>(this, type, id, direction); }

    /**
     * Forge writes the packet to the client's connection, where here it is encoded, decoded and
     * queued in toServer, with localPlayer's player as the sender.
     */
    public <M> void sendToServer(M message) { deliver(message, NetworkDirection.PLAY_TO_SERVER, localPlayer.get(), true); }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        boolean up = target.direction() == NetworkDirection.PLAY_TO_SERVER;
        // A packet to another player goes to that player's connection, not to this client.
        deliver(message, target.direction(), up ? localPlayer.get() : null, up || target.target() == null || target.target() == localPlayer.get());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender, boolean here) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Channel " + name + " has no message " + message.getClass().getName());
        if (m.direction().isPresent() && m.direction().get() != direction)
            throw new IllegalStateException("Message " + m.type().getName() + " on " + name + " is registered for " + m.direction().get() + ", sent " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(m.id());
        m.encoder().accept(message, buf);
        // The bytes are read back at once on the sending thread, so a decoder that throws makes
        // the send itself fail, where in Forge it fails on the receiving side.
        Message<M> read = (Message<M>) byId.get(buf.m_130242_());
        M decoded = read.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        if (here) (direction == NetworkDirection.PLAY_TO_SERVER ? toServer : toClient).add(() -> read.handler().accept(decoded, () -> context));
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) { this.channel = channel; this.type = type; this.id = id; this.direction = direction; }
        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            // Forge's version also calls setPacketHandled(true) on the context; this one does not.
            this.consumer = (m, ctx) -> ctx.get().enqueueWork(() -> handler.accept(m, ctx));
            return this;
        }
        public void add() { channel.registerMessage(id, type, encoder, decoder, consumer, Optional.of(direction)); }
    }
}
