/*
 * Client-side window for the sewing table. buttons() recomputes recipe button positions from the
 * cached recipe list on every call, and drawing, tooltips and clicks all hit-test against it, so
 * the three stay in step. The background pass draws recipe buttons with a locked or not-makeable
 * shade, the wash and coat buttons, and an info panel for the hovered or slotted garment. The
 * label pass lists the wand's vis. A click sends an id to the menu through the game controller:
 * the recipe index (plus SewingMenu.MAX_OFFSET when Shift is held), or the wash or coat id.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** 缝纫台窗口。
    上面一行是材料配方、一行是成衣配方，下面是说明面板，以及洗内衬、涂油脂两个按钮。 */
public class SewingScreen extends AbstractContainerScreen<SewingMenu> {
    /**
     * Drawn from its top-left corner at the window size, from a 256×256 texture.
     */
    static final ResourceLocation TEX = new ResourceLocation("meltenor", "textures/gui/sewing_table.png");

    /**
     * Offsets from the window's left and top edges; buttons() moves 18 px along the row for each
     * button.
     */
    static final int MAT_X = 44, MAT_Y = 46;   // 材料行
    static final int GAR_X = 7, GAR_Y = 70;    // 成衣行
    static final int PANEL_X = 7, PANEL_Y = 92; // 说明面板
    static final int PANEL_W = 216, PANEL_H = 52;
    /**
     * Both are 18 px squares on the same row; the 22 px between their x values leaves a 4 px gap.
     */
    static final int WASH_X = 160, COAT_X = 182, BTN_Y = 150; // 洗内衬、涂油脂按钮

    /**
     * The size comes from SewingMenu so the drawing matches the menu's slot layout; the last two
     * values position the player-inventory label drawn in the label pass.
     */
    public SewingScreen(SewingMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        f_97726_ = SewingMenu.W;
        f_97727_ = SewingMenu.H;
        f_97730_ = 35;
        f_97731_ = 162;
    }

    /**
     * Absolute screen position plus the recipe's index in SewingRecipes.all(), which is the id
     * sent on click.
     */
    record Btn(int x, int y, int id, SewingRecipes.Recipe recipe) {
    }

    /** 按配方顺序排出按钮：材料一行、成衣一行；id 是配方在列表里的下标。 */
    List<Btn> buttons() {
        var out = new ArrayList<Btn>();
        var all = SewingRecipes.all();
        int mats = 0, gars = 0;
        for (int i = 0; i < all.size(); i++) {
            var r = all.get(i);
            // Each row keeps its own counter, so both rows pack left to right on their own. For
            // example, the third garment (gars=2) sits at left+7+36.
            if (r.garment()) out.add(new Btn(f_97735_ + GAR_X + 18 * gars++, f_97736_ + GAR_Y, i, r));
            else out.add(new Btn(f_97735_ + MAT_X + 18 * mats++, f_97736_ + MAT_Y, i, r));
        }
        return out;
    }

    /**
     * Half-open test: x is inclusive and x+w exclusive, so two adjacent 18 px buttons never share
     * a pixel.
     */
    static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** 配方要研究过才解锁。 */
    boolean unlocked(SewingRecipes.Recipe r) {
        // Checks research against the client's own player, so the lock shown is what this client
        // knows.
        return SewingMenu.researched(f_96541_.f_91074_, r.research());
    }

