package com.garlevel.spacetraveller.view;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.util.ImageHolder;
import font.AnimationPlayer;
import font.Font;
import math.Physics;
import motion.FixedMath;
import motion.TrigTable;
import tracking.Trackable;

/**
 * A planet: the hero orbits it, jumps from it to the next one and collects the
 * points laid out along the way. The last planet image is a planet that blows
 * up when its countdown runs out.
 */
public final class Block extends GameView implements Trackable {

	private int x, y, left, top, size, radius, speed, turn;
	// the hero's angle on the orbit; lastHit is the same angle as GameScreen reads it
	public static int heroAngle;
	public static int lastHit;
	// which image set the planets use (0 or 1), its images and their widths
	public static int pageSet;
	public static ImageHolder[] activeNames;
	public static int[] activeStatus;

	private Vector points = new Vector(10);
	private Vector pointSprites = new Vector(10);
	private boolean[] flags;
	private TrigTable path = new TrigTable();
	private int startAngle, pointCount = 0;
	private boolean spinning;

	private ImageHolder image;
	private int pageIndex;

	private TimedCounter timer;
	private AnimationPlayer animator;
	private boolean blastSounded = false;
	private boolean colliding = false, completed = false;

	// the 20 points slot at the start of the trail, -1 when there is none
	private int slotX = -1, slotY = -1;
	private AnimationPlayer marker = new AnimationPlayer(ScreenLayout.smallFont, 2);

	private int built = 0, phase = 1, started = 0, timerStage = 1;
	private boolean settled = false, finished;
	private int mode = 1;
	private int asteroidCount;
	private int hitCount, timerState = 1, right;
	private int frameCount = 1;
	private boolean timing = false;

	private Vector asteroids = new Vector();

	public Block() {
		ScreenLayout.frameTick = ScreenLayout.smallFont.getFrameWidth(0) >> 1;
		pageIndex = DeviceUtil.randomBetween(0, activeNames.length - 2);
		setup(ScreenLayout.animFrame, ScreenLayout.characterX, true, pageIndex);
		heroAngle = lastHit = 270;
	}

	public Block(int baseX, int startY, boolean animated) {
		ScreenLayout.frameTick = ScreenLayout.smallFont.getFrameWidth(0) >> 1;
		if (ScreenLayout.speedLevel < 7) {
			pageIndex = DeviceUtil.randomBetween(0, activeNames.length - 2);
		} else if (ScreenLayout.speedLevel == 7) {
			pageIndex = DeviceUtil.randomBetween(0, activeNames.length - 1);
		} else if (ScreenLayout.speedLevel == 8) {
			if (!ScreenLayout.showHelp) {
				if (ScreenLayout.vibrationEnabled) {
					pageIndex = activeNames.length - 1;
				} else {
					pageIndex = DeviceUtil.randomBetween(0, activeNames.length);
				}
			} else {
				pageIndex = DeviceUtil.randomBetween(0, activeNames.length - 1);
			}
		}
		setup(baseX, startY, animated, pageIndex);
	}

	private void setup(int baseX, int startY, boolean animated, int index) {
		asteroids.removeAllElements();
		pageIndex = index;
		image = activeNames[pageIndex];
		x = baseX;
		y = startY;
		spinning = animated;
		radius = activeStatus[pageIndex] >> 1;
		if (radius % 2 == 0) {
			radius += 1;
		}
		size = activeStatus[pageIndex] + ScreenLayout.hudHeight >> 1;
		if (size % 2 == 0) {
			size += 1;
		}
		if (ScreenLayout.speedLevel == 2) {
			speed = ScreenLayout.enemyCount;
		} else {
			speed = ScreenLayout.prevSpeed;
		}
		left = x - (size - radius);
		top = y - (size - radius);

		if (ScreenLayout.speedLevel >= 3 && ScreenLayout.speedLevel <= 5) {
			turn = DeviceUtil.randomBetween(0, 2);
		} else {
			turn = 0;
		}

		if (pageIndex == ScreenLayout.lastPageIndex) {
			timer = new TimedCounter();
			animator = new AnimationPlayer(ScreenLayout.pageFont, 0);
		}

		// asteroids in the gap after the planet
		asteroidCount = DeviceUtil.randomBetween(1, 4);
		right = left + (size << 1) + ScreenLayout.buttonWidth + (ScreenLayout.menuWidth >> 1);
		for (int i = 0; i < asteroidCount; i++) {
			Asteroid m = new Asteroid();
			m.setX(DeviceUtil.randomBetween(left + (size << 1), right - (m.getSize() << 1)));
			m.setY(DeviceUtil.randomBetween(top, top + (size << 1)));
			asteroids.addElement(m);
		}
	}

