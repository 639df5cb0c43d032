/*
 * Draws the fireplace menu on the client: the background art, a flame gauge and a two-pixel
 * gradient bar under each cook and warm slot showing its progress. The flame's lit height follows
 * the synced burn ratio, and it switches sprite for soul fuel. All state comes from the menu's
 * synced accessors, and bar positions come from FireplaceMenu's slot coordinates. Hovering an
 * empty fireplace slot while the m_142621_ stack is empty shows a hint. Scrolling over a waterskin
 * issues a QUICK_MOVE click that pushes it into or pulls it out of the fireplace.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;

public final class FireplaceScreen extends AbstractContainerScreen<FireplaceMenu> {
    private static final ResourceLocation BG =
            new ResourceLocation("meltenor", "textures/gui/fireplace.png");
    private static final int INK = 0xFF3F3F3F;

    public FireplaceScreen(FireplaceMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The panel is 176 by 197, which matches the background region drawn and the title
        // centering; the inventory label at y 104 sits above the first inventory row at 115.
        f_97726_ = 176;
        f_97727_ = 197;
        f_97731_ = 104;
        f_97729_ = 6;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = f_97735_, y = f_97736_;
        g.m_280163_(BG, x, y, 0, 0, f_97726_, f_97727_, 256, 256);

        boolean lit = f_97732_.burn() > 0;
        boolean soul = f_97732_.soul();
        int fx = x + 102, fy = y + 85; // flame window in the art
        // The unlit flame is the 14 by 14 sprite at v 14, and the lit one sits directly above it
        // at v 0; soul fuel uses the column 14 pixels further right.
        g.m_280163_(BG, fx, fy, 176 + (soul ? 14 : 0), 14, 14, 14, 256, 256);
        if (lit) { // height follows the remaining burn time
            // Example: burn 100 of a total of 200 gives round(7.0) = 7 rows, drawn from the bottom
            // up by shifting both y and v by 14 - h. The clamp keeps at least one row while lit,
            // and max(1, …) avoids dividing by a zero total.
            int h = Mth.m_14045_(Math.round(14f * f_97732_.burn() / Math.max(1, f_97732_.burnTotal())), 1, 14);
            g.m_280163_(BG, fx, fy + 14 - h, 176 + (soul ? 14 : 0), 14 - h, 14, h, 256, 256);
        }

        // Cook bars sit 17 pixels below a slot's top and warm bars 18; progress(1 + i) and
        // progress(4 + i) line up with container slots 1–3 and 4–7.
        for (int i = 0; i < 3; i++)
            bar(g, x + FireplaceMenu.COOK[i][0], y + FireplaceMenu.COOK[i][1] + 17,
                    f_97732_.progress(1 + i), 0xFFFF9A30, 0xFFFFE070);
        for (int i = 0; i < 4; i++)
            bar(g, x + FireplaceMenu.WARM[i][0], y + FireplaceMenu.WARM[i][1] + 18,
                    f_97732_.progress(4 + i), 0xFF7FB8FF, 0xFFFFB060);
    }

    // 16px progress bar shaded from one color to the other; negative progress draws the track only.
    private static void bar(GuiGraphics g, int x, int y, int progress, int from, int to) {
        // The dark 16 by 2 track is always drawn first, so the fill only ever covers part of it.
        g.m_280509_(x, y, x + 16, y + 2, 0xFF2A2420);
        if (progress < 0) return;
        // Width is the progress percentage of 16 pixels, e.g. 50 gives 8; zero still draws one
        // pixel, so only a negative value hides the fill.
        int w = Math.max(1, progress * 16 / 100);
        for (int i = 0; i < w; i++) {
            // Colour depends on pixel position, not on fill width, so a partial bar shows only the
            // start of the gradient, and pixel 15 reaches the end colour.
            float t = i / 15f;
            g.m_280509_(x + i, y, x + i + 1, y + 2, 0xFF000000 | mix(from, to, t));
        }
    }

    private static int mix(int a, int b, float t) {
        // Blends each of the low three bytes linearly; the alpha byte is dropped and the caller
        // ORs full alpha back in.
        int r = (int)(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int gg = (int)(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bb = (int)((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return r << 16 | gg << 8 | bb;
    }

    // --- procedural fire ---

    private static float hash(int i) { // integer hash noise in 0..1
        i = (i << 13) ^ i;
        return (i * (i * i * 15731 + 789221) + 1376312589 & 0x7fffffff) / 2147483648f;
    }

    private static float noise(float x, int seed) {
        int xi = Mth.m_14143_(x); float f = x - xi; f = f * f * (3 - 2 * f);
        return Mth.m_14179_(f, hash(xi * 7 + seed * 101), hash((xi + 1) * 7 + seed * 101));
    }

    private static void flames(GuiGraphics g, int x, int y, boolean soul, float t) {
        int[] warm = {0xFFFFF4B0, 0xFFFFD04A, 0xFFFF8A1E, 0xFFE0441A, 0xC0A02010};
        int[] blue = {0xFFE8FDFF, 0xFFA8F0FF, 0xFF4CC8E8, 0xFF2A8AC0, 0xC0204870};
        int[] pal = soul ? blue : warm;
        int bx = x + 54, top = y + 72;
        for (int px = bx; px < x + 122; px++) {
            float n = noise((px - x) * 0.45f + t * 1.7f, 3) * 0.65f + noise((px - x) * 0.13f - t * 0.6f, 7) * 0.35f;
            int h = 4 + (int)(n * n * 26);
            for (int i = 0; i < h; i++) {
                int ci = Math.min(pal.length - 1, i * pal.length / Math.max(1, h));
                int py = y + 100 - 1 - i;
                if (py < top) break;
                g.m_280509_(px, py, px + 1, py + 1, pal[ci]);
            }
        }
        for (int px = bx - 1; px < x + 123; px += 2) { // ember bed along the bottom
            int py = y + 99;
            g.m_280509_(px, py, px + 2, py + 1, noise(px * 0.9f + t * 2.3f, 11) > 0.55f ? pal[1] : 0xFF6A2A14);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // The title is centred: x = (176 - text width) / 2.
        g.m_280614_(f_96547_, f_96539_, (f_97726_ - f_96547_.m_92852_(f_96539_)) / 2, f_97729_, INK, false);
        g.m_280614_(f_96547_, f_169604_, 8, f_97731_, INK, false);
    }

    private void small(GuiGraphics g, String s, int x, int y, int color) {
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(x, y, 0);
        p.m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, s, 0, 0, color, false);
        p.m_85849_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        m_280072_(g, mx, my);
        // Hint for what goes into an empty fireplace slot.
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && !f_97734_.m_6657_()
                && f_97734_.f_40219_ < FireplaceBlockEntity.SIZE) {
            int i = f_97734_.m_150661_();
            String hint = i == 0 ? "燃料：木头、煤炭等（灵魂沙/灵魂土烧灵魂火）"
                      : i < 4 ? "烤架：放生食，烤熟后留在格子里"
                      : "壁炉台：化冻冻住的食物，给水袋慢慢加热";
            // Drawn after all other rendering so the hint sits on top of the screen.
            g.m_280557_(f_96547_, Component.m_237113_(hint), mx, my);
        }
    }

    private boolean scrollBottle(double dy, int fireSlots) {
        if (f_97734_ != null && f_97734_.m_6657_() && dy != 0
                && f_97732_.m_142621_().m_41619_()) {
            if (!FireplaceBlockEntity.isWaterskin(f_97734_.m_7993_())) return false;
            // fireSlots is the number of fireplace slots at the front of the slot list.
            boolean fromFire = f_97732_.f_38839_.indexOf(f_97734_) < fireSlots;
            // Example: scrolling up (dy > 0) over a waterskin in the inventory gives fromFire
            // false, so it proceeds and moves the waterskin in. Scrolling up over one already in
            // the fireplace returns false and falls through to the default scroll handling.
            if (dy > 0 == fromFire) return false; // scroll up puts in, scroll down takes out
            // The click uses the hovered slot's menu index, so the move follows the menu's m_7648_
            // routing, which sends waterskins to warm slots 4–7.
            m_6597_(f_97734_, f_97734_.f_40219_, 0, ClickType.QUICK_MOVE);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mx, double my, double dy) {
        // The scroll is consumed only when a waterskin click was issued; otherwise the default
        // handler runs.
        if (scrollBottle(dy, FireplaceBlockEntity.SIZE)) return true;
        return super.m_6050_(mx, my, dy);
    }
}
