package com.garlevel.spacetraveller.util;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// a named image, /<name>.png, loaded when it is first needed
public final class ImageHolder {

    private final String name;
    private final byte kind;
    private Image image;

    public ImageHolder(String name, byte kind) {
        this.name = name;
        this.kind = kind;
    }

    public final Image getImage() {
        if (image == null) {
            prepare();
        }
        return image;
    }

    public final void prepare() {
        if (image == null) {
            try {
                image = Image.createImage("/" + name + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // lets the image go; it is loaded again when it is needed
    public final void unload() {
        image = null;
    }
}
