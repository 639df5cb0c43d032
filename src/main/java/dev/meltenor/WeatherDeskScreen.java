/*
 * Draws the desk menu: a paper background, one archived page at a time from
 * WeatherDeskMenu.clientArchive, and a page counter. The two Plaque buttons change the page index.
 * Each m_181908_ clamps the index again and enables or disables the buttons from the current
 * archive size. With no pages a hint is drawn instead, and a tooltip explains the slot while it is
 * empty.
 */
package dev.meltenor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** The desk screen: the archived report pages above the player inventory,
 *  paged with two buttons. */
public final class WeatherDeskScreen extends AbstractContainerScreen<WeatherDeskMenu> {

    /**
     * Zero-based index into clientArchive; it may briefly point outside the list until the next
     * clamp.
     */
    private int page;
    private Button prev;
    private Button next;

    public WeatherDeskScreen(WeatherDeskMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 230;
        f_97727_ = 260;
        f_97730_ = WeatherDeskMenu.INV_X;
        f_97731_ = WeatherDeskMenu.HOTBAR_Y - 69;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        prev = m_142416_(new Plaque(f_97735_ + 32, f_97736_ + 151, 0,
                b -> page = Math.max(0, page - 1)));
        next = m_142416_(new Plaque(f_97735_ + 202, f_97736_ + 151, 20,
                b -> page = Math.min(WeatherDeskMenu.clientArchive.size() - 1, page + 1)));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        int count = WeatherDeskMenu.clientArchive.size();
        // Example: with 3 pages and page 5 it becomes 2; with 0 pages, min gives -1 and max then
        // gives 0.
        page = Math.max(0, Math.min(page, count - 1));
        // With zero or one page, both buttons end up disabled.
        prev.f_93623_ = page > 0;
        next.f_93623_ = page < count - 1;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        int x = f_97735_, y = f_97736_;
        g.m_280163_(TABLE, x, y, 0, 0, f_97726_, f_97727_, 256, 512);
        int pw = 196, ph = 144;
        ReportPage.paper(g, x + 28, y + 4, pw, ph);
        var entry = WeatherDeskMenu.page(page);
        // page returns null for an empty archive, so the hint is drawn instead of report text.
        if (entry == null) {
            String hint = "把天气详报放进左边的格子";
            g.m_280056_(f_96547_, hint, x + 28 + (pw - f_96547_.m_92895_(hint)) / 2, y + 54, 0xFF7A6448, false);
        } else {
            ReportPage.text(g, f_96547_, entry, x + 28, y + 4, pw, ph);
            // The counter is one-based; index 2 of 12 pages reads 3 / 12.
            String name = (page + 1) + " / " + WeatherDeskMenu.clientArchive.size();
            g.m_280056_(f_96547_, name, x + 28 + (pw - f_96547_.m_92895_(name)) / 2, y + 154, 0xFFD6C4A0, false);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // draws no title or inventory labels
    }

    static final ResourceLocation TABLE = new ResourceLocation("meltenor", "textures/gui/weather_desk_table.png");

    /** Page button drawn from the table texture; u picks the arrow, the row
     *  follows the enabled and hovered state. */
    static final class Plaque extends Button {
        final int u;
        Plaque(int x, int y, int u, OnPress press) {
            super(x, y, 18, 13, Component.m_237119_(), press, f_252438_);
            this.u = u;
        }
        @Override
        protected void m_87963_(GuiGraphics g, int mx, int my, float partial) {
            // Disabled takes row 28 before hover is checked; otherwise hovered uses 14 and normal
            // 0, all offset from v 272 in the 512-high texture.
            int v = !f_93623_ ? 28 : m_198029_() ? 14 : 0;
            g.m_280163_(TABLE, m_252754_(), m_252907_(), u, 272 + v, 18, 13, 256, 512);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        m_280072_(g, mx, my);
        // The tooltip shows only when m_142621_ is empty and f_97734_ is the slot with index 0,
        // holding nothing.
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && f_97734_.f_40219_ == 0 && !f_97734_.m_6657_())
            g.m_280557_(f_96547_, Component.m_237113_("放进来的天气详报会收进你的存档，不再取出"), mx, my);
    }
}
