package app.screens;

import app.graphics.BitmapFont;
import app.menu.ScreenHost;

import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.GameViewConfig;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* The high score screen: shows the best score kept in the record store, Back leads to the main menu */
public final class GameState {
	private int width;
	private int height;
	private BitmapFont titleFont;
	private BitmapFont labelFont;
	private ScreenHost listener;
	private int bestScore;

	public GameState(GameCanvas canvas, Display display, int width, int height,
			BitmapFont systemFont, BitmapFont baseFont, BitmapFont boldFont,
			Image arrow, String title) {
		this.width = width;
		this.height = height;
		this.titleFont = baseFont;
		this.labelFont = boldFont;
	}

	public final void setListener(ScreenHost host) {
		this.listener = host;
	}

	public final void paint(Graphics g) {
		int y = titleFont.getStringHeight("High Score") << 1;
		titleFont.drawString(g, "High Score",
				(width - titleFont.getStringWidth("High Score")) >> 1, y,
				Graphics.TOP | Graphics.LEFT);
		String score = Integer.toString(bestScore);
		titleFont.drawString(g, score,
				(width - titleFont.getStringWidth(score)) >> 1,
				(height - titleFont.getStringHeight(score)) >> 1,
				Graphics.TOP | Graphics.LEFT);
		labelFont.setColor(0);
		labelFont.drawString(g, "Back", GameViewConfig.softKeyMargin,
				GameViewConfig.softKeyY, Graphics.TOP | Graphics.LEFT);
	}

	public final void keyPressed(int keyCode, int action) {
		if (GameUtil.isLeftSoftKey(keyCode)) {
			GameCanvas.setState(3);
		}
	}

	public final void pointerPressed(int x, int y) {
		if (GameUtil.inRect(GameViewConfig.softKeyMargin, GameViewConfig.softKeyY - 25,
				25 + labelFont.getStringWidth("Back"),
				50 + labelFont.getStringHeight("Back"), x, y)) {
			GameCanvas.setState(3);
		}
	}

	public final void pointerDragged(int x, int y) {
	}

	public final void handleAction(int bestScore) {
		this.bestScore = bestScore;
	}
}