    /** 已解锁、材料齐全、法杖魔力够时才做得出来。 */
    boolean canMake(SewingRecipes.Recipe r) {
        // A null plan means the inputs can't be covered. Each vis aspect is then compared with the
        // wand, so a recipe with an empty vis map only needs the first two checks.
        if (!unlocked(r) || f_97732_.plan(r.inputs()) == null) return false;
        for (var e : r.vis().entrySet())
            if (f_97732_.wandVis(e.getKey()) < e.getValue()) return false;
        return true;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        g.m_280163_(TEX, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_, 256, 256);
        for (var b : buttons()) {
            boolean unlocked = unlocked(b.recipe());
            // The highlight is drawn before the item so the icon sits on top of it.
            if (in(mx, my, b.x(), b.y(), 18, 18))
                g.m_280509_(b.x() + 1, b.y() + 1, b.x() + 17, b.y() + 17, 0x60ffffff);
            var out = b.recipe().output();
            if (!unlocked) {
                // 未解锁：照画产出物，再盖一层暗色
                g.m_280203_(out, b.x() + 1, b.y() + 1);
                g.m_280509_(b.x() + 1, b.y() + 1, b.x() + 17, b.y() + 17, 0xc0505050);
                // Skips the count text and the lighter shade, so a locked button shows only the
                // dark overlay.
                continue;
            }
            g.m_280203_(out, b.x() + 1, b.y() + 1);
            // Counts are drawn only for outputs above one, such as string's 3.
            if (out.m_41613_() > 1) g.m_280370_(f_96547_, out, b.x() + 1, b.y() + 1);
            // A lighter overlay than the locked one marks recipes that are unlocked but can't be
            // made now.
            if (!canMake(b.recipe())) g.m_280509_(b.x() + 1, b.y() + 1, b.x() + 17, b.y() + 17, 0x70303030);
        }
        // 改衣格（10 号槽）里有衣服时，洗内衬和涂油脂才可用
        boolean hasGarment = !f_97732_.table.m_8020_(10).m_41619_();
        // Washing is enabled only when the slotted garment's lining use is above zero; coating
        // only needs a garment.
        button(g, f_97735_ + WASH_X, f_97736_ + BTN_Y, in(mx, my, f_97735_ + WASH_X, f_97736_ + BTN_Y, 18, 18),
                hasGarment && Lining.used(f_97732_.table.m_8020_(10)) > 0);
        g.m_280203_(new ItemStack(Items.f_42574_), f_97735_ + WASH_X + 1, f_97736_ + BTN_Y + 1);
        button(g, f_97735_ + COAT_X, f_97736_ + BTN_Y, in(mx, my, f_97735_ + COAT_X, f_97736_ + BTN_Y, 18, 18), hasGarment);
        var fat = SewingMenu.tallow();
        // With no tallow item the coat button is still drawn and clickable, just without an icon.
        if (fat != null) g.m_280203_(new ItemStack(fat), f_97735_ + COAT_X + 1, f_97736_ + BTN_Y + 1);

        panel(g, mx, my);
    }

    void button(GuiGraphics g, int x, int y, boolean hover, boolean on) {
        // Only enabled buttons light up on hover; disabled ones get the grey fill instead.
        if (hover && on) g.m_280509_(x + 1, y + 1, x + 17, y + 17, 0x60ffffff);
        if (!on) g.m_280509_(x + 1, y + 1, x + 17, y + 17, 0x50303030); // 灰显：点不动
    }

