/*
 * Models a bubble cluster that sits at a fixed origin until a Planet touches it, then carries that
 * planet along a straight path while popping the bubbles strung along the same line. The call
 * order matters: handleEvent must record the planet before init runs, because init reads the
 * planet's half width. After that, paint (in game state 18) plays a short capture phase, then sets
 * active. From then on update advances the mover, pops bubbles, scores, and at the end of the path
 * launches the planet and switches to state 19.
 */
package com.garlevel.spacetraveller.view;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.garlevel.spacetraveller.util.DeviceUtil;
import font.AnimationPlayer;
import motion.FixedMath;
import motion.LinePath;
import tracking.Trackable;

/**
 * BubbleCluster represents descructable groups of bubbles.
 * 
 */
public final class BubbleCluster extends GameView implements Trackable {
	
	private int originX;
	private int originY;
	/**
	 * Half the width of titleFont frame 9; used as the cluster radius and to center drawing on the
	 * cluster.
	 */
	private int offset;
	/**
	 * Path the cluster and its captured planet follow, advanced only in update.
	 */
	private LinePath mover;
	private int bubbleCount;
	private int areaHeight;
	private int targetY;
	/**
	 * Turned on by paint once the capture phase ends; update moves nothing until it is true.
	 */
	private boolean active = false;
	/**
	 * Null until handleEvent reports contact; paint's captured branch and init both need it set.
	 */
	private Planet target;
	private int currentX;
	private int currentY;
	private AnimationPlayer pulseSprite;
	private AnimationPlayer burstSprite;
	private int poppedCount;
	/**
	 * Set when the last bubble pops or through setActive; read by isFinished.
	 */
	private boolean cleared;
	/**
	 * Parallel to bubbles by index; allocated in init.
	 */
	private boolean[] popped = null;
	/**
	 * Second path over the same line as mover, used only by init to place the bubbles.
	 */
	private LinePath spawner;
	/**
	 * Cycles 1, 2, 1, 2 so the idle cluster icon is drawn one pixel lower, then one pixel higher.
	 */
	private int frame = 1;
	/**
	 * Counts paints during the capture phase: values 1 to 3 draw the capture frames, 4 switches to
	 * active.
	 */
	private int phase = 1;
	/**
	 * IndexedFlag entries whose index holds a bubble's top-left x and whose count holds its
	 * top-left y.
	 */
	private Vector bubbles = new Vector(10);
	
	/**
	 * Set by paint when the end-of-path animation finishes; update waits for it before launching
	 * the planet.
	 */
	private boolean finished = false;
	
	/**
	 * Creates a new bubble cluster.
	 * 
	 * @param x
	 *            the logical x
	 * @param y
	 *            the logical y
	 */
	public BubbleCluster(int x, int y) {
		bubbleCount = 0;
		poppedCount = 0;
		// Writes the shared bubble radius (half of smallFont frame 0), which init, paint and
		// update all use.
		ScreenLayout.frameTick = ScreenLayout.smallFont.getFrameWidth(0) >> 1;
		
		originX = x;
		originY = y;
		offset = ScreenLayout.titleFont.getFrameWidth(9) >> 1;
		mover = new LinePath();
		
		sprite = new AnimationPlayer(ScreenLayout.titleFont, 3);
		spawner = new LinePath();
		pulseSprite = new AnimationPlayer(ScreenLayout.titleFont, 5);
		burstSprite = new AnimationPlayer(ScreenLayout.smallFont, 0);
	}
	
	
	public int getType() {
		return 3;
	}
	
