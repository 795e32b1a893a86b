/*
 * Draws an end-of-game score panel centred on the screen, with a box for the combo value above it
 * and Menu and Replay controls below it or at the screen's soft-key positions. Its geometry comes
 * from GameViewConfig and is computed once in layout, which must run before paint or
 * onPointerPressed, since every position field is zero until then. The panel reads the static
 * Score fields. Each paint call moves an animated score counter one step, and when a new best
 * score was set, it delays showing that best score. Pointer presses on the drawn buttons change
 * the GameCanvas state.
 */
package com.garlevel.spacetraveller.view;

import com.garlevel.spacetraveller.util.GameUtil;
import javax.microedition.lcdui.Graphics;

public final class ScorePanel {

    /**
     * All of the position and size fields below are pixel values that layout sets from the screen
     * size, padding and font heights.
     */
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    private int scoreLabelX;
    private int scoreLabelY;
    private int comboBoxX;
    private int comboBoxY;
    private int comboBoxWidth;
    private int comboBoxHeight;
    private int buttonWidth;
    private int buttonHeight;
    private int menuButtonX;
    private int replayButtonX;
    private int buttonY;
    private int menuTextX;
    private int replayTextX;
    private int buttonTextY;
    /**
     * The score value now on screen, which paint moves toward Score.score.
     */
    private int displayedScore;
    /**
     * The amount added to displayedScore on each paint call while the counter is still below the
     * final score.
     */
    private int scoreStep;
    private int bestLabelX;
    private int bestLabelY;
    /**
     * Starts at 1 and counts up to 3 after the counter finishes on a new best score; layout does
     * not reset it.
     */
    private int blinkCount = 1;

    /**
     * Computes every position from the current GameViewConfig values and restarts the score
     * counter, so call it again after the screen size or fonts change.
     */
    public final void layout() {
        this.panelWidth = (GameViewConfig.screenWidth >> 1) + GameViewConfig.panelExtraWidth;
        this.panelHeight = GameViewConfig.screenHeight >> 1;
        // The panel is half the screen wide plus panelExtraWidth, and shifting it left by half
        // that extra keeps it centred; for example, a 240-pixel screen with an extra width of 20
        // gives width 140 at x 50, which leaves 50 pixels on each side.
        this.panelX = (GameViewConfig.screenWidth >> 2) - (GameViewConfig.panelExtraWidth >> 1);
        this.panelY = GameViewConfig.screenHeight >> 2;
        this.scoreLabelX = this.panelX + GameViewConfig.padding;
        this.scoreLabelY = this.panelY + GameViewConfig.padding;
        this.bestLabelX = this.scoreLabelX;
        // The best-score label sits under the score label and a value line, using the height of
        // the bestScore text for that line.
        this.bestLabelY = this.scoreLabelY + GameViewConfig.labelFont.getStringHeight("Score:") + GameViewConfig.lineGap + GameViewConfig.labelFont.getStringHeight("" + Score.bestScore) + GameViewConfig.lineGap;
        this.comboBoxX = this.panelX + (this.panelWidth >> 2);
        // The combo box sits above the panel: it is moved up by four paddings plus one text
        // height.
        this.comboBoxY = this.panelY - (GameViewConfig.padding << 2) - GameViewConfig.normalFont.getStringHeight("Combo ");
        // It is three quarters of the panel width and starts a quarter of the way in, so its right
        // edge lines up with the panel's right edge (35 + 105 = 140 for a 140-pixel panel).
        this.comboBoxWidth = (this.panelWidth >> 1) + (this.panelWidth >> 2);
        this.comboBoxHeight = GameViewConfig.normalFont.getStringHeight("Combo:") + (GameViewConfig.padding << 1);
        // The two buttons plus a two-padding gap span the panel width; for example, with width 140
        // and padding 4 each button is 66 wide and Replay starts at x 50 + 66 + 8 = 124, ending at
        // 190.
        this.buttonWidth = (this.panelWidth - (GameViewConfig.padding << 1)) >> 1;
        this.buttonHeight = GameViewConfig.normalFont.getStringHeight("Menu") + (GameViewConfig.padding << 1);
        this.menuButtonX = this.panelX;
        this.replayButtonX = this.menuButtonX + this.buttonWidth + (GameViewConfig.padding << 1);
        this.buttonY = this.panelY + this.panelHeight + GameViewConfig.padding;
        this.menuTextX = this.menuButtonX + GameViewConfig.padding;
        this.replayTextX = this.replayButtonX + GameViewConfig.padding;
        this.buttonTextY = this.buttonY + GameViewConfig.padding;
        // The counter restarts from 1 and climbs by 30 per paint.
        this.displayedScore = 1;
        this.scoreStep = 30;
    }

