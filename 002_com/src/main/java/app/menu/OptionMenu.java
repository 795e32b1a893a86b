/*
 * Options screen that draws its rows in a rounded box centred on screen and handles them through
 * itself as listener: fire reaches onOptionConfirm and a row tap reaches onOptionSelected, and
 * both map row 0 to a GameCanvas state, row 1 to music and row 2 to ending the MIDlet. Row 1 is a
 * two-entry toggle kept in step with the MusicPlayer pause state. paintBody stores boxY, which
 * pointerPressed reuses for its hit areas, so row taps depend on a prior paint.
 */
package app.menu;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.MusicPlayer;
import com.garlevel.spacetraveller.view.ScreenLayout;
import com.garlevel.spacetraveller.view.SpaceMidlet;
import font.Font;
import prefs.Preferences;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu extends MenuScreen implements MenuListener {
   private Font host;
   private int rowY;
   private int colX;
   private String[][] options;
   private int selected = 0;
   private int[] toggles;
   private int boxX;
   private int boxY;
   private int boxWidth;
   private int boxHeight;

   public OptionMenu(Font font, String[][] options, String left, String right, String extra) {
      super(left, right, extra);
      this.host = font;
      this.options = options;
      this.toggles = new int[options.length];
      this.listener = this;
   }

   protected final void paintBody(Graphics g) {
      if (MusicPlayer.getInstance().isPaused()) {
         this.toggles[1] = 1;
      } else {
         this.toggles[1] = 0;
      }

      // Box height is one row per option plus one titleGap each, with row height taken from the
      // font measure of the first string in the GameCanvas list.
      this.boxHeight = this.host.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(0)) * this.options.length + ScreenLayout.titleGap * this.options.length;
      // The box is centred on the first entry of row 1, pushed left by titleGap, and its width
      // comes from the second entry of row 1 plus titleGap on each side.
      this.boxX = (ScreenLayout.screenWidth - this.host.measureString(this.options[1][0]) >> 1) - ScreenLayout.titleGap;
      // Subtraction binds before the shift, so the box and one small-font line below it are
      // centred vertically together.
      this.boxY = ScreenLayout.screenHeight - (ScreenLayout.smallFontRef.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(1)) + this.boxHeight) >> 1;
      this.boxWidth = this.host.measureString(this.options[1][1]) + (ScreenLayout.titleGap << 1);
      g.setColor(0);
      g.drawRoundRect(this.boxX - 1, this.boxY - 1, this.boxWidth + 2, this.boxHeight + 2, ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
      g.setColor(7427000);
      g.fillRoundRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight, ScreenLayout.cornerRadius, ScreenLayout.cornerRadius);
      this.colX = ScreenLayout.screenWidth - this.host.measureString(this.options[0][0]) >> 1;
      // The first row starts half a gap inside the box, and each row is then centred by the width
      // of the entry it shows.
      this.rowY = this.boxY + (ScreenLayout.titleGap >> 1);

      for(int index = 0; index < this.options.length; ++index) {
         if (this.selected == index) {
            this.host.setColorIndex(0);
         } else {
            this.host.setColorIndex(1);
         }

         if (this.options[index].length == 1) {
            this.colX = ScreenLayout.screenWidth - this.host.measureString(this.options[index][0]) >> 1;
            this.host.drawString(g, this.options[index][0], this.colX, this.rowY, 20);
         } else if (this.options[index].length == 2) {
            this.colX = ScreenLayout.screenWidth - this.host.measureString(this.options[index][this.toggles[index]]) >> 1;
            this.host.drawString(g, this.options[index][this.toggles[index]], this.colX, this.rowY, 20);
         }

         this.rowY += this.host.getStringWidth(this.options[index][0]) + ScreenLayout.titleGap;
      }

   }

   private void toggleCurrent() {
      if (this.options[this.selected].length == 2) {
         this.toggles[this.selected] = 1 - this.toggles[this.selected];
      }

   }

   protected final void onKey(int key) {
      if (DeviceUtil.isUp(key)) {
         this.selected = this.selected > 0 ? this.selected - 1 : this.options.length - 1;
      }

      if (DeviceUtil.isDown(key)) {
         this.selected = this.selected < this.options.length - 1 ? this.selected + 1 : 0;
      }

      if (DeviceUtil.isLeft(key) && this.options[this.selected].length == 2) {
         // Left and right on a toggle row re-enter onKey with code 8, which the right soft key
         // also sends to confirm.
         this.onKey(8);
      }

      if (DeviceUtil.isRight(key) && this.options[this.selected].length == 2) {
         this.onKey(8);
      }

      if (DeviceUtil.isFireKey(key)) {
         if (this.options[this.selected].length == 2) {
            // Because the toggle happens before the listener call, onOptionConfirm sees the
            // flipped pause state for row 1.
            this.toggleCurrent();
            MusicPlayer.getInstance().togglePause();
         }

         if (this.listener != null) {
            this.listener.onOptionConfirm(this.selected);
         }
      }

   }

   public final void keyPressed(int keyCode, int gameAction) {
      // the right soft key confirms the current option like fire
      if (this.listener != null && DeviceUtil.isRightSoftKey(keyCode)) {
         this.onKey(8);
      } else {
         super.keyPressed(keyCode, gameAction);
      }

   }

   public final boolean pointerPressed(int x, int y) {
      // The left soft label's hit area runs from textLeft to 25 pixels past the label, and from 25
      // pixels above textBaseline to 50 pixels taller than the text.
      if (DeviceUtil.hit(ScreenLayout.textLeft, ScreenLayout.textBaseline - 25, ScreenLayout.smallFontRef.measureString(this.leftText) + 25, ScreenLayout.smallFontRef.getStringWidth(this.leftText) + 50, x, y)) {
         super.pointerPressed(x, y);
         return true;
      } else {
         // A tap near the right soft label confirms like fire; with no listener it falls through
         // and returns false.
         if (DeviceUtil.hit(ScreenLayout.textRight - 25, ScreenLayout.textBaseline - 25, ScreenLayout.smallFontRef.measureString(this.rightText) + 50, ScreenLayout.smallFontRef.getStringWidth(this.rightText) + 50, x, y)) {
            if (this.listener != null) {
               this.onKey(8);
               return true;
            }
         } else {
            this.host.measureString(this.options[0][0]);
            int rowY = this.boxY + (ScreenLayout.titleGap >> 1);

            for(int index = 0; index < this.options.length; ++index) {
               int itemX = ScreenLayout.screenWidth - this.host.measureString(this.options[index][0]) >> 1;
               // Row hit areas use the width of each row's first entry plus half a gap on each
               // side, even on toggle rows.
               if (DeviceUtil.hit(itemX - (ScreenLayout.titleGap >> 1), rowY - (ScreenLayout.titleGap >> 1), this.host.measureString(this.options[index][0]) + ScreenLayout.titleGap, this.host.getStringWidth(this.options[index][0]) + ScreenLayout.titleGap, x, y)) {
                  this.selected = index;
                  if (this.options[index].length == 2) {
                     this.toggleCurrent();
                     MusicPlayer.getInstance().togglePause();
                  }

                  if (this.listener != null) {
                     this.listener.onOptionSelected(this.selected);
                  }
               }

               rowY += this.host.getStringWidth(this.options[index][0]) + ScreenLayout.titleGap;
            }
         }

         // Row taps and misses return false, even after acting.
         return false;
      }
   }

   private static void exitGame() {
      // Flips the pause state once more before ending the MIDlet, and logs the like counter from
      // Preferences to standard output.
      MusicPlayer.getInstance().togglePause();
      System.out.println("===========likecnt===" + Preferences.likeCount);
      SpaceMidlet.instance.notifyDestroyed();
   }

   public final void onOptionConfirm(int id) {
      switch(id) {
      case 0:
         GameCanvas.setState(7);
         return;
      case 1:
         // Row 1 restarts playback with play(0) only if the toggle just left the player unpaused.
         if (!MusicPlayer.getInstance().isPaused()) {
            MusicPlayer.getInstance().play(0);
         }

         return;
      case 2:
         exitGame();
      default:
      }
   }

   public final void onButtonPressed(int id) {
   }

   public final void onOptionSelected(int id) {
      switch(id) {
      case 0:
         GameCanvas.setState(7);
         return;
      case 1:
         if (!MusicPlayer.getInstance().isPaused()) {
            MusicPlayer.getInstance().play(0);
         }

         return;
      case 2:
         exitGame();
      default:
      }
   }
}
