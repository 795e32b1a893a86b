package events;

import javax.microedition.lcdui.Graphics;

/** A control of a menu screen: an id and a box on the screen. */
public abstract class Node {
    protected int id;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Node parent;

    protected Node(int id, int x, int y, int width, int height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    /** The control chosen inside this one (the selected item of a list); none for a plain control. */
    public Node getTarget() {
        return null;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /** This control or the one inside it with the given id. */
    public Node find(int id) {
        return this.id == id ? this : null;
    }

    /** Places the content of the control in its box again (after a text changed). */
    public void layout() {
    }

    /** Draws the control; highlighted when it or the button holding it is selected. */
    public abstract void paint(Graphics g, boolean highlighted);
}
