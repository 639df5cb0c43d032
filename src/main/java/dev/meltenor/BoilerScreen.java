/*
 * Draws a boiler container screen with a framed background, one heating meter per
 * HeatingDials.Meter, furnace art over slot 0, an energy bar with a numeric readout and status
 * line, and a socket under every slot. Each tick the HeatingDials instance is ticked with the
 * menu, and the two toggle switches are reset from menu values 3 and 4. A switch click passes id 0
 * or 1, with the menu's f_38840_, to a call on f_96541_.f_91072_. The hover boxes in m_88315_
 * repeat the meter layout used in m_7286_, so the two must change together.
 */
package dev.meltenor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class BoilerScreen extends AbstractContainerScreen<BoilerMenu> {
    private static final ResourceLocation FURNACE_ART = new ResourceLocation("meltenor", "textures/block/heater_atlas.png");
    private static final ResourceLocation BACKGROUND = new ResourceLocation("meltenor", "textures/gui/boiler_arcane.png");
    private static final int FURNACE_SIZE = 58;
    private final HeatingDials dials = new HeatingDials(true);
    private ToggleSwitch power;
    private ToggleSwitch overload;

    public BoilerScreen(BoilerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These two values are the width and height handed to HeatingDials.frame when the
        // background is drawn.
        f_97726_ = 246;
        f_97727_ = 232;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Both switches are placed as offsets from f_97735_ and f_97736_, the same origin every
        // drawing call uses. The ids 0 and 1 are what tell the two switches apart.
        power = m_142416_(new ToggleSwitch("开关", f_97735_ + 183, f_97736_ + 39, 50, true, () -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 0)));
        overload = m_142416_(new ToggleSwitch("源质增压", f_97735_ + 165, f_97736_ + 64, 68, true, () -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 1)));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        dials.tick(f_97732_);
        // The switch state is overwritten from the menu on every tick. A click therefore stays
        // visible only once value 3 or 4 comes back as 1.
        power.setOn(f_97732_.value(3) == 1);
        overload.setOn(f_97732_.value(4) == 1);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_, top = f_97736_;
        HeatingDials.frame(graphics, BACKGROUND, left, top, f_97726_, f_97727_);
        graphics.m_280614_(f_96547_, f_96539_, left + 12, top + 11, HeatingDials.INK, false);

        for (HeatingDials.Meter meter : HeatingDials.Meter.values())
            dials.draw(graphics, f_96547_, f_97732_, meter, left + 11, top + 23 + meter.ordinal() * 39, partialTick, true);

        Slot core = f_97732_.m_38853_(0);
        int inset = 21;
        // The 58-pixel art is centred on the 16-pixel slot because (58 − 16) / 2 = 21, so its
        // corner sits 21 pixels up and left of the slot's corner.
        graphics.m_280411_(FURNACE_ART, left + core.f_40220_ - inset, top + core.f_40221_ - inset, FURNACE_SIZE, FURNACE_SIZE, 0, 0, 724, 724, 2172, 724);

        // Capacity is floored at 1 so the division never divides by zero. With energy 300 and
        // capacity 1000, 120 * 300 / 1000 = 36 pixels are filled. Energy above capacity is clamped
        // to the full 120.
        int capacity = Math.max(1, f_97732_.value(24));
        int energy = f_97732_.value(7);
        int filled = Math.min(120, 120 * energy / capacity);
        // The brass frame spans rows 100 to 107 with a lighter top line. The dark inner track from
        // 107 to 227 is exactly the 120 pixels the fill can reach.
        graphics.m_280509_(left + 106, top + 100, left + 228, top + 107, HeatingDials.BRASS);
        graphics.m_280509_(left + 106, top + 100, left + 228, top + 101, HeatingDials.BRASS_LIGHT);
        graphics.m_280509_(left + 107, top + 101, left + 227, top + 106, 0xFF120E18);
        if (filled > 0) {
            graphics.m_280509_(left + 107, top + 102, left + 107 + filled, top + 106, 0xFF7A36C0);
            graphics.m_280509_(left + 107, top + 101, left + 107 + filled, top + 102, 0xFFC88CFF);
            // The bright 2-pixel cap sits at the right end of the fill and is only drawn when the
            // fill is wider than 2, so it never starts left of the track.
            if (filled > 2)
                graphics.m_280509_(left + 105 + filled, top + 101, left + 107 + filled, top + 106, 0xFFF3DCFF);
        }
        // Tick marks at i * 20 for i = 1 to 5 split the 120-pixel track into six equal segments.
        for (int i = 1; i < 6; i++)
            graphics.m_280509_(left + 107 + i * 20, top + 101, left + 108 + i * 20, top + 103, 0xFF4A3F5C);

        HeatingDials.centered(graphics, f_96547_, "源质 " + energy + " / " + capacity, left + 167, top + 111, HeatingDials.INK);
        // The checks run in order. Value 3 at zero gives the off text, and no energy gives the
        // depleted text. A positive value 20 gives the remaining time, and anything else gives the
        // standby text.
        String state = f_97732_.value(3) == 0 ? "已关闭" : energy <= 0 ? "源质耗尽"
                : f_97732_.value(20) > 0 ? duration(energy, f_97732_.value(18), f_97732_.value(22))
                : "待机";
        HeatingDials.centered(graphics, f_96547_, state, left + 167, top + 123, HeatingDials.MUTED);

        for (Slot slot : f_97732_.f_38839_)
            HeatingDials.socket(graphics, left + slot.f_40220_, top + slot.f_40221_);
    }

    /**
     * Minutes are (energy − remainder / 1000) / (amount / 1000), clamped to at least 0 and
     * floored. For energy 10, remainder 500 and amount 2000, that is 9.5 / 2 = 4.75, so 4 minutes,
     * shown as 0 hours and 4 minutes. An amount of zero or less returns standby before any
     * division.
     */
    private static String duration(int energy, int remainder, int amount) {
        if (amount <= 0) return "待机";
        int minutes = (int) Math.floor(Math.max(0, energy - remainder / 1000.0) / (amount / 1000.0));
        return minutes == 0 ? "续航不足 1 分钟" : "续航 " + minutes / 60 + "时 " + minutes % 60 + "分";
    }

    /**
     * The title is already drawn together with the background in m_7286_, so nothing is drawn
     * here.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Meter tooltips come after the other three calls, so they are drawn over everything else.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        for (HeatingDials.Meter meter : HeatingDials.Meter.values())
            if (m_6774_(11, 23 + meter.ordinal() * 39, 87, 38, mouseX, mouseY))
                dials.drawTooltip(graphics, f_96547_, meter, mouseX, mouseY, f_96543_, f_96544_);
    }
}
