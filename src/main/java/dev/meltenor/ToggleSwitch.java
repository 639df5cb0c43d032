/*
 * Draws a GUI button as a text label with a right-aligned sliding switch, in either a plain grey
 * style or an "arcane" brass-and-purple style that uses HeatingDials colours. Clicking only runs
 * the supplied callback and never flips the state itself. The caller must call setOn to move the
 * knob and update the button's message. When f_93623_ is false, both styles draw muted colours.
 */
package dev.meltenor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Button drawn as a label with a sliding on/off switch; the on state is set via {@link #setOn}. */
final class ToggleSwitch extends Button {
    private final String label;
    private final boolean arcane;
    /**
     * Starts false, and only setOn changes it.
     */
    private boolean on;

    ToggleSwitch(String label, int x, int y, int w, Runnable onToggle) {
        this(label, x, y, w, false, onToggle);
    }

    ToggleSwitch(String label, int x, int y, int w, boolean arcane, Runnable onToggle) {
        // Height is fixed at 18. The message is just the label until setOn first adds the suffix.
        super(x, y, w, 18, Component.m_237113_(label), b -> onToggle.run(), Button.f_252438_);
        this.label = label;
        this.arcane = arcane;
    }

    void setOn(boolean on) {
        this.on = on;
        // Rendering draws the raw label field, so this suffix appears only in the button's
        // message, not in the drawn text.
        this.m_93666_(Component.m_237113_(label + (on ? " 开" : " 关")));
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        int x = this.m_252754_(), y = this.m_252907_();
        // The 24px track sits flush with the right edge; with x = 10 and width 100 it spans 86 to
        // 110, and vertically it runs from y+3 to y+15 inside the 18px height.
        int trackL = x + this.m_5711_() - 24, trackW = 24, trackH = 12;
        if (arcane) {
            boolean hovered = this.m_93696_() || this.m_274382_();
            g.m_280056_(Minecraft.m_91087_().f_91062_, label, x, y + 5,
                    this.f_93623_ ? HeatingDials.INK : 0xFF6F6680, false);
            g.m_280509_(trackL, y + 3, trackL + trackW, y + 3 + trackH,
                    hovered && this.f_93623_ ? 0xFFE3B552 : 0xFF8A5A1C);
            g.m_280509_(trackL, y + 3, trackL + trackW, y + 4,
                    this.f_93623_ ? HeatingDials.BRASS_LIGHT : 0xFFA08868);
            g.m_280509_(trackL + 1, y + 4, trackL + trackW - 1, y + 3 + trackH - 1,
                    0xFF120E18);
            // The purple fill only shows when the switch is on and f_93623_ is true.
            if (on && this.f_93623_) {
                g.m_280509_(trackL + 2, y + 5, trackL + trackW - 2, y + 3 + trackH - 2, 0xFF4A1F78);
                g.m_280509_(trackL + 2, y + 8, trackL + trackW - 2, y + 3 + trackH - 5, 0xFF9B4FE0);
            }
            // The 9px knob sits at offset 13 (spanning 13 to 22) when on, or at offset 2 (spanning
            // 2 to 11) when off; with trackL 86 it starts at 99 or 88.
            int knobL = trackL + (on ? 13 : 2);
            g.m_280509_(knobL, y + 5, knobL + 9, y + 3 + trackH - 2,
                    this.f_93623_ ? HeatingDials.BRASS : 0xFF6F6460);
            g.m_280509_(knobL, y + 5, knobL + 9, y + 6,
                    this.f_93623_ ? HeatingDials.BRASS_LIGHT : 0xFF8F8478);
            // The centre stripe is bright when on and active, dark purple when off and active, and
            // grey when inactive.
            g.m_280509_(knobL + 3, y + 8, knobL + 6, y + 3 + trackH - 5,
                    on && this.f_93623_ ? 0xFFF3DCFF : this.f_93623_ ? 0xFF5A2D7A : 0xFF4A4048);
            // Returns here so the plain style is not drawn on top.
            return;
        }
        // Label (left)
        g.m_280056_(Minecraft.m_91087_().f_91062_, label, x, y + 5,
                this.f_93623_ ? 0xFFEEEEEE : 0xFF999999, true);
        // Track
        boolean hovered = this.m_93696_() || this.m_274382_();
        // Unlike the arcane style, the hover highlight here ignores f_93623_.
        g.m_280509_(trackL, y + 3, trackL + trackW, y + 3 + trackH,
                hovered ? 0xFFEEEEEE : 0xFF1B1B1B);
        // Inner fill, green while on and active
        g.m_280509_(trackL + 1, y + 4, trackL + trackW - 1, y + 3 + trackH - 1,
                on && this.f_93623_ ? 0xFF406E49 : 0xFF494949);
        // Knob
        int knobL = trackL + (on ? 13 : 2);
        g.m_280509_(knobL, y + 5, knobL + 9, y + 3 + trackH - 2,
                this.f_93623_ ? 0xFFBCBCBC : 0xFF777777);
        g.m_280509_(knobL, y + 5, knobL + 9, y + 6,
                this.f_93623_ ? 0xFFEEEEEE : 0xFF999999);
    }
}
