package menu;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import codec.ObjectReader;
import codec.StreamFilter;

/*
 * Reads a .menuex file through ObjectReader: one Vector whose first element is the
 * background colour (Integer) and whose other elements are controls, each a filter object
 * (kind 1000 image: image number; kind 1004 button: image number, focused image number;
 * then id, centre x, centre y as 2-byte numbers in the design size).
 */
public final class MenuLoader extends ObjectReader {

    public final StreamFilter createFilter(int id, int width, int height) {
        return new Control(id, width, height);
    }

    public static Menu load(byte[] data, int designWidth, int designHeight,
            int width, int height, boolean touch) throws IOException {
        Vector items = (Vector) ObjectReader.readObject(new ByteArrayInputStream(data), new MenuLoader());
        Vector controls = new Vector();
        for (int i = 1; i < items.size(); i++) {
            Control control = (Control) items.elementAt(i);
            control.x = control.x * width / designWidth;
            control.y = control.y * height / designHeight;
            controls.addElement(control);
        }
        return new Menu(((Integer) items.elementAt(0)).intValue(), controls, width, height);
    }

    /* a big-endian unsigned number of the given byte count */
    public static int readNumber(ByteArrayInputStream in, int bytes) throws IOException {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("end of menu data");
            }
            value = (value << 8) | b;
        }
        return value;
    }
}
