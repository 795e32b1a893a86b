package control;

import events.Node;
import font.Font;
import javax.microedition.lcdui.Graphics;
import menu.ResourceRegistry;

/** A line of text, centred in its box, in one of the fonts of the ResourceRegistry. */
public final class TextControl extends Node {
    private String text;
    private final int font;
    private final int color;
    private int textX;
    private int textY;

    public TextControl(int id, int x, int y, int width, int height, int font, int color, String text) {
        super(id, x, y, width, height);
        this.font = font;
        this.color = color;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void layout() {
        Font f = ResourceRegistry.getInstance().getFont(font);
        if (f != null) {
            textX = x + (width - f.measureString(text) >> 1);
            textY = y + (height - f.getHeight() >> 1);
        }
    }

    public void paint(Graphics g, boolean highlighted) {
        Font f = ResourceRegistry.getInstance().getFont(font);
        if (f != null) {
            if (color >= 0) {
                f.setColorIndex(color);
            }
            f.drawString(g, text, textX, textY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
