/*
 * Declares the abstract contract for a game object with a combo flag, a per-call update step,
 * painting, an integer type and input handling.
 */
package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {

    public abstract void setComboActive(boolean active);

    public abstract boolean isComboActive();

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract int getType();

    public abstract int processInput(Orbiter keyManager);
}