    /** 说明面板。
        没东西可看时是操作指引；悬停成衣或改衣格里有衣服时显示名称、保暖、防御和标签；
        悬停已解锁的成衣时再和身上同部位的装备比一比。 */
    void panel(GuiGraphics g, int mx, int my) {
        // The text origin is inset 4 px from the panel corner.
        int x = f_97735_ + PANEL_X + 4, y = f_97736_ + PANEL_Y + 4;
        ItemStack hover = ItemStack.f_41583_;
        boolean unlocked = false;
        // Only garment buttons feed the panel; hovering a material leaves it showing the slot
        // item.
        for (var b : buttons())
            if (b.recipe().garment() && in(mx, my, b.x(), b.y(), 18, 18)) {
                hover = b.recipe().output();
                unlocked = unlocked(b.recipe());
            }
        // A garment from the slot leaves unlocked false, so the comparison line never shows for it.
        if (hover.m_41619_()) hover = f_97732_.table.m_8020_(10); // 没悬停成衣时看改衣格
        if (hover.m_41619_()) {
            g.m_280056_(f_96547_, "悬停上面的衣服看优缺点；", x, y + 8, 0xff6b5a44, false);
            g.m_280056_(f_96547_, "把衣服放进左下格子，可以洗内衬、涂油脂。", x, y + 20, 0xff6b5a44, false);
            return;
        }
        g.m_280203_(hover, x, y + 2);
        int tx = x + 20;
        g.m_280614_(f_96547_, hover.m_41786_(), tx, y, 0xff3a2c1c, false);
        var fg = 0xff6b5a44;
        g.m_280056_(f_96547_, "保暖", tx, y + 12, fg, false);
        ClothingIcons.cells(g, tx + 24, y + 13, hover);
        // The defence block starts after the warmth cells, whose width depends on the item, plus a
        // 6 px gap.
        int dx = tx + 26 + ClothingIcons.cellsWidth(hover) + 6;
        int d = ClothingIcons.defense(hover);
        if (d > 0) {
            g.m_280056_(f_96547_, "防御", dx, y + 12, fg, false);
            ClothingIcons.shields(g, dx + 24, y + 11, d);
        }
        // 标签与涂层
        int kx = tx;
        // tag returns the width it drew, so each tag and its 3 px gap move the next one right; the
        // coat marker follows the last tag.
        for (var t : ClothingIcons.tags(hover)) kx += ClothingIcons.tag(g, f_96547_, kx, y + 24, t) + 3;
        ClothingIcons.coat(g, f_96547_, kx + 2, y + 25, hover);
        if (unlocked && hover.m_41720_() instanceof net.minecraft.world.item.ArmorItem ai) {
            var eq = f_96541_.f_91074_.m_6844_(ai.m_40402_());
            // Each delta is hover minus worn, so a positive value means the hovered garment is
            // better; the worn stack may be empty.
            int dw = Lining.warmth(hover) - Lining.warmth(eq);
            int dd = d - ClothingIcons.defense(eq);
            int dc = Lining.capacity(hover) - Lining.capacity(eq);
            // Any slot other than head, chest or legs is labelled as boots.
            String slotName = switch (ai.m_40402_()) {
                case HEAD -> "帽子";
                case CHEST -> "上衣";
                case LEGS -> "裤子";
                default -> "靴子";
            };
            var comparison = net.minecraft.network.chat.Component.m_237113_("比身上的" + slotName + "：")
                    .m_130938_(s -> s.m_178520_(0x6B5A44))
                    .m_7220_(edis("保暖", dw)).m_130946_("  ").m_7220_(edis("防御", dd)).m_130946_("  ")
                    .m_7220_(edis("内衬容量", dc));
            g.m_280614_(f_96547_, comparison, tx, y + 36, 0xff6b5a44, false);
        } else if (!unlocked) {
            // 改衣格里的衣服或未解锁的成衣：显示内衬占用
            int w = Lining.warm(hover), cl = Lining.cool(hover), cap = Lining.capacity(hover);
            // Used lining is warm plus cool levels. For example, 2 warm and 1 cool with capacity 4
            // reads "内衬 3 / 4  暖 2 级  冷 1 级".
            g.m_280056_(f_96547_, "内衬 " + (w + cl) + " / " + cap
                    + (w > 0 ? "  暖 " + w + " 级" : "") + (cl > 0 ? "  冷 " + cl + " 级" : ""),
                    tx, y + 36, 0xff6b5a44, false);
        }
    }

