/*
 * Draws the heating screen's round gauges for output, fuel use and runaway pressure, each with a
 * needle, a readout and a hover tooltip, plus small frame and slot helpers. Each tick, tick reads
 * the synced menu slots through raw and percentage and moves the stored needle value toward that
 * target. draw then blends the previous and current values by partial tick and turns the result
 * into a needle angle. The boiler flag picks which menu slots are read and which tooltip wording
 * is shown.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

final class HeatingDials {
	static final int SIZE = 38;
	static final int INK = 0xFFEADCB8;
	static final int MUTED = 0xFFA497B6;
	static final int WARNING = 0xFFFF7B6B;
	static final int BRASS = 0xFFC08A2E;
	static final int BRASS_DARK = 0xFF6B4518;
	static final int BRASS_LIGHT = 0xFFFBE59A;
	private static final ResourceLocation FACE = new ResourceLocation("meltenor", "textures/gui/heating_dials.png");
	private static final double RATING = HeatingPolicy.FURNACE_RATING;
	private static final double RATED_RATE = HeatingPolicy.fuelRate(RATING, RATING);
	private final boolean boiler;

	enum Meter {
		OUTPUT("输出功率", 300, 0xFF99DCE5, 0xFF8FE3EE),
		/**
		 * RATED_RATE is fuelRate(6, 6) = 1.0. The fuel dial's top is the overclocked draw of 18:
		 * rate gives 0.2 + 0.8 + 1.6 × 12 / 6 = 4.2, fuelRate keeps 4.2, and 4.2 × 100 / 1.0 gives
		 * 420.
		 */
		FUEL("源质消耗", (int)Math.round(HeatingPolicy.fuelRate(RATING * HeatingPolicy.OVERCLOCK_MULTIPLIER, RATING) * 100D / RATED_RATE), 0xFFE1B8F6, 0xFFD2A6FF),
		PRESSURE("失控进度", 100, 0xFFFFCC83, 0xFFFFC27A);
		final String label; final int maximum, needle, ink;
		Meter(String label, int maximum, int needle, int ink) {
			this.label = label; this.maximum = maximum; this.needle = needle; this.ink = ink;
		}
	}

	private final float[] previous = new float[3];
	private final float[] shown = new float[3];
	HeatingDials(boolean boiler) { this.boiler = boiler; }

	/**
	 * Slot indices follow HeatingMenu's array. 20 and 13 are the boiler's or this device's actual
	 * heat, 5 and 6 are the boiler's consumption or this device's local rate, and 8 is the
	 * boiler's instability; the divisors undo the ×100 and ×1000 scaling applied there.
	 */
	private double raw(HeatingMenu menu, Meter meter) {
		return switch (meter) {
			case OUTPUT -> menu.value(boiler ? 20 : 13) / 100D;
			case FUEL -> menu.value(boiler ? 5 : 6) / 1_000D;
			case PRESSURE -> menu.value(8) / 100D;
		};
	}

	private float percentage(HeatingMenu menu, Meter meter) {
		double value = raw(menu, meter);
		return switch (meter) {
			// Output is measured against the 6-unit rating, so an actual heat of 9 reads 150%.
			case OUTPUT -> (float)(value * 100D / RATING);
			case FUEL -> (float)(value * 100D / RATED_RATE);
			case PRESSURE -> (float)value;
		};
	}

	void tick(HeatingMenu menu) {
		for (Meter meter : Meter.values()) {
			int index = meter.ordinal();
			previous[index] = shown[index];
			float target = percentage(menu, meter);
			// Differences under 0.25 snap straight to the target; larger ones go through
			// Mth.m_14179_ with factor 0.42.
			shown[index] = Math.abs(target - shown[index]) < 0.25F ? target : Mth.m_14179_(0.42F, shown[index], target);
		}
	}

	static float angle(float percentage, int maximum) {
		float value = Mth.m_14036_(percentage, 0F, maximum);
		// The 100-maximum dial spreads 0–100 over -120 to 120 degrees. Other dials give 0–100 the
		// arc from -120 to 12 and the range above 100 the rest up to 120, so a reading of 200 on
		// the 300 output dial gives 12 + 108 × 100 / 200 = 66 degrees.
		if (maximum == 100) return -120F + 240F * value / 100F;
		return value <= 100F ? -120F + 132F * value / 100F : 12F + 108F * (value - 100F) / (maximum - 100);
	}

	private static float jitter(float pressure, Meter meter) {
		// Shaking starts above 55% pressure and the squared severity reaches 1 at 100%. For
		// example, 77.5% pressure gives 0.5² = 0.25 of the 11-degree swing on the pressure dial,
		// or of 5 degrees on the others; the per-meter time offset keeps the dials out of step.
		float severity = Mth.m_14036_((pressure - 55F) / 45F, 0F, 1F);
		double time = Util.m_137550_() * 0.001D + meter.ordinal() * 0.27D;
		double wave = Math.sin(time * 39D) * 0.65D + Math.sin(time * 73D) * 0.35D;
		return severity * severity * (float)wave * (meter == Meter.PRESSURE ? 11F : 5F);
	}

	void draw(GuiGraphics graphics, Font font, HeatingMenu menu, Meter meter, int x, int y, float partialTick, boolean labelRight) {
		boolean danger = meter == Meter.PRESSURE;
		float percentage = percentage(menu, meter), pressure = percentage(menu, Meter.PRESSURE);
		// The pressure dial switches to warning colours from 75% pressure; the other dials switch
		// once they pass 100%.
		int ink = danger ? (pressure >= 75F ? WARNING : meter.ink) : (percentage > 100F ? WARNING : meter.ink);
		int needle = danger ? (pressure >= 75F ? 0xFFFF856E : meter.needle) : (percentage > 100F ? 0xFFFF856E : meter.needle);
		graphics.m_280163_(FACE, x, y, danger ? SIZE : 0, 0, SIZE, SIZE, SIZE * 2, SIZE);
		int centerX = x + 19, centerY = y + 20;
		float current = Mth.m_14179_(partialTick, previous[meter.ordinal()], shown[meter.ordinal()]);
		float angle = angle(current, meter.maximum);
		PoseStack pose = graphics.m_280168_(); pose.m_85836_(); pose.m_252880_(centerX, centerY, 0);
		// The rotation is about the dial centre set by the translation, with the jittered angle
		// passed through Mth.m_14036_ with bounds -125 and 125; the two needle rectangles are
		// given relative to that centre.
		pose.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14036_(angle + jitter(pressure, meter), -125F, 125F)));
		graphics.m_280509_(-1, -11, 2, 4, 0xFF261929); graphics.m_280509_(0, -12, 1, 2, needle);
		pose.m_85849_();
		graphics.m_280509_(centerX - 2, centerY - 2, centerX + 3, centerY + 3, 0xFF62403A);
		graphics.m_280509_(centerX - 1, centerY - 1, centerX + 2, centerY + 2, 0xFFE3BD76);
		// Fuel is printed as its raw per-minute amount with two decimals instead of a percentage.
		String value = meter == Meter.FUEL ? String.format(Locale.ROOT, "%.2f 点/分", raw(menu, meter)) : Math.round(percentage) + "%";
		if (labelRight) {
			graphics.m_280056_(font, meter.label, x + SIZE + 4, y + 8, MUTED, false);
			graphics.m_280056_(font, value, x + SIZE + 4, y + 21, ink, false);
		} else {
			centered(graphics, font, meter.label, centerX, y + SIZE + 3, MUTED);
			centered(graphics, font, value, centerX, y + SIZE + 15, ink);
		}
	}

	void drawTooltip(GuiGraphics graphics, Font font, Meter meter, int mouseX, int mouseY, int width, int height) {
		String[] lines = switch (meter) {
			case OUTPUT -> new String[] { boiler ? "熔炉当前输出" : "这台恒温仪当前获得的功率", "100% 是熔炉的常规满功率", "开启源质增压可超过 100%" };
			case FUEL -> new String[] { boiler ? "整座熔炉每分钟使用的源质" : "这台恒温仪每分钟分摊的源质", "房间与室外温差越大，通常越费源质" };
			case PRESSURE -> new String[] { "超过常规满功率时逐渐上升", "达到 100% 时，熔炉会爆炸" };
		};
		int textWidth = 0; for (String line : lines) textWidth = Math.max(textWidth, font.m_92895_(line));
		int boxWidth = textWidth + 12, boxHeight = 10 + lines.length * 11;
		// The box sits 10 pixels right of and below the cursor but is pulled back to keep a
		// 2-pixel margin inside the screen; three lines make it 10 + 33 = 43 tall.
		int left = Math.max(2, Math.min(mouseX + 10, width - boxWidth - 2));
		int top = Math.max(2, Math.min(mouseY + 10, height - boxHeight - 2));
		graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(0, 0, 400);
		graphics.m_280509_(left, top, left + boxWidth, top + boxHeight, BRASS);
		graphics.m_280509_(left + 1, top + 1, left + boxWidth - 1, top + boxHeight - 1, 0xFF4A2F6A);
		graphics.m_280509_(left + 2, top + 2, left + boxWidth - 2, top + boxHeight - 2, 0xF8150F1C);
		for (int i = 0; i < lines.length; i++) graphics.m_280056_(font, lines[i], left + 6, top + 6 + i * 11, INK, false);
		graphics.m_280168_().m_85849_();
	}

	static void centered(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
		graphics.m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, false);
	}

	static void frame(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height) {
		graphics.m_280163_(texture, x, y, 0, 0, width, height, 256, 256);
	}

	static void socket(GuiGraphics graphics, int x, int y) {
		graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, BRASS_DARK);
		graphics.m_280509_(x - 1, y - 1, x + 16, y, 0xFF120E18); graphics.m_280509_(x - 1, y - 1, x, y + 16, 0xFF120E18);
		graphics.m_280509_(x, y, x + 16, y + 16, 0xFF221B2C); graphics.m_280509_(x + 1, y + 15, x + 17, y + 16, 0xFF4A3F5C); graphics.m_280509_(x + 15, y + 1, x + 16, y + 16, 0xFF4A3F5C);
	}
}
