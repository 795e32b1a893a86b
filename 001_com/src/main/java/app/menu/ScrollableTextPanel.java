/*
 * Wraps a text to a width and draws it clipped into a fixed-height panel. When the text does not
 * fit, it scrolls by keys, arrow taps or drags. scrollOffset runs from 0 (top) down to -maxScroll
 * and is applied as a vertical translation when drawing. drawPanel records the panel position that
 * the pointer methods hit-test against, so taps are tested against the last drawn position.
 */
package app.menu;

import app.graphics.BitmapFont;
import app.graphics.TextWrapper;

import com.garlevel.spacetraveller.util.GameUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollableTextPanel {

	/**
	 * The value is zero or negative, and the text is shifted up by its magnitude.
	 */
	private int scrollOffset;
	private String[] lines;
	private BitmapFont font;
	private int width;
	private int viewHeight;
	private int anchor;
	private boolean scrollable;
	/**
	 * This is the space above the text kept for the up arrow; it stays 0 when the text fits.
	 */
	private int headerHeight;

	private Image arrowImage;
	private int maxScroll;
	private int panelX;
	private int panelY;
	private int panelHeight;
	private int lastY;

	public ScrollableTextPanel(String text, BitmapFont panelFont, int panelWidth, int panelHeight, Image img, int verticalPadding) {
		this.font = panelFont;
		lines = new TextWrapper(panelFont, text, panelWidth).wrap(text, panelWidth);
		this.panelHeight = panelHeight;

		int availableHeight = panelHeight;
		int totalTextHeight = lines.length * panelFont.getLineHeight();
		anchor = Graphics.TOP | Graphics.LEFT;

		// Too much text: reserve room for the up and down arrows.
		if (availableHeight < totalTextHeight) {
			scrollable = true;
			headerHeight = img.getHeight() + 2;
			// Removes room for two arrows plus 2 pixels each. With a 12-pixel arrow and a
			// 200-pixel panel, that leaves 200 - 28 = 172 pixels of text view, starting 14 pixels
			// down.
			availableHeight -= (img.getHeight() << 1) + 4;
		}

		width = panelWidth;
		viewHeight = availableHeight;
		arrowImage = img;
		// The scroll methods only use this when scrollable is true; otherwise they return early.
		maxScroll = totalTextHeight - availableHeight;

		if (scrollable) {
			anchor = Graphics.LEFT;
		}
	}

	public final void drawPanel(Graphics g, int startX, int startY) {
		panelX = startX;
		panelY = startY;

		// The caller's clip is saved here so it can be restored after the text is clipped to the
		// view.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		if (scrollable) {
			// The up arrow (the image rotated 180 degrees) appears only when scrolled away from
			// the top, and the down arrow only while more text remains below.
			if (scrollOffset < 0) {
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(),
						Sprite.TRANS_ROT180,
						startX + ((width - arrowImage.getWidth()) >> 1),
						startY,
						Graphics.TOP | Graphics.LEFT);
			}

			if (scrollOffset > -maxScroll) {
				g.drawImage(arrowImage,
						startX + ((width - arrowImage.getWidth()) >> 1),
						startY + panelHeight - arrowImage.getHeight(),
						Graphics.TOP | Graphics.LEFT);
			}
		}

		g.setClip(startX, startY + headerHeight, width, viewHeight);
		// The translate is undone by the same amount afterwards, so later drawing is not shifted.
		g.translate(0, scrollOffset);

		font.drawLines(g, lines, startX, startY + headerHeight, width, viewHeight, anchor);

		g.translate(0, -scrollOffset);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final void scrollByKey(int key) {
		if (!scrollable) {
			return;
		}

		if (GameUtil.isUp(key) && scrollOffset < 0) {
			// Each key step moves by the width of 'a' and is clamped to the ends of the range.
			scrollOffset = Math.min(scrollOffset + font.getCharWidth('a'), 0);
			return;
		}
		if (GameUtil.isDown(key) && scrollOffset > -maxScroll) {
			scrollOffset = Math.max(scrollOffset - font.getCharWidth('a'), -maxScroll);
		}
	}

	public final void pointerPressed(int pointerX, int pointerY) {
		if (!scrollable) {
			return;
		}

		// lastY is recorded on press so that the first drag delta is measured from here.
		lastY = pointerY;

		// The top strip sends scrollByKey(1) and the bottom strip 6; when GameUtil.softKeysSwapped
		// is set they send 5 and 2 instead. These values are then checked by isUp and isDown.
		if (GameUtil.inRect(panelX, panelY, width, arrowImage.getHeight(), pointerX, pointerY)) {
			if (!GameUtil.softKeysSwapped) {
				scrollByKey(1);
			} else {
				scrollByKey(5);
			}
		}

		if (GameUtil.inRect(panelX,
				panelY + panelHeight - arrowImage.getHeight(), width,
				arrowImage.getHeight(), pointerX, pointerY)) {
			if (!GameUtil.softKeysSwapped) {
				scrollByKey(6);
			} else {
				scrollByKey(2);
			}
		}
	}

	public final void pointerDragged(int pointerX, int pointerY) {
		if (!scrollable) {
			return;
		}

		// lastY updates even when the pointer is outside the panel, so dragging back in does not
		// make the text jump.
		int delta = pointerY - lastY;
		lastY = pointerY;

		// Inside the panel, the text moves by the pointer's vertical delta, clamped to the range 0
		// to -maxScroll.
		if (GameUtil.inRect(panelX, panelY, width, panelHeight, pointerX, pointerY)) {
			scrollOffset += delta;

			if (scrollOffset < -maxScroll) {
				scrollOffset = -maxScroll;
			} else if (scrollOffset > 0) {
				scrollOffset = 0;
			}
		}
	}
}