    /**
     * The minus sign comes from the number itself. For example, +2 shows " +2" in dark green, -1
     * shows " -1" in dark red, and 0 shows " ±0" in grey.
     */
    static net.minecraft.network.chat.Component edis(String label, int delta) {
        return net.minecraft.network.chat.Component.m_237113_(
                        label + (delta > 0 ? " +" + delta : delta < 0 ? " " + delta : " ±0"))
                .m_130940_(delta > 0 ? net.minecraft.ChatFormatting.DARK_GREEN
                        : delta < 0 ? net.minecraft.ChatFormatting.DARK_RED : net.minecraft.ChatFormatting.GRAY);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // Coordinates here are relative to the window, unlike the background pass.
        g.m_280614_(f_96547_, f_96539_, 8, 6, 0xff3a2c1c, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0xff404040, false);
        // 法杖格（0 号槽）放着法杖时，列出六种要素的存量
        if (SewingMenu.wand(f_97732_.table.m_8020_(0))) {
            String[] aspects = {"aer", "ignis", "aqua", "terra", "ordo", "perditio"};
            int[] col = {0xffe8e070, 0xffe0602c, 0xff3c9ce0, 0xff5ba43a, 0xffe8e8e8, 0xff5a5a6a};
            int ax = 34, ay = 151;
            for (int i = 0; i < 6; i++) {
                int n = f_97732_.wandVis(aspects[i]);
                // Amounts of 1000 or more are cut to whole thousands: 2500 shows "2k".
                String s = n >= 1000 ? n / 1000 + "k" : String.valueOf(n);
                // Each aspect takes a 20 px column: a 4×4 colour swatch, then its number.
                g.m_280509_(ax + i * 20, ay + 2, ax + i * 20 + 4, ay + 6, col[i]);
                g.m_280056_(f_96547_, s, ax + i * 20 + 5, ay, 0xff5a4a36, false);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Dims the world behind the window before the window is drawn.
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        // A recipe tooltip returns early so no second tooltip is drawn over it.
        for (var b : buttons())
            if (in(mx, my, b.x(), b.y(), 18, 18)) {
                g.m_280666_(f_96547_, tip(b.recipe()), mx, my);
                return;
            }
        // The slot hints show only while their slot is empty; otherwise the chain reaches the
        // default tooltip call at the end.
        if (in(mx, my, f_97735_ + WASH_X, f_97736_ + BTN_Y, 18, 18))
            g.m_280666_(f_96547_, List.of(
                    net.minecraft.network.chat.Component.m_237113_("洗掉内衬"),
                    net.minecraft.network.chat.Component.m_237113_("改衣格里那件衣服的内衬全部洗掉，材料不退。").m_130940_(net.minecraft.ChatFormatting.GRAY),
                    net.minecraft.network.chat.Component.m_237113_("消耗：秩序 10、混沌 10（法杖）").m_130940_(net.minecraft.ChatFormatting.DARK_AQUA)
            ), mx, my);
        else if (in(mx, my, f_97735_ + COAT_X, f_97736_ + BTN_Y, 18, 18))
            g.m_280666_(f_96547_, List.of(
                    net.minecraft.network.chat.Component.m_237113_("涂魔力油脂"),
                    net.minecraft.network.chat.Component.m_237113_("给改衣格里那件衣服涂上防水层：沾湿减少，").m_130940_(net.minecraft.ChatFormatting.GRAY),
                    net.minecraft.network.chat.Component.m_237113_("淋雨雪、下水时慢慢耗掉，可以随时补涂。").m_130940_(net.minecraft.ChatFormatting.GRAY),
                    net.minecraft.network.chat.Component.m_237113_("消耗：魔力油脂 ×1").m_130940_(net.minecraft.ChatFormatting.DARK_AQUA)
            ), mx, my);
        else if (in(mx, my, f_97735_ + SewingMenu.WAND_X - 1, f_97736_ + SewingMenu.WAND_Y - 1, 18, 18) && f_97732_.table.m_8020_(0).m_41619_())
            g.m_280666_(f_96547_, List.of(
                    net.minecraft.network.chat.Component.m_237113_("法杖格"),
                    net.minecraft.network.chat.Component.m_237113_("奥术配方和洗内衬从这里的法杖扣魔力。").m_130940_(net.minecraft.ChatFormatting.GRAY)
            ), mx, my);
        else if (in(mx, my, f_97735_ + SewingMenu.WORK_X - 1, f_97736_ + SewingMenu.WORK_Y - 1, 18, 18) && f_97732_.table.m_8020_(10).m_41619_())
            g.m_280666_(f_96547_, List.of(
                    net.minecraft.network.chat.Component.m_237113_("改衣格"),
                    net.minecraft.network.chat.Component.m_237113_("放一件衣服或护甲：洗内衬、涂油脂。").m_130940_(net.minecraft.ChatFormatting.GRAY)
            ), mx, my);
        else m_280072_(g, mx, my);
    }

    List<net.minecraft.network.chat.Component> tip(SewingRecipes.Recipe r) {
        var lines = new ArrayList<net.minecraft.network.chat.Component>();
        var out = r.output();
        // Locked recipes reveal neither output nor inputs, only a hint.
        if (!unlocked(r)) {
            lines.add(net.minecraft.network.chat.Component.m_237113_("？？？").m_130940_(net.minecraft.ChatFormatting.GRAY));
            lines.add(net.minecraft.network.chat.Component.m_237113_("似乎还缺一点关于奥术缝制的心得……")
                    .m_130944_(net.minecraft.ChatFormatting.DARK_PURPLE, net.minecraft.ChatFormatting.ITALIC));
            return lines;
        }
        lines.add(net.minecraft.network.chat.Component.m_237113_(out.m_41786_().getString()
                + (out.m_41613_() > 1 ? " ×" + out.m_41613_() : "")));
        for (var in : r.inputs()) {
            // have comes from the menu per Input; the line turns red when it is below the needed
            // count.
            int have = f_97732_.have(in);
            lines.add(net.minecraft.network.chat.Component.m_237113_("  " + in.name() + " ×" + in.count() + "（有 " + have + "）")
                    .m_130940_(have >= in.count() ? net.minecraft.ChatFormatting.GRAY : net.minecraft.ChatFormatting.RED));
        }
        if (!r.vis().isEmpty()) {
            var sb = new StringBuilder("  魔力：");
            boolean ok = true;
            for (var e : r.vis().entrySet()) {
                // Every entry adds trailing spaces, which the trim below removes from the last
                // one.
                sb.append(SewingRecipes.aspectName(e.getKey())).append(' ').append(e.getValue()).append("  ");
                if (f_97732_.wandVis(e.getKey()) < e.getValue()) ok = false;
            }
            lines.add(net.minecraft.network.chat.Component.m_237113_(sb.toString().trim())
                    .m_130940_(ok ? net.minecraft.ChatFormatting.DARK_AQUA : net.minecraft.ChatFormatting.RED));
        }
        lines.add(net.minecraft.network.chat.Component.m_237113_("点击做一件，Shift+点击做到材料用完")
                .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
        return lines;
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Only the left button is handled here; other buttons and misses go to the default
        // container handling.
        if (btn == 0) {
            for (var b : buttons())
                if (in(mx, my, b.x(), b.y(), 18, 18)) {
                    if (!unlocked(b.recipe())) return true; // 未解锁：吞掉点击
                    // Shift adds MAX_OFFSET to the index, matching the tooltip's craft-until-out
                    // hint. For example, garment index 9 with Shift sends 9 + MAX_OFFSET.
                    send(b.id() + (m_96638_() ? SewingMenu.MAX_OFFSET : 0));
                    return true;
                }
            if (in(mx, my, f_97735_ + WASH_X, f_97736_ + BTN_Y, 18, 18)) {
                send(SewingMenu.BTN_WASH);
                return true;
            }
            if (in(mx, my, f_97735_ + COAT_X, f_97736_ + BTN_Y, 18, 18)) {
                send(SewingMenu.BTN_COAT);
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    /**
     * Plays a click sound locally, then passes the id to the game controller with this menu's
     * container id.
     */
    void send(int id) {
        f_96541_.m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance
                .m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1f));
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }
}
