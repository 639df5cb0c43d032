// Stand-in for Curios' top.theillusivec4.curios.common.network.NetworkHandler: Curios' channel.
package top.theillusivec4.curios.common.network;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import top.theillusivec4.curios.common.network.client.CPacketOpenCurios;

public final class NetworkHandler {
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation("curios", "main"), () -> "1", v -> true, v -> true);
    static { INSTANCE.registerMessage(0, CPacketOpenCurios.class, CPacketOpenCurios::encode, CPacketOpenCurios::decode, CPacketOpenCurios::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER)); }
    private NetworkHandler() {}
}
