/*
 * Models one orbit planet in the level. setup picks its sprite, works out the ring bounds and spin
 * settings, and scatters Meteor decoys to its right. setNext is called once it knows the next
 * obstacle, and lays Cursor points along a FixedTrig launch path toward that obstacle.
 * processInput tells whether the player is inside the ring and returns a snapped angle.
 * collectItems and complete turn point pickups into Score, and paint draws the ring, sprite,
 * points, labels and meteors. The planet whose type equals GameViewConfig.lastPlanetIndex also
 * runs a ChargeTimer through animate and plays a blast effect once that timer runs out. The static
 * angle, sprites and sizes are shared by every instance.
 */
package com.garlevel.spacetraveller.view;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.fixed.FixedGeometry;
import app.fixed.FixedMathUtil;
import app.fixed.FixedTrig;
import camera.Target;
import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.util.ImageHolder;
import gfx.AnimatedSprite;

public final class Orbiter2 extends Entity implements Target {

    /**
     * x and y are the sprite's top-left corner, and left and top are the top-left corner of the
     * ring's bounding box. size is half the ring's diameter, radius is half the sprite's size, and
     * speed is degrees per update. mode picks the spin direction used by update.
     */
    private int x, y, left, top, size, radius, speed,
			mode;
	/**
	 * Shared by all instances. update turns it and each constructor resets it to 270 after setup.
	 */
	public static int angle;
	public static int count;

	/**
	 * Cursor points built once by setNext. When targetX/targetY are set, index 0 is the 20-point
	 * bonus.
	 */
	private Vector points = new Vector(10);
	/**
	 * Launch trajectory used by setNext. pointX and pointY sample it at a path parameter.
	 */
	private FixedTrig path = new FixedTrig();

    /**
     * startAngle is computed only on the first setNext call. pointCount is raised with every
     * addElement into points, so it matches points.size().
     */
    private int startAngle, pointCount = 0;
	/**
	 * When false, setNext returns without building any points.
	 */
	private boolean spinning;

	public static ImageHolder[] sprites;
	private ImageHolder sprite;
	private int type;

	/**
	 * pointSprites and flags are created by setNext with one entry per point, index-aligned with
	 * points. flags[i] marks a point just collected so paint can show its pickup animation and
	 * score label.
	 */
	private AnimatedSprite[] pointSprites;
	private boolean[] flags;
	/**
	 * timer and effect are created only for the lastPlanetIndex type. Other types leave them null.
	 */
	private ChargeTimer timer;
	/**
	 * colliding is set by processInput and read by drawBadge. finished becomes true when the timer
	 * runs out, and paint then switches to the blast effect.
	 */
	private boolean colliding = false, finished = false;
	private AnimatedSprite effect;

	private boolean visible = true;
	
	/**
	 * Both values at -1 means there is no bonus target. Otherwise they hold the top-left corner of
	 * the bonus marker drawn for points[0].
	 */
	private int targetX = -1, targetY = -1;
	private AnimatedSprite marker = new AnimatedSprite(
			GameViewConfig.effectFrames, 2);
	public static int[] sizes;

	/**
	 * built switches from 0 to 1 once setNext has laid out the points. complete needs phase == 1.
	 * pathStage switches from 1 to 2 on the first capture, so the timer starts only once.
	 */
	private int built = 0, phase = 1,
    		started = 0,
    		pathStage = 1;
    private boolean ready = false, scored;
    private int variant = 1;
    private int decoyCount;
    /**
     * hitPos counts collected points. stateA is 1 while the timer runs and 2 once a pause has been
     * recorded. right is the right edge of the meteor band.
     */
    private int hitPos, stateA = 1, right;
    /**
     * Cycles 1, 2, 3, 4 to choose the one-pixel shake direction in paint.
     */
    private int frameCount = 1;
    /**
     * Becomes true on the first capture of the last-planet type. After that animate drives the
     * timer.
     */
    private boolean timing = false;
	
    private Vector decoys = new Vector();
    
    
    /**
     * Writes starHalfSize into the shared config, then draws a random type between 0 and
     * sprites.length - 2 and places the planet at the configured first-planet position.
     */
    public Orbiter2() {
    	GameViewConfig.starHalfSize = GameViewConfig.effectFrames.getFrameWidth(0) >> 1;
		type = GameUtil.randomInRange(0, sprites.length - 2);
		setup(GameViewConfig.firstPlanetX, GameViewConfig.firstPlanetY, true, type);
		angle = 270;
	}

