package highscore;

import app.menu.MenuListener;
import app.menu.MenuScreen;
import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.ScreenLayout;
import font.Font;
import javax.microedition.lcdui.Graphics;

/** The high-score screen: the best score kept in rmsbestscore; Back (left soft key) leads to the menu. */
public final class HighScoreScreen extends MenuScreen implements MenuListener {
    private final Font font;
    private final String title;
    private int score;

    public HighScoreScreen(Font font, String title, String back) {
        super(back, "", "");
        this.font = font;
        this.title = title;
        listener = this;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void handleInput(int gameAction, int keyCode) {
        keyPressed(keyCode, gameAction);
    }

    public final void pointerDragged(int x, int y) {
    }

    protected final void paintBody(Graphics g) {
        String text = title + score;
        font.drawString(g, text, ScreenLayout.screenWidth - font.measureString(text) >> 1,
                ScreenLayout.screenHeight - font.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
    }

    protected final void onKey(int gameAction) {
    }

    public final void onButtonPressed(int id) {
        if (id == 0) {
            GameCanvas.setState(GameCanvas.STATE_MENU_ENTER);
        }
    }

    public final void onOptionConfirm(int id) {
    }

    public final void onOptionSelected(int id) {
    }
}
