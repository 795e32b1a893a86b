/*
 * Shows a centred Credits title with a scrollable block of credits text below it. The screen acts
 * as its own listener, so the left soft key switches the game to state 3. Key actions, taps and
 * drags that miss the soft keys are forwarded to the ScrollableTextPanel, which does the
 * scrolling.
 */
package app.menu;

import app.graphics.BitmapFont;

import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.GameViewConfig;

import javax.microedition.lcdui.Graphics;

public final class CreditsScreen
extends BaseScreen implements MenuListener {
	private int panelX;
	private int panelY;
	private ScrollableTextPanel textPanel;

	public CreditsScreen(BitmapFont font, String creditsText, String label,
			String rightText, String b) {
		super(label, rightText, b);
		this.leftLabel = label;
		this.listener = this;

		panelX = GameViewConfig.menuSidePadding;
		// The panel top sits four title heights down, because the two doubled terms are added. The
		// panel height also leaves two title heights free at the bottom. For example, a title
		// height of 10 on a 320-high screen gives panelY 40 and a height of 320 - 40 - 20 = 260.
		panelY = (GameViewConfig.labelFont.getStringHeight("Credits") << 1)
				+ (GameViewConfig.labelFont.getStringHeight("Credits") << 1);

		// The width runs from the side padding to the right edge, so padding is applied on the
		// left only.
		int panelWidth = GameViewConfig.screenWidth - panelX;
		int panelHeight = GameViewConfig.screenHeight - panelY
				- (GameViewConfig.labelFont.getStringHeight("Credits") << 1);

		this.textPanel = new ScrollableTextPanel(
				creditsText, 
				font, 
				panelWidth,
				panelHeight, 
				GameViewConfig.pauseButtonImage.getImage(), 
				Graphics.TOP | Graphics.LEFT);
	}

	protected final void paintContent(Graphics g) {
		int x = (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("Credits")) >> 1;
		int y = GameViewConfig.labelFont.getStringHeight("Credits") << 1;
		GameViewConfig.labelFont.drawString(g, "Credits", x, y, Graphics.TOP | Graphics.LEFT);
		textPanel.drawPanel(g, panelX, panelY);
	}

	public final boolean pointerPressed(int x, int y) {
		boolean result = false;
		// Any tap that misses the soft keys goes to the panel and is reported as handled, even
		// when the panel ignores it.
		if (!super.pointerPressed(x, y)) {
			textPanel.pointerPressed(x, y);
			result = true;
		}

		return result;
	}

	public final void pointerDragged(int x, int y) {
		textPanel.pointerDragged(x, y);
	}

	public final void onItemChosen(int index) {
	}

	protected final void handleAction(int key) {
		textPanel.scrollByKey(key);
	}

	public final void onItemFocused(int i) {

	}

	public final void onSoftKey(int i) {
		// Only the left soft key (0) does anything here.
		switch (i) {
		case 0:
			GameCanvas.setState(3);
			break;
		default:
			break;
		}

	}
}
