package menu;

public interface MenuListener {
    void onMenuAction(MenuEvent menuEvent);
}
