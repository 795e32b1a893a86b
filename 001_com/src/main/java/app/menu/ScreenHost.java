/*
 * Wraps one GameState sized to the full screen and forwards painting, key, pointer and action
 * events to it unchanged. The constructor builds a plain medium system font for the state
 * alongside the caller's fonts and image, then registers this host as the state's listener.
 */
package app.menu;

import app.graphics.BitmapFont;
import app.screens.GameState;

import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.GameViewConfig;
import com.garlevel.spacetraveller.view.SpaceMidlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* This class acts as the host for all the game menu screen objects */
public final class ScreenHost {
	/**
	 * Assigned once in the constructor and never replaced, so every forwarded call reaches the
	 * same state.
	 */
	private GameState view;

	public ScreenHost(GameCanvas midlet, BitmapFont basefont,
			BitmapFont boldFont, Image bmf) {
		BitmapFont font = new BitmapFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		font.setColor(0xffffff);
		// Create view to manage the full screen
		this.view = new GameState(midlet, Display.getDisplay(SpaceMidlet.instance), GameViewConfig.screenWidth,
				GameViewConfig.screenHeight, font, basefont, boldFont, bmf,
				"SpaceTravaller");
		// Done last, since the state must exist before it can hold this host.
		this.view.setListener(this);
	}

	public final void paint(Graphics g) {
		GameState gameState = this.view;
		gameState.paint(g);
	}

	public final void keyPressed(int keyCode, int action) {

		GameState gameState = this.view;
		gameState.keyPressed(keyCode, action);

	}

	public final void pointerDragged(int x, int y) {

		this.view.pointerDragged(x, y);
	}

	public final void handleAction(int action) {
		this.view.handleAction(action);
	}

	public final void pointerPressed(int x, int y) {
		GameState gameState = this.view;
		gameState.pointerPressed(x, y);
	}
}
