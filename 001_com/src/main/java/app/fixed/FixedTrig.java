package app.fixed;

// sine and cosine of whole degrees with 14 fraction bits, and a thrown body's path:
// angle in degrees counter-clockwise, y growing downwards, gravity 10,
// times in 1/128 of the velocity's time unit (as FixedMathUtil.scaledSine gives them)
public final class FixedTrig {
	private static final int GRAVITY = 10;
	private static final int TIME_STEP = 32;

	private int startX;
	private int startY;
	private long velocityX;
	private long velocityY;
	private int time;
	private int x;
	private int y;

	public static int sin(int degrees) {
		degrees %= 360;
		if (degrees < 0) {
			degrees += 360;
		}
		return FixedGeometry.sineLookup(degrees);
	}

	public static int cos(int degrees) {
		return sin(degrees + 90);
	}

	public final void setMotion(int x0, int y0, int velocity, int angle) {
		startX = x0;
		startY = y0;
		velocityX = (long) velocity * cos(angle);
		velocityY = (long) velocity * sin(angle);
		time = 0;
		x = x0;
		y = y0;
	}

	public final void step() {
		time += TIME_STEP;
		x = pointX(time);
		y = pointY(time);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int pointX(int t) {
		return startX + (int) ((velocityX * t) >> 21);
	}

	public final int pointY(int t) {
		return startY - (int) ((velocityY * t) >> 21) + (int) (((long) GRAVITY * t * t) >> 15);
	}

	// true once the path at time t has come down below y
	public final boolean isBeyond(int y, int t) {
		return pointY(t) > y;
	}
}
