/*
 * Shows a centred title over a scrolling text panel and forwards key, tap and drag input to that
 * panel; the panel's position and size are fixed once in the constructor from ScreenLayout
 * metrics.
 */
package app.menu;

import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.ScreenLayout;
import font.Font;

import javax.microedition.lcdui.Graphics;

public final class CreditsMenu extends MenuScreen implements MenuListener {
    private int panelX;
    private int panelY;
    private ScrollPanel scrollPanel;

    public CreditsMenu(Font host, String text, String left, String right, String extra) {
        super(left, right, extra);
        leftText = left;
        listener = this;
        panelX = ScreenLayout.titleHeight;
        // panelY is four times the title font's getStringWidth value, leaving room for the title
        // that paintBody draws at twice that value.
        panelY = (ScreenLayout.bodyFontRef.getStringWidth("Credits") << 1) + (ScreenLayout.bodyFontRef.getStringWidth("Credits") << 1);
        int w = ScreenLayout.screenWidth - panelX;
        int h = ScreenLayout.screenHeight - panelY - (ScreenLayout.bodyFontRef.getStringWidth("Credits") << 1);
        scrollPanel = new ScrollPanel(text, host, w, h, ScreenLayout.pauseButtonKey.getImage(), 20);
    }

    protected final void paintBody(Graphics g) {
        // Subtraction binds before the shift, so x = (screenWidth - textWidth) / 2; e.g. 240 and
        // 60 give 90.
        int x = ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.measureString("Credits") >> 1;
        int y = ScreenLayout.bodyFontRef.getStringWidth("Credits") << 1;

        ScreenLayout.bodyFontRef.drawString(g, "Credits", x, y, 20);
        scrollPanel.paint(g, panelX, panelY);
    }

    protected final void onKey(int keyCode) {
        scrollPanel.onKey(keyCode);
    }

    public final boolean pointerPressed(int x, int y) {
        // A tap the base screen does not claim goes to the panel and counts as handled; a tap the
        // base screen claims returns false.
        if (!super.pointerPressed(x, y)) {
            scrollPanel.pointerPressed(x, y);
            return true;
        } else {
            return false;
        }
    }

    public final void pointerDragged(int x, int y) {
        scrollPanel.pointerDragged(x, y);
    }

    public final void onOptionConfirm(int id) {
    }

    public final void onButtonPressed(int id) {
        switch(id) {
            case 0:
                GameCanvas.setState(6);
                break;
            case 1:
        }

    }

    public final void onOptionSelected(int id) {
    }
}