	/**
	 * The range of random types depends on startLevel. At level 8 a planet placed before the ship
	 * takes the last sprite when forceBlastPlanet is set. A level above 8 leaves type at 0.
	 */
	public Orbiter2(int baseX, int startY, boolean animated) {
		GameViewConfig.starHalfSize = GameViewConfig.effectFrames.getFrameWidth(0) >> 1;
		if (GameViewConfig.startLevel < 7) {
			type = GameUtil.randomInRange(0, sprites.length - 2);
		} else if (GameViewConfig.startLevel == 7) {
			type = GameUtil.randomInRange(0, sprites.length - 1);
		} else if (GameViewConfig.startLevel == 8) {
			if (!GameViewConfig.placedAfterShip) {
				if (GameViewConfig.forceBlastPlanet)
					type = sprites.length - 1;
				else {
					type = GameUtil.randomInRange(0, sprites.length);
				}
			}else{
				type = GameUtil.randomInRange(0, sprites.length - 1);
			}
		}
		setup(baseX, startY, animated, type);
	}

	/**
	 * Rebuilds all layout state from scratch, which is why setY calls it again.
	 */
	private void setup(int baseX, int startY, boolean animated, int type2) {

		decoys.removeAllElements();
		type = type2;
		sprite = sprites[type];
		x = baseX;
		y = startY;
		spinning = animated;
		// Both half-sizes are forced odd. For example, sizes 40 and margin 20 give radius 21 and
		// size (40+20)>>1 = 30, which becomes 31. left is then x-10, so the ring center left+size
		// is x+21, which is x+radius.
		radius = sizes[type] >> 1;
		if (radius % 2 == 0) {
			radius += 1;
		}
		size = sizes[type] + GameViewConfig.planetMargin >> 1;
		if (size % 2 == 0) {
			size += 1;
		}

		if (GameViewConfig.startLevel == 2) {
			speed = GameViewConfig.maxSpeed;
		} else {
			speed = GameViewConfig.minSpeed;
		}
		left = x - (size - radius);
		top = y - (size - radius);

		// Only levels 3 to 5 draw a random spin mode. Every other level spins with mode 0.
		if (GameViewConfig.startLevel >= 3 && GameViewConfig.startLevel <= 5) {
			mode = GameUtil.randomInRange(0, 2);
		} else {
			mode = 0;
		}

		if (type == GameViewConfig.lastPlanetIndex) {
			timer = new ChargeTimer();
			effect = new AnimatedSprite(GameViewConfig.blastFrames, 0);
		}

		decoyCount = GameUtil.randomInRange(1, 4);
		// Meteors go between the ring's right edge, left+2*size, and right minus twice the meteor
		// size. Vertically they stay inside the ring's bounding box.
		right = left + (size << 1) + GameViewConfig.planetGap
				+ (GameViewConfig.planetMinGap >> 1);
		if (decoyCount != 0) {
			for (int i = 0; i < decoyCount; i++) {
				Meteor m;
				if (i == 0) {
					m = new Meteor();
					int posX = GameUtil
							.randomInRange(
									left + (size << 1),
									right - (m.getSize() << 1));
					int posY = GameUtil
							.randomInRange(
									top,
									top + (size << 1));
					m.setPosX(posX);
					m.setPosY(posY);
				} else {
					m = new Meteor();
					int posX = GameUtil.randomInRange(left + (size << 1), right
							- (m.getSize() << 1));
					int posY = GameUtil.randomInRange(top, top + (size << 1));
					m.setPosX(posX);
					m.setPosY(posY);

					if (Meteor.containsMeteor(decoys, m)) {
						while (!Meteor.containsMeteor(decoys, m)) {
							int posX1 = GameUtil.randomInRange(left + (size << 1), right
									- (m.getSize() << 1));
							int posY1 = GameUtil.randomInRange(top, top + (size << 1));
							m.setPosX(posX1);
							m.setPosY(posY1);
						}
					}
				}
				decoys.addElement(m);
			}
		}
	}

