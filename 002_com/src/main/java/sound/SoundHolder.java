package sound;

import tracking.Trackable;

/**
 * A camera target that stays at the origin.
 */
public final class SoundHolder implements Trackable {

	public final int getRightEdge() {
		return 0;
	}

	public final int getBottomEdge() {
		return 0;
	}

	public final int getLayer() {
		return -1;
	}
}
