package dev.meltenor;

/** Burn-time arithmetic that slows a lit furnace's burn to a quarter of the vanilla pace. */
public final class IdleBurnPolicy {
	private IdleBurnPolicy() {}

	public static int afterVanillaTick(
		int burnTime, int vanillaTime, boolean wasLitBeforeTick,
		boolean hasInput, boolean enabled, long gameTime
	) {
		if (!enabled || !wasLitBeforeTick || !hasInput || burnTime <= 0) return Math.max(0, vanillaTime);
		// When vanilla burned exactly one tick, that tick is undone on three of every four game
		// ticks, so burn time drops once per four ticks. Any other change, such as a refuel,
		// passes through.
		return vanillaTime == burnTime - 1 && gameTime % 4L != 0L ? burnTime : Math.max(0, vanillaTime);
	}

	public static boolean mayStart(boolean enabled, boolean hasInput, int burnTime, int burnDuration) {
		// A new burn starts only once nothing is left burning and the fuel has a positive
		// duration.
		return enabled && hasInput && burnTime == 0 && burnDuration > 0;
	}
}
