package com.garlevel.spacetraveller.util;

import com.garlevel.spacetraveller.view.GameCanvas;

// fills the DeviceUtil flags once the screen is known
public final class ScreenSetup {

    // keys: the arrows follow the picture when it is drawn turned
    public static void setup() {
        DeviceUtil.keyRemapEnabled = DeviceUtil.isPortraitMode;
    }

    // touch: whether the canvas gets pointer events
    public static void setup(GameCanvas canvas) {
        DeviceUtil.touchEnabled = canvas.hasPointerEvents();
    }
}
