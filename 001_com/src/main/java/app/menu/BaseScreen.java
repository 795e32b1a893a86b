/*
 * Menu screens derive from this base, which draws two soft-key labels along the bottom and sends
 * soft-key presses and taps to a MenuListener. Subclasses supply paintContent and handleAction.
 * paint draws the subclass content first and then the labels on top. keyPressed reports soft keys
 * to the listener before passing the action on to handleAction.
 */
package app.menu;

import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.view.GameViewConfig;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
	public String rightLabel;

	public String leftLabel;

	public MenuListener listener;

	protected abstract void handleAction(int action);

	protected abstract void paintContent(Graphics graphics);

	/**
	 * The third argument is accepted but not stored.
	 */
	public BaseScreen(String leftWord, String rightWord, String centerVal) {
		leftLabel = leftWord;
		rightLabel = rightWord;

	}

	public final void paint(Graphics graphics) {
		paintContent(graphics);
		// This is recomputed on every paint so that the right label ends 3 pixels from the right
		// edge. pointerPressed hit-tests against this shared value.
		GameViewConfig.rightSoftKeyX = GameViewConfig.screenWidth - (GameViewConfig.normalFont
				.getStringWidth(rightLabel) + 3);
		GameViewConfig.normalFont.setColor(0);
		GameViewConfig.normalFont.drawString(graphics, leftLabel,
				GameViewConfig.softKeyMargin, GameViewConfig.softKeyY,
				Graphics.TOP | Graphics.LEFT);
		GameViewConfig.normalFont.drawString(graphics, rightLabel,
				GameViewConfig.rightSoftKeyX, GameViewConfig.softKeyY,
				Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * The two soft-key checks run independently, and handleAction runs in every case, so a
	 * soft-key press also reaches the subclass's action handling.
	 */
	public void keyPressed(int keyCode, int action) {
		if (listener != null) {
			if (GameUtil.isLeftSoftKey(keyCode)) {
				listener.onSoftKey(0);
			}
			if (GameUtil.isRightSoftKey(keyCode)) {
				listener.onSoftKey(1);
			}
		}
		handleAction(action);
	}

	public boolean pointerPressed(int x, int y) {
		// Each hit box reaches 25 pixels above the soft-key row and is padded around the label's
		// text size. A hit returns true so that subclasses can skip their own tap handling.
		if (GameUtil.inRect(GameViewConfig.softKeyMargin, GameViewConfig.softKeyY - 25,
				25 + GameViewConfig.normalFont.getStringWidth(leftLabel),
				50 + GameViewConfig.normalFont.getStringHeight(leftLabel), x, y)) {
			listener.onSoftKey(0);
			return true;
		} else if (GameUtil.inRect(GameViewConfig.rightSoftKeyX - 25,
				GameViewConfig.softKeyY - 25,
				50 + GameViewConfig.normalFont.getStringWidth(rightLabel),
				50 + GameViewConfig.normalFont.getStringHeight(rightLabel), x,
				y)) {
			listener.onSoftKey(1);
			return true;
		}
		return false;
	}

}
