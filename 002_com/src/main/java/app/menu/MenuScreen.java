/*
 * Base for menu screens that draw a subclass body with two soft-key labels on top and route input.
 * The back key, the right soft key and taps on either label are reported to the listener.
 * Left-side input reports button 0 and right-side input reports button 1. Both paint and
 * pointerPressed read the label positions kept in ScreenLayout fields.
 */
package app.menu;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.view.ScreenLayout;

import javax.microedition.lcdui.Graphics;

public abstract class MenuScreen {
    public String leftText;
    public String rightText;
    public MenuListener listener;

    public MenuScreen(String left, String right, String extra) {
        this.leftText = left;
        this.rightText = right;
    }

    protected abstract void paintBody(Graphics g);

    protected abstract void onKey(int key);

    /**
     * The body is painted first so the labels overlay it; with screenWidth 240 and a right label
     * measuring 30, textRight becomes 207.
     */
    public final void paint(Graphics graphics) {
        this.paintBody(graphics);
        // right soft-key label is aligned to the right screen edge
        ScreenLayout.textRight = ScreenLayout.screenWidth - (ScreenLayout.smallFontRef.measureString(this.rightText) + 3);
        ScreenLayout.smallFontRef.setColorIndex(0);
        ScreenLayout.smallFontRef.drawString(graphics, this.leftText, ScreenLayout.textLeft, ScreenLayout.textBaseline, 20);
        ScreenLayout.smallFontRef.drawString(graphics, this.rightText, ScreenLayout.textRight, ScreenLayout.textBaseline, 20);
    }

    public void keyPressed(int keyCode, int gameAction) {
        if (this.listener != null) {
            if (DeviceUtil.isBackKey(keyCode)) {
                this.listener.onButtonPressed(0);
            }

            if (DeviceUtil.isRightSoftKey(keyCode)) {
                this.listener.onButtonPressed(1);
            }
        }

        // Runs for every key, after any listener callback, and also when no listener is set.
        this.onKey(gameAction);
    }

    /**
     * Relies on textRight as last set by paint, so hit testing matches the most recently drawn
     * right label.
     */
    public boolean pointerPressed(int x, int y) {
        if (DeviceUtil.hit(ScreenLayout.textLeft, ScreenLayout.textBaseline - 25, ScreenLayout.smallFontRef.measureString(this.leftText) + 25, ScreenLayout.smallFontRef.getStringWidth(this.leftText) + 50, x, y)) {
            this.listener.onButtonPressed(0);
            return true;
        } else if (DeviceUtil.hit(ScreenLayout.textRight - 25, ScreenLayout.textBaseline - 25, ScreenLayout.smallFontRef.measureString(this.rightText) + 50, ScreenLayout.smallFontRef.getStringWidth(this.rightText) + 50, x, y)) {
            this.listener.onButtonPressed(1);
            return true;
        } else {
            return false;
        }
    }
}