	/**
	 * The horizontal check skips the ring and sprite when the ring's box lies fully off screen
	 * after the camera offset. Points and meteors below are handled separately.
	 */
	public final void paint(Graphics g) {
		if (visible) {
			if ((left - GameViewConfig.menuRenderer.getOffsetX() < GameViewConfig.screenWidth)
					&& ((left + (size << 1)) - GameViewConfig.menuRenderer
							.getOffsetX() > 0)) {

				if (type != GameViewConfig.lastPlanetIndex) {
					
					
					g.setColor(0x622EF5);
					g.drawArc(left - GameViewConfig.menuRenderer.getOffsetX(), top - GameViewConfig.menuRenderer.getOffsetY(), size << 1, size << 1, 0, 360);
					g.drawImage(sprite.getImage(), x - GameViewConfig.menuRenderer.getOffsetX(), y - GameViewConfig.menuRenderer.getOffsetY(),
							Graphics.LEFT | Graphics.TOP);

				}


				else {
					if (!finished) {
						g.setColor(0x622EF5);
						
						// The last planet shakes: each frame moves the sprite and charge badge one
						// pixel right, left, down, then up.
						g.drawArc(left + 1 - GameViewConfig.menuRenderer.getOffsetX(), top - GameViewConfig.menuRenderer.getOffsetY(), size << 1, size << 1, 0, 360);
						// shake the sprite by one pixel in a different direction each frame
						if(frameCount == 1)
						{
							g.drawImage(sprite.getImage(), x + 1 - GameViewConfig.menuRenderer.getOffsetX(), y - GameViewConfig.menuRenderer.getOffsetY(),
									Graphics.LEFT | Graphics.TOP);
							drawBadge(g, x + radius + 1, y + radius);
						}else if(frameCount == 2){
							g.drawImage(sprite.getImage(), x - 1 - GameViewConfig.menuRenderer.getOffsetX(), y - GameViewConfig.menuRenderer.getOffsetY(),
									Graphics.LEFT | Graphics.TOP);
							drawBadge(g, x + radius - 1, y + radius);
						}
						
						else if(frameCount == 3){
							g.drawImage(sprite.getImage(), x - GameViewConfig.menuRenderer.getOffsetX(), y + 1 - GameViewConfig.menuRenderer.getOffsetY(),
									Graphics.LEFT | Graphics.TOP);
							drawBadge(g, x + radius, y + radius + 1);
						}else if(frameCount == 4){
							g.drawImage(sprite.getImage(), x - GameViewConfig.menuRenderer.getOffsetX(), y - 1 - GameViewConfig.menuRenderer.getOffsetY(),
									Graphics.LEFT | Graphics.TOP);
							drawBadge(g, x + radius, y + radius - 1);
							// Set to 0 so that the increment below returns the cycle to 1.
							frameCount = 0;
						}
						
						
						
						
						frameCount++;
					} else {
						// After the timer expires, the blast animation replaces the planet. While
						// it shows frame 2, the current player is stopped and track 5 is
						// requested.
						if (!effect.isFinished()) {
							effect.paint(g, x + radius - GameViewConfig.menuRenderer.getOffsetX(), y+radius  - GameViewConfig.menuRenderer.getOffsetY(), 0,
									false);

							if (effect.getCurrentFrame() == 2) {
								SoundManager.getInstance().stopPlayer();
								SoundManager.getInstance().requestTrack(5);
							}
						}
					}
				}
			}

			// An enabled point is drawn as frame 0 of effectFrames, except index 0 with a bonus
			// target, which draws the animated marker at targetX/targetY. A collected point shows
			// its pickup animation and a 5 or 20 label, only in game states 10 or 11 while its
			// flag is set.
			g.setColor(0x800080);
			for (int i = 0; i < points.size(); i++) {
				Cursor p = (Cursor) points.elementAt(i);
				int posX = p.getPosX() - GameViewConfig.menuRenderer.getOffsetX();
				int posY = p.getPosY() - GameViewConfig.menuRenderer.getOffsetY();

				if (p.isEnabled()) {
					if ((posX < GameViewConfig.screenWidth)
							&& ((posX + (GameViewConfig.starHalfSize << 1)) > 0)) {
						if (((targetX == -1) && (targetY == -1) && i == 0)
								|| i > 0) {
							GameViewConfig.effectFrames.drawFrame(g, 0, posX, posY,
									0);
						} else if (((targetX != -1) && (targetY != -1) && i == 0)) {
							marker.paint(g, targetX
									- GameViewConfig.menuRenderer.getOffsetX(), targetY
									- GameViewConfig.menuRenderer.getOffsetY(), 0, true);
						}
					}
				} else {
					if ((GameScreen.getState() == 10 || GameScreen
							.getState() == 11) && flags[i]) {
						if (!pointSprites[i].isFinished()) {
							pointSprites[i].paint(g, posX, posY,
									0, false);
						}
						if (((posX - GameViewConfig.bonusLabelOffset < GameViewConfig.screenWidth) && (((posX
								- GameViewConfig.bonusLabelOffset + (GameViewConfig.starHalfSize << 1)) > 0)))) {
							if (((targetX == -1) && (targetY == -1) && i == 0)
									|| i > 0) {

								g.drawImage(
										GameViewConfig.fiveImage.getImage(),
										p.getPosX()
												- GameViewConfig.bonusLabelOffset
												- GameViewConfig.menuRenderer
														.getOffsetX(),
										p.getPosY()
												- GameViewConfig.bonusLabelOffset
												- (GameViewConfig.bonusLabelOffset >> 1)
												- GameViewConfig.menuRenderer
														.getOffsetY(),
										Graphics.LEFT | Graphics.TOP);

							} else if (((targetX != -1) && (targetY != -1) && i == 0)) {

								g.drawImage(
										GameViewConfig.twentyImage.getImage(),
										p.getPosX()
												- GameViewConfig.bonusLabelOffset
												- GameViewConfig.menuRenderer
														.getOffsetX(),
										p.getPosY()
												- (GameViewConfig.bonusLabelOffset << 1)
												- GameViewConfig.menuRenderer
														.getOffsetY(),
										Graphics.LEFT | Graphics.TOP);
							}
						}
					}
				}
			}

			// State 9 clears every pickup flag, which stops the pickup animations and labels.
			if (GameScreen.getState() == 9 && flags != null) {
				for (int i = 0; i < flags.length; i++) {
					flags[i] = false;
				}
			}
			if (decoyCount != 0) {
				for (int i = 0; i < decoys.size(); i++) {
					((Meteor) decoys.elementAt(i)).draw(g);
				}
			}
		}
	}

