/*
 * Keeps five client-side blizzard tuning values in static fields and lets the player change them
 * through a slider panel opened by the /wtsnow command. load() reads the properties file at most
 * once, and both the command registration and each panel build call it, so values are in place
 * before any slider is created. Dragging a slider writes straight into its static field, while
 * only the save button writes the values back to the file, so unsaved changes live in memory only.
 */
package dev.meltenor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/** 暴雪参数调节器：{@code /wtsnow} 打开滑动条面板，拖动即时生效、点「保存」落盘。
 *  参数存 config/meltenor-snow.properties。*/
@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class SnowTuning {
    private SnowTuning() {
    }

    /**
     * The bounds applied in load() and the slider ranges in Panel are the same, in field order:
     * 0–160000, 0.5–2.5, 0–14000, 0–3 and 0.3–2.5.
     */
    static float gpuCount = 85_000f;  // 显卡雪数量
    static float size = 1.0f;         // 雪片大小
    static float particles = 4_000f;  // 身边粒子雪上限
    static float curtain = 1.0f;      // 远处雪幕浓度
    static float fog = 1.0f;          // 雾的浓淡

    static final float D_GPU = 85_000f, D_SIZE = 1.0f, D_PARTICLES = 4_000f, D_CURTAIN = 1.0f, D_FOG = 1.0f;

    /**
     * Set before the file is read, so a missing or unreadable file is never retried and later
     * calls keep whatever is in memory.
     */
    private static boolean loaded;
    /**
     * Static so the preview button label still matches the preview state when the panel is
     * reopened.
     */
    private static boolean previewing;

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("meltenor-snow.properties");
    }

    static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            if (!Files.exists(file())) {
                return;
            }
            Properties p = new Properties();
            try (BufferedReader r = Files.newBufferedReader(file())) {
                p.load(r);
            }
            // Each missing key falls back to its default text, such as "85000.0", and the value is
            // bounded to the slider range so the slider's starting fraction stays within 0 to 1. A
            // value that fails to parse throws, which skips the lines after it: fields before it
            // take the file's values, and the rest keep their current ones.
            gpuCount = Mth.m_14036_(Float.parseFloat(p.getProperty("gpuCount", "" + D_GPU)), 0f, 160_000f);
            size = Mth.m_14036_(Float.parseFloat(p.getProperty("size", "" + D_SIZE)), 0.5f, 2.5f);
            particles = Mth.m_14036_(Float.parseFloat(p.getProperty("particles", "" + D_PARTICLES)), 0f, 14_000f);
            curtain = Mth.m_14036_(Float.parseFloat(p.getProperty("curtain", "" + D_CURTAIN)), 0f, 3f);
            fog = Mth.m_14036_(Float.parseFloat(p.getProperty("fog", "" + D_FOG)), 0.3f, 2.5f);
        } catch (Exception ignored) {
            // 读不了就用默认
        }
    }

    static void save() {
        try {
            Properties p = new Properties();
            // The two counts are rounded to whole numbers, so 84999.6 is stored as 85000; the
            // other three are stored as floats.
            p.setProperty("gpuCount", "" + Math.round(gpuCount));
            p.setProperty("size", "" + size);
            p.setProperty("particles", "" + Math.round(particles));
            p.setProperty("curtain", "" + curtain);
            p.setProperty("fog", "" + fog);
            try (BufferedWriter w = Files.newBufferedWriter(file())) {
                p.store(w, "MelteNor blizzard tuning (/wtsnow)");
            }
        } catch (Exception ignored) {
            // 落盘失败就算了，本次会话仍生效
        }
    }

    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent event) {
        load();
        event.getDispatcher().register(Commands.m_82127_("wtsnow").executes(ctx -> {
            var mc = Minecraft.m_91087_();
            mc.m_6937_(() -> mc.m_91152_(new Panel()));
            return 1;
        }));
    }

    /** 调节面板：五根滑动条，外加预览、恢复默认、保存三个按钮。*/
    static final class Panel extends Screen {
        Panel() {
            super(Component.m_237113_("暴雪调节器"));
        }

        @Override
        protected void m_7856_() {
            SnowTuning.load();
            // Sliders are 240 wide, so subtracting 120 centres them. Rows sit 24 apart for 20-high
            // sliders, and the three 76-wide buttons at offsets 0, 82 and 164 fill the same 240
            // width with 6-pixel gaps.
            int x = f_96543_ / 2 - 120;
            int y = f_96544_ / 2 - 82;
            // Each slider gets the current value, a setter that writes back into the field, and a
            // label formatter; for example 85000 shows as 85 千片 because 85000/1000 rounds to 85.
            m_142416_(new Slider(x, y, "显卡雪数量", 0, 160_000, gpuCount,
                    v -> gpuCount = (float) v, v -> (int) Math.round(v / 1000) + " 千片"));
            m_142416_(new Slider(x, y + 24, "雪片大小", 0.5, 2.5, size,
                    v -> size = (float) v, v -> String.format("%.2f 倍", v)));
            m_142416_(new Slider(x, y + 48, "身边粒子雪上限", 0, 14_000, particles,
                    v -> particles = (float) v, v -> (int) Math.round(v) + " 片"));
            m_142416_(new Slider(x, y + 72, "远处雪幕浓度", 0, 3, curtain,
                    v -> curtain = (float) v, v -> String.format("%.2f 倍", v)));
            m_142416_(new Slider(x, y + 96, "雾的浓淡", 0.3, 2.5, fog,
                    v -> fog = (float) v, v -> String.format("%.2f 倍", v)));
            m_142416_(Button.m_253074_(Component.m_237113_(previewing ? "停止预览" : "预览暴雪"), b -> {
                previewing = !previewing;
                WinterMist.previewBlizzard(previewing);
                b.m_93666_(Component.m_237113_(previewing ? "停止预览" : "预览暴雪"));
            }).m_252987_(x, y + 128, 76, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("恢复默认"), b -> {
                // Only memory is reset; the file changes only on save. The existing sliders were
                // built from the old values, which is why m_232761_ is called after the fields are
                // reset.
                gpuCount = D_GPU;
                size = D_SIZE;
                particles = D_PARTICLES;
                curtain = D_CURTAIN;
                fog = D_FOG;
                m_232761_();
            }).m_252987_(x + 82, y + 128, 76, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("保存"), b -> {
                SnowTuning.save();
                m_7379_();
            }).m_252987_(x + 164, y + 128, 76, 20).m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            // The title sits 100 above centre, and the hint at 72 below centre lands under the
            // button row, which spans 46 to 66 below centre.
            g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 100, 0xFFFFFF);
            g.m_280653_(f_96547_, Component.m_237113_(
                            "拖动即时生效，点「保存」才会记住；显卡雪在光影包开着时不显示"),
                    f_96543_ / 2, f_96544_ / 2 + 72, 0xB0C8E0);
            super.m_88315_(g, mx, my, pt);
        }

        @Override
        public boolean m_7043_() {
            return false;
        }

        /**
         * Maps its 0–1 position in f_93577_ onto lo..hi and passes every change to the set
         * callback; the label is built once in the constructor because it starts empty.
         */
        private final class Slider extends AbstractSliderButton {
            final double lo, hi;
            final java.util.function.DoubleConsumer set;
            final java.util.function.DoubleFunction<String> text;
            final String name;

            Slider(int x, int y, String name, double lo, double hi, double cur,
                   java.util.function.DoubleConsumer set, java.util.function.DoubleFunction<String> text) {
                // The starting fraction is (cur - lo) / (hi - lo); 85000 on 0..160000 gives
                // 0.53125, and value() turns that back into 85000. Every range passed in has hi
                // above lo, so the division is never by zero.
                super(x, y, 240, 20, Component.m_237119_(), (cur - lo) / (hi - lo));
                this.lo = lo;
                this.hi = hi;
                this.set = set;
                this.text = text;
                this.name = name;
                m_5695_();
            }

            double value() {
                return lo + (hi - lo) * f_93577_;
            }

            @Override
            protected void m_5695_() {
                m_93666_(Component.m_237113_(name + "：" + text.apply(value())));
            }

            @Override
            protected void m_5697_() {
                // Writes each change straight into the static field, which is why drags take
                // effect before saving.
                set.accept(value());
            }
        }
    }
}
