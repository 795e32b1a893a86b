package font;

import java.util.Vector;

/**
 * Breaks a text into lines that fit a width in a font: at '\n', else at the
 * last space that fits, else (a word longer than the width) inside the word.
 */
public class TextWrapper {
	private Font font;

	/** The text and width are given again to wrap. */
	public TextWrapper(Font font, String text, int width) {
		this.font = font;
	}

	public String[] wrap(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			wrapParagraph(lines, text.substring(start, end), width);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private void wrapParagraph(Vector lines, String text, int width) {
		while (font.measureString(text) > width) {
			int cut = 1;
			int lineWidth = font.getCharWidth(text.charAt(0));
			while (cut < text.length() && lineWidth + font.getCharWidth(text.charAt(cut)) <= width) {
				lineWidth += font.getCharWidth(text.charAt(cut));
				cut++;
			}
			int space = text.lastIndexOf(' ', cut);
			if (space > 0) {
				cut = space;
			}
			lines.addElement(text.substring(0, cut));
			text = text.substring(cut).trim();
		}
		lines.addElement(text);
	}
}
