package com.garlevel.spacetraveller.util;

import javax.microedition.lcdui.Image;

// a named image, read from /<name>.png when it is first needed
public final class ImageHolder {
    private final String name;
    private final byte kind;
    private Image image;

    public ImageHolder(String name, byte kind) {
        this.name = name;
        this.kind = kind;
    }

    public final void load() {
        if (image == null) {
            try {
                image = Image.createImage("/" + name + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void unload() {
        image = null;
    }

    public final Image getImage() {
        load();
        return image;
    }
}
