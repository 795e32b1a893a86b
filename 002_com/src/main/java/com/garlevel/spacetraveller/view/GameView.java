/*
 * Declares the abstract contract for a game screen: type, completion, per-update step, activation,
 * planet events, and painting onto a MIDP Graphics.
 */
package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Graphics;

public abstract class GameView {
    public abstract int getType();

    public abstract boolean isFinished();

    public abstract void update();

    public abstract void setActive(boolean x);

    public abstract int handleEvent(Planet planet);

    public abstract void paint(Graphics g);

}
