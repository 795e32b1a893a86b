package menu;

public final class MenuEvent {
    /* type 0: the control was activated (fire on it, or touched and released on it) */
    private int type;
    private Control control;

    public MenuEvent(int type, Control control) {
        this.type = type;
        this.control = control;
    }

    public final int getType() {
        return type;
    }

    public final Control getControl() {
        return control;
    }
}
