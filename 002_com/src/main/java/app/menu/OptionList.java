/*
 * Draws a centred list of option rows in a rounded box and acts on the chosen row from keys or
 * taps. Each row is a one-entry array, or a two-entry array whose shown entry is picked by
 * toggles; row 1 is tied to the MusicPlayer pause state, and runAction maps row indices to screen
 * changes. draw stores the box origin and size that pointerPressed reuses, so a tap can only be
 * matched after a draw.
 */
package app.menu;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.GameScreen;
import com.garlevel.spacetraveller.view.MusicPlayer;
import com.garlevel.spacetraveller.view.ScreenLayout;
import font.Font;

import javax.microedition.lcdui.Graphics;

public final class OptionList {
    private Font host;
    private String[][] options;
    private int cursorX;
    private int cursorY;
    private int originX;
    private int originY;
    private int height;
    private int width;
    private int[] toggles;
    private int selected = 0;

    public OptionList(Font font, String[][] options) {
        host = font;
        this.options = options;
        toggles = new int[options.length];
    }

    public final void draw(Graphics graphics, int x, int y, int width, int height) {
        if (MusicPlayer.getInstance().isPaused()) {
            // The toggle for row 1 is re-read from the player on every draw, so it shows the real
            // pause state; the array needs at least two rows.
            toggles[1] = 1;
        } else {
            toggles[1] = 0;
        }

        // Row height comes from the first entry of row 0 for all rows; e.g. 4 rows of height 12
        // with helpGap 6 give 48 + 30 = 78.
        int totalHeight = options.length * host.getStringWidth(options[0][0]) + ScreenLayout.helpGap * (options.length + 1);
        graphics.setColor(0);
        graphics.drawRoundRect(x - 1, y - 1, width + 2, height + 2, ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
        graphics.setColor(7427000);
        graphics.fillRoundRect(x, y, width, height, ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
        this.height = height;
        this.width = width;
        originX = x;
        originY = y;
        // With that 78 in a box 100 high, the first row starts at y + 6 + 11 = y + 17.
        cursorY = y + ScreenLayout.helpGap + (height - totalHeight >> 1);

        for(int index = 0; index < options.length; ++index) {
            cursorX = x + (width - host.measureString(options[index][0]) >> 1);
            if (selected == index) {
                host.setColorIndex(0);
            } else {
                host.setColorIndex(1);
            }

            if (options[index].length == 1) {
                host.drawString(graphics, options[index][0], cursorX, cursorY, 20);
            }

            if (options[index].length == 2) {
                host.drawString(graphics, options[index][toggles[index]], cursorX, cursorY, 20);
            }

            cursorY += host.getStringWidth(options[index][0]) + ScreenLayout.helpGap;
        }

    }

    private void toggleCurrent() {
        if (options[selected].length == 2) {
            toggles[selected] = 1 - toggles[selected];
        }

    }

    public final boolean pointerPressed(int x, int y) {
        int totalHeight = options.length * host.getStringWidth(options[0][0]) + ScreenLayout.helpGap * (options.length + 1);
        cursorY = originY + ScreenLayout.helpGap + (height - totalHeight >> 1);

        for(int index = 0; index < options.length; ++index) {
            cursorX = originX;
            // Each hit area spans the full box width and one row pitch, starting half a gap above
            // the row, so adjacent areas meet.
            if (DeviceUtil.hit(cursorX, cursorY - (ScreenLayout.helpGap >> 1), width, host.getStringWidth(options[index][toggles[index]]) + ScreenLayout.helpGap, x, y)) {
                selected = index;
                if (options[selected].length == 2) {
                    // The toggle and pause flip happen before runAction, so action 1 sees the new
                    // pause state and restarts music when unpausing.
                    toggleCurrent();
                    MusicPlayer.getInstance().togglePause();
                }

                host.setColorIndex(1);
                runAction(selected);
            }

            cursorY += host.getStringWidth(options[index][0]) + ScreenLayout.helpGap;
        }

        // Returns false whether or not a row was hit.
        return false;
    }
    
    private static void runAction(int action) {
        switch (action) {
            case 0:
                // Action 0 returns to the previous GameScreen state unless that state is 15;
                // actions 2 and 3 switch GameCanvas states.
                if (GameScreen.getPreviousState() != 15) {
                    GameScreen.setState(GameScreen.getPreviousState());
                    return;
                }
                break;
            case 1:
                if (!MusicPlayer.getInstance().isPaused()) {
                    MusicPlayer.getInstance().play(0);
                    return;
                }
                break;
            case 2:
                GameCanvas.setState(7);
                return;
            case 3:
                GameCanvas.setState(5);
            default:
                break;
        }

    }

    public final void onKey(int key) {
        if (DeviceUtil.isUp(key)) {
            // Up and down wrap around; e.g. with 4 rows, up from row 0 selects row 3.
            selected = selected > 0 ? selected - 1 : options.length - 1;
        }

        if (DeviceUtil.isDown(key)) {
            selected = selected < options.length - 1 ? selected + 1 : 0;
        }

        if (DeviceUtil.isLeft(key) && options[selected].length == 2) {
            // On a two-entry row, left and right re-enter onKey with code 8, the code the right
            // soft key sends in OptionMenu.
            onKey(8);
        }

        if (DeviceUtil.isRight(key) && options[selected].length == 2) {
            onKey(8);
        }

        if (DeviceUtil.isFireKey(key)) {
            if (options[selected].length == 2) {
                toggleCurrent();
                MusicPlayer.getInstance().togglePause();
            }

            runAction(selected);
        }

    }
}
