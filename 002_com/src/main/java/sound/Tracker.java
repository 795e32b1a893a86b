package sound;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.view.ScreenLayout;

import tracking.Trackable;

/**
 * The camera: moves towards its target step by step.
 */
public final class Tracker {

	private Trackable target;

	private int x = 0;
	private int y = 0;

	private static int walkSpeed = (int) (40 * 0.7);
	private static int verticalSpeed = (int) (20 * 0.7);
	private static int baseSpeed = (int) (29 * 0.7);
	private static int catchUpSpeed = ScreenLayout.leftMargin + baseSpeed;

	public final void start(Trackable target) {
		this.target = target;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getOffsetX() {
		return x;
	}

	public final int getOffsetY() {
		return y;
	}

	public final void step() {
		int targetX = 0;
		int targetY = 0;
		int layer = target.getLayer();

		if (layer == 1) {
			targetX = target.getRightEdge();
			targetY = target.getBottomEdge() - ScreenLayout.cameraOffsetY;
		} else if (layer == 3 || layer == 4 || layer == 5) {
			targetX = target.getRightEdge() - (ScreenLayout.screenWidth >> 1);
			targetY = target.getBottomEdge() - (ScreenLayout.screenHeight >> 1);
		}

		if (layer == 3) {
			x = approach(x, targetX, catchUpSpeed);
		} else if (layer == 1) {
			x = approach(x, targetX, walkSpeed);
		} else {
			// the hero is followed forwards only, in the direction it travels
			if (x < targetX && ScreenLayout.direction == 0) {
				x = approach(x, targetX, walkSpeed);
			}
			if (x > targetX && ScreenLayout.direction != 0) {
				x = approach(x, targetX, walkSpeed);
			}
		}
		y = approach(y, targetY, verticalSpeed);
	}

	private static int approach(int value, int goal, int speed) {
		if (value < goal) {
			value += speed;
			if (value > goal) {
				value = goal;
			}
		} else if (value > goal) {
			value -= speed;
			if (value < goal) {
				value = goal;
			}
		}
		return value;
	}

	public static void applyScale() {
		walkSpeed = DeviceUtil.scaleValue(walkSpeed, ScreenLayout.scaleX);
		verticalSpeed = DeviceUtil.scaleValue(verticalSpeed, ScreenLayout.scaleX);
		baseSpeed = DeviceUtil.scaleValue(baseSpeed, ScreenLayout.scaleX);
		catchUpSpeed = ScreenLayout.leftMargin + baseSpeed;
	}
}
