/*
 * BlackHoleSprite is a black hole that captures a Planet and plays a swallow sequence that
 * advances one step per paint call, since update does nothing. handleEvent finds the first
 * overlap, stores the planet, hands this sprite to musicPlayer and sets engaged. Each later paint
 * pins the planet to the hole. It then draws a black disc sized from speedSteps[speedIndex]. Next
 * it blacks out the whole screen for four frames, swapping the background once. After that it
 * draws black bands around the planet, with a gap set by speedSteps[phaseIndex]. Finally it
 * launches the planet and sets state 21.
 */
package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Graphics;

import tracking.Trackable;
import font.AnimationPlayer;
import motion.FixedMath;

public final class BlackHoleSprite extends GameView implements Trackable {

    private int x;
    private int y;
    /**
     * The radius is half the width of frame 23.
     */
    private int radius;
    private int speedIndex = 0;
    /**
     * -1 means the full-screen stage is still running. Values 0 to length-1 index the band frames,
     * and length triggers the launch.
     */
    private int phaseIndex = -1;
    private int flashCount = 0;
    private boolean engaged = false;
    private Planet target;
    private ScrollingBackground background;
    /**
     * The full-screen stage lasts four frames, so this flag makes swapTiles run only on the first
     * of them.
     */
    private boolean backgroundPending = true;
    private AnimationPlayer animation;
    private boolean finished;

    public BlackHoleSprite(int _x, int _y) {
        x = _x;
        y = _y;
        radius = ScreenLayout.titleFont.getFrameWidth(23) >> 1;
        animation = new AnimationPlayer(ScreenLayout.titleFont, 6);
    }

