package font;

import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font on a frame set: frame i is the glyph of charset character i;
 * a font with several colours holds the whole charset once per colour, one
 * after the other. Characters outside the charset are drawn as blanks.
 */
public class Font {
	private FontData glyphs;
	private String charset;
	private int colours;
	private int colour;

	public Font(byte[] data, String charset, boolean createImage) {
		glyphs = new FontData();
		glyphs.init(data, createImage);
		this.charset = charset;
		colours = glyphs.getFrameCount() / charset.length();
	}

	/** Selects the colour the following strings are drawn in. */
	public void setColorIndex(int index) {
		colour = index % colours;
	}

	/** Line height. */
	public int getHeight() {
		return glyphs.getHeightAt(0);
	}

	public int getCharWidth(char c) {
		int index = charset.indexOf(c);
		if (index < 0) {
			return getHeight() / 3;
		}
		return glyphs.getFrameWidth(index);
	}

	/** Width of a one-line string. */
	public int measureString(String s) {
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += getCharWidth(s.charAt(i));
		}
		return width;
	}

	/** Same as measureString. */
	public int stringWidth(String s) {
		return measureString(s);
	}

	/** Height of a string: its lines (broken at '\n') times the line height. */
	public int getStringWidth(String s) {
		int lines = 1;
		for (int i = s.indexOf('\n'); i >= 0; i = s.indexOf('\n', i + 1)) {
			lines++;
		}
		return lines * getHeight();
	}

	/** Same as getStringWidth. */
	public int stringHeight(String s) {
		return getStringWidth(s);
	}

	/** Height of s wrapped to the given width, at most maxLines lines (-1: no limit). */
	public int getWrappedHeight(String s, int width, int maxLines) {
		int lines = new TextWrapper(this, s, width).wrap(s, width).length;
		if (maxLines >= 0 && lines > maxLines) {
			lines = maxLines;
		}
		return lines * getHeight();
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= measureString(s) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= measureString(s);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= getHeight() >> 1;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= getHeight();
		}
		int first = colour * charset.length();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int index = charset.indexOf(c);
			if (index >= 0) {
				glyphs.drawFrame(g, first + index, x, y, 0);
			}
			x += getCharWidth(c);
		}
	}

	/** Draws s wrapped into the box (x, y, width, height), aligned in it by the anchor. */
	public void drawWrapped(Graphics g, String s, int x, int y, int width, int height, int anchor) {
		drawLines(g, new TextWrapper(this, s, width).wrap(s, width), x, y, width, height, anchor);
	}

	/** Draws the lines one below the other, aligned in the box (x, y, width, height) by the anchor. */
	public void drawLines(Graphics g, String[] lines, int x, int y, int width, int height, int anchor) {
		int total = lines.length * getHeight();
		if ((anchor & Graphics.VCENTER) != 0) {
			y += (height - total) >> 1;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y += height - total;
		}
		for (int i = 0; i < lines.length; i++) {
			int lineX = x;
			if ((anchor & Graphics.HCENTER) != 0) {
				lineX += (width - measureString(lines[i])) >> 1;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				lineX += width - measureString(lines[i]);
			}
			drawString(g, lines[i], lineX, y, Graphics.TOP | Graphics.LEFT);
			y += getHeight();
		}
	}
}
