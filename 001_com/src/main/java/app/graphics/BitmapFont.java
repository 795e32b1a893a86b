package app.graphics;

import gfx.FrameSet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text drawn from the glyph frames of a frame set (frame i is character i of the
 * character map; setColor picks the palette), or with a system font (setColor
 * sets its RGB colour). Characters outside the map take the width of a space.
 */
public final class BitmapFont {
	private FrameSet glyphs;
	private String charMap;
	private Font systemFont;
	private int color;
	private int lineHeight;
	private int spaceWidth;

	public BitmapFont(byte[] data, String characters, boolean allPalettes) {
		glyphs = new FrameSet();
		glyphs.load(data, allPalettes);
		charMap = characters;
		for (int i = 0; i < charMap.length(); i++) {
			lineHeight = Math.max(lineHeight, glyphs.getFrameHeight(i));
		}
		spaceWidth = lineHeight / 3;
	}

	public BitmapFont(Font font) {
		systemFont = font;
		lineHeight = font.getHeight();
		spaceWidth = font.charWidth(' ');
	}

	public final void setColor(int value) {
		if (glyphs != null) {
			glyphs.setPalette(value);
		} else {
			color = value;
		}
	}

	public final int getLineHeight() {
		return lineHeight;
	}

	public final int getCharWidth(char c) {
		if (glyphs == null) {
			return systemFont.charWidth(c);
		}
		int index = charMap.indexOf(c);
		return index < 0 ? spaceWidth : glyphs.getFrameWidth(index);
	}

	/** Width of the widest line of s (lines end at '\n'). */
	public final int getStringWidth(String s) {
		int widest = 0;
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				width = 0;
				continue;
			}
			width += getCharWidth(c);
			widest = Math.max(widest, width);
		}
		return widest;
	}

	public final int getStringHeight(String s) {
		return lines(s).length * lineHeight;
	}

	/** Number of lines s takes in the given width, at most maxLines unless that is negative. */
	public final int getLineCount(String s, int width, int maxLines) {
		int count = new TextWrapper(this, s, width).wrap(s, width).length;
		return (maxLines >= 0 && count > maxLines) ? maxLines : count;
	}

	/** Draws s (lines end at '\n') anchored at (x, y) as Graphics.drawString would. */
	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		drawLines(g, lines(s), x, y, 0, 0, anchor);
	}

	/** Draws s wrapped to width w, anchored at (x, y), in the w x h area the caller keeps for it. */
	public final void drawString(Graphics g, String s, int x, int y, int w, int h, int anchor) {
		drawLines(g, new TextWrapper(this, s, w).wrap(s, w), x, y, w, h, anchor);
	}

	/**
	 * Draws the lines in the w x h area whose anchor point is (x, y): each line is placed
	 * by the horizontal anchor, the block of lines by the vertical one (BASELINE as TOP).
	 */
	public final void drawLines(Graphics g, String[] lines, int x, int y, int w, int h, int anchor) {
		int top = y;
		int blockHeight = lines.length * lineHeight;
		if ((anchor & Graphics.VCENTER) != 0) {
			top = y - (blockHeight >> 1);
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			top = y - blockHeight;
		}
		for (int i = 0; i < lines.length; i++) {
			int left = x;
			if ((anchor & Graphics.HCENTER) != 0) {
				left = x - (getStringWidth(lines[i]) >> 1);
			} else if ((anchor & Graphics.RIGHT) != 0) {
				left = x - getStringWidth(lines[i]);
			}
			drawLine(g, lines[i], left, top + i * lineHeight);
		}
	}

	private void drawLine(Graphics g, String line, int x, int y) {
		if (glyphs == null) {
			g.setFont(systemFont);
			g.setColor(color);
			g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			int index = charMap.indexOf(c);
			if (index >= 0) {
				glyphs.drawFrame(g, index, x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += getCharWidth(c);
		}
	}

	private static String[] lines(String s) {
		int count = 1;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n') {
				count++;
			}
		}
		String[] result = new String[count];
		int start = 0;
		for (int n = 0; n < count; n++) {
			int end = s.indexOf('\n', start);
			result[n] = s.substring(start, end < 0 ? s.length() : end);
			start = end + 1;
		}
		return result;
	}
}
