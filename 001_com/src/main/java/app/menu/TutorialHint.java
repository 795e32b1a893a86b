package app.menu;

import gfx.AnimatedSprite;

import com.garlevel.spacetraveller.view.GameViewConfig;

import javax.microedition.lcdui.Graphics;

/**
 * This class implements a label that displays player tips including game instructions
 * (such as direction and orientation), and power up information.
 */
public final class TutorialHint {

	private int iconWidth;

	private int iconHeight;

	private int screenWidth;

	private int barHeight;

	private int spacing = 0;

	private int barTop = 0;

	// for Tips.
	private int tipType = 0;

	private String tipText;

	/* The bitmap animations for tips. */
	private AnimatedSprite blackHoleSprite;

	private AnimatedSprite bubbleSprite;

	private AnimatedSprite shipSprite;
	
	/* Sets up the bar geometry and the tip animations. */
	public final void init() {
		// init must run before drawTip, since the sprites and bar geometry are set only here.
		iconWidth = 30;
		iconHeight = 0;
		barHeight = GameViewConfig.hintBarHeight;
		screenWidth = GameViewConfig.screenWidth;
		spacing = 0;
		// The bar is vertically centred. The red borders drawn later add 3 pixels above and below
		// it.
		barTop = (GameViewConfig.screenHeight - barHeight) >> 1;

		// All three sprites share bubbleFrames and differ only in the second argument.
		blackHoleSprite = new AnimatedSprite(GameViewConfig.bubbleFrames, 6);
		bubbleSprite = new AnimatedSprite(GameViewConfig.bubbleFrames, 0);
		shipSprite = new AnimatedSprite(GameViewConfig.bubbleFrames, 2);
	}
	
	/**
	 * Set the tip type.
	 * 
	 * @param type The tip type.
	 */
	public final void setTipType(int type) {
		tipType = type;
	}

	/**
	 * Main render routine for the tutorial hint.
	 * 
	 * @param g The Graphics object.
	 */
	public final void drawTip(Graphics g) {

		/* Compute iconHeight = height of the tip icon */
		switch (tipType) {
		// The switches below have no case outside 0–5. Such a type keeps the previous size and
		// text, and tipText is null before any valid type.
		case 0: case 1: case 5:
			iconHeight = GameViewConfig.characterImage.getImage().getHeight();
			break;
		case 2:
			iconHeight = GameViewConfig.bubbleFrames.getFrameHeight(0);
			break;
		case 3:
			iconHeight = GameViewConfig.bubbleFrames.getFrameHeight(9);
			break;
		case 4:
			iconHeight = GameViewConfig.bubbleFrames.getFrameHeight(23);
			break;
		}

		/* Compute iconWidth = width by which tip text start is offset */
		switch (tipType) {
		case 0: case 1: case 5:
			iconWidth = GameViewConfig.characterImage.getImage().getWidth();
			break;
		case 2:
			iconWidth = GameViewConfig.bubbleFrames.getFrameWidth(0);
			break;
		case 3:
			iconWidth = GameViewConfig.bubbleFrames.getFrameWidth(9);
			break;
		case 4:
			iconWidth = GameViewConfig.bubbleFrames.getFrameWidth(30);
			break;
		}

		/* Compute tipText, worded for touch or key input. */
		switch (tipType) { 
		case 0:
			if (GameViewConfig.isTouchScreen) {
				tipText = "Tap to Travel to next planet.";
				break;
			}
			tipText = "Press fire to Travel to next planet.";
			break;
		case 1:
			if (GameViewConfig.isTouchScreen) {
				tipText = "Jump in the direction of Stars and Collect all.";
				break;
			}
			tipText = "Jump in the direction of Stars and Collect all.";
			break;
		case 2:
			if (GameViewConfig.isTouchScreen) {
				tipText = "Tap to pop the bubble and land on the planet.";
				break;
			}
			tipText = "Press fire to pop the bubble and land on the planet.";
			break;
		case 3:
			if (GameViewConfig.isTouchScreen) {
				tipText = "Space ship can help you travel long distance.";
				break;
			}
			tipText = "Space ship can help you to skip some planets.";
			break;
		case 4:
			if (GameViewConfig.isTouchScreen) {
				tipText = "Black hole will take you to another dimension.";
				break;
			}
			tipText = "Black hole will take you to another dimension.";
			break;
		case 5:
			tipText = "Jump fast Its Gonna Blow!!!";
			break;
		}

		int x = 0;

		/* Draw the tip bar with its red borders. */
		g.setColor(0x000000); // RGB
		g.fillRect(x, barTop, screenWidth, barHeight);
		g.setColor(0xff0000);
		// The red strips lie outside barHeight, so the whole bar is barHeight + 6 tall.
		g.fillRect(x, barTop - 3, screenWidth, 3);
		g.fillRect(x, barTop + barHeight, screenWidth, 3);

		/* Draw the tip image bitmap animation. */
		switch(tipType){

		case 2:
			// barTop + (barHeight−iconHeight)/2 + iconHeight/2 is about the bar's vertical centre.
			// Example: bar 60, icon 20 gives barTop+30. x is half the icon width.
			bubbleSprite.paint(g, x + (iconWidth >> 1), barTop + ((barHeight - iconHeight) >> 1) + (iconHeight >> 1), 0, true);
			break;
		case 3:
			// Type 3 draws frame 9 first, then the ship animation over it at the same point.
			GameViewConfig.bubbleFrames.drawFrame(g, 9, x + (iconWidth >> 1), barTop + ((barHeight - iconHeight) >> 1) + (iconHeight >> 1), Graphics.TOP | Graphics.LEFT);
			shipSprite.paint(g, x + (iconWidth >> 1), barTop + ((barHeight - iconHeight) >> 1) + (iconHeight >> 1), 0, true);
			break;
		case 4:
			blackHoleSprite.paint(g, x + (iconWidth >> 1), barTop + ((barHeight - iconHeight) >> 1) + (iconHeight >> 1), 0, true);
			break;
		default:
			break;
		}
		// Types 0, 1 and 5 draw no icon but still reserve characterImage's width. Text starts 1.25
		// icon widths in and may use screenWidth minus 1.5 icon widths, so icon 32 gives x 40. The
		// vertical offset is one eighth of the free height, which puts the text near the bar's
		// top.
		GameViewConfig.normalFont.drawString (g, tipText, x + iconWidth + (iconWidth >> 2),
				barTop + ((barHeight-GameViewConfig.normalFont.getStringHeight(tipText)) >> 3), screenWidth - iconWidth - (iconWidth >> 1), 
				GameViewConfig.normalFont.getStringHeight(tipText), Graphics.TOP | Graphics.LEFT );
	}
}