    public final void paint(Graphics g) {
        try {
            // The hole keeps its plain animation until it engages, or until the state becomes 20
            // or 21. State 15 suppresses the sequence drawing.
            if ((GameScreen.getState() != 20) && (GameScreen.getState() != 21) && !engaged) {
                animation.draw(g, x - ScreenLayout.musicPlayer.getOffsetX(),
                        y - ScreenLayout.musicPlayer.getOffsetY(), 0, true);
            } else {
                if (GameScreen.getState() != 15) {
                    g.setColor(0x000000);
                    if (target != null) {
                        if (speedIndex < ScreenLayout.speedSteps.length) {
                            // The planet is pinned to the hole's x and y on every frame of the
                            // sequence.
                            target.setPosition(x, y, 270);
                            // The disc starts speedSteps[speedIndex] up and left of getCenterX/Y
                            // and its width is 2*step + 2*halfWidth. For example, step 5 and
                            // half-width 10 give a 30-pixel disc.
                            g.fillArc(target.getCenterX() - ScreenLayout.speedSteps[speedIndex] - ScreenLayout.musicPlayer.getOffsetX(), target.getCenterY() - ScreenLayout.speedSteps[speedIndex] - ScreenLayout.musicPlayer.getOffsetY(),
                                    (ScreenLayout.speedSteps[speedIndex] << 1) + (target.getHalfWidth() << 1), (ScreenLayout.speedSteps[speedIndex] << 1) + (target.getHalfWidth() << 1),
                                    0, 360);
                            animation.draw(g, x - ScreenLayout.musicPlayer.getOffsetX(),
                                    y - ScreenLayout.musicPlayer.getOffsetY(), 0, true);
                            speedIndex++;
                        } else if (speedIndex == ScreenLayout.speedSteps.length) {
                            if (phaseIndex == -1) {
                                if ((background != null) && backgroundPending) {
                                    background.swapTiles();
                                    backgroundPending = false;
                                }
                                target.setPosition(x, y, 270);
                                g.fillRect(0, 0,
                                        ScreenLayout.screenWidth, ScreenLayout.screenHeight);
                                animation.draw(g, x - ScreenLayout.musicPlayer.getOffsetX(),
                                        y - ScreenLayout.musicPlayer.getOffsetY(), 0, true);
                                // After four frames phaseIndex becomes 0, and this branch is not
                                // entered again.
                                flashCount++;
                                if (flashCount == 4) {
                                    phaseIndex++;
                                }
                            } else if (phaseIndex < ScreenLayout.speedSteps.length) {
                                target.setPosition(x, y, 270);

                                // Four bands cover the screen above, left of, right of and below
                                // the planet. The uncovered margin around the planet is
                                // speedSteps[phaseIndex].
                                g.fillRect(target.getCenterX() - (ScreenLayout.screenWidth >> 1) - ScreenLayout.musicPlayer.getOffsetX(), target.getCenterY() - (ScreenLayout.screenHeight >> 1)
                                        - ScreenLayout.musicPlayer.getOffsetY(), ScreenLayout.screenWidth,
                                        target.getCenterY() - ScreenLayout.speedSteps[phaseIndex] - ScreenLayout.musicPlayer.getOffsetY());
                                g.fillRect(target.getCenterX() - (ScreenLayout.screenWidth >> 1) - ScreenLayout.musicPlayer.getOffsetX(), target.getCenterY() - (ScreenLayout.screenHeight >> 1)
                                        - ScreenLayout.musicPlayer.getOffsetY(),
                                        target.getCenterX() - ScreenLayout.speedSteps[phaseIndex] - ScreenLayout.musicPlayer.getOffsetX(),
                                        ScreenLayout.screenHeight + 5);
                                g.fillRect(target.getCenterX() + (target.getHalfWidth() << 1) + ScreenLayout.speedSteps[phaseIndex] - ScreenLayout.musicPlayer.getOffsetX(),
                                        target.getCenterY() - (ScreenLayout.screenHeight >> 1) - ScreenLayout.musicPlayer.getOffsetY(),
                                        ScreenLayout.screenWidth - (target.getCenterX() + (target.getHalfWidth() << 1) + ScreenLayout.speedSteps[phaseIndex] - ScreenLayout.musicPlayer.getOffsetX()),
                                        ScreenLayout.screenHeight + 5);

                                g.fillRect(target.getCenterX() - (ScreenLayout.screenWidth >> 1) - ScreenLayout.musicPlayer.getOffsetX(),
                                        target.getCenterY() + (target.getHalfWidth() << 1) + ScreenLayout.speedSteps[phaseIndex] - ScreenLayout.musicPlayer.getOffsetY(),
                                        ScreenLayout.screenWidth,
                                        ScreenLayout.screenHeight - (target.getCenterY() + (target.getHalfWidth() << 1) + ScreenLayout.speedSteps[phaseIndex] - ScreenLayout.musicPlayer.getOffsetY()));
                                phaseIndex++;
                                // wasPressed is set only after the first band frame.
                                if (phaseIndex == 1) {
                                    ScreenLayout.wasPressed = true;
                                }
                            } else if (phaseIndex == ScreenLayout.speedSteps.length) {
                                // Both indices pass length here, so no branch matches afterwards
                                // and the sequence draws nothing more.
                                target.launch();
                                GameScreen.setState(21);
                                phaseIndex++;
                                speedIndex++;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception leaves the frame partly drawn and painting continues on the next call.
            ex.printStackTrace();
        }
    }

    public final void update() {
    }

    public final void setBackground(ScrollingBackground background) {
        this.background = background;
    }

    public final int handleEvent(Planet planet) {
        // The centre-to-centre test works as in Asteroid.collide. A second test also uses raw x
        // and y against getCenterX/Y, and either test counts as a hit.
        int distance = FixedMath.distance(x + radius - (planet.getCenterX() + planet.getHalfWidth()), y + radius - (planet.getCenterY() + planet.getHalfWidth()));
        int limit = radius + planet.getHalfWidth();
        if (((limit == distance) || (limit > distance)) || ((limit == FixedMath.distance(x - planet.getCenterX(), y - planet.getCenterY())) || (limit > FixedMath.distance(x - planet.getCenterX(), y - planet.getCenterY())))) {

            // Only the first hit engages. Later overlaps return -1.
            if (!engaged) {
                target = planet;
                // musicPlayer is the same object whose getOffsetX/Y shift every draw in this
                // class.
                ScreenLayout.musicPlayer.start(this);
                engaged = true;
                return 0;
            }
        }
        return -1;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getRadius() {
        return radius;
    }

    public final int getRightEdge() {
        return x + radius;
    }

    public final int getBottomEdge() {
        return y + radius;
    }

    /**
     * getType and getLayer both return 4 regardless of state.
     */
    public final int getType() {
        return 4;
    }

    public final int getLayer() {
        return 4;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * setActive writes the flag that isFinished returns.
     */
    public final void setActive(boolean finished) {
        this.finished = finished;
    }
}
