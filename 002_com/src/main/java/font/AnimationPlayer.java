package font;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of a frame set: each draw shows the current frame and
 * steps to the next one; without looping it stops on the last frame.
 */
public class AnimationPlayer {
	private FontData frames;
	private int animation;
	private int step;
	private boolean finished;

	public AnimationPlayer(FontData frames, int animation) {
		this.frames = frames;
		this.animation = animation;
	}

	public void draw(Graphics g, int x, int y, int transform, boolean loop) {
		short[] sequence = frames.getAnimation(animation);
		frames.paint(g, sequence[step], x, y, transform);
		if (step < sequence.length - 1) {
			step++;
		} else if (loop) {
			step = 0;
		} else {
			finished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		step = 0;
		finished = false;
	}
}
