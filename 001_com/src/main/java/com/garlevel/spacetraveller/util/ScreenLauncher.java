package com.garlevel.spacetraveller.util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// puts the game canvas on the MIDlet's display
public final class ScreenLauncher {

    public static void launch(Canvas canvas, MIDlet midlet) {
        Display.getDisplay(midlet).setCurrent(canvas);
    }
}
