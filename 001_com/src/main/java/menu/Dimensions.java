package menu;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/* The images that the controls of a loaded menu draw, registered by number */
public final class Dimensions {
    private static Dimensions instance;
    private Hashtable values = new Hashtable();

    public static Dimensions getInstance() {
        if (instance == null) {
            instance = new Dimensions();
        }
        return instance;
    }

    public final void setValue(int index, Image image) {
        values.put(new Integer(index), image);
    }

    public final Image getValue(int index) {
        return (Image) values.get(new Integer(index));
    }
}
