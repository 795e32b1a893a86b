package menu;

import font.Font;
import javax.microedition.lcdui.Image;

/** The fonts and images that the controls of the menu screens name by number. */
public final class ResourceRegistry {
    private static ResourceRegistry instance;

    private final Font[] fonts = new Font[8];
    private final Image[] images = new Image[8];

    public static ResourceRegistry getInstance() {
        if (instance == null) {
            instance = new ResourceRegistry();
        }
        return instance;
    }

    public void setFont(int index, Font font) {
        fonts[index] = font;
    }

    public Font getFont(int index) {
        return fonts[index];
    }

    public void setImage(int index, Image image) {
        images[index] = image;
    }

    public Image getImage(int index) {
        return images[index];
    }
}
