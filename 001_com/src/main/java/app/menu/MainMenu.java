/*
 * Draws the main menu as a vertical list of items inside a filled rounded box and moves a
 * selection with keys or taps, turning choices into game-state changes. Each row holds either one
 * label or two alternating labels. Row 1 is the sound toggle, and its shown label is re-synced
 * from the SoundManager mute flag on every paint. The screen is its own listener: fire calls
 * onItemChosen and a tapped row calls onItemFocused. Both methods map indexes 0 to 4 to the same
 * actions.
 */
package app.menu;

import ads.AdManager;
import app.graphics.BitmapFont;

import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.view.GameCanvas;
import com.garlevel.spacetraveller.view.GameViewConfig;
import com.garlevel.spacetraveller.view.SoundManager;
import com.garlevel.spacetraveller.view.SpaceMidlet;
import com.garlevel.spacetraveller.view.VservAgent;
import com.garlevel.spacetraveller.view.VSERV_BCI_CLASS_000;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class MainMenu extends BaseScreen implements MenuListener {
	private BitmapFont font;

	/**
	 * This index into items wraps at both ends in handleAction.
	 */
	private int selectedIndex = 0;

	/**
	 * For each two-label row, this holds which label is shown (0 or 1); one-label rows ignore it.
	 */
	private int[] toggleStates;

	private int boxX;

	private int boxY;

	private int boxWidth;

	private int boxHeight;

	private int itemX;

	private int itemY;
	private String[][] items;
	/**
	 * This table is shared by all instances and rebuilt on each promotion call.
	 */
	static Hashtable vservConfigHashTable;

	public MainMenu(BitmapFont baseFont, String[][] menuItems,
			String showListio, String previousSms, String b) {
		super(showListio, previousSms, b);
		this.font = baseFont;
		this.items = menuItems;
		this.toggleStates = new int[menuItems.length];
		this.listener = this;
	}

	protected final void paintContent(Graphics graphics) {
		// Row 1 follows the mute flag on every frame, so a mute change made elsewhere shows up
		// here. This relies on items having at least two rows.
		if (SoundManager.getInstance().isMuted()) {
			toggleStates[1] = 1;
		} else {
			toggleStates[1] = 0;
		}
		// The box is sized from row 1's labels. It is centred on the width of row 1's first label
		// and shifted left by one gap, and it is as wide as the second label plus a gap on each
		// side.
		boxX = (((GameViewConfig.screenWidth - (font.getStringWidth(items[1][0]))) >> 1) - (GameViewConfig.menuItemGap));
		// The box bottom is anchored four soft-key-font heights above the screen bottom and
		// extends upward by one item height plus one gap per extra row, plus half a gap. For
		// example, with 5 rows, item height 16, gap 8, Select height 12 and a 320-high screen: 320
		// - 48 - 64 - 32 - 4 = 172.
		boxY = (GameViewConfig.screenHeight
				- (GameViewConfig.normalFont.getStringHeight("Select")) * 4
				- ((font.getStringHeight("New Game")) * ((items.length) - 1))
				- ((GameViewConfig.menuItemGap) * ((items.length) - 1)) - (GameViewConfig.menuItemGap >> 1));
		boxWidth = (font.getStringWidth(items[1][1]) + ((GameViewConfig.menuItemGap) << 1));
		boxHeight = (((font.getStringHeight("New Game")) * (items.length)) + ((GameViewConfig.menuItemGap) * (items.length)));
		graphics.setColor(0);
		graphics.drawRoundRect(boxX - 1, boxY - 1, boxWidth + 2,
				boxHeight + 2, GameViewConfig.cornerRadius,
				GameViewConfig.cornerRadius);
		graphics.setColor(0x7153b8);
		graphics.fillRoundRect(boxX, boxY, boxWidth, boxHeight,
				GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
		itemX = (GameViewConfig.screenWidth - (font.getStringWidth(items[0][0])) >> 1);
		itemY = (GameViewConfig.screenHeight - (GameViewConfig.normalFont
				.getStringHeight("Select")) * 4);
		// Rows are drawn from the last one upward, starting at this line, so item 0 ends up on top
		// and the last item lowest.
		for (int i = (items.length) - 1; i >= 0; i--) {
			if (selectedIndex == i) {
				// Colour index 0 marks the selected row and 1 marks the others.
				font.setColor(0);
			} else {
				font.setColor(1);
			}
			if ((items[i].length) == 1) {
				itemX = (GameViewConfig.screenWidth - (font
						.getStringWidth(items[i][0])) >> 1);
				font.drawString(graphics, items[i][0], itemX, itemY,
						Graphics.TOP | Graphics.LEFT);
			} else if ((items[i].length) == 2) {
				itemX = (GameViewConfig.screenWidth - (font
						.getStringWidth(items[i][toggleStates[i]])) >> 1);
				font.drawString(graphics, items[i][toggleStates[i]], itemX,
						itemY, Graphics.TOP | Graphics.LEFT);
			}
			itemY = (itemY - ((font.getStringHeight(items[i][0])) + (GameViewConfig.menuItemGap)));
		}
	}

	private void toggleSelected() {
		if (((items[selectedIndex].length) == 2)) {
			// Subtracting from 1 flips the state between 0 and 1.
			toggleStates[selectedIndex] = (1 - (toggleStates[selectedIndex]));
		}
	}

	protected final void handleAction(int action) {
		if (GameUtil.isUp(action)) {
			// Up from 0 wraps to the last index; with 5 items, 0 becomes 5 - 1 = 4.
			selectedIndex = ((selectedIndex <= 0) ? items.length : (selectedIndex)) - 1;
		}
		if (GameUtil.isDown(action)) {
			selectedIndex = ((selectedIndex == (items.length - 1)) ? selectedIndex = 0
					: ++selectedIndex);
		}
		// Left or right on a two-label row re-enters with action code 8, the same code the right
		// soft key sends from keyPressed.
		if (GameUtil.isLeft(action) && ((items[selectedIndex].length) == 2)) {
			handleAction(8);
		}
		if (GameUtil.isRight(action) && ((items[selectedIndex].length) == 2)) {
			handleAction(8);
		}
		if (GameUtil.isFireKey(action)) {
			// On a two-label row, fire flips the shown label and the mute flag together so the two
			// stay in step. The listener then gets the index, and onItemChosen replays track 0 for
			// row 1 if sound is now on.
			if ((items[selectedIndex].length) == 2) {
				toggleSelected();
				SoundManager.getInstance().toggleMute();
			}
			if (listener != null) {
				listener.onItemChosen(selectedIndex);
			}
		}
	}

	public final void keyPressed(int keyCode, int state) {

		// The right soft key becomes handleAction(8) and never reaches BaseScreen's soft-key
		// dispatch.
		if (listener != null && GameUtil.isRightSoftKey(keyCode)) {
			handleAction(8);
		} else {
			super.keyPressed(keyCode, state);
		}

	}

	public final boolean pointerPressed(int x, int y) {
		boolean result = false;
		// These soft-key hit boxes repeat BaseScreen's. A left hit is passed to super so that the
		// listener receives soft key 0.
		if (GameUtil.inRect(GameViewConfig.softKeyMargin, GameViewConfig.softKeyY - 25,
				25 + GameViewConfig.normalFont.getStringWidth(leftLabel),
				50 + GameViewConfig.normalFont.getStringHeight(leftLabel), x, y)) {
			super.pointerPressed(x, y);
			result = true;
		} else if (GameUtil.inRect(GameViewConfig.rightSoftKeyX - 25,
				GameViewConfig.softKeyY - 25,
				50 + GameViewConfig.normalFont.getStringWidth(rightLabel),
				50 + GameViewConfig.normalFont.getStringHeight(rightLabel), x,
				y)) {
			if (listener != null) {
				result = true;
				handleAction(8);

			}

		} else {
			int boxWidth = font.getStringWidth(items[0][0]);
			// Tap testing walks the rows with the same bottom-up layout as paintContent and pads
			// each row's first label by half a gap on every side.
			int itemTop = (GameViewConfig.screenHeight - (GameViewConfig.normalFont
					.getStringHeight("Select")) * 4);
			for (int i = (items.length) - 1; i >= 0; i--) {
				int itemLeft = (GameViewConfig.screenWidth - (font
						.getStringWidth(items[i][0])) >> 1);
				if (GameUtil.inRect(
						itemLeft - ((GameViewConfig.menuItemGap) >> 1),
						itemTop - ((GameViewConfig.menuItemGap) >> 1),
						(font.getStringWidth(items[i][0])) + (GameViewConfig.menuItemGap),
						(font.getStringHeight(items[i][0]))
								+ (GameViewConfig.menuItemGap), x, y)) {
					selectedIndex = i;
					// A tapped toggle row flips its label and the mute flag just as fire does, but
					// it then notifies onItemFocused instead of onItemChosen.
					if ((items[i].length) == 2) {
						toggleSelected();
						SoundManager.getInstance().toggleMute();
						if (listener != null) {
							listener.onItemFocused(selectedIndex);
						}
					} else {
						if (listener != null) {
							listener.onItemFocused(selectedIndex);
						}
					}
				}
				itemTop = (itemTop - ((font.getStringHeight(items[i][0])) + (GameViewConfig.menuItemGap)));
			}
		}
		// Returns true only for soft-key hits; a tapped row returns false.
		return result;
	}

	public final void onItemChosen(int index) {
		// Index 0 goes to state 4, 2 to state 7 and 3 to state 8, while 4 shows the promotion.
		// Index 1 only replays track 0 when sound is on, because the toggle itself already
		// happened before this call.
		switch (index) {
		case 0:
			GameCanvas.setState(4);
			break;
		case 1:
		{
			if (!SoundManager.getInstance().isMuted()) {
				SoundManager.getInstance().requestTrack(0);
			}
		}
			break;
		case 2:
			GameCanvas.setState(7);
			break;
		case 3:
			GameCanvas.setState(8);
			break;
		case 4:
			showPromotion();
			break;
		default:
	}
	}

	public final void onSoftKey(int key){
		
	}

	public final void onItemFocused(int i) {
		switch (i) {
		case 0:
			GameCanvas.setState(4);
			break;
		case 1:
		{
			if (!SoundManager.getInstance().isMuted()) {
				SoundManager.getInstance().requestTrack(0);
			}
		}
		break;
			case 2:
			GameCanvas.setState(7);
			break;
		case 3:
			GameCanvas.setState(8);
			break;
		case 4:
			showPromotion();
			break;
		}
	}

	public final void setSoundEnabled(boolean status) {
		// true shows label 0 and false shows label 1, which matches paintContent's mapping from
		// the mute flag. The next paint overwrites this value.
		if (status) {
			toggleStates[1] = 0;
		} else {
			toggleStates[1] = 1;
		}
	}

	private static void showPromotion() {
		// Toggles mute on entry. Below three likes it switches to state 23. Otherwise it builds
		// two config tables and starts two ad agents that show at the end, the second being a
		// full-screen ad with a Continue label.
		SoundManager.getInstance().toggleMute();
		System.out.println("===========likecnt===" + AdManager.likeCount);
		if (AdManager.likeCount < 3) {
			GameCanvas.setState(23);
		} else {
			vservConfigHashTable = new Hashtable();
			vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
			vservConfigHashTable.put("propId", "YOUR_PROP_ID");
			VservAgent va = new VservAgent(SpaceMidlet.instance,
					vservConfigHashTable);
			va.showAtEnd();

			// show the full screen ad at the end
			vservConfigHashTable = new Hashtable();
			vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
			vservConfigHashTable.put("showAt", "both");
			vservConfigHashTable.put("cancelLabel", "Continue");
			vservConfigHashTable.put("viewMandatory_end", "true");
			VSERV_BCI_CLASS_000 vservFullScreenAd = new VSERV_BCI_CLASS_000(
					SpaceMidlet.instance, vservConfigHashTable);
			vservFullScreenAd.showAtEnd();
		}

	}
}
