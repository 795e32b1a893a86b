package menu;

import events.Event;
import events.Listener;
import events.Node;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A control holding others: the screen itself (a panel), a list of buttons, or a button.
 * The screen keeps the focus, moved with UP/DOWN over all buttons in order and used with FIRE,
 * or taken by touch: a button touched and released fires an event to the screen's listener,
 * type 4 for an item of a list, type 0 for any other button.
 */
public final class MenuContainer extends Node {
    public static final int PANEL = 0;
    public static final int LIST = 1;
    public static final int BUTTON = 2;

    private final int kind;
    private final int background;
    private final int highlight;
    private final Vector children = new Vector();
    private int selected;

    // kept by the screen (the root container)
    private Listener listener;
    private Node focus;
    private Node pressed;

    public MenuContainer(int kind, int id, int x, int y, int width, int height, int background, int highlight) {
        super(id, x, y, width, height);
        this.kind = kind;
        this.background = background;
        this.highlight = highlight;
    }

    public void add(Node child) {
        child.setParent(this);
        children.addElement(child);
    }

    public void setEventListener(Listener listener) {
        this.listener = listener;
    }

    /** The selected item of a list; the focused button of the screen. */
    public Node getSelectedControl() {
        if (kind == LIST) {
            return children.isEmpty() ? null : (Node) children.elementAt(selected);
        }
        return kind == PANEL ? focus : null;
    }

    public Node getTarget() {
        return getSelectedControl();
    }

    public Node find(int id) {
        if (this.id == id) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            Node found = ((Node) children.elementAt(i)).find(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void layout() {
        for (int i = 0; i < children.size(); i++) {
            ((Node) children.elementAt(i)).layout();
        }
    }

    public void paint(Graphics g) {
        paint(g, false);
    }

    public void paint(Graphics g, boolean highlighted) {
        if (background != -1) {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }
        if (kind == BUTTON && highlighted && highlight != -1) {
            g.setColor(highlight);
            g.drawRect(x, y, width - 1, height - 1);
            g.drawRect(x + 1, y + 1, width - 3, height - 3);
        }
        MenuContainer screen = screen();
        for (int i = 0; i < children.size(); i++) {
            Node child = (Node) children.elementAt(i);
            boolean lit = highlighted;
            if (child instanceof MenuContainer && ((MenuContainer) child).kind == BUTTON) {
                lit = child == screen.focus || child == screen.pressed || kind == LIST && i == selected;
            }
            child.paint(g, lit);
        }
    }

    public void keyPressed(int keyCode, int gameAction) {
        Vector buttons = new Vector();
        collectButtons(buttons);
        if (buttons.isEmpty()) {
            return;
        }
        int index = buttons.indexOf(focus);
        switch (gameAction) {
            case 1: // UP
                focus((Node) buttons.elementAt(index <= 0 ? buttons.size() - 1 : index - 1));
                break;
            case 6: // DOWN
                focus((Node) buttons.elementAt(index < 0 || index == buttons.size() - 1 ? 0 : index + 1));
                break;
            case 8: // FIRE
                if (focus != null) {
                    activate(focus);
                }
                break;
        }
    }

    public void pointerPressed(int px, int py) {
        pressed = buttonAt(px, py);
        if (pressed != null) {
            focus(pressed);
        }
    }

    public void pointerDragged(int px, int py) {
        if (pressed != null) {
            pressed = buttonAt(px, py);
            if (pressed != null) {
                focus(pressed);
            }
        }
    }

    public void pointerReleased(int px, int py) {
        Node released = buttonAt(px, py);
        if (released != null && released == pressed) {
            activate(released);
        }
        pressed = null;
    }

    /** Gives the focus to the first button (done when the screen is loaded). */
    void focusFirst() {
        Vector buttons = new Vector();
        collectButtons(buttons);
        if (!buttons.isEmpty()) {
            focus((Node) buttons.elementAt(0));
        }
    }

    private MenuContainer screen() {
        Node n = this;
        while (n.getParent() != null) {
            n = n.getParent();
        }
        return (MenuContainer) n;
    }

    private void collectButtons(Vector buttons) {
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof MenuContainer) {
                if (((MenuContainer) child).kind == BUTTON) {
                    buttons.addElement(child);
                } else {
                    ((MenuContainer) child).collectButtons(buttons);
                }
            }
        }
    }

    private Node buttonAt(int px, int py) {
        Vector buttons = new Vector();
        collectButtons(buttons);
        for (int i = 0; i < buttons.size(); i++) {
            Node button = (Node) buttons.elementAt(i);
            if (button.contains(px, py)) {
                return button;
            }
        }
        return null;
    }

    private void focus(Node button) {
        focus = button;
        MenuContainer holder = (MenuContainer) button.getParent();
        if (holder.kind == LIST) {
            holder.selected = holder.children.indexOf(button);
        }
    }

    private void activate(Node button) {
        MenuContainer holder = (MenuContainer) button.getParent();
        Event event = new Event(holder.kind == LIST ? Event.ITEM_CHOSEN : Event.ACTIVATED, button);
        if (listener != null) {
            listener.handleEvent(event);
        }
    }
}
