/*
 * A cloud object that captures a Planet touching it and holds it while an animation plays, then
 * carries it along a straight LinePath with a sine wobble, and finally launches it. handleEvent
 * records the target. Each paint positions that target and sets done once the active animation
 * ends. The next update then stops the music, plays track 3, calls launch on the target and sets
 * screen state 17. All drawing is offset by ScreenLayout.musicPlayer's position.
 */
package com.garlevel.spacetraveller.view;

import font.AnimationPlayer;
import motion.FixedMath;
import motion.LinePath;

import javax.microedition.lcdui.Graphics;

public final class Cloud extends GameView {

	private LinePath path;

	private int	baseX;
	private int	baseY;
	private int	currentX;
	private int	currentY;
	private int	speed = ScreenLayout.lineSpacing;
	private int halfSize;
	private AnimationPlayer activeSprite;
	private Planet target;
	private boolean done = false;
	private boolean attached;
	private AnimationPlayer hitSprite;
	private AnimationPlayer idleSprite;
	private int	angle = 0, angleStep = 10;
	private int stage = 1, drift = 0;
	/**
	 * Creates a new Cloud.
	 *
	 * @param x the x
	 * @param y the y
	 */
	public Cloud(int x, int y) {
		// Shifting right by one halves the frame width, so a frame 32 wide gives 16.
		halfSize = ScreenLayout.titleFont.getFrameWidth(0) >> 1;

		path = new LinePath();

		baseY = y;
		baseX = x;

		path.setLine(baseX - 10, baseY - (halfSize >> 1), baseX + ScreenLayout.screenWidth, baseY);

		// The path is stepped three times before the start position is read.
		for (int i = 0; i < 3; i++) {
			path.step(ScreenLayout.maxJump);
		}
		currentY = path.getY();
		currentX = path.getX();

		idleSprite = new AnimationPlayer(ScreenLayout.titleFont, 0);
		activeSprite = new AnimationPlayer(ScreenLayout.titleFont, 1);
		hitSprite = new AnimationPlayer(ScreenLayout.titleFont, 7);
	}

	public int getType() {
		return 2;
	}
		
	
	public int handleEvent(Planet sprite) {

		// dx and dy compare the cloud's base plus halfSize with the sprite's center plus its half
		// width, and FixedMath.distance turns them into one distance.
		int dx = baseX + halfSize - (sprite.getCenterX() + sprite.getHalfWidth());
		int dy = baseY + halfSize - (sprite.getCenterY() + sprite.getHalfWidth());
		int dist = FixedMath.distance(dx, dy);

		// the sprite touches the cloud when the centers are no farther apart than both radii
		int reach = sprite.getHalfWidth() + halfSize;
		// Equal distance counts as touching: with reach 24 and dist 24 the target is taken and 0
		// is returned; otherwise -1.
		if (reach == dist || reach > dist) {
			target = sprite;
			return 0;
		}
		return -1;
	}

	
	public void setActive(boolean active) {
		attached = active;
	}

	
	public void update() {
		if (!path.finished) {
			if (idleSprite.isFinished()) {
				// The path advances only after the idle animation has finished, using steps 0, 1,
				// 1 and 2 for stages one to four, then maxJump each update.
				if (stage == 1) {
					path.step(0);
					stage++;
				} else if (stage == 2) {
					path.step(1);
					stage++;
				} else if (stage == 3) {
					path.step(1);
					stage++;
				} else if (stage == 4) {
					path.step(2);
					stage++;
				} else {
					path.step(ScreenLayout.maxJump);
				}
			}
			if (done) {
				MusicPlayer.getInstance().stopPlayer();
				MusicPlayer.getInstance().play(3);
				target.launch();
				GameScreen.setState(17);
			}
		} else {
			if (done) {
				MusicPlayer.getInstance().stopPlayer();
				MusicPlayer.getInstance().play(3);
				target.launch();
				GameScreen.setState(17);
			}
		}
		// The angle wraps before the step is added, so with step 10 it runs 10 to 360 and holds
		// 360 for one update in every 36.
		if (angle >= 360) {
			angle = 0;
		}

		angle += angleStep;
	}

	public void paint(Graphics g) {
		if (!path.finished) {
			if ((GameScreen.getState() == 16) && (target != null)) {

				// The sine shifted right by 14, times speed, plus the accumulated drift moves
				// currentY on every paint.
				currentY += speed * (FixedMath.sine(angle) >> 14) + drift;
				currentX = path.getX();

				if (ScreenLayout.firePressed) {
					if (!activeSprite.isFinished()) {
						target.setPosition(currentX + halfSize, currentY + halfSize, 270);
						activeSprite.draw(g, currentX + halfSize - ScreenLayout.musicPlayer.getX(), currentY + halfSize - ScreenLayout.musicPlayer.getY(), 0, false);
					} else {
						done = true;
					}
				} else {
					if (!idleSprite.isFinished()) {
						target.setPosition(baseX + halfSize, baseY + halfSize, 270);
						idleSprite.draw(g, baseX + halfSize - ScreenLayout.musicPlayer.getX(), baseY + halfSize - ScreenLayout.musicPlayer.getY(), 0, false);
					} else {
						target.setPosition(currentX + halfSize, currentY + halfSize, 270);
						ScreenLayout.titleFont.drawFrame(g, 0, currentX + halfSize - ScreenLayout.musicPlayer.getX(), currentY + halfSize - ScreenLayout.musicPlayer.getY(), 0);
					}
				}
				// The drift grows by one on each paint that sees the angle at 360.
				if (angle == 360) {
					drift++;
				}
			} else if ((GameScreen.getState() != 17) && (GameScreen.getState() != 16)) {
				hitSprite.draw(g, baseX + halfSize - ScreenLayout.musicPlayer.getX(), baseY + halfSize - ScreenLayout.musicPlayer.getY(), 0, true);
			}
		} else {
			// Once the path is finished, the active animation plays on at the last position before
			// done is set.
			if (!activeSprite.isFinished()) {
				activeSprite.draw(g, currentX + halfSize - ScreenLayout.musicPlayer.getX(), currentY + halfSize - ScreenLayout.musicPlayer.getY(), 0, false);
			} else {
				done = true;
			}
		}
	}

	public int getHalfSize() {
		return halfSize;
	}

	/**
	 * Returns the flag from setActive, not path completion.
	 */
	public boolean isFinished() {
		return attached;
	}

	public int getBaseY() {
		return baseY;
	}

	public int getBaseX() {
		return baseX;
	}
}
