package menu;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.garlevel.spacetraveller.util.GameUtil;

/* A screen of controls loaded from a .menuex file; fire or a touch on a button sends a MenuEvent */
public final class Menu {
    private int background;
    private int width;
    private int height;
    private Vector buttons = new Vector();
    private Vector controls;
    private int focused;
    private Control pressed;
    private MenuListener listener;

    Menu(int background, Vector controls, int width, int height) {
        this.background = background;
        this.controls = controls;
        this.width = width;
        this.height = height;
        for (int i = 0; i < controls.size(); i++) {
            if (((Control) controls.elementAt(i)).isButton()) {
                buttons.addElement(controls.elementAt(i));
            }
        }
    }

    public final void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public final void paint(Graphics g) {
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < controls.size(); i++) {
            Control control = (Control) controls.elementAt(i);
            control.paint(g, buttons.size() > 0 && control == buttons.elementAt(focused));
        }
    }

    public final void keyPressed(int keyCode, int action) {
        if (buttons.size() == 0) {
            return;
        }
        if (GameUtil.isLeft(action) || GameUtil.isUp(action)) {
            focused = (focused + buttons.size() - 1) % buttons.size();
        } else if (GameUtil.isRight(action) || GameUtil.isDown(action)) {
            focused = (focused + 1) % buttons.size();
        } else if (GameUtil.isFireKey(action)) {
            fire((Control) buttons.elementAt(focused));
        }
    }

    public final void pointerPressed(int x, int y) {
        pressed = buttonAt(x, y);
        if (pressed != null) {
            focused = buttons.indexOf(pressed);
        }
    }

    public final void pointerDragged(int x, int y) {
        if (pressed != null && !pressed.contains(x, y)) {
            pressed = null;
        }
    }

    public final void pointerReleased(int x, int y) {
        if (pressed != null && pressed.contains(x, y)) {
            fire(pressed);
        }
        pressed = null;
    }

    private Control buttonAt(int x, int y) {
        for (int i = 0; i < buttons.size(); i++) {
            if (((Control) buttons.elementAt(i)).contains(x, y)) {
                return (Control) buttons.elementAt(i);
            }
        }
        return null;
    }

    private void fire(Control control) {
        if (listener != null) {
            listener.onMenuAction(new MenuEvent(0, control));
        }
    }
}
