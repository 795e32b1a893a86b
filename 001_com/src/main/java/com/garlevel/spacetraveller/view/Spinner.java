/*
 * A spinner obstacle that holds a captured Orbiter at its base and then carries it along a line. A
 * LineStepper runs from just left of the base to one screen width to the right. paint moves and
 * draws the sprite with the orbiter pinned to it, and adds a vertical wobble from a rotating
 * angle. update advances the stepper, cycles the angle and, once finished is set, stops the music,
 * requests track 3, launches the orbiter and sets game state 14. processInput captures an orbiter
 * that reaches the base circle.
 */
package com.garlevel.spacetraveller.view;

import app.fixed.FixedGeometry;
import app.fixed.LineStepper;
import gfx.AnimatedSprite;

import javax.microedition.lcdui.Graphics;

public final class Spinner extends Entity {
    private int posY;
    private int baseY;
    private int baseX;
    private int posX;
    private LineStepper animator;
    /**
     * padding is half the width of frame 0 and is added to positions to reach the sprite's centre.
     */
    private int padding;
    private Orbiter anchor;
    private boolean finished;
    private AnimatedSprite finalSprite;
    private AnimatedSprite normalSprite;
    private AnimatedSprite idleSprite;
    private int angle;
    private int stage;
    /**
     * fallSpeed scales the sine wobble. drop adds a further offset that grows by one on each full
     * turn of the angle.
     */
    private int fallSpeed;
    private int drop;
    private boolean active;
    private int angleStep;

    public Spinner(final int bsex, final int bsey) {
        this.finished = false;
        this.stage = 1;
        this.angle = 0;
        this.angleStep = 10;
        this.fallSpeed = GameViewConfig.stepY;
        this.drop = 0;
        this.padding = GameViewConfig.bubbleFrames.getFrameWidth(0) >> 1;
        this.animator = new LineStepper();
        this.baseY = bsey;
        this.baseX = bsex;
        this.animator.setTarget(this.baseX - 10,
                this.baseY - (this.padding >> 1), this.baseX
                        + GameViewConfig.screenWidth, this.baseY);
        // The stepper is advanced three stepX steps up front, so the moving sprite starts a short
        // way along the line instead of at its first point.
        for (int i = 0; i < 3; ++i) {
            this.animator.advance(GameViewConfig.stepX);
        }
        this.posY = this.animator.getY();
        this.posX = this.animator.getX();
        this.normalSprite = new AnimatedSprite(GameViewConfig.bubbleFrames, 0);
        this.finalSprite = new AnimatedSprite(GameViewConfig.bubbleFrames, 1);
        this.idleSprite = new AnimatedSprite(GameViewConfig.bubbleFrames, 7);
    }

