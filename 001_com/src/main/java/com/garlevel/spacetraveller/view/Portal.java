/*
 * A portal that captures an Orbiter and then acts as the camera target. processInput attaches the
 * first orbiter that comes within the combined radii and points menuRenderer at the portal. After
 * that, or while the game screen is in state 17 or 18, each paint call advances a transition by
 * one frame and keeps the orbiter pinned to the portal: first a filled circle sized from
 * speedTable, then four full black frames, then black bands around a widening window. At the end
 * it launches the orbiter and sets game state 18. update is empty, so all progress is kept in
 * paint.
 */
package com.garlevel.spacetraveller.view;

import camera.Target;
import app.fixed.FixedGeometry;
import gfx.AnimatedSprite;

import javax.microedition.lcdui.Graphics;

public final class Portal extends Entity implements Target {
    private ScrollingBackground listener;
    /**
     * phase stays at -1 through the full-black frames, then indexes speedTable for the window
     * frames.
     */
    private int phase;
    private int posX;
    private int posY;
    /**
     * animStep indexes speedTable for the circle frames. Once it equals the table length, the
     * black-out and window phases run.
     */
    private int animStep;
    private int radius;
    private boolean attached;
    private Orbiter anchor;
    private AnimatedSprite sprite;
    private boolean active;
    /**
     * Makes sure listener.swapBuffer runs at most once.
     */
    private boolean listenerPending;
    /**
     * Counts full-black frames; when it reaches 4, phase moves to 0.
     */
    private int flashCount;

    public Portal(int prtx, int prty) {
        this.flashCount = 0;
        this.listenerPending = true;
        this.animStep = 0;
        this.phase = -1;
        this.attached = false;
        this.posX = prtx;
        this.posY = prty;
        // radius is half the width of frame 23, so getX and getY return the portal's centre.
        this.radius = GameViewConfig.bubbleFrames.getFrameWidth(23) >> 1;
        this.sprite = new AnimatedSprite(GameViewConfig.bubbleFrames, 6);
    }

