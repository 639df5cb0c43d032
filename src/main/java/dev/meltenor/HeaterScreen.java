/*
 * Shows the heater menu, with gauges, two toggle switches, slot sockets, grill cook bars and a
 * draggable thermometer on the right for picking a target temperature. Each tick the switches and
 * gauges are refreshed from the menu's synced values. A drag or a wheel step over the tube updates
 * the local preview and sends the new target to the server. For 20 ticks after that the preview is
 * shown in place of the synced target, so the mark does not jump back before the server's value
 * arrives.
 */
package dev.meltenor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * 奥术恒温仪界面：左侧为仪表、开关与格位，右侧温度计可拖动或用滚轮设定目标温度。
 */
public final class HeaterScreen extends AbstractContainerScreen<HeaterMenu> {
    private static final ResourceLocation BACKGROUND =
            new ResourceLocation("meltenor", "textures/gui/heater_arcane.png");
    // 散热器插画（64×92）
    private static final ResourceLocation ART =
            new ResourceLocation("meltenor", "textures/gui/radiator_art.png");

    // 温度计与仪表的布局
    private static final int TUBE_X = 185, TUBE_TOP = 32, TUBE_BOTTOM = 192;
    /**
     * Gauges are stacked vertically: gauge n sits at DIAL_TOP + n * DIAL_STEP. The hover test in
     * m_88315_ uses the same offsets.
     */
    private static final int DIAL_X = 20, DIAL_TOP = 47, DIAL_STEP = 46;

    /**
     * Both ends of the thermometer scale. All previews, wheel steps and the displayed target are
     * clamped into this range.
     */
    private static final int MIN = ClimatePolicy.MIN_ROOM_TARGET, MAX = ClimatePolicy.MAX_ROOM_TARGET;

    private final HeatingDials dials = new HeatingDials(false);
    private boolean dragging;
    /**
     * Target chosen locally by dragging or scrolling. It is shown instead of the synced value
     * while dragging or while targetSyncTicks is above zero.
     */
    private int preview;
    /**
     * Counts down by one in m_181908_ after submitTarget sets it to 20.
     */
    private int targetSyncTicks;

    private ToggleSwitch power;
    private ToggleSwitch overload;

    public HeaterScreen(HeaterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Leaves 180 pixels beyond the panel width for the thermometer column at TUBE_X and its
        // scale labels.
        f_97726_ = HeaterMenu.PANEL_W + 180;
        f_97727_ = HeaterMenu.PANEL_H;
    }

    /**
     * Forwards a button id (0 for power, 1 for overload) with the menu's container id through
     * f_96541_.f_91072_. It does nothing if either is null.
     */
    private void action(int id) {
        if (f_96541_ != null && f_96541_.f_91072_ != null) f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        power = m_142416_(new ToggleSwitch("开关", f_97735_ + 13, f_97736_ + 204, 49, true, () -> action(0)));
        overload = m_142416_(new ToggleSwitch("源质增压", f_97735_ + 72, f_97736_ + 204, 69, true, () -> action(1)));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (targetSyncTicks > 0) targetSyncTicks--;
        dials.tick(f_97732_);
        // The overload switch's f_93623_ flag follows synced value 16, and both switch states are
        // re-read from synced values each call. As a result, local clicks only show once the menu
        // reflects them.
        overload.f_93623_ = f_97732_.value(16) == 1;
        power.setOn(f_97732_.value(3) == 1);
        overload.setOn(f_97732_.value(4) == 1);
    }

    private void previewAt(double mouseY) {
        // Maps the cursor's height inside the tube to 0..1, bottom to top. For example, with the
        // cursor at top + 112: (192 - 112) / 160 = 0.5, giving MIN + round((MAX - MIN) * 0.5).
        // Positions above or below the tube clamp to MAX or MIN.
        double fraction = (f_97736_ + TUBE_BOTTOM - mouseY) / (double) (TUBE_BOTTOM - TUBE_TOP);
        preview = MIN + (int) Math.round((MAX - MIN) * Mth.m_14008_(fraction, 0.0, 1.0));
    }

    private boolean overThermometer(double mouseX, double mouseY) {
        // The hit box is 9 pixels either side of the tube centre. Vertically it runs 5 pixels
        // above the tube top and 7 below the tube bottom, which takes in the bulb.
        return Math.abs(mouseX - f_97735_ - TUBE_X) <= 9
                && mouseY >= f_97736_ + TUBE_TOP - 5 && mouseY <= f_97736_ + TUBE_BOTTOM + 7;
    }

