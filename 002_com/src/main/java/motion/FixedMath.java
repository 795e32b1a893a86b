package motion;

/**
 * Integer approximations of distance and angle.
 */
public final class FixedMath {

	/**
	 * @return approximately sqrt(dx * dx + dy * dy), as (246 * max + 102 * min) / 256
	 */
	public static int distance(int dx, int dy) {
		if (dx < 0) {
			dx = -dx;
		}
		if (dy < 0) {
			dy = -dy;
		}
		int min, max;
		if (dx < dy) {
			min = dx;
			max = dy;
		} else {
			min = dy;
			max = dx;
		}
		return ((max << 8) + (max << 3) - (max << 4) - (max << 1)
				+ (min << 7) - (min << 5) + (min << 3) - (min << 1)) >> 8;
	}

	/**
	 * @return the angle in degrees (0 to 359) of the line from (x0, y0) to
	 *         (x1, y1), in screen coordinates
	 */
	public static int angle(int x0, int y0, int x1, int y1) {
		int dx = x1 - x0;
		int dy = y1 - y0;
		int absY = Math.abs(dy);
		int angle = 12873; // 45 degrees in radians with 14 fraction bits
		if (dx >= 0) {
			if (dx + absY != 0) {
				angle -= 12873 * (dx - absY) / (dx + absY);
			}
		} else {
			angle = 38619; // 135 degrees
			angle -= 12873 * (dx + absY) / (absY - dx);
		}
		if (dy < 0) {
			angle = -angle;
		}
		angle = (angle * 57) >> 14;
		if (angle < 0) {
			angle += 360;
		}
		return angle;
	}

	/**
	 * @return the sine of the angle in degrees, with 14 fraction bits
	 */
	public static int sine(int degrees) {
		return TrigTable.sin(degrees);
	}
}