    @Override
    public final void paint(final Graphics g) {
        try {
            if (GameScreen.getState() == 17
                    || GameScreen.getState() == 18
                    || this.attached) {
                // Game state 12 suppresses all drawing here, including the portal sprite. If
                // anchor is null, no transition is drawn.
                if (GameScreen.getState() != 12) {
                    g.setColor(0);
                    if (this.anchor != null) {
                        // First the circle around the anchored orbiter shrinks, then the screen
                        // blacks out and reopens as a growing window around it.
                        if (this.animStep < GameViewConfig.speedTable.length) {
                            // The orbiter is pinned to the portal on every transition frame.
                            this.anchor.moveTo(this.posX, this.posY, 270);
                            // The circle's box starts speedTable[step] left of and above the
                            // anchor's position, and its side is 2 * (speed + halfWidth). For
                            // example, speed 30 and halfWidth 8 give a 76-pixel circle.
                            g.fillArc(this.anchor.getCenterX()
                                    - GameViewConfig.speedTable[this.animStep]
                                    - GameViewConfig.menuRenderer.getOffsetX(),
                                    this.anchor.getCenterY()
                                            - GameViewConfig.speedTable[this.animStep]
                                            - GameViewConfig.menuRenderer.getOffsetY(),
                                    (GameViewConfig.speedTable[this.animStep] << 1)
                                            + (this.anchor.getHalfWidth() << 1),
                                    (GameViewConfig.speedTable[this.animStep] << 1)
                                            + (this.anchor.getHalfWidth() << 1),
                                    0, 360);
                            this.sprite.paint(g, this.posX
                                    - GameViewConfig.menuRenderer.getOffsetX(),
                                    this.posY
                                            - GameViewConfig.menuRenderer.getOffsetY(), 0, true);

                            this.animStep++;
                        } else if (this.animStep == GameViewConfig.speedTable.length) {
                            // Whole-screen black frames. swapBuffer is called only on the first of
                            // them, when a listener is set.
                            if (this.phase == -1) {
                                if (this.listener != null && this.listenerPending) {
                                    this.listener.swapBuffer();
                                    this.listenerPending = false;
                                }
                                this.anchor.moveTo(this.posX, this.posY, 270);
                                g.fillRect(0, 0, GameViewConfig.screenWidth,
                                        GameViewConfig.screenHeight);
                                this.sprite.paint(g, this.posX
                                                - GameViewConfig.menuRenderer.getOffsetX(),
                                        this.posY
                                                - GameViewConfig.menuRenderer.getOffsetY(),
                                        0, true);
                                ++this.flashCount;
                                if (this.flashCount == 4) {
                                    ++this.phase;
                                }
                            } else if (this.phase < GameViewConfig.speedTable.length) {
                                // Four black bands (top, left, right, bottom) leave an open window
                                // around the orbiter. speedTable[phase] sets the window's size.
                                this.anchor.moveTo(this.posX, this.posY, 270);
                                g.fillRect(this.anchor.getCenterX()
                                                - (GameViewConfig.screenWidth >> 1)
                                                - GameViewConfig.menuRenderer.getOffsetX(),
                                        this.anchor.getCenterY()
                                                - (GameViewConfig.screenHeight >> 1)
                                                - GameViewConfig.menuRenderer.getOffsetY(),
                                        GameViewConfig.screenWidth,
                                        this.anchor.getCenterY()
                                                - GameViewConfig.speedTable[this.phase]
                                                - GameViewConfig.menuRenderer.getOffsetY());

                                g.fillRect(this.anchor.getCenterX()
                                                - (GameViewConfig.screenWidth >> 1)
                                                - GameViewConfig.menuRenderer.getOffsetX(),
                                        this.anchor.getCenterY()
                                                - (GameViewConfig.screenHeight >> 1)
                                                - GameViewConfig.menuRenderer.getOffsetY(),
                                        this.anchor.getCenterX()
                                                - GameViewConfig.speedTable[this.phase]
                                                - GameViewConfig.menuRenderer.getOffsetX(),
                                        GameViewConfig.screenHeight + 5);
                                g.fillRect(this.anchor.getCenterX()
                                                + (this.anchor.getHalfWidth() << 1)
                                                + GameViewConfig.speedTable[this.phase]
                                                - GameViewConfig.menuRenderer.getOffsetX(),
                                        this.anchor.getCenterY()
                                                - (GameViewConfig.screenHeight >> 1)
                                                - GameViewConfig.menuRenderer.getOffsetY(),
                                        GameViewConfig.screenWidth
                                                - (this.anchor.getCenterX()
                                                + (this.anchor.getHalfWidth() << 1)
                                                + GameViewConfig.speedTable[this.phase]
                                                - GameViewConfig.menuRenderer.getOffsetX()),
                                        GameViewConfig.screenHeight + 5);
                                g.fillRect(this.anchor.getCenterX()
                                                - (GameViewConfig.screenWidth >> 1)
                                                - GameViewConfig.menuRenderer.getOffsetX(),
                                        this.anchor.getCenterY()
                                                + (this.anchor.getHalfWidth() << 1)
                                                + GameViewConfig.speedTable[this.phase]
                                                - GameViewConfig.menuRenderer.getOffsetY(),
                                        GameViewConfig.screenWidth,
                                        GameViewConfig.screenHeight
                                                - (this.anchor.getCenterY()
                                                + (this.anchor.getHalfWidth() << 1)
                                                + GameViewConfig.speedTable[this.phase]
                                                - GameViewConfig.menuRenderer.getOffsetY()));
                                ++this.phase;
                                if (this.phase == 1) {
                                    // This is set after the first window frame, when phase goes
                                    // from 0 to 1.
                                    GameViewConfig.portalFinished = true;
                                }
                            } else if (this.phase == GameViewConfig.speedTable.length) {
                                // Incrementing both counters past their tests stops every branch,
                                // so the transition ends once and the portal then draws nothing.
                                this.anchor.launch();
                                GameScreen.setState(18);
                                ++this.phase;
                                ++this.animStep;
                            }
                        }
                    }
                }
            } else {
                // When the portal is not attached and the game state is not 17 or 18, only the
                // portal sprite is drawn.
                this.sprite.paint(g, this.posX
                                - GameViewConfig.menuRenderer.getOffsetX(),
                        this.posY
                                - GameViewConfig.menuRenderer.getOffsetY(), 0, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void update() {
    }

    public final void setListener(final ScrollingBackground pers) {
        this.listener = pers;
    }

    /**
     * Attaches when either distance is within radius + halfWidth: centre to centre, or position to
     * position without the offsets. It returns 0 only when it attaches. Once attached, it returns
     * -1 for every orbiter, so only the first one is captured.
     */
    @Override
    public final int processInput(final Orbiter cntrl) {
        final int dist = FixedGeometry.octagonalDistance(this.posX + this.radius
                        - (cntrl.getCenterX() + cntrl.getHalfWidth()),
                this.posY + this.radius
                        - (cntrl.getCenterY() + cntrl.getHalfWidth()));
        final int dist2 = FixedGeometry.octagonalDistance(this.posX
                        - cntrl.getCenterX(),
                this.posY - cntrl.getCenterY());
        if ((this.radius + cntrl.getHalfWidth() < dist
                && this.radius + cntrl.getHalfWidth() < dist2)
                || this.attached) {
            return -1;
        }
        if (!this.attached) {
            this.anchor = cntrl;
            GameViewConfig.menuRenderer.setTarget(this);
            this.attached = true;
            return 0;
        }
        return -1;
    }


    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    public final int getRadius() {
        return this.radius;
    }

    /**
     * Returns the centre, so the camera follows the middle of the portal rather than its corner.
     */
    @Override
    public final int getX() {
        return this.posX + this.radius;
    }

    @Override
    public final int getY() {
        return this.posY + this.radius;
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final int getMode() {
        return 4;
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