    private int displayedTarget() {
        // The synced value is read in hundredths, so it is divided by 100, rounded and clamped.
        // For example, 2150 becomes 22 when the range allows.
        return dragging || targetSyncTicks > 0 ? preview
                : Mth.m_14045_(Math.round(f_97732_.value(0) / 100.0F), MIN, MAX);
    }

    private void submitTarget(int target) {
        preview = target;
        // Holds the preview on screen for 20 ticks while the server applies the new target and
        // syncs it back.
        targetSyncTicks = 20;
        WinterNetwork.CHANNEL.sendToServer(new WinterNetwork.HeaterTarget(f_97732_.f_38840_, target));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left press on the thermometer starts a drag. It is consumed here, so the superclass
        // never sees it as a slot click.
        if (button == 0 && overThermometer(mouseX, mouseY)) {
            dragging = true;
            previewAt(mouseY);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double deltaY) {
        // 光标在暖瓶上时，滚轮直接转移该暖瓶。
        if (scrollBottle(deltaY, 4)) return true;
        // Wheel steps are ignored during a drag. Each step moves the target by exactly 1, whatever
        // the size of deltaY. No packet is sent when clamping leaves the value unchanged, but the
        // event is still consumed.
        if (!dragging && deltaY != 0 && overThermometer(mouseX, mouseY)) {
            int current = displayedTarget();
            int next = Mth.m_14045_(current + (deltaY > 0 ? 1 : -1), MIN, MAX);
            if (next != current) submitTarget(next);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, deltaY);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            previewAt(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // On release the preview is recomputed at the final cursor height, and only then is the
        // value submitted. The target is therefore sent once per drag, not on every movement.
        if (dragging && button == 0) {
            previewAt(mouseY);
            dragging = false;
            submitTarget(preview);
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        HeatingDials.frame(graphics, BACKGROUND, left, top, HeaterMenu.PANEL_W, HeaterMenu.PANEL_H);
        // 右下装饰框
        int screenX = left + HeaterMenu.TRAY_X, screenY = top + HeaterMenu.TRAY_Y, screenW = HeaterMenu.TRAY_W, screenH = HeaterMenu.TRAY_H;
        // The tray frame is drawn as nested layers: dark outer edge, brass body, a one-pixel light
        // top line, then the dark inner area. Each later layer is drawn over the earlier ones.
        graphics.m_280509_(screenX, screenY, screenX + screenW, screenY + screenH, HeatingDials.BRASS_DARK);
        graphics.m_280509_(screenX + 1, screenY + 1, screenX + screenW - 1, screenY + screenH - 1, HeatingDials.BRASS);
        graphics.m_280509_(screenX + 1, screenY + 1, screenX + screenW - 1, screenY + 2, HeatingDials.BRASS_LIGHT);
        graphics.m_280509_(screenX + 3, screenY + 3, screenX + screenW - 3, screenY + screenH - 3, 0xFF1B1524);
        graphics.m_280509_(screenX + 3, top + 206 - 3, screenX + screenW - 3, top + 206 - 2, HeatingDials.BRASS_DARK);
        graphics.m_280411_(ART, left + 113, top + 90, 50, 72, 0.0F, 0.0F, 64, 92, 64, 92);

        // 格位凹槽
        for (Slot slot : f_97732_.f_38839_) HeatingDials.socket(graphics, left + slot.f_40220_, top + slot.f_40221_);
        // 烤架格的烹饪进度条
        for (int slot = 0; slot < 2; slot++) {
            Slot grillSlot = f_97732_.m_38853_(slot);
            int cook = f_97732_.cookProgress(slot);
            if (grillSlot.m_6657_() && cook > 0) {
                // Scales cook progress to a 16-pixel bar, capped at 16. For example, cook 300
                // gives 300 * 16 / 600 = 8 pixels, and 600 or more gives the full 16. The bar is
                // drawn only while the slot holds an item and progress is positive.
                int width = Math.min(16, cook * 16 / 600);
                graphics.m_280509_(left + grillSlot.f_40220_, top + grillSlot.f_40221_ + 17, left + grillSlot.f_40220_ + 16,
                        top + grillSlot.f_40221_ + 19, 0xFF261929);
                graphics.m_280509_(left + grillSlot.f_40220_, top + grillSlot.f_40221_ + 17, left + grillSlot.f_40220_ + width,
                        top + grillSlot.f_40221_ + 19, 0xFFFF9A3A);
            }
        }

        // 标题、室内外温度与空间格数
        graphics.m_280056_(f_96547_, "奥术恒温仪", left + 13, top + 11, HeatingDials.INK, false);
        // Temperatures are synced in hundredths of a degree and rounded to whole degrees for
        // display.
        graphics.m_280056_(f_96547_, "室内 " + Math.round(f_97732_.value(1) / 100.0F) + "℃", left + 13, top + 30, HeatingDials.INK, false);
        graphics.m_280056_(f_96547_, "室外 " + Math.round(f_97732_.value(2) / 100.0F) + "℃", left + 94, top + 30, HeatingDials.INK, false);
        graphics.m_280056_(f_96547_, f_97732_.value(10) + " 格", left + 105, top + 57, HeatingDials.MUTED, false);

        // 仪表
        for (HeatingDials.Meter meter : HeatingDials.Meter.values()) {
            dials.draw(graphics, f_96547_, f_97732_, meter, left + DIAL_X,
                    top + DIAL_TOP + meter.ordinal() * DIAL_STEP, partialTick, true);
        }

        int target = displayedTarget();
        graphics.m_280056_(f_96547_, "目标 " + target + "°C", left + 148, top + 11, HeatingDials.INK, false);
        drawThermometer(graphics, left + TUBE_X, top, target);

        // Status 5 shows a computed sustainable temperature from value 23 in the warning colour.
        // Every other status goes through state() in the muted colour. The text is right-aligned
        // so that it ends at x = left + 232.
        int status = f_97732_.value(9);
        String statusText = status == 5
                ? "约可维持 " + Math.round(f_97732_.value(23) / 100.0F) + "°C" : state(status);
        graphics.m_280056_(f_96547_, statusText, left + 232 - f_96547_.m_92895_(statusText), top + 209,
                status == 5 ? HeatingDials.WARNING : HeatingDials.MUTED, false);
        // 开关控件由组件自行绘制
    }

    /**
     * Left empty so the superclass version does not run. All text is drawn in m_7286_.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        // The hint appears only over an empty slot while nothing is held on the cursor. Slots 0
        // and 1 get the grill hint, slots 2 and 3 get the hook hint, and other slots get none.
        if (f_97734_ != null && !f_97734_.m_6657_() && f_97732_.m_142621_().m_41619_()) {
            int slot = f_97732_.f_38839_.indexOf(f_97734_);
            if (slot >= 0 && slot < 4) graphics.m_280557_(f_96547_, Component.m_237113_(
                    slot < 2 ? "烤架：放生食" : "挂钩：放装了水的暖瓶"), mouseX, mouseY);
        }
        // 悬停仪表时显示提示框。
        for (HeatingDials.Meter meter : HeatingDials.Meter.values()) {
            if (m_6774_(DIAL_X, DIAL_TOP + meter.ordinal() * DIAL_STEP, 82, 38, mouseX, mouseY)) {
                dials.drawTooltip(graphics, f_96547_, meter, mouseX, mouseY, f_96543_, f_96544_);
            }
        }
    }

    /** 悬停暖瓶时用滚轮快速转移：向上从背包移入机器，向下从机器移回背包。 */
    private boolean scrollBottle(double deltaY, int machineSlots) {
        // Returns false for no hovered slot, an empty hovered slot, zero delta or a held cursor
        // stack. The wheel event then falls through to the thermometer handling.
        if (f_97734_ == null || !f_97734_.m_6657_() || deltaY == 0 || !f_97732_.m_142621_().m_41619_()) return false;
        ItemStack stack = f_97734_.m_7993_();
        if (!FireplaceBlockEntity.isWaterskin(stack)) return false;
        boolean intoMachine = deltaY > 0;
        // Indices below machineSlots are machine slots. Scrolling up only moves from the inventory
        // into the machine, and scrolling down only moves out. Scrolling toward the side the
        // bottle is already on does nothing here.
        if (intoMachine == (f_97732_.f_38839_.indexOf(f_97734_) < machineSlots)) return false;
        // Issues a quick-move click on the hovered slot, so the container's own shift-click rules
        // choose the destination.
        m_6597_(f_97734_, f_97734_.f_40219_, 0, ClickType.QUICK_MOVE);
        return true;
    }

    private static int scaleY(int value) {
        // Converts a temperature to a y offset. MIN maps to TUBE_BOTTOM (192) and MAX maps to
        // TUBE_TOP (32), with linear steps in between rounded to the nearest pixel.
        return TUBE_BOTTOM - Math.round((TUBE_BOTTOM - TUBE_TOP) * (value - MIN) / (float) (MAX - MIN));
    }

    private void drawThermometer(GuiGraphics graphics, int tubeX, int top, int target) {
        int tubeTop = top + TUBE_TOP;
        int tubeBottom = top + TUBE_BOTTOM;
        // Screen y of the liquid surface. The coloured column is drawn from here down to the bulb.
        int level = top + scaleY(target);

        graphics.m_280509_(tubeX - 5, tubeTop - 4, tubeX + 6, tubeBottom + 1, HeatingDials.BRASS_DARK);
        graphics.m_280509_(tubeX - 4, tubeTop - 3, tubeX + 5, tubeBottom + 1, HeatingDials.BRASS);
        graphics.m_280509_(tubeX - 4, tubeTop - 3, tubeX + 5, tubeTop - 2, HeatingDials.BRASS_LIGHT);
        graphics.m_280509_(tubeX - 2, tubeTop - 1, tubeX + 3, tubeBottom + 1, 0xFF17121F);
        graphics.m_280509_(tubeX + 2, tubeTop - 1, tubeX + 3, tubeBottom + 1, 0xFF3A3150);
        graphics.m_280509_(tubeX - 2, level, tubeX + 3, tubeBottom + 1, 0xFFC23A1C);
        graphics.m_280509_(tubeX - 1, level, tubeX + 1, tubeBottom + 1, 0xFFFF9A3A);
        graphics.m_280509_(tubeX - 2, level, tubeX + 3, level + 1, 0xFFFFE08A);

        graphics.m_280509_(tubeX - 7, tubeBottom - 2, tubeX + 8, tubeBottom + 5, HeatingDials.BRASS_DARK);
        graphics.m_280509_(tubeX - 5, tubeBottom - 4, tubeX + 6, tubeBottom + 7, HeatingDials.BRASS_DARK);
        graphics.m_280509_(tubeX - 6, tubeBottom - 2, tubeX + 7, tubeBottom + 5, HeatingDials.BRASS);
        graphics.m_280509_(tubeX - 4, tubeBottom - 3, tubeX + 5, tubeBottom + 6, 0xFFC23A1C);
        graphics.m_280509_(tubeX - 3, tubeBottom - 2, tubeX + 3, tubeBottom + 4, 0xFFFF9A3A);
        graphics.m_280509_(tubeX - 2, tubeBottom - 1, tubeX, tubeBottom + 1, 0xFFFFE08A);

        // Draws a tick every 10 degrees starting at MIN. Values divisible by 40 get a longer brass
        // tick and a number label, so which ticks are labelled depends on MIN's alignment.
        for (int value = MIN; value <= MAX; value += 10) {
            int y = top + scaleY(value);
            boolean major = value % 40 == 0;
            graphics.m_280509_(tubeX + 6, y, tubeX + (major ? 14 : 10), y + 1, major ? HeatingDials.BRASS : 0xFF6B5A7D);
            if (major) graphics.m_280056_(f_96547_, Integer.toString(value), tubeX + 16, y - 4, HeatingDials.MUTED, false);
        }
        // Two nested rectangles to the left of the tube mark the current target level.
        graphics.m_280509_(tubeX - 9, level - 2, tubeX - 6, level + 3, 0xFF4A2F6A);
        graphics.m_280509_(tubeX - 8, level - 1, tubeX - 6, level + 2, 0xFFC88CFF);
    }

    /**
     * Status 5 is normally handled by the caller before state() is reached. Any code not listed
     * falls to the default text.
     */
    private static String state(int status) {
        return switch (status) {
            case 4 -> "加热中";
            case 3 -> "恒温中";
            case 1 -> "已关闭";
            case 2 -> "源质耗尽";
            case 5 -> "功率不足";
            case 6 -> "空间超限";
            case 7 -> "制冷中";
            default -> "未连接暖炉";
        };
    }
}
