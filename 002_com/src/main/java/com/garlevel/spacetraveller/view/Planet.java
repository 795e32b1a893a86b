/*
 * Models the player body: it circles ScreenLayout.orbitCenter at the angle given by
 * Block.heroAngle until launched, then flies along a TrigTable path. The shared
 * ScreenLayout.heroFlying flag picks the mode in both update and draw. update recomputes the
 * center, the two side points, the tip and the three aiming-dot positions each tick. draw renders
 * the body, glow, aiming dots and images from those fields. BubbleCluster can also carry the
 * planet through setPosition and start its flight with launch. update moves the game to state 24
 * once the flight path falls far enough below the camera.
 */
package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Graphics;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.util.ImageHolder;
import font.AnimationPlayer;
import font.FontData;
import motion.FixedMath;
import tracking.Trackable;

public final class Planet implements Trackable {

	/**
	 * Center in world coordinates; draw subtracts the musicPlayer position to get screen
	 * coordinates.
	 */
	private int	centerX;
	private int	centerY;
	/**
	 * Half the width of the characterName image.
	 */
	private int	halfWidth;

	private ImageHolder	sideImage;
	private ImageHolder	tipImage;

	/**
	 * Angles of the two side images around the center; while orbiting they sit heroY either side
	 * of angle + 360.
	 */
	private int	upperAngle;
	private int	lowerAngle;
	/**
	 * The arc points are centers of the three aiming dots, at half of length1..length3 from the
	 * orbit center; length is the tip's distance, doubled.
	 */
	private int arcX1, arcY1, arcX2, arcY2, arcX3, arcY3, length1, length2, length3, length;
	private int	tipX;
	private int	tipY;
	private int	sideBX;
	private int	sideBY;
	private int	sideAX;
	private int	sideAY;
	/**
	 * Flight path, restarted from the current center on launch, on reset, and every tick while
	 * orbiting.
	 */
	private motion.TrigTable	mover;
	private AnimationPlayer	bodySprite;
	private AnimationPlayer	glowSprite;
	/**
	 * Cycles 0 to 5 in draw to grow the aiming dots.
	 */
	private int phase = 0;
	private FontData resourceLoader;
	/**
	 * Copied from Block.heroAngle at the start of each update.
	 */
	private int	angle;

	/**
	 * Creates a new hero sprite.
	 */
	public Planet() {
		halfWidth = ScreenLayout.characterName.getImage().getWidth() >> 1;

		centerX = ScreenLayout.animFrame + ScreenLayout.dragStartX;
		centerY = ScreenLayout.characterX - ScreenLayout.dragStartY;
		tipImage = ScreenLayout.arrowImages[0];
		sideImage = ScreenLayout.eyeImages[0];
		// angle still holds its default 0 here, so these start at 360 ∓ heroY.
		upperAngle = angle + 360 - ScreenLayout.heroY;
		lowerAngle = angle + 360 + ScreenLayout.heroY;
		mover = new motion.TrigTable();
		resourceLoader = new FontData();
		// A load failure is only printed; construction goes on.
		try {
			resourceLoader.init(FontData.load("/cry.GT"),true);
		} catch (Exception e) {
			System.out.println("exception aaaaaaaaaaaa");
		}
		
		bodySprite = new AnimationPlayer(resourceLoader, 0);
		glowSprite = new AnimationPlayer(ScreenLayout.smallFont, 1);
	}


	public int getBottomEdge() {
		return centerY + halfWidth;
	}


