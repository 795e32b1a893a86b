/*
 * A meteor obstacle drawn from the shared bubble frame set. It is placed through its setters and
 * tested against an Orbiter whenever checkCollision is called. A meteor is enabled only when the
 * starting level is 6 or above; a disabled meteor neither draws nor collides. Drawing is culled
 * against the camera offset from menuRenderer. containsMeteor reports whether any element of a
 * Vector matches a meteor under the loose equals rule.
 */
package com.garlevel.spacetraveller.view;

import com.garlevel.spacetraveller.util.GameUtil;
import app.fixed.FixedGeometry;
import gfx.AnimatedSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Meteor {
    private int type;
    private int posX;
    private int posY;
    private int size;
    private boolean enabled;
    private AnimatedSprite sprite;

    public Meteor() {
        this.posX = 0;
        this.posY = 0;
        // size is half the frame width, so it acts as a radius and the meteor spans posX to posX +
        // 2 * size. A 32-pixel frame gives 16.
        this.size = GameViewConfig.bubbleFrames.getFrameWidth(GameViewConfig.meteorSizeFrames[0])
                >> 1;
        if (GameViewConfig.startLevel < 6) {
            this.enabled = false;
        } else {
            this.enabled = true;
        }
        // type selects the sprite from meteorSprites, and equals also compares it.
        this.type = GameUtil.randomInRange(0, 3);
        this.sprite = new AnimatedSprite(GameViewConfig.bubbleFrames,
                GameViewConfig.meteorSprites[this.type]);
    }

    public final void draw(final Graphics g) {
        // Drawn only when the span [posX, posX + 2 * size] overlaps the visible range [offsetX,
        // offsetX + screenWidth].
        if (this.enabled
                && this.posX - GameViewConfig.menuRenderer.getOffsetX()
                < GameViewConfig.screenWidth
                && this.posX + (this.size << 1)
                - GameViewConfig.menuRenderer.getOffsetX() > 0) {
            this.sprite.paint(g, this.posX
                            - GameViewConfig.menuRenderer.getOffsetX(),
                    this.posY
                            - GameViewConfig.menuRenderer.getOffsetY(), 0, true);
        }
    }

    public final int checkCollision(final Orbiter cntrl) {
        if (this.enabled) {
            // Compares centres with an octagonal distance approximation. A distance equal to or
            // below the sum of the radii counts as a hit. A hit launches the orbiter, sets game
            // state 19 and returns 0; any other case returns -1.
            final int dist = FixedGeometry.octagonalDistance(this.posX + this.size
                            - (cntrl.getCenterX() + cntrl.getHalfWidth()),
                    this.posY + this.size
                            - (cntrl.getCenterY() + cntrl.getHalfWidth()));
            if (this.size + cntrl.getHalfWidth() == dist
                    || this.size + cntrl.getHalfWidth() > dist) {
                cntrl.launch();
                GameScreen.setState(19);
                return 0;
            }
        }
        return -1;
    }

    // Two meteors count as equal when their areas overlap on either axis or they share a type.
    @Override
    public final boolean equals(final Object obj) {
        final Meteor other = (Meteor) obj;
        if ((other.posX >= this.posX
                && other.posX <= this.posX + (this.size << 1))
                || (other.posY >= this.posY
                && other.posY <= this.posY + (this.size << 1))
                || (other.posX + (other.size << 1) >= this.posX
                && other.posX + (other.size << 1) <= this.posX
                + (this.size << 1))
                || (other.posY + (other.size << 1) >= this.posY
                && other.posY + (other.size << 1) <= this.posY
                + (this.size << 1)) || this.type == other.type) {
            return true;
        }
        return false;
    }

    public static boolean containsMeteor(final Vector check,
                                         final Meteor objA) {
        for (int count = 0; count < check.size(); ++count) {
            // The stored element's equals is the one called, so its own size and type decide
            // whether objA counts as contained.
            if (check.elementAt(count).equals(objA)) {
                return true;
            }
        }
        return false;
    }


    public final void setPosX(final int prtx) {
        this.posX = prtx;
    }

    public final void setPosY(final int bstx) {
        this.posY = bstx;
    }

    public final int getSize() {
        return this.size;
    }
}
