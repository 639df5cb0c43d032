/*
 * Client-side glue for the harness and thermal features, with all state held in static fields
 * shared across the handlers. Each time a harness screen opens it gets a toggle, and on every
 * render the toggle is set from the WinterThermostat flag of the held harness. At the end of each
 * client tick, queued presses of the harness-heat key become HarnessHeatToggle packets, and the
 * cached status and furnace references are dropped when f_91073_ is null. Server messages reach
 * furnaceState and status, and status also drives WinterMist weather. The stored status is then
 * drawn as one HUD line through hud.
 */
package dev.meltenor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import tc4revival.client.HoverHarnessScreen;
import tc4revival.content.HoverHarnessItem;
import tc4revival.content.HoverHarnessMenu;

@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class ClientHooks {
    /**
     * harnessOwner remembers the screen the current toggle belongs to, so the render hook can
     * ignore other screens; current is the last status from status() and is read by hud().
     */
    private static Button button; private static ToggleSwitch harnessToggle; private static HoverHarnessScreen harnessOwner; private static FurnaceScreen owner; private static ThermalEngine.Status current; private static int ticks; private static boolean ponderChecked;

    /**
     * Each init builds a new toggle placed 178 px right of and 12 px below the screen's GUI
     * origin. A click sends the id of the screen's HoverHarnessMenu to the server.
     */
    @SubscribeEvent public static void harness(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof HoverHarnessScreen harness)) return;
        harnessOwner = harness;
        harnessToggle = new ToggleSwitch("自动调温", harness.getGuiLeft() + 178, harness.getGuiTop() + 12, 86,
                () -> WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HarnessAction(((HoverHarnessMenu) harness.m_6262_()).f_38840_)));
        event.addListener(harnessToggle);
    }

    @SubscribeEvent public static void harnessRender(ScreenEvent.Render.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (event.getScreen() != harnessOwner || harnessToggle == null || minecraft.f_91074_ == null) return;
        // The main-hand stack is used if it holds a HoverHarnessItem, otherwise the off-hand
        // stack, whether or not that is a harness. The toggle reads on only when that stack has a
        // tag and the WinterThermostat entry of that tag is set.
        ItemStack stack = minecraft.f_91074_.m_21205_().m_41720_() instanceof HoverHarnessItem ? minecraft.f_91074_.m_21205_() : minecraft.f_91074_.m_21206_();
        harnessToggle.setOn(stack.m_41782_() && stack.m_41783_().m_128471_("WinterThermostat"));
    }

    @SubscribeEvent public static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        while (ClientSetup.HARNESS_HEAT.m_90859_()) if (minecraft.f_91080_ == null && minecraft.f_91074_ != null && minecraft.f_91074_.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof HoverHarnessItem) WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HarnessHeatToggle());
        if (minecraft.f_91073_ == null) { current = null; owner = null; button = null; return; }
        // The flag is set before the check runs, so verifyRegistration is attempted at most once
        // per session even if it throws.
        if (!ponderChecked) { ponderChecked = true; if (ModList.get().isLoaded("ponder")) PonderCompat.verifyRegistration(); }
    }

    public static void furnaceState(WinterNetwork.FurnaceState message) {
        // A message is applied only if the open furnace screen is the recorded owner, its menu id
        // equals the message's menuId, and a button exists.
        if (!(Minecraft.m_91087_().f_91080_ instanceof FurnaceScreen screen) || screen != owner || ((FurnaceMenu) screen.m_6262_()).f_38840_ != message.menuId() || button == null) return;
        button.m_93666_(Component.m_237113_(message.enabled() ? "保温：开" : "保温：关"));
    }

    public static void status(ThermalEngine.Status next) {
        current = next;
        WinterMist.weather(next.snow(), next.coldFog());
    }
    public static void hud(ForgeGui gui, GuiGraphics graphics, float pt, int width, int height) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn without a status or player, when f_91066_.f_92062_ is set, while any
        // screen is open, or when m_5833_ holds for the player.
        if (current == null || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null || minecraft.f_91074_.m_5833_()) return;
        if (!current.instrument()) return;
        String[] names = {"待步行或挖矿", "校准中", "采集中", "采集中", "未携带可充能法杖", "法杖已充满", "需研究行旅秘仪"};
        // gather is clamped to the seven labels, so 9 shows index 6 and -2 shows index 0; values 2
        // and 3 share a label.
        graphics.m_280056_(minecraft.f_91062_, "行旅集灵：" + names[Math.max(0, Math.min(6, current.gather()))], 7, 7, 0xD6C8A1, true);
    }
}
