/*
 * Asteroid is an obstacle placed in world coordinates and drawn shifted by the camera offset that
 * ScreenLayout.musicPlayer reports. It is only active when it is built at speedLevel 6 or above.
 * collide tests it as a circle against a Planet; on a hit it launches the planet and sets
 * GameScreen state 22. equals and contains let a caller check a new asteroid against the ones
 * already held in a Vector before placing it.
 */
package com.garlevel.spacetraveller.view;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.garlevel.spacetraveller.util.DeviceUtil;
import font.AnimationPlayer;
import motion.FixedMath;

public final class Asteroid {

    private int x = 0;
    private int y = 0;
    /**
     * size is half the frame width, so it acts as a radius, and the sprite box spans x to x +
     * 2*size.
     */
    private int size = ScreenLayout.titleFont.getFrameWidth(ScreenLayout.levelIds[0]) >> 1;
    private int type;
    private boolean enabled;
    private AnimationPlayer image;

    public Asteroid() {
        // Below speedLevel 6 the asteroid is disabled, so draw paints nothing and collide always
        // returns -1.
        if (ScreenLayout.speedLevel < 6) {
            enabled = false;
        } else {
            enabled = true;
        }
        // type chooses which bonusIds entry supplies the animation, and equals also compares it.
        type = DeviceUtil.randomBetween(0, 3);
        image = new AnimationPlayer(ScreenLayout.titleFont,
                ScreenLayout.bonusIds[type]);
    }

    public final void draw(Graphics g) {
        // The sprite is drawn only when part of it is on screen. For example, with offset 100, x
        // 90 and size 8, the left edge is at -10 and the right edge at 6 > 0, so it is drawn.
        if (enabled && ((x - ScreenLayout.musicPlayer.getOffsetX()) < ScreenLayout.screenWidth)
                && (((x + (size << 1)) - ScreenLayout.musicPlayer.getOffsetX()) > 0)) {
            image.draw(g, x - ScreenLayout.musicPlayer.getOffsetX(),
                    y - ScreenLayout.musicPlayer.getOffsetY(), 0, true);
        }
    }

    public final int collide(Planet planet) {
        if (enabled) {
            // Check for collision
            int limit;
            // Both centres are the top-left corner plus half the width: x + size for the asteroid
            // and getCenterX() + getHalfWidth() for the planet.
            int distance = FixedMath.distance(x + size - (planet.getCenterX() + planet.getHalfWidth()), y + size - (planet.getCenterY() + planet.getHalfWidth()));
            // The shapes touch or overlap when the distance is at most the sum of the radii. For
            // example, size 8 and half-width 10 give a limit of 18, so a distance of 18 is a hit.
            if ((limit = size + planet.getHalfWidth()) == distance || (limit > distance)) {
                planet.launch();
                GameScreen.setState(22);
                return 0;
            }
        }
        return -1;
    }

    public final boolean equals(Object t) {
        Asteroid temp = (Asteroid) t;
        // Returns true when either edge of temp falls inside this asteroid's span on x or on y, or
        // when the types match. An overlap on one axis alone is enough.
        if (((temp.x >= x) && (temp.x <= (x + (size << 1))))
                || ((temp.y >= y) && (temp.y <= (y + (size << 1))))
                || (((temp.x + (temp.size << 1)) >= x) && ((temp.x + (temp.size << 1)) <= (x + (size << 1))))
                || (((temp.y + (temp.size << 1)) >= y) && ((temp.y + (temp.size << 1)) <= (y + (size << 1))))
                || (type == temp.type)) {
            return true;
        }
        return false;
    }

    public static boolean contains(Vector list, Asteroid o) {
        for (int i = 0; i < list.size(); i++) {
            // The stored element's equals runs with o as its argument.
            if (list.elementAt(i).equals(o)) {
                return true;
            }
        }
        return false;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getSize() {
        return size;
    }
}
