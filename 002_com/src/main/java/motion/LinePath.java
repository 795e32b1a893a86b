package motion;

/**
 * Walks a straight line from one point to another in fixed point steps.
 */
public final class LinePath {

	private int x;
	private int y;
	private int startX;
	private int startY;
	private int targetX;
	private int targetY;
	private int currentX;
	private int currentY;
	private int stepX;
	private int stepY;
	public boolean finished = false;
	private int waitCounter = 0;

	private static int radius = 4;

	public final void setLine(int x0, int y0, int x1, int y1) {
		startX = x0;
		startY = y0;
		currentX = 0;
		currentY = 0;
		targetX = x1;
		targetY = y1;

		// per-step movement with 14 fraction bits, one pixel along the longer side
		int dx = Math.abs(targetX - startX);
		int dy = Math.abs(targetY - startY);
		if (dx >= dy && dx != 0) {
			stepX = 1 << 14;
			stepY = (dy << 14) / dx;
		} else if (dy != 0) {
			stepX = (dx << 14) / dy;
			stepY = 1 << 14;
		} else {
			stepX = 0;
			stepY = 0;
		}
		if (targetX < startX) {
			stepX = -stepX;
		}
		if (targetY < startY) {
			stepY = -stepY;
		}
		waitCounter = 0;
		finished = false;
	}

	/**
	 * Moves the given number of steps; a negative count waits that many calls
	 * before moving one step.
	 */
	public final void step(int count) {
		if (count < 0) {
			if (waitCounter < -count) {
				waitCounter++;
				return;
			}
			waitCounter = 0;
			count = 1;
		}
		for (int i = 0; i < count; i++) {
			currentX += stepX;
			currentY += stepY;
		}
		x = startX + (currentX >> 14);
		y = startY + (currentY >> 14);

		int r = radius + count;
		if (targetX >= x - r && targetX <= x && targetY >= y - r && targetY <= y) {
			finished = true;
		}
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
