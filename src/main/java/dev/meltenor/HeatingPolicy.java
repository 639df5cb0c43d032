package dev.meltenor;

public final class HeatingPolicy {
	public static final double FURNACE_RATING = 6D;
	public static final double OVERCLOCK_MULTIPLIER = 3D;
	private static final double ROOM_RESPONSE = 45D;

	/**
	 * Gives 6, or 18 when overclocked.
	 */
	public static double heaterCapacity(boolean overclocked) { return FURNACE_RATING * (overclocked ? OVERCLOCK_MULTIPLIER : 1D); }

	/** Exchange through a doorway, proportional to how far the room is above its neighbour; larger while open. */
	public static double doorExchange(double room, double neighbour, boolean open) {
		double deviation = Math.max(0D, room - neighbour);
		return deviation * (open ? 0.025D : 0.006D);
	}

	public static double loss(double room, double outdoor, double multiplier, double openRatio) {
		return Math.max(0D, room - outdoor) * multiplier / 3_520D * openRatio;
	}

	public static double request(double current, double target, double baseDraw, int volume, boolean cooling) {
		// Heating stops within 1 degree below target; cooling runs until the target is reached.
		if ((!cooling && current >= target - 1D) || (cooling && current >= target)) return 0D;
		return Math.max(0D, baseDraw + Math.max(0D, target - current) * Math.max(1, volume) / 900D);
	}

	public static double temperature(double current, double outdoor, double actualHeat, double losses, int volume) {
		// The room stays between outdoor and 60. Volume is floored at 25 so small rooms don't
		// swing wildly.
		return Math.max(outdoor, Math.min(60D, current + (actualHeat - losses) * ROOM_RESPONSE / Math.max(25, volume)));
	}

	/** Moves a room most of the way to the comfort start temperature when its asymptote is already at least that warm. */
	static double comfortWarmup(double current, double minimum, double target, double asymptote, boolean sealed, boolean heated) {
		double start = Math.min(20D, target);
		if (sealed && heated && !(current >= start) && !(asymptote < start)) return Math.max(minimum, current + (start - current) * 0.75D);
		return minimum;
	}

	public static double rate(double drawn, double rating) {
		if (drawn <= 1.0E-5D) return 0D;
		double included = Math.min(drawn, rating), overclock = Math.max(0D, drawn - rating);
		// Costs 0.2 to idle plus 0.8 across the rated draw, and overclock draw costs double.
		// Drawing 12 at rating 6 gives 0.2 + 0.8 + 1.6 = 2.6.
		return 0.2D + 0.8D * included / rating + 1.6D * overclock / rating;
	}

	static double fuelRate(double drawn, double rating) {
		return drawn <= 1.0E-5D ? 0D : 0.2D + (rate(drawn, rating) - 0.2D) * rating / FURNACE_RATING;
	}

	public static double instability(double drawn, double rating, double instability, boolean overdrive) {
		// Pressure builds only when the draw exceeds the rating, capped once the draw reaches three
		// times the rating.
		double pressure = Math.min(1D, (drawn / rating - 1D) / 2D);
		double next = instability + (pressure > 0D ? 100D * pressure / 600D : -100D / (overdrive ? 2_400D : 1_200D));
		// The snap makes a full meter read exactly 100.
		return next >= 99.99999999D ? 100D : Math.max(0D, next);
	}

	public static double scale(double requested, double available, double fuel, double reserved, double rating) {
		if (requested <= 0D || fuel <= 0D) return 0D;
		double target = Math.min(requested, available), budget = Math.max(0D, fuel - reserved) * 60D;
		// A budget under 0.2 can't pay even the idle cost.
		if (budget < 0.2D) return 0D;
		if (fuelRate(target, rating) <= budget) return target / requested;
		// Bisect for the largest draw the fuel budget can pay for.
		double low = 0D, high = target;
		// Forty halvings shrink the search interval to target / 2^40.
		for (int i = 0; i < 40; i++) {
			double middle = (low + high) / 2D;
			if (fuelRate(middle, rating) > budget) high = middle; else low = middle;
		}
		return low / requested;
	}
}
