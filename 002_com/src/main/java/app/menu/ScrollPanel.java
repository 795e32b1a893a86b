/*
 * Wraps text into lines and draws them in a clipped window that scrolls when the lines are taller
 * than the given height, with arrow images showing that more text lies above or below.
 * scrollOffset runs from -maxScroll up to 0 and is shifted by keys, arrow taps and drags. paint
 * records the origin that the pointer methods hit-test against, so it must run before taps and
 * drags can act.
 */
package app.menu;

import com.garlevel.spacetraveller.util.DeviceUtil;
import font.Font;
import font.TextWrapper;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollPanel {
    private String[] lines;
    private Font host;
    private boolean scrollable;
    private int anchor;
    private int headerHeight;
    private int scrollOffset;
    private int width;
    private int viewHeight;
    private Image arrowImage;
    private int bottomOffset;
    private int maxScroll;
    private int dragY;
    private int originX;
    private int originY;

    public ScrollPanel(String text, Font font, int outerWidth, int outerHeight, Image arrow, int borderThickness) {
        this.host = font;
        this.lines = (new TextWrapper(font, text, outerWidth)).wrap(text, outerWidth);
        this.bottomOffset = outerHeight;
        int totalHeight = this.lines.length * font.getHeight();
        this.anchor = 20;
        // Scrolling turns on only when the lines overflow; e.g. 10 lines of height 12 give 120,
        // more than a height of 100.
        if (this.bottomOffset < totalHeight) {
            this.scrollable = true;
            this.headerHeight = arrow.getHeight() + 2;
            // reserve room for the up and down arrows
            outerHeight -= (arrow.getHeight() << 1) + 4;
        }

        this.width = outerWidth;
        this.viewHeight = outerHeight;
        this.arrowImage = arrow;
        // With an 8-pixel arrow, that example leaves a header of 10, a window of 100 - 20 = 80 and
        // a maxScroll of 40; without scrolling this value is only read when scrolling is on.
        this.maxScroll = totalHeight - outerHeight;
        if (this.scrollable) {
            this.anchor = 4;
        }

    }

    public final void paint(Graphics graphics, int x, int y) {
        this.originX = x;
        this.originY = y;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        if (this.scrollable) {
            if (this.scrollOffset < 0) {
                // The top arrow is the same image drawn with transform 3, Sprite.TRANS_ROT180, and
                // appears only once the text has moved up.
                graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 3, x + (this.width - this.arrowImage.getWidth() >> 1), y, 0);
            }

            if (this.scrollOffset > -this.maxScroll) {
                graphics.drawImage(this.arrowImage, x + (this.width - this.arrowImage.getWidth() >> 1), y + this.bottomOffset - this.arrowImage.getHeight(), 0);
            }
        }

        // Clip and translation are undone in reverse order afterwards, so the caller's later
        // drawing is not clipped or shifted.
        graphics.setClip(x, y + this.headerHeight, this.width, this.viewHeight);
        graphics.translate(0, this.scrollOffset);
        this.host.drawLines(graphics, this.lines, x, y + this.headerHeight, this.width, this.viewHeight, this.anchor);
        graphics.translate(0, -this.scrollOffset);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void onKey(int key) {
        if (this.scrollable) {
            if (DeviceUtil.isUp(key) && this.scrollOffset < 0) {
                // Each key step moves by the width of 'a', clamped so the offset never passes 0 or
                // -maxScroll.
                this.scrollOffset = Math.min(this.scrollOffset + this.host.getCharWidth('a'), 0);
            } else if (DeviceUtil.isDown(key) && this.scrollOffset > -this.maxScroll) {
                this.scrollOffset = Math.max(this.scrollOffset - this.host.getCharWidth('a'), -this.maxScroll);
            }

        }
    }

    public final void pointerPressed(int x, int y) {
        if (this.scrollable) {
            this.dragY = y;
            // Taps on the top or bottom arrow strip reuse onKey, with the key code chosen by
            // touchEnabled.
            if (DeviceUtil.hit(this.originX, this.originY, this.width, this.arrowImage.getHeight(), x, y)) {
                if (!DeviceUtil.touchEnabled) {
                    this.onKey(1);
                } else {
                    this.onKey(5);
                }
            }

            if (DeviceUtil.hit(this.originX, this.originY + this.bottomOffset - this.arrowImage.getHeight(), this.width, this.arrowImage.getHeight(), x, y)) {
                if (!DeviceUtil.touchEnabled) {
                    this.onKey(6);
                } else {
                    this.onKey(2);
                }
            }

        }
    }

    public final void pointerDragged(int x, int y) {
        if (this.scrollable) {
            int verticalDelta = y - this.dragY;
            // dragY is updated even when the point leaves the panel, so the next delta is measured
            // from the last seen point.
            this.dragY = y;
            if (DeviceUtil.hit(this.originX, this.originY, this.width, this.bottomOffset, x, y)) {
                this.scrollOffset += verticalDelta;
                if (this.scrollOffset < -this.maxScroll) {
                    this.scrollOffset = -this.maxScroll;
                } else if (this.scrollOffset > 0) {
                    this.scrollOffset = 0;
                }

            }
        }
    }
}
