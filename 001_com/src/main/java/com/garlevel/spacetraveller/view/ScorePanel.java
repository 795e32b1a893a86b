package com.garlevel.spacetraveller.view;

import com.garlevel.spacetraveller.util.GameUtil;
import javax.microedition.lcdui.Graphics;

public final class ScorePanel {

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
    private int displayedScore;
    private int scoreStep;
    private int bestLabelX;
    private int bestLabelY;
    private int blinkCount = 1;

    public final void init() {
        this.panelWidth = (GameConfig.screenWidth >> 1) + GameConfig.panelExtraWidth;
        this.panelHeight = GameConfig.screenHeight >> 1;
        this.panelX = (GameConfig.screenWidth >> 2) - (GameConfig.panelExtraWidth >> 1);
        this.panelY = GameConfig.screenHeight >> 2;
        this.scoreLabelX = this.panelX + GameConfig.padding;
        this.scoreLabelY = this.panelY + GameConfig.padding;
        this.bestLabelX = this.scoreLabelX;
        this.bestLabelY = this.scoreLabelY + GameConfig.scoreFont.getStringHeight("Score:") + GameConfig.lineGap + GameConfig.scoreFont.getStringHeight("" + ScoreData.bestScore) + GameConfig.lineGap;
        this.comboBoxX = this.panelX + (this.panelWidth >> 2);
        this.comboBoxY = this.panelY - (GameConfig.padding << 2) - GameConfig.menuFont.getStringHeight("Combo ");
        this.comboBoxWidth = (this.panelWidth >> 1) + (this.panelWidth >> 2);
        this.comboBoxHeight = GameConfig.menuFont.getStringHeight("Combo:") + (GameConfig.padding << 1);
        this.buttonWidth = (this.panelWidth - (GameConfig.padding << 1)) >> 1;
        this.buttonHeight = GameConfig.menuFont.getStringHeight("Menu") + (GameConfig.padding << 1);
        this.menuButtonX = this.panelX;
        this.replayButtonX = this.menuButtonX + this.buttonWidth + (GameConfig.padding << 1);
        this.buttonY = this.panelY + this.panelHeight + GameConfig.padding;
        this.menuTextX = this.menuButtonX + GameConfig.padding;
        this.replayTextX = this.replayButtonX + GameConfig.padding;
        this.buttonTextY = this.buttonY + GameConfig.padding;
        this.displayedScore = 1;
        this.scoreStep = 30;
    }

