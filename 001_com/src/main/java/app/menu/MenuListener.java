/*
 * Callbacks for choosing or focusing a menu item and pressing soft keys.
 */
package app.menu;

public interface MenuListener {
	void onItemChosen(int index);
	void onSoftKey(int key);
	void onItemFocused(int i);
}
