/*
 * Holds an x/y integer position and an enabled flag that starts true; disable clears the flag
 * whatever its argument, and no method here sets it back.
 */
package com.garlevel.spacetraveller.view;

public final class Cursor {
    private int posX;
    private int posY;
    private boolean enabled;

    public Cursor() {
        this.enabled = true;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void disable(final boolean restore) {
        this.enabled = false;
    }

    public final int getPosX() {
        return this.posX;
    }

    public final void setPosX(final int x) {
        this.posX = x;
    }

    public final int getPosY() {
        return this.posY;
    }

    public final void setPosY(final int y) {
        this.posY = y;
    }
}
