package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.meltenor.institute.client.ChartClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Client-only renderer for the terminal model with the active card's chart on its screen.
 */
public final class TerminalHeld {
    private TerminalHeld() {}

    private static final TerminalModel.State STATE = new TerminalModel.State();

    /** Never claims the stack. */
    public static boolean wants(ItemStack stack) {
        return false;
    }

    /** Always empty: the terminal draws no worn-map screen. */
    public static ItemStack wornMap(Player player) {
        return ItemStack.f_41583_;
    }

    /** Draws the terminal model with the active card's chart on its screen. */
    public static void draw(PoseStack pose, MultiBufferSource bufferSource, int light, ItemStack stack, AbstractClientPlayer player) {
        if (!TerminalModel.ready()) return;
        ItemStack card = Terminal.activeCard(stack);
        // Ticks plus the partial tick, so the animation moves smoothly between ticks.
        fill(player.f_19797_ + Minecraft.m_91087_().m_91296_());
        // Centre the mesh in its own bounds, flipping Y and Z.
        float s = 0.0072f;
        float cx = (TerminalModel.SX0 + TerminalModel.SX1) / 2f;
        float cy = (TerminalModel.SY0 + TerminalModel.SY1) / 2f;
        pose.m_85836_();
        pose.m_85841_(s, -s, -s);
        // Applied after the scale, so the offset is in mesh units: the bounds' middle lands at the
        // origin and the screen plane at z = 0.
        pose.m_252880_(-cx, -cy, -TerminalModel.SZ);
        TerminalModel.render(pose, bufferSource, light, STATE);
        // The chart is drawn slightly in front of the screen plane, scaled to the screen height.
        float h = TerminalModel.SY1 - TerminalModel.SY0;
        // 128 chart units span the screen height h.
        float fs = h / 128f;
        // Moves to the top edge and h/2 left of centre, so a chart h wide sits centred on the
        // screen.
        pose.m_252880_(cx - h / 2f, TerminalModel.SY1, TerminalModel.SZ + 0.12f);
        // With the earlier flip, chart Y runs from SY1 toward SY0 in mesh units.
        pose.m_85841_(fs, -fs, -fs);
        ChartClient.face(pose, bufferSource, 0xF000F0, card, player);
        pose.m_85849_();
    }

    private static void fill(float time) { fillBasic(STATE, time); }

    static void fillBasic(TerminalModel.State state, float time) {
        state.time = time;
        // 51.42857 is 360/7, so each tab turns the wheel a seventh of a revolution.
        state.wheel = -51.42857f * TerminalClient.tab;
        float dialSetpoint = BodyClimate.View.received ? BodyClimate.View.air : 0.0F;
        float clampedSetpoint = Mth.m_14036_(dialSetpoint, -40.0F, 40.0F);
        // Setpoint is clamped to ±40 first: -40 gives 175, 0 gives 40 (also the value before any
        // reading arrives), 40 gives -95.
        state.dial = 135.0F - ((clampedSetpoint + 40.0F) / 80.0F) * 270.0F + 40.0F;
        // shownCore beyond ±100 saturates at ±15.5.
        state.temp = Mth.m_14036_(ClimateClient.shownCore / 100f, -1f, 1f) * 15.5f;
        // Sine and cosine share a 60-tick period, so bob and yaw stay in step.
        state.brainY = Mth.m_14031_(time * 3.1415927f * 2f / 60f) * 0.6f;
        state.brainYaw = Mth.m_14089_(time * 3.1415927f * 2f / 60f) * 6f;
        // STATE is shared between frames, so these are reset on every fill.
        state.lift = 0f; state.itemDrop = 0f; state.trayItem = ItemStack.f_41583_;
        TerminalScreen.lamps(state, time);
    }

}
