/*
 * Draws an in-game options panel inside a box given by the caller, with rows of one or two
 * alternating labels; row 1 is tied to the SoundManager mute flag. paint stores the box so that
 * handlePointer can hit-test taps against the same layout. A tap or fire on a row toggles it when
 * it has two labels and then runs activateItem. activateItem resumes the previous screen, replays
 * music, or changes the game state.
 */
package app.menu;

import app.graphics.BitmapFont;

import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.GameScreen;
import com.garlevel.spacetraveller.view.GameViewConfig;
import com.garlevel.spacetraveller.view.SoundManager;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu {
	private BitmapFont font;

	private String[][] options;

	/**
	 * For each two-label row, this holds which label is shown (0 or 1).
	 */
	private int[] selections;

	private int selectedIndex = 0;

	private int menuX, menuY;

	private int menuWidth, menuHeight;

	private int itemX, itemY;

	public OptionMenu(BitmapFont font, String[][] options) {
		this.font = font;

		this.options = options;

		selections = new int[options.length];
	}

	public final void paint(Graphics g, int x, int y, int width, int height) {

		// Row 1 is re-synced from the mute flag on every paint, which needs at least two options.
		if (SoundManager.getInstance().isMuted()) {
			this.selections[1] = 1;
		} else {
			this.selections[1] = 0;

		}

		g.setColor(0);
		g.drawRoundRect(x - 1, y - 1, width + 2, height + 2,
				GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
		g.setColor(0x7153b8);

		g.fillRoundRect(x, y, width, height, GameViewConfig.cornerRadius,
				GameViewConfig.cornerRadius);

		menuHeight = height;

		menuWidth = width;

		menuX = x;

		menuY = y;

		// Rows are centred vertically by halving the height left over after all row heights and
		// length+1 gaps. For example, with height 200, 4 rows of 16 and gap 10: (200 - 64 - 50) >>
		// 1 = 43, so the first row starts at y + 10 + 43.
		itemY = y
				+ GameViewConfig.pauseMenuGap
				+ ((height - (options.length * font.getStringHeight(options[0][0])) - (GameViewConfig.pauseMenuGap * (options.length + 1))
						>> 1));

		for (int i = 0; i < options.length; i++) {
			// Centring always uses the first label's width, even when the second label is drawn.
			itemX = x + ((width - font.getStringWidth(options[i][0])) >> 1);

			if (selectedIndex == i) {
				font.setColor(0);
			} else {
				font.setColor(1);
			}

			if (options[i].length == 1) {
				font.drawString(g, options[i][0], itemX, itemY,
						Graphics.TOP | Graphics.LEFT);
			}

			if (options[i].length == 2) {
				font.drawString(g, options[i][selections[i]], itemX, itemY,
						Graphics.TOP | Graphics.LEFT);
			}

			itemY += font.getStringHeight(options[i][0])
					+ GameViewConfig.pauseMenuGap;

		}
	}

	private void toggleOption() {
		if (options[selectedIndex].length == 2) {
			selections[selectedIndex] = 1 - selections[selectedIndex];
		}
	}

	public final boolean handlePointer(int x, int y) {
		// This repeats paint's layout using the box stored by the last paint.
		itemY = menuY
				+ GameViewConfig.pauseMenuGap
				+ ((menuHeight - (options.length * font.getStringHeight(options[0][0])) - (GameViewConfig.pauseMenuGap * (options.length + 1))
						) >> 1);

		for (int i = 0; i < options.length; i++) {
			itemX = menuX;

			// Each row's hit box spans the full menu width and starts half a gap above the row.
			if (GameUtil.inRect(itemX, itemY - (GameViewConfig.pauseMenuGap >> 1),
					menuWidth, font.getStringHeight(options[i][selections[i]])
							+ GameViewConfig.pauseMenuGap, x, y)) {

				selectedIndex = i;
				if (options[selectedIndex].length == 2) {
					toggleOption();
					SoundManager.getInstance().toggleMute();
				}

				font.setColor(1);

				activateItem(selectedIndex);
			}

			itemY += font.getStringHeight(options[i][0])
					+ GameViewConfig.pauseMenuGap;
		}

		// Returns false in every case, hit or not.
		return false;
	}

	private static void activateItem(int itemId) {
		switch (itemId) {
		case 0:
			// Row 0 returns to the state saved before this menu, except when that state was 12, in
			// which case nothing happens.
			if (GameScreen.getPreviousState() != 12) {
				GameScreen.setState(GameScreen.getPreviousState());
				return;
			}
			break;

		case 1:
			if (!SoundManager.getInstance().isMuted()) {
				SoundManager.getInstance().requestTrack(0);
				return;
			}
			break;
		case 2:
			GameCanvas.setState(4);
			return;
		case 3:
			GameCanvas.setState(2);
			return;
		}
	}

	public final void handleKey(int key) {
		// Up and down wrap at both ends; with 4 options, up from 0 gives 3.
		if (GameUtil.isUp(key)) {
			selectedIndex = selectedIndex > 0 ? selectedIndex - 1
					: (options.length - 1);
		}

		if (GameUtil.isDown(key)) {
			selectedIndex = selectedIndex < (options.length - 1) ? selectedIndex + 1
					: 0;
		}

		if (GameUtil.isLeft(key) && options[selectedIndex].length == 2) {
			handleKey(8);
		}

		if (GameUtil.isRight(key) && options[selectedIndex].length == 2) {
			handleKey(8);
		}

		// Fire toggles a two-label row before activating it, so activateItem sees the new mute
		// state.
		if (GameUtil.isFireKey(key)) {
			if (options[selectedIndex].length == 2) {
				toggleOption();
				SoundManager.getInstance().toggleMute();
			}

			activateItem(selectedIndex);
		}
	}
}
