/*
 * ScrollingBackground scrolls a background horizontally using two copies of the same image. tileA
 * and tileB are always loaded from the same sharedResources index. offsetX is the first copy's x,
 * and tileWidth is reused as the mirrored second copy's x. update moves both copies by a speed
 * chosen from GameScreen and GameCanvas states and wraps each one to the far side of the other.
 * swapTiles switches which resource both copies show.
 */
package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.util.ImageHolder;

public final class ScrollingBackground {

    private ImageHolder tileA;
    private ImageHolder tileB;
    private int slowSpeed = 12;
    private int fastSpeed = 30;
    private static int boostSpeed = 40;
    private int tileIndex;
    private int offsetX;
    private int tileWidth;
    private int boostFlag;
    private long boostStartTime;
    private int boostState;

    public final void init() {
        try {
            tileIndex = 0;
            boostState = 0;
            boostFlag = 0;
            offsetX = 0;
            tileA = ScreenLayout.sharedResources[tileIndex];
            tileB = ScreenLayout.sharedResources[tileIndex];
        } catch (Exception e) {
        }
        // The second copy starts one image width to the right, so it abuts the first.
        tileWidth = tileA.getImage().getWidth();
    }

    public final void swapTiles() {
        try {
            // Toggle between the two tiles
            tileIndex = 1 - tileIndex;
            // Make sure we are loading a new tile
            tileA = ScreenLayout.sharedResources[tileIndex];
            tileB = ScreenLayout.sharedResources[tileIndex];
        } catch (Exception e) {
        }
    }

    public final void draw(Graphics g) {
        g.drawImage(tileA.getImage(), offsetX, 0, 0);
        // Tile this so that it touches
        if (offsetX != 0) {
            g.drawRegion(tileB.getImage(), 0, 0, tileB.getImage().getWidth(), tileB.getImage().getHeight(), Sprite.TRANS_MIRROR, tileWidth, 0, 0);
        }
    }

    public final void update() {

        // These states scroll the background leftwards. The states checked on GameCanvas are
        // separate from those on GameScreen.
        if (((GameScreen.getState() == 14) && (ScreenLayout.direction == 0)) || ((GameScreen.getState() == 18)
                || (GameScreen.getState() == 16))
                || ScreenLayout.isLoading && (GameScreen.getState() == 12) || (GameScreen.getState() == 20)
                || (GameCanvas.getState() == 6) || (GameCanvas.getState() == 11)
                || GameCanvas.getState() == 10) {

            // Move the background
            if (GameScreen.getState() == 18) {
                offsetX -= fastSpeed;
                tileWidth -= fastSpeed;
            } else if (ScreenLayout.isLoading && GameScreen.getState() == 12) {
                // boostState 0 means the boost has not started yet, so the first boosted frame
                // records the start time.
                if (boostState == 0) {
                    boostStartTime = System.currentTimeMillis();
                    boostState = 2;
                }
                offsetX -= boostSpeed;
                tileWidth -= boostSpeed;
                // Once timeLimit ms have passed, clearing isLoading ends the boost, and later
                // frames fall back to another branch.
                if ((System.currentTimeMillis() - boostStartTime) > ScreenLayout.timeLimit) {
                    ScreenLayout.isLoading = false;
                    boostState = 0;
                }
            } else {
                offsetX -= slowSpeed;
                tileWidth -= slowSpeed;
            }
            // A copy that has fully left the screen is moved to one width past the other copy. For
            // example, with width 240, offsetX -240 and tileWidth 0, offsetX becomes 240.
            if (offsetX <= -tileA.getImage().getWidth()) {
                offsetX = tileWidth + tileA.getImage().getWidth();
            }
            if (tileWidth <= -tileA.getImage().getWidth()) {
                tileWidth = offsetX + tileA.getImage().getWidth();
            }
        }
        // State 14 with direction 1 scrolls rightwards at the slow speed, and the wrap is
        // mirrored.
        if ((GameScreen.getState() == 14) && (ScreenLayout.direction == 1)) {
            offsetX += slowSpeed;
            tileWidth += slowSpeed;
            if (offsetX >= tileA.getImage().getWidth()) {
                offsetX = tileWidth - tileA.getImage().getWidth();
            }
            if (tileWidth >= tileA.getImage().getWidth()) {
                tileWidth = offsetX - tileA.getImage().getWidth();
            }
        }
    }

    public static void updateSpeed() {
        // boostSpeed is static and each call rescales its current value, so two calls apply the
        // scale twice.
        boostSpeed = DeviceUtil.scaleValue(boostSpeed, ScreenLayout.scaleX);
    }
}