	public final void paint(Graphics g) {
		int camX = ScreenLayout.musicPlayer.getX();
		int camY = ScreenLayout.musicPlayer.getY();
		if ((left - camX < ScreenLayout.screenWidth) && ((left + (size << 1)) - camX > 0)) {
			if (pageIndex != ScreenLayout.lastPageIndex) {
				g.setColor(0x622EF5);
				g.drawArc(left - camX, top - camY, size << 1, size << 1, 0, 360);
				g.drawImage(image.getImage(), x - camX, y - camY, Graphics.LEFT | Graphics.TOP);
			} else {
				if (!completed) {
					g.setColor(0x622EF5);
					g.drawArc(left + 1 - camX, top - camY, size << 1, size << 1, 0, 360);
					// shake the planet by one pixel in another direction each frame
					int dx = 0, dy = 0;
					if (frameCount == 1) {
						dx = 1;
					} else if (frameCount == 2) {
						dx = -1;
					} else if (frameCount == 3) {
						dy = 1;
					} else if (frameCount == 4) {
						dy = -1;
						frameCount = 0;
					}
					g.drawImage(image.getImage(), x + dx - camX, y + dy - camY, Graphics.LEFT | Graphics.TOP);
					drawBadge(g, x + radius + dx, y + radius + dy);
					frameCount++;
				} else if (!animator.isFinished()) {
					animator.draw(g, x + radius - camX, y + radius - camY, 0, false);
					if (!blastSounded) {
						MusicPlayer.getInstance().stopPlayer();
						MusicPlayer.getInstance().play(5);
						blastSounded = true;
					}
				}
			}
		}

		g.setColor(0x800080);
		int row = ScreenLayout.rowHeight;
		for (int i = 0; i < points.size(); i++) {
			IndexedFlag p = (IndexedFlag) points.elementAt(i);
			int posX = p.getIndex() - camX;
			int posY = p.getCount() - camY;
			boolean slot = (i == 0) && (slotX != -1) && (slotY != -1);

			if (p.isEnabled()) {
				if ((posX < ScreenLayout.screenWidth) && ((posX + (ScreenLayout.frameTick << 1)) > 0)) {
					if (!slot) {
						ScreenLayout.smallFont.drawFrame(g, 0, posX, posY, 0);
					} else {
						marker.draw(g, slotX - camX, slotY - camY, 0, true);
					}
				}
			} else if ((GameScreen.getState() == 13 || GameScreen.getState() == 14) && flags[i]) {
				AnimationPlayer pop = (AnimationPlayer) pointSprites.elementAt(i);
				if (!pop.isFinished()) {
					pop.draw(g, posX, posY, 0, false);
				}
				if ((posX - row < ScreenLayout.screenWidth) && ((posX - row + (ScreenLayout.frameTick << 1)) > 0)) {
					if (!slot) {
						g.drawImage(ScreenLayout.keyFive.getImage(), posX - row, posY - row - (row >> 1), Graphics.LEFT | Graphics.TOP);
					} else {
						g.drawImage(ScreenLayout.keyTwenty.getImage(), posX - row, posY - (row << 1), Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		}

		if (GameScreen.getState() == 12 && flags != null) {
			for (int i = 0; i < flags.length; i++) {
				flags[i] = false;
			}
		}
		for (int i = 0; i < asteroids.size(); i++) {
			((Asteroid) asteroids.elementAt(i)).draw(g);
		}
	}

	// the countdown of the blowing planet, while the hero is on it
	private void drawBadge(Graphics g, int posX, int posY) {
		if ((pageIndex == ScreenLayout.lastPageIndex) && colliding
				&& (GameScreen.getState() != 25) && (GameScreen.getState() != 15)) {
			Font font = ScreenLayout.bodyFontRef;
			int camX = ScreenLayout.musicPlayer.getX();
			int camY = ScreenLayout.musicPlayer.getY();
			int n = timer.getRemaining();
			String text = " " + n;
			int d = font.stringWidth(" " + 9);
			posX -= d >> 1;
			posY -= d >> 1;

			g.setColor(0x60100B);
			g.fillArc(posX - camX, posY - camY, d, d, 0, 360);
			font.setColorIndex(0);
			if (n == 10) {
				posX -= (font.stringWidth(text) >> 2) + (font.stringWidth(text) >> 3);
			}
			font.drawString(g, text, posX - camX, posY + (font.stringHeight(text) >> 2) - camY, Graphics.LEFT | Graphics.TOP);
		}
	}

	public final void update() {
		if (turn == 1) {
			if (heroAngle <= 0) {
				heroAngle = 360 - speed;
			} else {
				heroAngle -= speed;
			}
		} else if (turn == 0) {
			if (heroAngle >= 360) {
				heroAngle = 0;
			}
			heroAngle += speed;
		}
		lastHit = heroAngle;
	}

	/**
	 * @return the hero's angle on the orbit when it lands on this planet, or -1
	 */
	public final int handleEvent(Planet player) {
		int d = FixedMath.distance(left + size - (player.getCenterX() + player.getHalfWidth()),
				top + size - (player.getCenterY() + player.getHalfWidth()));
		int r = size + player.getHalfWidth();
		if ((pageIndex != ScreenLayout.lastPageIndex || !completed) && r >= d) {
			ScreenLayout.musicPlayer.start(this);
			int a = FixedMath.angle(left + size, top + size,
					player.getCenterX() + player.getHalfWidth(), player.getCenterY() + player.getHalfWidth());
			int res = (a / ScreenLayout.bulletSpeed + 1) * ScreenLayout.bulletSpeed;
			colliding = true;
			if (pageIndex == ScreenLayout.lastPageIndex) {
				if (timerStage == 1) {
					timer.reset();
					timer.start(System.currentTimeMillis());
					timerStage = 2;
				}
				timing = true;
			}
			heroAngle = res;
			return res;
		}
		colliding = false;
		return -1;
	}

	// collects the trail points the hero touches
	public final void collectPoints(Planet player) {
		int r = player.getHalfWidth() + ScreenLayout.frameTick;
		int slotHalf = ScreenLayout.smallFont.getFrameWidth(13) >> 1;
		for (int i = 0; i < points.size(); i++) {
			IndexedFlag p = (IndexedFlag) points.elementAt(i);
			if (p.isEnabled()) {
				boolean slot = (i == 0) && (slotX != -1) && (slotY != -1);
				int d = FixedMath.distance(p.getIndex() - player.getCenterX(), p.getCount() - player.getCenterY());
				int half = slot ? slotHalf : (ScreenLayout.frameTick >> 1);
				int d1 = FixedMath.distance(p.getIndex() + half - player.getCenterX(), p.getCount() + half - player.getCenterY());
				if (r >= d || r >= d1) {
					p.disable(false);
					flags[i] = true;
					if (slot) {
						GameStats.score += 20;
					} else {
						GameStats.score += 5;
					}
					hitCount++;
				}
			}
		}
	}

	// an asteroid of this planet hit the hero
	public final int checkAsteroids(Planet player) {
		for (int i = 0; i < asteroids.size(); i++) {
			if (((Asteroid) asteroids.elementAt(i)).collide(player) != -1) {
				return 0;
			}
		}
		return -1;
	}

	// runs the countdown of the blowing planet; when it ends the planet blows up
	public final void step() {
		int state = GameScreen.getState();
		if ((pageIndex == ScreenLayout.lastPageIndex) && timing && (state != 23) && (state != 15)) {
			timerState = 1;
			if (timer.tick(System.currentTimeMillis()) == -1) {
				completed = true;
				if ((state == 12) && animator.isFinished()) {
					GameScreen.setState(24);
				}
			}
		} else if ((pageIndex == ScreenLayout.lastPageIndex) && timing
				&& ((state == 23) || (state == 15)) && (timerState == 1)) {
			if (!completed) {
				timer.setPauseTime(System.currentTimeMillis());
				timerState = 2;
			}
		}
	}

	// the bonus for collecting every point of the trail
	public final void settle() {
		if ((hitCount == pointCount) && settled && (phase == 1)) {
			if ((slotX != -1) && (slotY != -1)) {
				GameStats.score += (pointCount * 5) + 15;
			} else {
				GameStats.score += pointCount * 5;
			}
			finished = true;
		}
	}

	// lays out the trail points along the jump towards the next entity, once
	public final void layOutTrail(GameView next) {
		if (built != 0 || !spinning) {
			return;
		}
		int step = ScreenLayout.gameWidthLimit;
		int pt = -1;
		if (ScreenLayout.speedLevel == 2) {
			step = ScreenLayout.gameHeightLimit;
		} else if (ScreenLayout.speedLevel > 2 && ScreenLayout.speedLevel <= 8) {
			step = ScreenLayout.maxY;
			pt = DeviceUtil.randomBetween(2, 6);
			if (pt == 4 || pt == 5) {
				step = ScreenLayout.gameWidthLimit;
			}
		}

		int tx = 0, ty = 0, minX = -1, minY = -1, a = -1;
		boolean firstLocation = true;
		switch (next.getType()) {
		case 1: {
			Block o = (Block) next;
			minY = o.top;
			minX = o.left;
			if (ScreenLayout.speedLevel <= 2) {
				a = 230;
			} else if (ScreenLayout.speedLevel == 5) {
				a = 305;
			} else {
				a = 270;
			}
			tx = o.left + o.size + ((o.size * TrigTable.cos(a)) >> 14);
			ty = o.top + o.size + ((o.size * TrigTable.sin(a)) >> 14);
			break;
		}
		case 2: {
			Cloud c = (Cloud) next;
			tx = minX = c.getBaseX();
			ty = minY = c.getBaseY();
			break;
		}
		case 3: {
			BubbleCluster b = (BubbleCluster) next;
			tx = minX = b.getOriginX();
			ty = minY = b.getOriginY();
			break;
		}
		case 4: {
			BlackHoleSprite h = (BlackHoleSprite) next;
			tx = minX = h.getX();
			ty = minY = h.getY();
			break;
		}
		default:
			break;
		}

		if (started == 0) {
			startAngle = launchAngle(left + (size << 1), top + size, tx, ty, ScreenLayout.launchSpeed);
			started++;
		}
		int pathTx = left + size + ((size * TrigTable.cos(Math.abs(startAngle - 360))) >> 14);
		int pathTy = top + size + ((size * TrigTable.sin(Math.abs(startAngle - 360))) >> 14);
		path.start(pathTx, pathTy, ScreenLayout.launchSpeed, Math.abs(startAngle));

		// the top of the jump, in path time
		int a0 = (TrigTable.sin(startAngle) * (ScreenLayout.launchSpeed << 7)) / 10 >> 14;
		int a2 = a0;
		int px = path.pointX(a0);
		int py = path.pointY(a0);
		int gap = ScreenLayout.frameTick << 1;
		boolean lower = (top - ScreenLayout.groundY) > minY && a != 230 && next.getType() == 1;
		int slotHalf = ScreenLayout.smallFont.getFrameWidth(13) >> 1;

		if (ScreenLayout.speedLevel <= 2 || pt == 2 || pt == 4 || pt == 5) {
			if (pt == 2) {
				slotX = path.pointX(a2) - slotHalf;
				slotY = path.pointY(a2) - slotHalf;
			}
			// back from the top of the jump towards the planet
			while (px > pathTx && py < pathTy - gap) {
				if (pt == 2 && firstLocation) {
					addPoint(slotX, slotY);
					firstLocation = false;
				} else {
					addPoint(px, py);
				}
				a0 -= step;
				px = path.pointX(a0);
				py = path.pointY(a0);
			}
			// on from the top of the jump down to the next entity
			a2 += step;
			while (!path.isBeyond(ty - gap, a2)) {
				px = path.pointX(a2);
				py = path.pointY(a2);
				if (!lower || px < minX) {
					addPoint(px, py);
				}
				a2 += step;
			}
		} else if (pt == 3) {
			// three points around the top of the jump
			slotX = path.pointX(a2) - slotHalf;
			slotY = path.pointY(a2) - slotHalf;
			for (int count = 0; count < 3; count++) {
				if (!lower || px < minX) {
					addPoint(px, py);
				}
				if (count == 0) {
					a0 -= step;
					px = path.pointX(a0);
					py = path.pointY(a0);
				} else if (count == 1) {
					a2 += step;
					px = path.pointX(a2);
					py = path.pointY(a2);
				}
			}
		}
		flags = new boolean[pointCount];
		built = 1;
	}

	private void addPoint(int px, int py) {
		IndexedFlag p = new IndexedFlag();
		p.setIndex(px);
		p.setCount(py);
		points.addElement(p);
		pointSprites.addElement(new AnimationPlayer(ScreenLayout.smallFont, 0));
		pointCount++;
	}

	/**
	 * @return the angle (degrees) of the higher throw from (x0, y0) that passes
	 *         through (x1, y1) at the given speed, gravity 10
	 */
	private static int launchAngle(int x0, int y0, int x1, int y1, int v) {
		int v2 = v * v;
		int dx = x1 - x0;
		if (dx == 0) {
			return 90;
		}
		int root = Physics.sqrt(v2 * v2 - 10 * (dx * dx * 10 + 2 * v2 * (y0 - y1)));
		// tangent of the angle with 12 fraction bits
		int tan = ((v2 + root) << 12) / (dx * 10);
		int sign = 1;
		if (tan < 0) {
			sign = -1;
			tan = -tan;
		}
		int angle = 0;
		while (angle < 89 && (TrigTable.sin(angle) << 12) / TrigTable.cos(angle) < tan) {
			angle++;
		}
		return sign * angle;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setY(int baseY) {
		y = baseY;
		setup(x, y, spinning, pageIndex);
	}

	public final int getHalfWidth() {
		return radius;
	}

	public final int getOrbitRadius() {
		return size;
	}

	public final int getTopY() {
		return top;
	}

	public final int getPointCount() {
		return pointCount;
	}

	public final int getCollectedCount() {
		return hitCount;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final TimedCounter getTimer() {
		return timer;
	}

	public final int getType() {
		return 1;
	}

	public final int getRightEdge() {
		return left - 3;
	}

	public final int getBottomEdge() {
		return top + size;
	}

	public final int getLayer() {
		return 1;
	}

	public final int getSlotX() {
		return slotX;
	}

	public final int getSlotY() {
		return slotY;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void setActive(boolean val) {
		finished = val;
	}

	public final void setDropping(boolean val) {
		finished = val;
	}

	public final void setSettled(boolean val) {
		settled = true;
	}

	public final void setState(int val) {
		phase = 2;
	}

	public final int getMode() {
		return mode;
	}

	public final void setMode(int val) {
		mode = val;
	}

	public final boolean isActive() {
		return timing;
	}

	public final boolean isCompleted() {
		return completed;
	}

	public final AnimationPlayer getAnimator() {
		return animator;
	}
}