	/**
	 * Draws a filled disk as wide as the string " 9" centered on the given world point, with the
	 * charge count inside. It draws only for the last planet, while the player is captured, and
	 * outside states 22 and 12. A count of 10 is shifted left by a further 3/8 of its text width
	 * to fit the wider number.
	 */
	private void drawBadge(Graphics g, int posX, int posY) {
		if ((type == GameViewConfig.lastPlanetIndex)
				&& (colliding)
				&& (GameScreen.getState() != 22)
				&& (GameScreen.getState() != 12)) {
			int n = timer.getCharges();
			if (n == 10) {
				posX -= (GameViewConfig.labelFont.getStringWidth(" "
						+ 9) >> 1);
				posY -= (GameViewConfig.labelFont.getStringWidth(" "
						+ 9) >> 1);

				g.setColor(0x60100B);
				g.fillArc(posX - GameViewConfig.menuRenderer.getOffsetX(), posY
						- GameViewConfig.menuRenderer.getOffsetY(),
						GameViewConfig.labelFont.getStringWidth(" "
								+ 9),
						GameViewConfig.labelFont.getStringWidth(" "
								+ 9), 0, 360);
				GameViewConfig.labelFont.setColor(0);
				GameViewConfig.labelFont.drawString(g, "" + " " + n, posX
						- (GameViewConfig.labelFont.getStringWidth("" + " " + n) >> 2)
						- (GameViewConfig.labelFont.getStringWidth("" + " " + n) >> 3)
						- GameViewConfig.menuRenderer.getOffsetX(), posY
						+ (GameViewConfig.labelFont.getStringHeight(" "
								+ n) >> 2)
						- GameViewConfig.menuRenderer.getOffsetY(),
						Graphics.LEFT | Graphics.TOP);
			} else {
				posX -= (GameViewConfig.labelFont.getStringWidth(" "
						+ 9) >> 1);
				posY -= (GameViewConfig.labelFont.getStringWidth(" "
						+ 9) >> 1);

				g.setColor(0x60100B);
				g.fillArc(posX - GameViewConfig.menuRenderer.getOffsetX(), posY
						- GameViewConfig.menuRenderer.getOffsetY(),
						GameViewConfig.labelFont.getStringWidth(" "
								+ 9),
						GameViewConfig.labelFont.getStringWidth(" "
								+ 9), 0, 360);
				GameViewConfig.labelFont.setColor(0);
				GameViewConfig.labelFont.drawString(g, "" + " " + n, posX
						- GameViewConfig.menuRenderer.getOffsetX(), posY
						+ (GameViewConfig.labelFont.getStringHeight(" "
								+ n) >> 2)
						- GameViewConfig.menuRenderer.getOffsetY(),
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * Mode 1 turns the shared angle down and wraps from 0 or below to 360 - speed. Mode 0 turns it
	 * up and resets it to 0 once it reaches 360, so with speed 4 the sequence 356, 360 becomes 4
	 * next. Any other mode leaves the angle unchanged.
	 */
	public final void update() {
		if (mode == 1) {
			if (angle <= 0) {
				angle = 360;
				angle = 360 - speed;
			} else {
				angle -= speed;
			}
		} else if (mode == 0) {
			if (angle >= 360) {
				angle = 0;
			}
			angle += speed;
		}
	}

	/**
	 * Captures the player when the octagonal distance d between the ring center and the player's
	 * offset center is at most size plus the player's half width. The angle is rounded up to the
	 * next multiple of angleSnap: with a snap of 10, 47 gives 50 and 50 gives 60. The method
	 * returns -1 when there is no capture, and always does so for an expired last planet.
	 */
	public final int processInput(Orbiter player) {
		int d = FixedGeometry.octagonalDistance(left + size
				- (player.getCenterX() + player.getHalfWidth()), top + size
				- (player.getCenterY() + player.getHalfWidth()));
		int r = size + player.getHalfWidth();
		int res;
		if ((type == GameViewConfig.lastPlanetIndex) && (!finished)) {
			if (((r == d) || (r > d)) && (visible)) {
				GameViewConfig.menuRenderer.setTarget(this);
				int a = FixedGeometry.angleBetween(left + size, top + size,
						player.getCenterX() + player.getHalfWidth(),
						player.getCenterY() + player.getHalfWidth());
				int n = (a / GameViewConfig.angleSnap) + 1;
				res = n * GameViewConfig.angleSnap;
				colliding = true;

				if (type == GameViewConfig.lastPlanetIndex) {
					// Only the first capture resets and starts the timer, so later captures keep
					// the running count.
					if (pathStage == 1) {
						timer.resetCharges();
						long time = System.currentTimeMillis();
						timer.start(time);
						pathStage = 2;
					}
					timing = true;
				}
				return res;
			}
		} else {
			if (type != GameViewConfig.lastPlanetIndex) {
				if (((r == d) || (r > d)) && (visible)) {
					GameViewConfig.menuRenderer.setTarget(this);
					int a = FixedGeometry.angleBetween(left + size, top + size,
							player.getCenterX() + player.getHalfWidth(), player
									.getCenterY()
									+ player.getHalfWidth());
					int n = (a / GameViewConfig.angleSnap) + 1;
					res = n * GameViewConfig.angleSnap;
					colliding = true;
					return res;
				}
			}
		}

		colliding = false;
		return -1;
	}

	/**
	 * A point counts as hit when either distance is within the player's half width plus
	 * starHalfSize. d is measured from the point's top-left corner, and d1 from a corner shifted
	 * toward its center (by half of frame 13's width for the bonus, by starHalfSize/2 otherwise).
	 * A hit scores 20 for the bonus and 5 otherwise. The method always returns -1.
	 */
	public final int collectItems(Orbiter player) {
		for (int i = 0; i < points.size(); i++) {
			Cursor p = (Cursor) points.elementAt(i);

			if (p.isEnabled()) {
				int d = FixedGeometry.octagonalDistance(p.getPosX()
						- player.getCenterX(), p.getPosY()
						- player.getCenterY());
				int d1 = -1;
				if (targetX != -1 && targetY != -1 && i == 0) {
					d1 = FixedGeometry.octagonalDistance(
							p.getPosX()
									+ (GameViewConfig.effectFrames.getFrameWidth(13) >> 1)
									- player.getCenterX(),
							p.getPosY()
									+ (GameViewConfig.effectFrames.getFrameWidth(13) >> 1)
									- player.getCenterY());
				} else if (i != 0 || targetX == -1 && targetY == -1) {
					d1 = FixedGeometry.octagonalDistance(p.getPosX()
							+ (GameViewConfig.starHalfSize >> 1)
							- player.getCenterX(), p.getPosY()
							+ (GameViewConfig.starHalfSize >> 1)
							- player.getCenterY());
				}

				int r = player.getHalfWidth() + GameViewConfig.starHalfSize;
				if (((r == d) || (r > d) || ((r == d1) || (r > d1)))) {
					p.disable(false);
					flags[i] = true;

					if ((i == 0) && (targetX != -1) && (targetY != -1)) {
						Score.score = Score.score + 20;
					} else {
						Score.score = Score.score + 5;
					}

					hitPos++;
				}
			}
		}
		return -1;
	}

	/**
	 * While the game is not in state 20 or 12, the timer is advanced. A result of -1 marks the
	 * planet finished, and the game moves to state 21 once the blast has played in state 9.
	 * Entering state 20 or 12 records the pause time once, and stateA stops it from being recorded
	 * again until the timer runs again.
	 */
	public final void animate() {
		if ((type == GameViewConfig.lastPlanetIndex) && (timing)
				&& (GameScreen.getState() != 20)
				&& (GameScreen.getState() != 12)) {
			stateA = 1;
			long time = System.currentTimeMillis();
			if (timer.update(time) == -1) {
				finished = true;
				if ((GameScreen.getState() == 9)
						&& effect.isFinished()) {
					GameScreen.setState(21);
				}
			}

		} else if ((type == GameViewConfig.lastPlanetIndex) && (timing)
				&& ((GameScreen.getState() == 20) || (GameScreen
						.getState() == 12)) && (stateA == 1)) {
			if (!finished) {
				long time = System.currentTimeMillis();
				timer.setPausedAt(time);
				stateA = 2;
			}
		}
	}

	/**
	 * Pays the clear bonus only when every point was collected: pointCount*5, plus 15 with a bonus
	 * target. For example, 6 points with a target add 45.
	 */
	public final void complete() {
		if ((hitPos == pointCount) && (ready) && (phase == 1)) {
			if ((targetX != -1) && (targetY != -1)) {
				Score.score = Score.score + (pointCount * 5) + 15;

			} else {
				Score.score = Score.score + (pointCount * 5);
			}
			Score.pointsCollected = Score.pointsCollected + pointCount;
			Score.totalPointsCollected = Score.totalPointsCollected + pointCount;
			scored = true;
		}
	}

	/**
	 * Returns 0 as soon as any meteor reports a collision, and -1 otherwise.
	 */
	public final int checkHit(Orbiter player) {
		if (decoyCount != 0) {
			int ret;
			for (int i = 0; i < decoys.size(); i++) {
				ret = ((Meteor) decoys.elementAt(i)).checkCollision(player);
				if (ret != -1) {
					return 0;
				}
			}
		}
		return -1;
	}

	// lays out the collectible points along the arc leading towards the next obstacle
	public final void setNext(Entity obstacle) {
		// The spacing of points along the path is chosen per level and stored in the shared
		// pointStep. For levels 3 to 8 a random pt picks the layout as well: 2 is a trail with a
		// bonus, 3 is a three-point cluster, and 4 or 5 is a trail with levelOneStep spacing.
		int pt = -1;
		if (GameViewConfig.startLevel == 1) {
			GameViewConfig.pointStep = GameViewConfig.levelOneStep;
		}
		if (GameViewConfig.startLevel == 2) {
			GameViewConfig.pointStep = GameViewConfig.levelTwoStep;
		} else if (GameViewConfig.startLevel > 2
				&& GameViewConfig.startLevel <= 8) {
			GameViewConfig.pointStep = GameViewConfig.menuWidth;

			pt = GameUtil.randomInRange(2, 6);
			if (pt == 1) {
				spinning = false;
			}
			if (pt == 4 || pt == 5) {
				GameViewConfig.pointStep = GameViewConfig.levelOneStep;
			}
		}

		// Builds only once. While spinning is false, built stays 0, so a later call can still
		// build.
		if (built == 0) {
			if (!spinning) {
				return;
			}

			int tx = 0;
			int ty = 0;
			int minY = -1;
			int minX = -1;
			int a = -1;
			boolean firstLocation = true;

			// (tx, ty) is where the path should head. For another Orbiter2 it is a point on that
			// ring at angle a, and the >> 14 removes FixedTrig's fixed-point scale. With a = 270
			// the cosine term is zero and the sine term is -size, so the target is the ring's top,
			// (left+size, top). Obstacle types other than 1 to 4 leave tx and ty at 0.
			if (obstacle.getType() == 1) {
				Orbiter2 o = ((Orbiter2) obstacle);
				minY = o.getTop();
				minX = o.getLeft();
				if ((GameViewConfig.startLevel >= 1)
						&& (GameViewConfig.startLevel <= 2)) {
					a = 230;
					tx = o.getLeft()
							+ o.getSize()
							+ ((o.getSize() * FixedTrig.cos(Math.abs(a))) >> 14);
					ty = o.getTop()
							+ o.getSize()
							+ ((o.getSize() * FixedTrig.sin(Math.abs(a))) >> 14);
				} else if (GameViewConfig.startLevel == 5) {
					a = 305;
					tx = o.getLeft()
							+ o.getSize()
							+ ((o.getSize() * FixedTrig.cos(Math.abs(a))) >> 14);
					ty = o.getTop()
							+ o.getSize()
							+ ((o.getSize() * FixedTrig.sin(Math.abs(a))) >> 14);
				} else {
					a = 270;
					tx = o.getLeft()
							+ o.getSize()
							+ ((o.getSize() * FixedTrig.cos(Math.abs(a))) >> 14);
					ty = o.getTop()
							+ o.getSize()
							+ ((o.getSize() * FixedTrig.sin(Math.abs(a))) >> 14);
				}
			} else {
				if (obstacle.getType() == 3) {
					GrappleHook h = (GrappleHook) obstacle;

					tx = h.getOriginX();
					ty = h.getOriginY();
					minY = h.getOriginY();
					minX = h.getOriginX();
				} else if (obstacle.getType() == 2) {
					Spinner p = (Spinner) obstacle;
					tx = p.getBaseX();
					ty = p.getBaseY();
					minY = p.getBaseY();
					minX = p.getBaseX();
				}else if (obstacle.getType() == 4) {
					Portal p = (Portal) obstacle;
					tx = p.getPosX();
					ty = p.getPosY();
					minY = p.getPosY();
					minX = p.getPosX();
				}
			}

			// The launch angle is aimed from this ring's rightmost point, angle 0 at (left+2*size,
			// top+size), toward (tx, ty).
			if (started == 0 && obstacle != null) {
				startAngle = FixedMathUtil
						.ratioAngle((left
								+ size
								+ ((size * FixedTrig.cos(Math.abs(0))) >> 14)),
								(top
										+ size
										+ ((size * FixedTrig.sin(Math.abs(0))) >> 14)), tx, ty,
								GameViewConfig.launchSpeed);
				started++;
			}int pathTx=(left + size + ((size * FixedTrig
					.cos(Math.abs((startAngle - 360)))) >> 14));
			int pathTy=(top + size + ((size * FixedTrig.sin(Math.abs((startAngle - 360)))) >> 14));
			
			
				path.setMotion(	pathTx,
						pathTy,
						GameViewConfig.launchSpeed, Math.abs(startAngle));
			
			// Sampling starts at parameter a1. a0 walks backward from it and a2 walks forward.
			int a1 = FixedMathUtil.scaledSine(startAngle,
					GameViewConfig.launchSpeed);
			int a0 = a1;
			int a2 = a1;

			int x = path.pointX(a0);
			int y = path.pointY(a0);

			// The trail layout first walks backward, while points stay right of the path start and
			// above it by more than a star diameter. It then walks forward until isBeyond reports
			// passing ty minus a star diameter. With pt 2 the first point is moved onto the bonus
			// target, which is offset by half of frame 13's width so the marker sits centered on
			// that path point.
			if (((GameViewConfig.startLevel >= 1) && (GameViewConfig.startLevel <= 2))
					|| ((GameViewConfig.startLevel > 2) && ((pt == 2) || (pt == 4) || (pt == 5)))) {

				if ((GameViewConfig.startLevel > 2) && (pt == 2)) {
					targetX = path.pointX(a2) - (GameViewConfig.effectFrames.getFrameWidth(13) >> 1);
					targetY = path.pointY(a2) - (GameViewConfig.effectFrames.getFrameWidth(13) >> 1);
				}
				while ((x > pathTx && y < (pathTy - (GameViewConfig.starHalfSize << 1)))) {

					Cursor p = new Cursor();
					pointCount++;

					if (((GameViewConfig.startLevel > 2) && (pt == 2) && (firstLocation))) {
						p.setPosX(targetX);
						p.setPosY(targetY);
						firstLocation = false;
					} else if ((GameViewConfig.startLevel > 2) && (pt != 2)
							|| (GameViewConfig.startLevel <= 2) || (!firstLocation)) {
						p.setPosX(x);
						p.setPosY(y);
					}
					points.addElement(p);

					a0 -= GameViewConfig.pointStep;
					x = path.pointX(a0);
					y = path.pointY(a0);

				}
				// Steps past a1 so the forward walk does not repeat the first backward point.
				a2 = a2 + GameViewConfig.pointStep;
				
				while (!path.isBeyond(ty - (GameViewConfig.starHalfSize << 1), a2)) {
					try {
						x = path.pointX(a2);
						y = path.pointY(a2);

						

						// When the target is another Orbiter2 whose ring top sits higher than this
						// ring's top minus trailHeightMargin, and a is not 230, only points left
						// of that ring's left edge are kept. a2 still advances for skipped points,
						// so the walk goes on.
						if ((top - GameViewConfig.trailHeightMargin) > minY && a != 230 && obstacle.getType() == 1) {
							if (x < minX) {
								Cursor p = new Cursor();
								pointCount++;
								p.setPosX(x);
								p.setPosY(y);
								points.addElement(p);
								a2 = a2 + GameViewConfig.pointStep;
							} else {
								a2 = a2 + GameViewConfig.pointStep;
								continue;
							}
						} else if ((top - GameViewConfig.trailHeightMargin) > minY
								&& a != 230 && obstacle.getType() == 1 && a != -1) {
							continue;

						} else {
							Cursor p = new Cursor();
								pointCount++;
							p.setPosX(x);
							p.setPosY(y);
							points.addElement(p);
							a2 = a2 + GameViewConfig.pointStep;
						}
					} catch (Exception e) {
						
						e.printStackTrace();

					}
				}
			} else if ((GameViewConfig.startLevel > 2) && (pt == 3)) {
				int count = 0;

				targetX = path.pointX(a2) - (GameViewConfig.effectFrames.getFrameWidth(13) >> 1);
				targetY = path.pointY(a2) - (GameViewConfig.effectFrames.getFrameWidth(13) >> 1);

				while (count != -1) {
					try {

						if ((top - GameViewConfig.trailHeightMargin) > minY && a != 230 && a != -1
								&& obstacle.getType() == 1) {
							if (x < minX) {
								Cursor p = new Cursor();
								pointCount++;
								if (((GameViewConfig.startLevel > 2) && (pt == 2) && (firstLocation))) {
									p.setPosX(targetX);
									p.setPosY(targetY);
									firstLocation = false;
								} else if ((GameViewConfig.startLevel > 2)
										&& (pt != 2)
										|| (GameViewConfig.startLevel <= 2) || (!firstLocation)) {
									p.setPosX(x);
									p.setPosY(y);
								}
								points.addElement(p);
							}

						} else if ((top - GameViewConfig.trailHeightMargin) <= minY
								|| a == 230 || obstacle.getType() != 1 || a == -1) {
							Cursor p = new Cursor();
							pointCount++;
							p.setPosX(x);
							p.setPosY(y);
							points.addElement(p);
						}

						count++;
						if (count == 1) {
							a0 -= GameViewConfig.pointStep;
							x = path.pointX(a0);
							y = path.pointY(a0);
						}
						if (count == 2) {
							a2 = a2 + GameViewConfig.pointStep;
							x = path.pointX(a2);
							y = path.pointY(a2);
						}
						if (count == 3) {
							count=-1;
						}
					} catch (Exception e) {
						
						e.printStackTrace();

					}
				}
			}
			// One pickup animation and one flag per point, sized from pointCount so that indexes
			// match points.
			flags = new boolean[pointCount];
			pointSprites = new AnimatedSprite[pointCount];
			for (int i = 0; i < pointCount; i++) {
				pointSprites[i] = new AnimatedSprite(GameViewConfig.effectFrames, 0);
			}
			
			built = 1;
		}
	}
	public final int getX2() {
		return x;
	}

	public final int getY2() {
		return y;
	}

	/**
	 * Re-runs setup. This draws new random mode and meteors and, for the last planet, a fresh
	 * timer.
	 */
	public final void setY(int baseY) {
		y = baseY;
		setup(x, y, spinning, type);
	}

	public final int getRadius() {
		return radius;
	}

	public final int getSize() {
		return size;
	}

	public final int getLeft() {
		return left;
	}

	public final int getTop() {
		return top;
	}

	public final int getTargetCount() {
		return pointCount;
	}

	public final int getPage() {
		return type;
	}

	public final ChargeTimer getTimer() {
		return timer;
	}


	/**
	 * Returns the y of the ring's center.
	 */
	public final int getY() {
		return top + size;
	}

	public final int getX() {
		return left - 3;
	}

	public final int getHitCount() {
		return hitPos;
	}

	/**
	 * Always 1. setNext relies on this value to cast an obstacle to Orbiter2.
	 */
	public final int getType() {
		return 1;
	}

	public final int getMode() {
		return 1;
	}

	public final void setVisible(boolean action) {
		visible = action;
	}

	/**
	 * The bonus marker's x, or -1 when there is no bonus.
	 */
	public final int getFirstBonus() {
		return targetX;
	}

	public final int getSecondBonus() {
		return targetY;
	}

	public final boolean isComboActive() {
		return scored;
	}

	public final void setComboActive(boolean val) {
		scored = val;
	}

	/**
	 * complete awards the clear bonus only after this has been called.
	 */
	public final void setCompleted(boolean val) {
		ready = true;
	}

	public final void setPhase(int val) {
		phase = 2;
	}

	/**
	 * True once the last planet's timer has run out.
	 */
	public final boolean isExpired() {
		return finished;
	}
	

	public final AnimatedSprite getEffect() {
		return effect;
	}

	public final boolean hasTimer() {
		return timing;
	}

	public final int getPauseState() {
		return variant;
	}

	public final void setPauseState(int val) {
		variant = val;
	}
   
}
