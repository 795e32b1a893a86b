package control;

import events.Node;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import menu.ResourceRegistry;

/** An image of the ResourceRegistry centred in its box; another one while its button is selected. */
public final class ImageControl extends Node {
    private final int image;
    private final int selectedImage;

    public ImageControl(int id, int x, int y, int width, int height, int image, int selectedImage) {
        super(id, x, y, width, height);
        this.image = image;
        this.selectedImage = selectedImage;
    }

    public void paint(Graphics g, boolean highlighted) {
        Image img = ResourceRegistry.getInstance().getImage(highlighted && selectedImage >= 0 ? selectedImage : image);
        if (img != null) {
            g.drawImage(img, x + (width >> 1), y + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
