package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen2 {

    public abstract void setActive(boolean active);

    public abstract boolean isActive();

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract int getState();

    public abstract int processInput(Orbiter keyManager);
}