    public final void paint(Graphics graphics) {
        // count the shown score up towards the final score
        if (this.displayedScore >= ScoreData.score) {
            this.displayedScore = ScoreData.score;
        } else {
            this.displayedScore += this.scoreStep;
        }
        
        graphics.setColor(0);
        graphics.drawRoundRect(this.panelX - 1, this.panelY - 1, this.panelWidth + 2, this.panelHeight + 2, GameConfig.cornerArc, GameConfig.cornerArc);
        graphics.setColor(0x7153B8);
        graphics.fillRoundRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight, GameConfig.cornerArc, GameConfig.cornerArc);
        GameConfig.scoreFont.setPalette(0);
        GameConfig.scoreFont.drawString(graphics, "Score:", this.scoreLabelX, this.scoreLabelY, 20);
        GameConfig.scoreFont.setPalette(1);
        GameConfig.scoreFont.drawString(graphics, "" + this.displayedScore, this.panelX + ((this.panelWidth - GameConfig.scoreFont.getStringWidth("" + ScoreData.score)) >> 1), this.scoreLabelY + GameConfig.scoreFont.getStringHeight("Score:") + GameConfig.lineGap, 20);
        GameConfig.scoreFont.setPalette(0);
        GameConfig.scoreFont.drawString(graphics, "Best Score:", this.bestLabelX, this.bestLabelY, 20);
        GameConfig.scoreFont.setPalette(1);
        if (ScoreData.score > ScoreData.previousBestScore) {
            if (this.displayedScore < ScoreData.score) {
                GameConfig.scoreFont.drawString(graphics, "" + ScoreData.previousBestScore, this.panelX + ((this.panelWidth - GameConfig.scoreFont.getStringWidth("" + ScoreData.score)) >> 1), this.bestLabelY + GameConfig.scoreFont.getStringHeight("Score:") + GameConfig.lineGap, 20);
            } else if (this.blinkCount < 3) {
                this.blinkCount++;
            } else if (this.blinkCount == 3) {
                GameConfig.scoreFont.drawString(graphics, "" + ScoreData.bestScore, this.panelX + ((this.panelWidth - GameConfig.scoreFont.getStringWidth("" + ScoreData.score)) >> 1), this.bestLabelY + GameConfig.scoreFont.getStringHeight("Score:") + GameConfig.lineGap, 20);
            }
        } else {
            GameConfig.scoreFont.drawString(graphics, "" + ScoreData.bestScore, this.panelX + ((this.panelWidth - GameConfig.scoreFont.getStringWidth("" + ScoreData.score)) >> 1), this.bestLabelY + GameConfig.scoreFont.getStringHeight("Score:") + GameConfig.lineGap, 20);
        }
        graphics.setColor(0);
        graphics.drawRoundRect(this.comboBoxX - 1, this.comboBoxY - 1, this.comboBoxWidth + 2, this.comboBoxHeight + 2, GameConfig.cornerArc, GameConfig.cornerArc);
        graphics.setColor(0x7153B8);
        graphics.fillRoundRect(this.comboBoxX, this.comboBoxY, this.comboBoxWidth, this.comboBoxHeight, GameConfig.cornerArc, GameConfig.cornerArc);
        GameConfig.scoreFont.setPalette(0);
        if (ScoreData.bestCombo != 0) {
            GameConfig.scoreFont.drawString(graphics, "Combo: " + ScoreData.bestCombo, this.comboBoxX + GameConfig.padding, this.comboBoxY + GameConfig.padding, 20);
        } else if (ScoreData.bestCombo == 0) {
            GameConfig.scoreFont.drawString(graphics, "Combo: " + ScoreData.combo, this.comboBoxX + GameConfig.padding, this.comboBoxY + GameConfig.padding, 20);
        }
        if (GameConfig.isTouchDevice) {
            graphics.setColor(0);
            graphics.drawRoundRect(this.menuButtonX - 1, this.buttonY - 1, this.buttonWidth + 2, this.buttonHeight + 2, GameConfig.cornerArc, GameConfig.cornerArc);
            graphics.setColor(0x7153B8);
            graphics.fillRoundRect(this.menuButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, GameConfig.cornerArc, GameConfig.cornerArc);
            GameConfig.menuFont.drawString(graphics, "Menu", this.menuTextX, this.buttonTextY, 20);
            graphics.setColor(0);
            graphics.drawRoundRect(this.replayButtonX - 1, this.buttonY - 1, this.buttonWidth + 2, this.buttonHeight + 2, GameConfig.cornerArc, GameConfig.cornerArc);
            graphics.setColor(0x7153B8);
            graphics.fillRoundRect(this.replayButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, GameConfig.cornerArc, GameConfig.cornerArc);
            GameConfig.menuFont.drawString(graphics, "Replay", this.replayTextX, this.buttonTextY, 20);
        } else {
            GameConfig.menuFont.drawString(graphics, "Menu", GameConfig.softKeyMargin, GameConfig.softKeyY, 20);
            GameConfig.menuFont.drawString(graphics, "Replay", GameConfig.screenWidth - GameConfig.menuFont.getStringWidth("REPLAYA"), GameConfig.softKeyY, 20);
        }
    }

    public final boolean pointerPressed(int x, int y) {
    	
        if (GameConfig.isTouchDevice) {
            if (GameUtil.isPointInRect(this.menuButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, x, y)) {
                GameCanvas.setState(2);
            }
            if (GameUtil.isPointInRect(this.replayButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, x, y)) {
                GameCanvas.setState(4);
            }
        }
        return true;
    }
}
