// Stand-in for Curios' top.theillusivec4.curios.common.network.client.CPacketOpenCurios: asks the server to open the curios screen.
package top.theillusivec4.curios.common.network.client;

import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record CPacketOpenCurios(ItemStack carried) {
    public static void encode(CPacketOpenCurios p, FriendlyByteBuf b) { b.m_130079_(p.carried.m_41739_(new CompoundTag())); }
    public static CPacketOpenCurios decode(FriendlyByteBuf b) { return new CPacketOpenCurios(ItemStack.m_41712_(b.m_130260_())); }
    /**
     * Only marks the packet handled, while Curios opens the curios screen for the sending player.
     */
    public static void handle(CPacketOpenCurios p, Supplier<NetworkEvent.Context> ctx) { ctx.get().setPacketHandled(true); }
}
