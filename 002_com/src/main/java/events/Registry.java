package events;

import menu.MenuContainer;
import menu.MenuUtil;

/** Finds a control of a menu screen by its id. */
public final class Registry {
    public static Node get(MenuContainer screen, int id) {
        return MenuUtil.findControl(screen, id);
    }
}
