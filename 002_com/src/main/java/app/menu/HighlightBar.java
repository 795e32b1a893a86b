/*
 * Draws a full-width black hint bar centred vertically on screen, edged by red strips, with a
 * mode-dependent icon on the left and a wrapped label beside it. init must run before paint, since
 * it sets the bar geometry and creates the animation players that paint draws. setMode only stores
 * the mode; paint recomputes the icon size and label from it on every call, reading the label from
 * the string list in GameCanvas.
 */
package app.menu;

import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.ScreenLayout;
import font.AnimationPlayer;

import javax.microedition.lcdui.Graphics;

public final class HighlightBar {
    private int iconWidth;
    private int iconHeight;
    private int barWidth;
    private int barHeight;
    private int left = 0;
    private int top = 0;
    private int mode = 0;
    private String label;

    private AnimationPlayer itemIcon;
    private AnimationPlayer altIcon;
    private AnimationPlayer extraIcon;

    public final void init() {
        iconWidth = 30;
        iconHeight = 0;
        barHeight = ScreenLayout.hintBarHeight;
        barWidth = ScreenLayout.screenWidth;
        left = 0;
        // Subtraction binds before the shift, so top = (screenHeight - barHeight) / 2, which
        // centres the bar vertically.
        top = ScreenLayout.screenHeight - barHeight >> 1;
        itemIcon = new AnimationPlayer(ScreenLayout.titleFont, 6);
        altIcon = new AnimationPlayer(ScreenLayout.titleFont, 0);
        extraIcon = new AnimationPlayer(ScreenLayout.titleFont, 2);
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void paint(Graphics graphics) {
        // Modes 0, 1 and 5 size the icon slot from the character name image, and modes 2 to 4 from
        // titleFont frames; any other mode keeps the size from the previous paint, or the init
        // values.
        switch(mode) {
            case 0:
            case 1:
            case 5:
                iconHeight = ScreenLayout.characterName.getImage().getHeight();
            default:
                break;
            case 2:
                iconHeight = ScreenLayout.titleFont.getHeightAt(0);
                break;
            case 3:
                iconHeight = ScreenLayout.titleFont.getHeightAt(9);
                break;
            case 4:
                iconHeight = ScreenLayout.titleFont.getHeightAt(23);
        }

        switch(mode) {
            case 0:
            case 1:
            case 5:
                iconWidth = ScreenLayout.characterName.getImage().getWidth();
            default:
                break;
            case 2:
                iconWidth = ScreenLayout.titleFont.getFrameWidth(0);
                break;
            case 3:
                iconWidth = ScreenLayout.titleFont.getFrameWidth(9);
                break;
            case 4:
                iconWidth = ScreenLayout.titleFont.getFrameWidth(30);
        }

        // The label is picked by mode, and for modes 0, 2 and 3 also by whether pointer input is
        // in use; a mode outside 0 to 5 keeps the label from the previous paint.
        switch(mode) {
            case 0:
                if (ScreenLayout.pointerUsed) {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(2);
                } else {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(3);
                }
                break;
            case 1:
                if (ScreenLayout.pointerUsed) {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(4);
                } else {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(4);
                }
                break;
            case 2:
                if (ScreenLayout.pointerUsed) {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(8);
                } else {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(9);
                }
                break;
            case 3:
                if (ScreenLayout.pointerUsed) {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(10);
                } else {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(11);
                }
                break;
            case 4:
                if (ScreenLayout.pointerUsed) {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(12);
                } else {
                    label = (String)GameCanvas.getInstance().getStrings().elementAt(12);
                }
                break;
            case 5:
                label = (String)GameCanvas.getInstance().getStrings().elementAt(13);
                break;
        }

        graphics.setColor(0);
        graphics.fillRect(0, top, barWidth, barHeight);
        // Red strips three pixels tall sit just above and just below the black bar.
        graphics.setColor(16711680);
        graphics.fillRect(0, top - 3, barWidth, 3);
        graphics.fillRect(0, top + barHeight, barWidth, 3);
        // Only modes 2 to 4 draw an icon; mode 3 draws titleFont frame 9 first and then its
        // animation over it.
        switch(mode) {
            case 2:
                // The icon is centred at half the slot width, and vertically at top + (barHeight -
                // iconHeight) / 2 + iconHeight / 2; e.g. barHeight 40 and iconHeight 20 give top +
                // 20, the middle of the bar.
                altIcon.draw(graphics, 0 + (iconWidth >> 1), top + (barHeight - iconHeight >> 1) + (iconHeight >> 1), 0, true);
                break;
            case 3:
                ScreenLayout.titleFont.drawFrame(graphics, 9, 0 + (iconWidth >> 1), top + (barHeight - iconHeight >> 1) + (iconHeight >> 1), 20);
                extraIcon.draw(graphics, 0 + (iconWidth >> 1), top + (barHeight - iconHeight >> 1) + (iconHeight >> 1), 0, true);
                break;
            case 4:
                itemIcon.draw(graphics, 0 + (iconWidth >> 1), top + (barHeight - iconHeight >> 1) + (iconHeight >> 1), 0, true);
        }

        // Text starts one and a half icon widths from the left and wraps in the remaining width;
        // its y offset is a quarter of the leftover height, e.g. barHeight 40 and text height 12
        // give top + 7.
        ScreenLayout.smallFontRef.drawWrapped(graphics, label, iconWidth + (iconWidth >> 1), top + (barHeight - ScreenLayout.smallFontRef.getStringWidth(label) >> 2), barWidth - iconWidth - (iconWidth >> 1), ScreenLayout.smallFontRef.getStringWidth(label), 20);
    }
}
