/*
 * Once per 20 ticks for each server player, reads the overworld's cold-wave data into snow, fog
 * and cold levels and sends them as a Sync packet on BodyClimate's channel; other dimensions send
 * zeros. On the client, handle copies the values into the volatile View fields on the game thread
 * and sets received. write and read must keep the same field order: snow, fog, cold.
 */
package dev.meltenor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Sends each player the cold-wave snow, fog and cold levels once a second;
 * outside the overworld all three are zero. Clients keep the latest values
 * in {@link View}.
 */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class WinterAtmos {

    private WinterAtmos() {}

    public record Sync(float snow, float fog, float cold) {
        static void write(Sync m, net.minecraft.network.FriendlyByteBuf buf) {
            buf.writeFloat(m.snow);
            buf.writeFloat(m.fog);
            buf.writeFloat(m.cold);
        }

        static Sync read(net.minecraft.network.FriendlyByteBuf buf) {
            return new Sync(buf.readFloat(), buf.readFloat(), buf.readFloat());
        }

        static void handle(Sync msg, java.util.function.Supplier<NetworkEvent.Context> ctx) {
            // The copy is queued to the game thread, while the packet is marked handled at once.
            ctx.get().enqueueWork(() -> {
                View.snow = msg.snow;
                View.fog = msg.fog;
                View.cold = msg.cold;
                View.received = true;
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static final class View {
        public static volatile float snow;
        public static volatile float fog;
        public static volatile float cold;
        public static volatile boolean received;
    }

    @SubscribeEvent
    public static void atmosSync(TickEvent.PlayerTickEvent event) {
        // Runs only at the end of a tick and only for server-side players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer sp)) return;
        // Sends when the player's tick counter modulo 20 is 7, once every 20 ticks.
        if (sp.f_19797_ % 20 != 7) return;
        float snow = 0, fog = 0, cold = 0;
        ServerLevel level = sp.m_284548_();
        if (level.m_46472_().equals(Level.f_46428_)) {
            ColdWaveData data = ColdWaveData.get(level);
            BlizzardSequence.Weather weather = data.blizzard(level);
            snow = weather.snow();
            fog = weather.fog();
            // The cold-wave offset is negated and scaled: -7.5 °C gives 0.5, -15 °C or colder
            // gives 1, and zero or positive offsets give 0.
            cold = (float) Mth.m_14008_(-data.offsetC(level) / 15.0, 0.0, 1.0);
        }
        BodyClimate.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
            new Sync(snow, fog, cold));
    }
}
