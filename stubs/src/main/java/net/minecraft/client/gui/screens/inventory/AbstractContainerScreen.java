// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176, f_97727_ = 166;
    protected int f_97729_ = 6, f_97730_ = 8, f_97731_;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected Slot f_97734_;
    protected int f_97735_, f_97736_;
    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        f_97732_ = menu;
        f_169604_ = Component.m_237115_("container.inventory");
        f_97731_ = f_97727_ - 94;
    }
    @Override protected void m_7856_() { f_97735_ = (f_96543_ - f_97726_) / 2; f_97736_ = (f_96544_ - f_97727_) / 2; }
    @Override public void m_86600_() { m_181908_(); }
    protected void m_181908_() {}
    protected abstract void m_7286_(GuiGraphics g, float pt, int mx, int my);
    /**
     * Draws nothing here by default, unlike the game, which draws the title and the player
     * inventory label.
     */
    protected void m_280003_(GuiGraphics g, int mx, int my) {}
    /**
     * Shows no tooltip and is not called from rendering here, unlike the game's tooltip for the
     * hovered item.
     */
    protected void m_280072_(GuiGraphics g, int mx, int my) {}
    /**
     * Draws no slots, items, slot highlight or carried stack, unlike the game's render.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_7286_(g, pt, mx, my);
        MinecraftForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Background(this, g, mx, my));
        super.m_88315_(g, mx, my, pt);
        f_97734_ = slotAt(mx, my);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(g, mx, my);
        MinecraftForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(this, g, mx, my));
        g.m_280168_().m_85849_();
    }
    private Slot slotAt(double mx, double my) {
        for (Slot slot : f_97732_.f_38839_) if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mx, my)) return slot;
        return null;
    }
    @Override public boolean m_6375_(double mx, double my, int button) {
        if (super.m_6375_(mx, my, button)) return true;
        Slot slot = slotAt(mx, my);
        if (slot != null) m_6597_(slot, slot.f_40219_, button, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        else if (m_7467_(mx, my, f_97735_, f_97736_, button)) m_6597_(null, -999, button, ClickType.PICKUP);
        else return false;
        return true;
    }
    protected boolean m_6774_(int x, int y, int w, int h, double mx, double my) {
        mx -= f_97735_;
        my -= f_97736_;
        return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
    }
    protected boolean m_7467_(double mx, double my, int left, int top, int button) { return mx < left || my < top || mx >= left + f_97726_ || my >= top + f_97727_; }
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) slotId = slot.f_40219_;
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }
    /**
     * Gives only the name and the item's own hover text with a blank flag, unlike the game's full
     * tooltip lines for the stack.
     */
    protected List<Component> m_280553_(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        stack.m_41720_().m_7373_(stack, f_96541_ == null ? null : f_96541_.f_91073_, lines, new TooltipFlag() {});
        return lines;
    }
    @Override public boolean m_7043_() { return false; }
    /** Esc or the inventory key closes the screen, and with it the player's menu. */
    @Override public boolean m_7933_(int key, int scan, int mods) {
        if (super.m_7933_(key, scan, mods)) return true;
        if (!f_96541_.f_91066_.f_92092_.m_90832_(key, scan)) return false;
        m_7379_();
        return true;
    }
    @Override public void m_7379_() { if (f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_(); super.m_7379_(); }
    @Override public void m_7861_() { if (f_96541_ != null && f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_); }
    @Override public T m_6262_() { return f_97732_; }
    public int getGuiLeft() { return f_97735_; }
    public int getGuiTop() { return f_97736_; }
    public int getXSize() { return f_97726_; }
    public int getYSize() { return f_97727_; }
    public Slot getSlotUnderMouse() { return f_97734_; }
}
