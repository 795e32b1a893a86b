package menu;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import codec.StreamFilter;

/* One control of a menu: an image (kind 1000) or a button with a focused image (kind 1004) */
public final class Control implements StreamFilter {
    private int kind;
    private int image;
    private int focusedImage;
    private int id;
    int x;
    int y;

    Control(int kind, int image, int focusedImage) {
        this.kind = kind;
        this.image = image;
        this.focusedImage = focusedImage < 0 ? image : focusedImage;
    }

    /* reads the rest of the control: id, centre x, centre y (design coordinates) */
    public final ByteArrayInputStream apply(ByteArrayInputStream stream) throws IOException {
        id = MenuLoader.readNumber(stream, 2);
        x = MenuLoader.readNumber(stream, 2);
        y = MenuLoader.readNumber(stream, 2);
        return stream;
    }

    public final int getId() {
        return id;
    }

    final boolean isButton() {
        return kind == 1004;
    }

    final void paint(Graphics g, boolean focused) {
        Image img = Dimensions.getInstance().getValue(focused ? focusedImage : image);
        if (img != null) {
            g.drawImage(img, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    final boolean contains(int px, int py) {
        Image img = Dimensions.getInstance().getValue(image);
        if (img == null) {
            return false;
        }
        int left = x - (img.getWidth() >> 1);
        int top = y - (img.getHeight() >> 1);
        return px >= left && px < left + img.getWidth() && py >= top && py < top + img.getHeight();
    }
}
