// Stand-in for Forge's net.minecraftforge.network.NetworkHooks: opens the menu on the server side, writes its extra data and hands it to the client side.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int counter;
    public static void openScreen(ServerPlayer player, MenuProvider provider) { openScreen(player, provider, buf -> {}); }
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) { openScreen(player, provider, buf -> buf.m_130064_(pos)); }
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        // In this stub one static counter serves every player, where the game keeps a counter for
        // each player.
        counter = counter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(counter, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        // Unlike Forge, the menu already open is not closed first, and no open event is posted.
        player.f_36096_ = menu;
        player.initMenu(menu);
        if (FMLEnvironment.dist == Dist.CLIENT && menu.menuType != null) MenuScreens.open(menu.menuType, counter, provider.m_5446_(), buf);
    }
}
