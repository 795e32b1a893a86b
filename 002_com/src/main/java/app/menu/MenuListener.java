/*
 * Callbacks for menu events, each identified only by an integer id.
 */
package app.menu;

public interface MenuListener {
   void onOptionConfirm(int id);

   void onButtonPressed(int id);

   void onOptionSelected(int id);
}
