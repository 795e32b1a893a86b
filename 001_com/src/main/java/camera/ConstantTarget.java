/*
 * Implements a Target that always reports position 0,0 and mode -1, whatever is asked.
 */
package camera;

public final class ConstantTarget implements Target {

    /**
     * Create a new instance.
     */
    public ConstantTarget() {
    }

    public final int getX() {
        return 0;
    }

    public final int getY() {
        return 0;
    }

    public final int getMode() {
        return -1;
    }

}
