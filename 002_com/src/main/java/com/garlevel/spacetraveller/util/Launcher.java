package com.garlevel.spacetraveller.util;

import javax.microedition.lcdui.Display;

import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.SpaceMidlet;

// puts the game canvas on the MIDlet's display
public final class Launcher {

    public static void start(GameCanvas canvas, SpaceMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(canvas);
    }
}
