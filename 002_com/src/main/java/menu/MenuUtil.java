package menu;

import control.ImageControl;
import control.TextControl;
import events.Node;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Loads a menu screen from a .menuex file and finds its controls.
 *
 * .menuex layout (big-endian, as DataInputStream reads it): one control, the screen, written as
 *   u8 kind (0 panel, 1 list, 2 button, 3 text, 4 image), s16 id, s16 x, s16 y, s16 width, s16 height
 *   (in the design size, scaled to the screen), then by kind:
 *   panel, list, button: s32 background colour (-1 none), s32 highlight colour (-1 none), u8 count, the controls inside;
 *   text: u8 font number, s8 font colour index (-1 as it is), the text (writeUTF);
 *   image: u8 image number, s8 image number while its button is selected (-1 the same).
 * Fonts and images are numbers in the ResourceRegistry.
 */
public final class MenuUtil {

    /** Reads the screen drawn for designWidth x designHeight and scales it to width x height. */
    public static MenuContainer loadMenu(byte[] data, int designWidth, int designHeight, int width, int height,
            boolean touch) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        MenuContainer screen = (MenuContainer) readControl(in, designWidth, designHeight, width, height);
        in.close();
        screen.layout();
        screen.focusFirst();
        return screen;
    }

    public static Node findControl(MenuContainer screen, int id) {
        return screen.find(id);
    }

    /** Places the texts again after they were changed. */
    public static void relayout(MenuContainer screen) {
        screen.layout();
    }

    private static Node readControl(DataInputStream in, int dw, int dh, int w, int h) throws IOException {
        int kind = in.readUnsignedByte();
        int id = in.readShort();
        int x = in.readShort() * w / dw;
        int y = in.readShort() * h / dh;
        int cw = in.readShort() * w / dw;
        int ch = in.readShort() * h / dh;
        switch (kind) {
            case MenuContainer.PANEL:
            case MenuContainer.LIST:
            case MenuContainer.BUTTON:
                MenuContainer c = new MenuContainer(kind, id, x, y, cw, ch, in.readInt(), in.readInt());
                int count = in.readUnsignedByte();
                for (int i = 0; i < count; i++) {
                    c.add(readControl(in, dw, dh, w, h));
                }
                return c;
            case 3:
                int font = in.readUnsignedByte();
                int color = in.readByte();
                return new TextControl(id, x, y, cw, ch, font, color, in.readUTF());
            case 4:
                int image = in.readUnsignedByte();
                return new ImageControl(id, x, y, cw, ch, image, in.readByte());
            default:
                throw new IOException("unknown control kind " + kind);
        }
    }
}
