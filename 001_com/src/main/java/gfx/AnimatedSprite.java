package gfx;

import javax.microedition.lcdui.Graphics;

/** One animation of a frame set, played a frame per paint. */
public final class AnimatedSprite {
	private FrameSet frames;
	private int animation;
	private int current;
	private boolean finished;

	public AnimatedSprite(FrameSet frameSet, int animationIndex) {
		frames = frameSet;
		animation = animationIndex;
	}

	/**
	 * Draws the current frame at (x, y) and steps to the next one; at the end a looping
	 * animation starts again, any other stays on its last frame and is finished.
	 */
	public final void paint(Graphics g, int x, int y, int transform, boolean loop) {
		frames.drawFrame(g, frames.getAnimationFrame(animation, current), x, y, transform,
				Graphics.TOP | Graphics.LEFT);
		if (current < frames.getAnimationLength(animation) - 1) {
			current++;
		} else if (loop) {
			current = 0;
		} else {
			finished = true;
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void reset() {
		current = 0;
		finished = false;
	}

	/** The position reached in the animation (0 for its first frame). */
	public final int getCurrentFrame() {
		return current;
	}
}
