package camera;

public interface Target {

    /**
     * Get the target x.
     *
     * @return the target x
     */
    int getX();

    /**
     * Get the target y.
     *
     * @return the target y
     */
    int getY();

    int getMode();
}