    @Override
    public final void paint(final Graphics g) {
        if (!this.animator.reached) {
            if (GameScreen.getState() == 13
                    && this.anchor != null) {
                // Vertical wobble follows the sine of the current angle, plus a growing drop.
                this.posY += this.fallSpeed
                        * (FixedGeometry.sineLookup(this.angle) >> 14)
                        + this.drop;
                // Only x comes from the stepper; y builds up from the wobble each frame, so the
                // vertical path depends on how many frames have been drawn.
                this.posX = this.animator.getX();
                // Once a pop is requested, the final sprite plays at the current position. Its end
                // sets finished for update to act on.
                if (GameViewConfig.popRequested) {
                    if (!this.finalSprite.isFinished()) {
                        this.anchor.moveTo(this.posX + this.padding, this.posY
                                + this.padding, 270);
                        this.finalSprite.paint(g,
                                this.posX + this.padding
                                        - GameViewConfig.menuRenderer.getOffsetX(),
                                this.posY + this.padding
                                        - GameViewConfig.menuRenderer.getOffsetY(), 0, false);
                    } else {
                        this.finished = true;
                    }
                } else if (!this.normalSprite.isFinished()) {
                    // Until the normal sprite finishes, the orbiter is held at the base and the
                    // sprite plays there.
                    this.anchor.moveTo(this.baseX + this.padding, this.baseY
                            + this.padding, 270);
                    this.normalSprite.paint(g,
                            this.baseX + this.padding
                                    - GameViewConfig.menuRenderer.getOffsetX(),
                            this.baseY + this.padding
                                    - GameViewConfig.menuRenderer.getOffsetY(), 0, false);
                } else {
                    // After that, plain frame 0 is drawn at the moving position and the orbiter
                    // follows it.
                    this.anchor.moveTo(this.posX + this.padding, this.posY
                            + this.padding, 270);
                    GameViewConfig.bubbleFrames.drawFrame(g, 0,
                            this.posX + this.padding
                                    - GameViewConfig.menuRenderer.getOffsetX(),
                            this.posY + this.padding
                                    - GameViewConfig.menuRenderer.getOffsetY(), 0);
                }
                // update takes the angle through 10, 20 and so on up to 360, then resets it. Paint
                // therefore sees 360 once every 36 updates, and drop grows by one each time.
                if (this.angle == 360) {
                    ++this.drop;
                }
            } else if (GameScreen.getState() != 14
                    && GameScreen.getState() != 13) {
                // Outside game states 13 and 14 the idle sprite loops at the base. In state 14, or
                // in state 13 with no anchor, nothing is drawn.
                this.idleSprite.paint(g,
                        this.baseX + this.padding
                                - GameViewConfig.menuRenderer.getOffsetX(),
                        this.baseY + this.padding
                                - GameViewConfig.menuRenderer.getOffsetY(), 0, true);
            }
        } else if (!this.finalSprite.isFinished()) {
            // Once the stepper reaches the end, the final sprite plays at the last position, and
            // then finished is set.
            this.finalSprite.paint(g,
                    this.posX + this.padding
                            - GameViewConfig.menuRenderer.getOffsetX(),
                    this.posY + this.padding
                            - GameViewConfig.menuRenderer.getOffsetY(), 0, false);
        } else {
            this.finished = true;
        }
    }

    @Override
    public final void update() {
        // The stepper only moves after the normal sprite has finished. Its first four advances use
        // 0, 1, 1 and 2 before settling on stepX, which eases the start of the motion.
        if (!this.animator.reached) {
            if (this.normalSprite.isFinished()) {
                if (this.stage == 1) {
                    this.animator.advance(0);
                    ++this.stage;
                } else if (this.stage == 2) {
                    this.animator.advance(1);
                    ++this.stage;
                } else if (this.stage == 3) {
                    this.animator.advance(1);
                    ++this.stage;
                } else if (this.stage == 4) {
                    this.animator.advance(2);
                    ++this.stage;
                } else {
                    this.animator.advance(GameViewConfig.stepX);
                }
            }
            // finished stays set, so this runs on every update after it, stopping the music,
            // requesting track 3, launching the orbiter and setting state 14 again each time.
            if (this.finished) {
                SoundManager.getInstance().stopPlayer();
                SoundManager.getInstance().requestTrack(
                        3);
                this.anchor.launch();
                GameScreen.setState(14);
            }
        } else if (this.finished) {
            SoundManager.getInstance().stopPlayer();
            SoundManager.getInstance().requestTrack(
                    3);
            this.anchor.launch();
            GameScreen.setState(14);
        }
        // The reset happens before the increment, so the angle never goes past 360 and cycles
        // through 10 to 360.
        if (this.angle >= 360) {
            this.angle = 0;
        }
        this.angle += this.angleStep;
    }

    /**
     * Captures when the distance from the base centre to the orbiter's centre is at most padding +
     * halfWidth. Each call in range replaces the anchor, and only a call in range returns 0.
     */
    @Override
    public final int processInput(final Orbiter cntrl) {
        final int dist = FixedGeometry.octagonalDistance(this.baseX + this.padding
                        - (cntrl.getCenterX() + cntrl.getHalfWidth()),
                this.baseY + this.padding
                        - (cntrl.getCenterY() + cntrl.getHalfWidth()));
        if (this.padding + cntrl.getHalfWidth() == dist
                || this.padding + cntrl.getHalfWidth() > dist) {
            this.anchor = cntrl;
            return 0;
        }
        return -1;
    }



    public final int getBaseY() {
        return this.baseY;
    }

    public final int getBaseX() {
        return this.baseX;
    }

    public final int getPadding() {
        return this.padding;
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final boolean isComboActive() {
        return this.active;
    }

    @Override
    public final void setComboActive(final boolean isFreeze) {
        this.active = isFreeze;
    }
}
