package com.garlevel.spacetraveller.util;

import javax.microedition.lcdui.Canvas;

import com.garlevel.spacetraveller.view.GameViewConfig;

// fills the key and touch flags once the screen is known
public final class DisplayUtil {

    // keys: the arrows follow the picture when it is drawn turned
    public static void init() {
        GameUtil.softKeysSwapped = GameUtil.rotateScreen;
    }

    // touch: whether the canvas gets pointer events
    public static void setCanvas(Canvas canvas) {
        GameViewConfig.isTouchScreen = canvas.hasPointerEvents();
    }
}
