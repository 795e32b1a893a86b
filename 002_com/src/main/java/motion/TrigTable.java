package motion;

/**
 * Sine and cosine in degrees with 14 fraction bits, and the flight path of a
 * body thrown from a point with a speed and an angle (gravity 10).
 */
public final class TrigTable {

	private static final int[] SINES = {
			0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563,
			2845, 3126, 3406, 3686, 3964, 4240, 4516, 4790, 5063, 5334,
			5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943,
			8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311,
			10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176, 12365,
			12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044,
			14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191, 15296,
			15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026, 16083,
			16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382,
			16384 };

	// path time advanced by one step; 128 time units make one unit of the speed
	private static final int STEP = 32;

	private int startX;
	private int startY;
	private int speedX;
	private int speedY;
	private int time;
	private int x;
	private int y;

	public static int sin(int degrees) {
		degrees %= 360;
		if (degrees < 0) {
			degrees += 360;
		}
		if (degrees <= 90) {
			return SINES[degrees];
		} else if (degrees <= 180) {
			return SINES[180 - degrees];
		} else if (degrees <= 270) {
			return -SINES[degrees - 180];
		}
		return -SINES[360 - degrees];
	}

	public static int cos(int degrees) {
		return sin(degrees + 90);
	}

	/**
	 * Starts a flight from (x, y) with the given speed and angle (degrees,
	 * counted anticlockwise as on paper; the screen's y grows downwards).
	 */
	public final void start(int x, int y, int velocity, int angle) {
		startX = x;
		startY = y;
		speedX = velocity * cos(angle);
		speedY = velocity * sin(angle);
		time = 0;
		this.x = x;
		this.y = y;
	}

	public final void step() {
		time += STEP;
		x = pointX(time);
		y = pointY(time);
	}

	public final int pointX(int t) {
		return startX + (int) (((long) speedX * t) >> 21);
	}

	public final int pointY(int t) {
		return startY - (int) (((long) speedY * t) >> 21) + (int) ((5L * t * t) >> 14);
	}

	/**
	 * @return true if at time t the path is falling and lower than y
	 */
	public final boolean isBeyond(int y, int t) {
		return pointY(t) > y && pointY(t) >= pointY(t - 1);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