	/**
	 * @return the layer
	 */
	public int getLayer() {
		return 3;
	}
	
	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}
	
	/**
	 * @return the logical x
	 */
	public int getOriginX() {
		return originX;
	}
	
	/**
	 * @return the logical y
	 */
	public int getOriginY() {
		return originY;
	}
	
	
	/**
	 * @return the poppedCount
	 */
	public int getPoppedCount() {
		return poppedCount;
	}
	
	/**
	 * @return the bubbleCount
	 */
	public int getBubbleCount() {
		return bubbleCount;
	}
	
	private AnimationPlayer sprite;
	
	
	public int handleEvent(Planet sprite) {
		// Works from the cluster center and the planet point offset by its half width. Example:
		// offset 10 and half width 8 give reach 18, so a distance of 18 returns 0 and 19 returns
		// -1.
		int dx = originX + offset - (sprite.getCenterX() + sprite.getHalfWidth());
		int dy = originY + offset - (sprite.getCenterY() + sprite.getHalfWidth());
		int dist = FixedMath.distance(dx, dy);

		// the sprite touches the cluster when the centers are no farther apart than both radii
		int reach = sprite.getHalfWidth() + offset;
		if (reach == dist || reach > dist) {
			target = sprite;
			return 0;
		}
		return -1;
	}


	
	/**
	 * Bottom adds one offset, while the right edge adds the full diameter (offset doubled).
	 */
	public int getBottomEdge() {
		return currentY + offset;
	}

	
	public int getRightEdge() {
		return currentX + (offset << 1);
	}
	
	
	public void init(Block block) {
		// The path ends at block y less clusterGapY, and at block x less the planet's diameter;
		// that x becomes targetY, the limit paint and update compare against mover x.
		areaHeight = block.getY() - ScreenLayout.clusterGapY;
		targetY = block.getX() - (target.getHalfWidth() << 1);
		mover.setLine(originX, originY, block.getX() - (target.getHalfWidth() << 1), block.getY() - ScreenLayout.clusterGapY);
		// The bubble count comes from DeviceUtil.randomBetween(8, 14).
		bubbleCount = DeviceUtil.randomBetween(8, 14);
		spawner.setLine(originX, originY, targetY, areaHeight);
		
		// Skips four buttonSpacing steps so the first bubble sits clear of the cluster's start;
		// each later bubble lies rightMargin further along.
		for (int i = 0; i < 4; i++) {
			spawner.step(ScreenLayout.buttonSpacing);
		}
		for (int i = 0; i < bubbleCount; i++) {
			IndexedFlag bubble = new IndexedFlag();
			// Stores the top-left corner that centers a bubble of radius frameTick where the
			// cluster center would pass. Example: offset 10 and frameTick 4 shift the point by 6.
			bubble.setIndex(spawner.getX() + (offset - ScreenLayout.frameTick));
			bubble.setCount(spawner.getY() + (offset - ScreenLayout.frameTick));
			bubbles.addElement(bubble);
			spawner.step(ScreenLayout.rightMargin);
		}
		popped = new boolean[bubbleCount];
	}
	
	
	public void paint(Graphics g) {
		if ((GameScreen.getState() == 18) && (target != null)) {

			// Captured and moving: the cluster follows the mover with pulse and burst effects
			// until mover x reaches targetY. It then holds the planet and plays sprite once; when
			// that ends, finished is set.
			if (active) {
				currentX = mover.getX();
				currentY = mover.getY();
				
				
				
				if (mover.getX() >= targetY) {
					if (!sprite.isFinished()) {
						// Keeps the planet centered on the cluster, facing 270.
						target.setPosition(currentX + offset, currentY + offset, 270);
						sprite.draw(g, currentX + offset - ScreenLayout.musicPlayer.getX(), currentY + offset - ScreenLayout.musicPlayer.getY(), 0, false);
					} else {
						finished = true;
					}
				} else {
					target.setPosition(currentX + offset, currentY + offset, 270);
					ScreenLayout.titleFont.drawFrame(g, 10, currentX + offset - ScreenLayout.musicPlayer.getX(), currentY + offset - ScreenLayout.musicPlayer.getY(), 0);
					ScreenLayout.titleFont.drawFrame(g, 11, currentX + offset - ScreenLayout.musicPlayer.getX(), currentY + offset - ScreenLayout.musicPlayer.getY(), 0);
					
					pulseSprite.draw(g, mover.getX() - ScreenLayout.musicPlayer.getX(), mover.getY() + offset - ScreenLayout.musicPlayer.getY(), 0, true);
					burstSprite.draw(g, mover.getX() + offset - ScreenLayout.musicPlayer.getX(), mover.getY() + (offset >> 1) - ScreenLayout.musicPlayer.getY(), 0, true);
				}
			} else {
				// The capture frames are drawn beside the planet for three paints. On the fourth,
				// the planet snaps to the path start and active turns on.
				if (phase <= 3) {
					ScreenLayout.titleFont.drawFrame(g, 10, target.getCenterX() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getX(), target.getCenterY() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getY(), 0);
					ScreenLayout.titleFont.drawFrame(g, 11, target.getCenterX() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getX(), target.getCenterY() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getY(), 0);
					ScreenLayout.titleFont.drawFrame(g, 12, target.getCenterX() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getX(), target.getCenterY() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getY(), 0);
					phase++;
				} else {
					ScreenLayout.titleFont.drawFrame(g, 10, target.getCenterX() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getX(), target.getCenterY() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getY(), 0);
					ScreenLayout.titleFont.drawFrame(g, 11, target.getCenterX() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getX(), target.getCenterY() + (target.getHalfWidth() << 1) - ScreenLayout.musicPlayer.getY(), 0);
					currentX = mover.getX();
					currentY = mover.getY();
					target.setPosition(currentX + offset, currentY + offset, 270);
					active = true;
				}
			}
		} else if (((originX - ScreenLayout.musicPlayer.getX()) < ScreenLayout.screenWidth) && ((originX + offset - ScreenLayout.musicPlayer.getX()) > 0)) {
			if (frame == 1) {
				ScreenLayout.titleFont.drawFrame(g, 9, originX + offset - ScreenLayout.musicPlayer.getX(), originY + offset + 1 - ScreenLayout.musicPlayer.getY(), 0);
			}
			if (frame == 2) {
				ScreenLayout.titleFont.drawFrame(g, 9, originX + offset - ScreenLayout.musicPlayer.getX(), originY + offset - 1 - ScreenLayout.musicPlayer.getY(), 0);
				frame = 0;
			}
			frame++;
		}
		
		g.setColor(0xFFA448);
		for (int i = 0; i < bubbles.size(); i++) {
			IndexedFlag bubble = (IndexedFlag) bubbles.elementAt(i);

			if (bubble.isEnabled()) {

				// Enabled bubbles are drawn when their horizontal span is on screen; popped ones
				// show the keyFive image above their spot, but only in state 18.
				if (((bubble.getIndex() - ScreenLayout.musicPlayer.getX()) < ScreenLayout.screenWidth) && (((bubble.getIndex() + (ScreenLayout.frameTick << 1)) - ScreenLayout.musicPlayer.getX()) > 0)) {
					ScreenLayout.smallFont.drawFrame(g, 0, bubble.getIndex() - ScreenLayout.musicPlayer.getX(), bubble.getCount() - ScreenLayout.musicPlayer.getY(), 0);
				}
			} else {
				if ((GameScreen.getState() == 18) && popped[i]) {
					g.drawImage(ScreenLayout.keyFive.getImage(), bubble.getIndex() - ScreenLayout.musicPlayer.getX(), bubble.getCount() - offset - ScreenLayout.musicPlayer.getY(), Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// Entering state 12 clears the popped markers; the bubbles themselves stay disabled.
		if (GameScreen.getState() == 12) {
			if (popped != null) {
				for (int i = 0; i < popped.length; i++) {
					popped[i] = false;
				}
			}
		}
	}
	
	
	/**
	 * Writes cleared, not active.
	 */
	public void setActive(boolean active) {
		cleared = active;
	}

	/**
	 * @return whether every bubble of the cluster has been popped
	 */
	public boolean isFinished() {
		return cleared;
	}
	
	
	/**
	 * Each tick while mover x is below targetY in state 18 with active set, every enabled bubble
	 * within range pops. Range is the sum of both radii, measured from the position paint last
	 * stored. Each pop is worth 5 points, and the last one adds 5 per bubble. Example: 10 bubbles
	 * give 50 plus a 50 bonus. The mover then steps leftMargin.
	 */
	public void update() {
		try {
			if (mover.getX() < targetY) {
				if ((GameScreen.getState() == 18) && active) {
					for (int i = 0; i < bubbles.size(); i++) {
						IndexedFlag bubble = (IndexedFlag) bubbles.elementAt(i);

						if (bubble.isEnabled() && ((offset + ScreenLayout.frameTick) == FixedMath.distance(bubble.getIndex() + ScreenLayout.frameTick - (currentX + offset), bubble.getCount() + ScreenLayout.frameTick - (currentY + offset)) || (offset + ScreenLayout.frameTick) > FixedMath.distance(bubble.getIndex() + ScreenLayout.frameTick - (currentX + offset), bubble.getCount() + ScreenLayout.frameTick - (currentY + offset)))) {
							bubble.disable(false);
							popped[i] = true;
							GameStats.score += 5;
							poppedCount++;
							if (poppedCount == bubbleCount) {
								GameStats.score += bubbleCount * 5;
								GameStats.poppedBubbles += bubbleCount;
								GameStats.clearedBubbles += bubbleCount;
								cleared = true;
							}
						}
					}
					mover.step(ScreenLayout.leftMargin);
					ScreenLayout.musicPlayer.start(this);
				}
			} else {
				// Past the end of the path, update waits for paint to set finished, then launches
				// the planet and moves to state 19.
				if (finished) {
					target.launch();
					GameScreen.setState(19);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
