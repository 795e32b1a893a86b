package app.graphics;

import java.util.Vector;

/** Breaks a text into the lines that fit a width in a font: at '\n', then between words. */
public final class TextWrapper {
	private BitmapFont font;
	private String text;
	private int width;

	public TextWrapper(BitmapFont wrapFont, String wrapText, int wrapWidth) {
		font = wrapFont;
		text = wrapText;
		width = wrapWidth;
	}

	public final String[] wrap(String s, int maxWidth) {
		text = s;
		width = maxWidth;
		Vector lines = new Vector();
		int start = 0;
		while (true) {
			int end = text.indexOf('\n', start);
			addParagraph(lines, text.substring(start, end < 0 ? text.length() : end));
			if (end < 0) {
				break;
			}
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private void addParagraph(Vector lines, String paragraph) {
		String line = "";
		int pos = 0;
		while (pos < paragraph.length()) {
			int space = paragraph.indexOf(' ', pos);
			String word = paragraph.substring(pos, space < 0 ? paragraph.length() : space);
			pos = space < 0 ? paragraph.length() : space + 1;
			String joined = line.length() == 0 ? word : line + " " + word;
			if (font.getStringWidth(joined) <= width) {
				line = joined;
				continue;
			}
			if (line.length() > 0) {
				lines.addElement(line);
			}
			// A word wider than the whole width is broken between its letters.
			while (word.length() > 1 && font.getStringWidth(word) > width) {
				int n = word.length() - 1;
				while (n > 1 && font.getStringWidth(word.substring(0, n)) > width) {
					n--;
				}
				lines.addElement(word.substring(0, n));
				word = word.substring(n);
			}
			line = word;
		}
		lines.addElement(line);
	}
}