    /**
     * Advances the score counter by one step on every call, so how fast the count runs depends on
     * how often the canvas repaints. The anchor value 20 is Graphics.TOP | Graphics.LEFT.
     */
    public final void paint(Graphics graphics) {
        // count the shown score up towards the final score
        if (this.displayedScore >= Score.score) {
            // The check comes before the increment, so for a score of 100 the shown values run 31,
            // 61, 91, 121 and then 100.
            this.displayedScore = Score.score;
        } else {
            this.displayedScore += this.scoreStep;
        }
        
        graphics.setColor(0);
        // Drawing a black round rectangle one pixel larger on each side before the fill leaves a
        // one-pixel outline around the panel.
        graphics.drawRoundRect(this.panelX - 1, this.panelY - 1, this.panelWidth + 2, this.panelHeight + 2, GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
        graphics.setColor(0x7153B8);
        graphics.fillRoundRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight, GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
        GameViewConfig.labelFont.setColor(0);
        GameViewConfig.labelFont.drawString(graphics, "Score:", this.scoreLabelX, this.scoreLabelY, 20);
        GameViewConfig.labelFont.setColor(1);
        // The value is centred using the width of the final score text rather than the shown
        // count, so the digits keep the same x while counting.
        GameViewConfig.labelFont.drawString(graphics, "" + this.displayedScore, this.panelX + ((this.panelWidth - GameViewConfig.labelFont.getStringWidth("" + Score.score)) >> 1), this.scoreLabelY + GameViewConfig.labelFont.getStringHeight("Score:") + GameViewConfig.lineGap, 20);
        GameViewConfig.labelFont.setColor(0);
        GameViewConfig.labelFont.drawString(graphics, "Best Score:", this.bestLabelX, this.bestLabelY, 20);
        GameViewConfig.labelFont.setColor(1);
        // On a new best score, the old saved best is shown while counting. After that, nothing is
        // drawn in that slot for two paints while blinkCount goes from 1 to 3, and bestScore is
        // drawn on every paint after that.
        if (Score.score > Score.savedScore) {
            if (this.displayedScore < Score.score) {
                GameViewConfig.labelFont.drawString(graphics, "" + Score.savedScore, this.panelX + ((this.panelWidth - GameViewConfig.labelFont.getStringWidth("" + Score.score)) >> 1), this.bestLabelY + GameViewConfig.labelFont.getStringHeight("Score:") + GameViewConfig.lineGap, 20);
            } else if (this.blinkCount < 3) {
                this.blinkCount++;
            } else if (this.blinkCount == 3) {
                GameViewConfig.labelFont.drawString(graphics, "" + Score.bestScore, this.panelX + ((this.panelWidth - GameViewConfig.labelFont.getStringWidth("" + Score.score)) >> 1), this.bestLabelY + GameViewConfig.labelFont.getStringHeight("Score:") + GameViewConfig.lineGap, 20);
            }
        } else {
            GameViewConfig.labelFont.drawString(graphics, "" + Score.bestScore, this.panelX + ((this.panelWidth - GameViewConfig.labelFont.getStringWidth("" + Score.score)) >> 1), this.bestLabelY + GameViewConfig.labelFont.getStringHeight("Score:") + GameViewConfig.lineGap, 20);
        }
        graphics.setColor(0);
        graphics.drawRoundRect(this.comboBoxX - 1, this.comboBoxY - 1, this.comboBoxWidth + 2, this.comboBoxHeight + 2, GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
        graphics.setColor(0x7153B8);
        graphics.fillRoundRect(this.comboBoxX, this.comboBoxY, this.comboBoxWidth, this.comboBoxHeight, GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
        GameViewConfig.labelFont.setColor(0);
        // A non-zero lastCombo takes precedence; otherwise the current combo is shown.
        if (Score.lastCombo != 0) {
            GameViewConfig.labelFont.drawString(graphics, "Combo: " + Score.lastCombo, this.comboBoxX + GameViewConfig.padding, this.comboBoxY + GameViewConfig.padding, 20);
        } else if (Score.lastCombo == 0) {
            GameViewConfig.labelFont.drawString(graphics, "Combo: " + Score.combo, this.comboBoxX + GameViewConfig.padding, this.comboBoxY + GameViewConfig.padding, 20);
        }
        if (GameViewConfig.isTouchScreen) {
            graphics.setColor(0);
            graphics.drawRoundRect(this.menuButtonX - 1, this.buttonY - 1, this.buttonWidth + 2, this.buttonHeight + 2, GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
            graphics.setColor(0x7153B8);
            graphics.fillRoundRect(this.menuButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
            GameViewConfig.normalFont.drawString(graphics, "Menu", this.menuTextX, this.buttonTextY, 20);
            graphics.setColor(0);
            graphics.drawRoundRect(this.replayButtonX - 1, this.buttonY - 1, this.buttonWidth + 2, this.buttonHeight + 2, GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
            graphics.setColor(0x7153B8);
            graphics.fillRoundRect(this.replayButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, GameViewConfig.cornerRadius, GameViewConfig.cornerRadius);
            GameViewConfig.normalFont.drawString(graphics, "Replay", this.replayTextX, this.buttonTextY, 20);
        } else {
            GameViewConfig.normalFont.drawString(graphics, "Menu", GameViewConfig.softKeyMargin, GameViewConfig.softKeyY, 20);
            // Replay is placed its reference string's width from the right edge, so it starts at a
            // fixed distance from the right edge.
            GameViewConfig.normalFont.drawString(graphics, "Replay", GameViewConfig.screenWidth - GameViewConfig.normalFont.getStringWidth("REPLAYA"), GameViewConfig.softKeyY, 20);
        }
    }

    /**
     * Only touch screens react; the press is tested against both button rectangles. The method
     * returns true for every press, whether or not it hit a button.
     */
    public final boolean onPointerPressed(int x, int y) {
    	
        if (GameViewConfig.isTouchScreen) {
            if (GameUtil.inRect(this.menuButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, x, y)) {
                // State 2 is requested by the Menu button and state 4 by the Replay button; the
                // rectangles are the same ones paint draws.
                GameCanvas.setState(2);
            }
            if (GameUtil.inRect(this.replayButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, x, y)) {
                GameCanvas.setState(4);
            }
        }
        return true;
    }
}