	public int getRightEdge() {
		return centerX + halfWidth;
	}

	
	public void draw(Graphics g) {
		// The body sprite appears only for angles in [0, 180) while orbiting. The shift centers
		// the sprite frame over the character image. Example: a 40-wide frame over a 30-wide image
		// moves left by 5.
		if ((angle >= 0) && (angle < 180) && (!ScreenLayout.heroFlying)) {
			bodySprite.draw(g, centerX - halfWidth - ((resourceLoader.getFrameWidth(0) - ScreenLayout.characterName.getImage().getWidth()) >> 1) - ScreenLayout.musicPlayer.getX(), centerY - halfWidth - ((resourceLoader.getHeightAt(0) - ScreenLayout.characterName.getImage().getHeight()) >> 1) - ScreenLayout.musicPlayer.getY(), 0, true);
		}
		
		// The glow plays once: in state 12 while orbiting with currentIndex not 0, or in state 22.
		// While flying outside state 22, a finished glow is rewound so it can play again.
		if ((!ScreenLayout.heroFlying && ScreenLayout.currentIndex != 0 && GameScreen.getState() == 12 ) 
				|| (GameScreen.getState() == 22)) {

			if (!glowSprite.isFinished()) {
				glowSprite.draw(g, centerX - halfWidth - ScreenLayout.musicPlayer.getX(), centerY - halfWidth - ScreenLayout.musicPlayer.getY(), 0, false);
			}
		}
		if (ScreenLayout.heroFlying) {
			if (glowSprite.isFinished() && (GameScreen.getState() != 22)) {
				glowSprite.reset();
			}
		}
		
		g.setColor(0x495AD7);
		
		// No aiming dots while flying or paused.
		if (ScreenLayout.heroFlying || ScreenLayout.pauseRequested) {

		} else {
			// Over six paints the dots build up: two paints show dot one, two show dots one and
			// two, two show all three, then phase wraps to 0. Each dot is skipped unless its
			// top-left point is on screen.
			if ((phase == 0) || (phase == 1)) {
				if (inside(arcX1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getY())) {
					g.fillArc(arcX1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getY(), ScreenLayout.jumpFrames, ScreenLayout.jumpFrames, 0, 360);	
				}
				phase++;
			} else if ((phase == 2) || (phase == 3)) {
				if (inside(arcX1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getY())) {
					g.fillArc(arcX1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getY(), ScreenLayout.jumpFrames, ScreenLayout.jumpFrames, 0, 360);
				}
				if (inside(arcX2 - (ScreenLayout.fallFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY2 - (ScreenLayout.fallFrames >> 1) - ScreenLayout.musicPlayer.getY())) {
					g.fillArc(arcX2 - (ScreenLayout.fallFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY2 - (ScreenLayout.fallFrames >> 1) - ScreenLayout.musicPlayer.getY(), ScreenLayout.fallFrames, ScreenLayout.fallFrames, 0, 360);
				}
				phase++;
			} else if ((phase == 4) || (phase == 5)) {
				if (inside(arcX1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getY())) {
					g.fillArc(arcX1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY1 - (ScreenLayout.jumpFrames >> 1) - ScreenLayout.musicPlayer.getY(), ScreenLayout.jumpFrames, ScreenLayout.jumpFrames, 0, 360);
				}
				if (inside(arcX2 - (ScreenLayout.fallFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY2 - (ScreenLayout.fallFrames >> 1) - ScreenLayout.musicPlayer.getY())) {
					g.fillArc(arcX2 - (ScreenLayout.fallFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY2 - (ScreenLayout.fallFrames >> 1) - ScreenLayout.musicPlayer.getY(), ScreenLayout.fallFrames, ScreenLayout.fallFrames, 0, 360);
				}
				if (inside(arcX3 - (ScreenLayout.landFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY3 - (ScreenLayout.landFrames >> 1) - ScreenLayout.musicPlayer.getY())) {
					g.fillArc(arcX3 - (ScreenLayout.landFrames >> 1) - ScreenLayout.musicPlayer.getX(), arcY3 - (ScreenLayout.landFrames >> 1) - ScreenLayout.musicPlayer.getY(), ScreenLayout.landFrames, ScreenLayout.landFrames, 0, 360);
				}
				phase++;
			}
			if (phase == 6) {
				phase = 0;
			}
		}
		// The body image is drawn first, then both side images and the tip, each centered on its
		// point.
		g.drawImage(ScreenLayout.characterName.getImage(), centerX - halfWidth - ScreenLayout.musicPlayer.getX(), centerY - halfWidth - ScreenLayout.musicPlayer.getY(), Graphics.TOP | Graphics.LEFT);
		g.drawImage(sideImage.getImage(), sideAX - (sideImage.getImage().getWidth() >> 1) - ScreenLayout.musicPlayer.getX(), sideAY - (sideImage.getImage().getHeight() >> 1) - ScreenLayout.musicPlayer.getY(), Graphics.TOP | Graphics.LEFT);
		g.drawImage(sideImage.getImage(), sideBX - (sideImage.getImage().getWidth() >> 1) - ScreenLayout.musicPlayer.getX(), sideBY - (sideImage.getImage().getHeight() >> 1) - ScreenLayout.musicPlayer.getY(), Graphics.TOP | Graphics.LEFT);
		g.drawImage(tipImage.getImage(), tipX - (tipImage.getImage().getWidth() >> 1) - ScreenLayout.musicPlayer.getX(), tipY - (tipImage.getImage().getHeight() >> 1) - ScreenLayout.musicPlayer.getY(), Graphics.TOP | Graphics.LEFT);
		
	}

	/**
	 * @param x the x on screen
	 * @param y the y on screen
	 * @return true if the point is inside the screen
	 */
	private static boolean inside(int x, int y) {
		// Bounds are inclusive and checked for a single point only.
		if ((x >= 0) && (x <= ScreenLayout.screenWidth) && (y >= 0) && (y <= ScreenLayout.screenHeight)) {
			return true;
		}
		return false;
	}

	
	public void update() {

		angle = Block.heroAngle;
		// The dot distances grow by respawnDelay each. Example: fireDelay 60, shootInterval 20 and
		// respawnDelay 10 give 80, 90 and 100, used halved as radii 40, 45 and 50.
		length1 = ScreenLayout.fireDelay + ScreenLayout.shootInterval;
		length2 = ScreenLayout.fireDelay + ScreenLayout.shootInterval + ScreenLayout.respawnDelay;
		length3 = ScreenLayout.fireDelay + ScreenLayout.shootInterval + (ScreenLayout.respawnDelay << 1);
		length = ScreenLayout.fireDelay - (halfWidth >> 1);
		
		if (!ScreenLayout.heroFlying) {
			// While orbiting, the mover restarts at the center each tick and steps ahead by a
			// count chosen by screen height: 4 for 128 or 176, 2 for 360, else 3. While flying it
			// takes one step per tick.
			mover.start(centerX, centerY, ScreenLayout.launchSpeed, Math.abs(angle - 360));
			if ((ScreenLayout.screenHeight == 128) || (ScreenLayout.screenHeight == 176)) {
				for (int i = 0; i < 4; i++) {
					mover.step();
				}
			} else if (ScreenLayout.screenHeight == 240) {
				for (int i = 0; i < 3; i++) {
					mover.step();
				}
			} else if (ScreenLayout.screenHeight == 360) {
				for (int i = 0; i < 2; i++) {
					mover.step();
				}
			} else {
				for (int i = 0; i < 3; i++) {
					mover.step();
				}
			}
		} else {
			mover.step();
		}
		// Flying: the center follows the mover. The side angles turn by heroSpeed, upward for
		// angles in [0, 90) or [270, 360] and downward otherwise, but are pinned at 630 ∓ heroY in
		// states 17, 19 and 21.
		if (ScreenLayout.heroFlying) {
			centerX = mover.getX();
			centerY = mover.getY();
			sideImage = ScreenLayout.eyeImages[0];
			tipImage = ScreenLayout.arrowImages[2];
			if ((GameScreen.getState() != 19) && (GameScreen.getState() != 17)
					&& (GameScreen.getState() != 21)) {
				if (((angle >= 0) && (angle < 90)) || ((angle >= 270) && (angle <= 360))) {
					upperAngle += ScreenLayout.heroSpeed;
					lowerAngle += ScreenLayout.heroSpeed;
				} else {
					upperAngle -= ScreenLayout.heroSpeed;
					lowerAngle -= ScreenLayout.heroSpeed;
				}
			} else {
				upperAngle = 630 - ScreenLayout.heroY;
				lowerAngle = 630 + ScreenLayout.heroY;
			}
			// The side points lie halfWidth − layerCount from the center; the products are shifted
			// right 14 bits, so TrigTable sin and cos act as fixed-point values with 14 fraction
			// bits.
			sideBX = centerX + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.cos(Math.abs(lowerAngle))) >> 14);
			sideBY = centerY + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.sin(Math.abs(lowerAngle))) >> 14);
			sideAX = centerX + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.cos(Math.abs(upperAngle))) >> 14);
			sideAY = centerY + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.sin(Math.abs(upperAngle))) >> 14);
			// The added half widths cancel, so the local length (which hides the field) is the
			// distance from side A to side B. The tip lies that far from side A, 45 degrees past
			// the A-to-B angle.
			int calcAngle = FixedMath.angle(sideAX, sideAY, sideBX, sideBY);
			int length = FixedMath.distance((sideBX + (sideImage.getImage().getWidth() >> 1)) - (sideAX + (sideImage.getImage().getWidth() >> 1)), (sideBY + (sideImage.getImage().getWidth() >> 1))
					- (sideAY + (sideImage.getImage().getWidth() >> 1)));
			tipX = sideAX + ((length * motion.TrigTable.cos(calcAngle + 45)) >> 14);
			tipY = sideAY + ((length * motion.TrigTable.sin(calcAngle + 45)) >> 14);

		} else {
			// Orbiting: angles in (180, 360] use image index 0, the rest index 1. The center, tip
			// and dots lie on rays from the orbit center at this angle; the center is fireDelay /
			// 2 out.
			if ((angle > 180) && (angle <= 360)) {
				tipImage = ScreenLayout.arrowImages[0];
				sideImage = ScreenLayout.eyeImages[0];
			} else {
				tipImage = ScreenLayout.arrowImages[1];
				sideImage = ScreenLayout.eyeImages[1];
			}
			upperAngle = angle + 360 - ScreenLayout.heroY;
			lowerAngle = angle + 360 + ScreenLayout.heroY;
			centerY = ScreenLayout.orbitCenterY + ((((ScreenLayout.fireDelay >> 1) * motion.TrigTable.sin(Math.abs(angle))) >> 14));
			centerX = ScreenLayout.orbitCenterX + ((((ScreenLayout.fireDelay >> 1) * motion.TrigTable.cos(Math.abs(angle))) >> 14));
			tipY = ScreenLayout.orbitCenterY + ((((length >> 1) * motion.TrigTable.sin(Math.abs(angle))) >> 14));
			tipX = ScreenLayout.orbitCenterX + ((((length >> 1) * motion.TrigTable.cos(Math.abs(angle))) >> 14));
			arcY1 = ScreenLayout.orbitCenterY + ((((length1 >> 1) * motion.TrigTable.sin(Math.abs(angle))) >> 14));
			arcX1 = ScreenLayout.orbitCenterX + ((((length1 >> 1) * motion.TrigTable.cos(Math.abs(angle))) >> 14));
			arcY2 = ScreenLayout.orbitCenterY + ((((length2 >> 1) * motion.TrigTable.sin(Math.abs(angle))) >> 14));
			arcX2 = ScreenLayout.orbitCenterX + ((((length2 >> 1) * motion.TrigTable.cos(Math.abs(angle))) >> 14));
			arcY3 = ScreenLayout.orbitCenterY + ((((length3 >> 1) * motion.TrigTable.sin(Math.abs(angle))) >> 14));
			arcX3 = ScreenLayout.orbitCenterX + ((((length3 >> 1) * motion.TrigTable.cos(Math.abs(angle))) >> 14));
			sideBX = centerX + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.cos(Math.abs(lowerAngle))) >> 14);
			sideBY = centerY + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.sin(Math.abs(lowerAngle))) >> 14);
			sideAX = centerX + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.cos(Math.abs(upperAngle))) >> 14);
			sideAY = centerY + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.sin(Math.abs(upperAngle))) >> 14);
		}
		// A fall ends in state 24 once the mover is more than two screen heights below the camera
		// in states 13, 14 and 17, or one and a half in state 22. Example: height 240 gives 480 or
		// 360.
		if ((GameScreen.getState() == 14) || (GameScreen.getState() == 13) || (GameScreen.getState() == 17)) {
			if ((mover.getY() - ScreenLayout.musicPlayer.getY()) > (ScreenLayout.screenHeight + ScreenLayout.screenHeight)) {
				GameScreen.setState(24);
			}
		} else if (GameScreen.getState() == 22) {
			if (((mover.getY() - ScreenLayout.musicPlayer.getY()) > (ScreenLayout.screenHeight + (ScreenLayout.screenHeight >> 1)))) {
				GameScreen.setState(24);
			}
		}
	}

	
	public void onStageChange(int stage) {
		// With relaunched set, the fire key restarts the flight path from the current center in
		// the aim direction.
		if (DeviceUtil.isFireKey(stage)) {
			if (ScreenLayout.relaunched) {
				mover.start(centerX, centerY, ScreenLayout.launchSpeed, Math.abs(angle - 360));
			}
		}
	}
	
	
	/**
	 * Places the center where BubbleCluster puts it and rebuilds the side points at the fixed
	 * angles 630 ± heroY. It then places the tip the same way as in flight.
	 */
	public void setPosition(int x, int y, int dx) {
		centerX = x;
		centerY = y;
		sideBX = centerX + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.cos(Math.abs(630 + ScreenLayout.heroY))) >> 14);
		sideBY = centerY + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.sin(Math.abs(630 + ScreenLayout.heroY))) >> 14);
		sideAX = centerX + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.cos(Math.abs(630 - ScreenLayout.heroY))) >> 14);
		sideAY = centerY + (((halfWidth - ScreenLayout.layerCount) * motion.TrigTable.sin(Math.abs(630 - ScreenLayout.heroY))) >> 14);
		int calcAngle = FixedMath.angle(sideAX, sideAY, sideBX, sideBY);
		int length = FixedMath.distance((sideBX + (sideImage.getImage().getWidth() >> 1)) - (sideAX + (sideImage.getImage().getWidth() >> 1)), (sideBY + (sideImage.getImage().getWidth() >> 1))
				- (sideAY + (sideImage.getImage().getWidth() >> 1)));
		tipX = sideAX + ((length * motion.TrigTable.cos(calcAngle + 45)) >> 14);
		tipY = sideAY + ((length * motion.TrigTable.sin(calcAngle + 45)) >> 14);
	}

	
	public void launch() {
		// Heads the path at 270, and sets the shared heroFlying flag that switches update and draw
		// to flight mode.
		mover.start(centerX, centerY, ScreenLayout.launchSpeed, Math.abs(-270));
		ScreenLayout.heroFlying = true;
	}
	
	public int getHalfWidth() {
		return halfWidth;
	}
	
	public boolean reset() {
		// Restarts the path only when relaunched is set; the result is true either way.
		if (ScreenLayout.relaunched) {
			mover.start(centerX, centerY, ScreenLayout.launchSpeed, Math.abs(angle - 360));
		}

		return true;
	}
	
	public int getCenterX() {
		return centerX;
	}
	
	public int getCenterY() {
		return centerY;
	}
	
	public int getAngle() {
		return angle;
	}
	
	public int getLayer() {
		return 5;
	}
	
}
