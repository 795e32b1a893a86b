/*
 * Keeps a classpath resource name and, on loadData, reads that resource's bytes into memory for
 * getData when both loading flags are set; a separate ready flag is set by setReady and read
 * through the static isReady.
 */
package com.garlevel.spacetraveller.view;

import java.io.IOException;
import java.io.InputStream;

final class ResourceLoader {

    private byte[] data;
    private boolean preload = false;
    private boolean autoLoad = true;
    private boolean ready = false;
    int priority = 1;
    String resourceName;

    public ResourceLoader(MusicPlayer midiMusic, String filename, boolean autoLoad) {
        this.resourceName = filename;
        this.preload = autoLoad;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void loadData() throws IOException {
        if (preload && autoLoad) {
            // The leading slash resolves the name from the classpath root, not this class's
            // package.
            InputStream in = getClass().getResourceAsStream("/" + resourceName);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        }
    }

    public final boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * Null until loadData has read the resource.
     */
    public final byte[] getData() {
        return data;
    }

    public final boolean isPreload() {
        return preload;
    }

    // Static accessor for the ready flag, used by other classes in this package.
    static boolean isReady(ResourceLoader loader) {
        return loader.ready;
    }
}
