/*
 * Runs one level as a state machine kept in the static field state. startLevel places the first
 * two orbiters and derives the launch speed. update advances the landed entity and the flight
 * between entities, paint draws the scene, and the input methods turn keys and taps into launches,
 * pops, hint dismissals and pauses. Entities sit in a Vector in the order they are placed,
 * GameViewConfig.mode indexes the one last landed on, and most work touches only indexes mode-2 to
 * mode+2. setState records previousState so pause and hint states can resume. Call startLevel
 * first.
 */
package com.garlevel.spacetraveller.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import camera.Camera;
import com.garlevel.spacetraveller.util.GameUtil;
import app.fixed.FixedMathUtil;
import app.fixed.FixedTrig;
import gfx.FrameSet;
import app.menu.OptionMenu;
import app.menu.TutorialHint;
import ads.AdManager;
import serialization.Serializer;

/**
 * The instance fields hold the scene that startLevel builds. state, previousState and cannon are
 * static, so they are shared by every GameScreen. getState, setState and pauseIfPlaying work on
 * the first two without needing an instance.
 */
public final class GameScreen {

    /**
     * Starts at 9, the same state startLevel sets directly. update enters 9 whenever an entity of
     * type 1 reports a landing, so 9 is the state used while the ship sits on an orbiter.
     */
    private static int state = 9;
    /**
     * Written only by setState, just before state changes. Pause (12) repaints from it, the hint
     * state 20 returns to it, and update reads the value 12 here to restart orbiter timers after a
     * pause.
     */
    private static int previousState;

    /**
     * Set by startLevel. It is painted first in paint so everything else draws over it, updated
     * every frame in every state, and handed to each Portal as its listener in state 17.
     */
    private ScrollingBackground backdrop;

    /**
     * Holds entities of type 1 (Orbiter2), 2 (Spinner), 3 (GrappleHook) and 4 (Portal), as the
     * casts below show, in placement order. New ones are only appended at the end during flight,
     * and in state 18 everything before a landed Portal is removed.
     */
    private Vector entities;

    /**
     * Only assigned inside startLevel, each time to the orbiter just appended.
     */
    private Entity lastEntity;
    /**
     * The object the player launches: fire and taps call onAction or release on it, and its angle
     * sets GameViewConfig.direction. Entities test it in collectItems, checkHit and processInput.
     * It must exist before initLevelFromEntity runs, because that method reads its half width.
     */
    private static Orbiter cannon;

    /**
     * Pause menu built from GameViewConfig.pauseMenuItems. It is painted, and receives keys and
     * taps, only in state 12.
     */
    private OptionMenu messageBox;

    /**
     * Laid out once in startLevel. It is painted over the level in state 22 and receives taps only
     * in that state.
     */
    private ScorePanel menu;

    /**
     * Its tip is chosen with setTipType before update switches to state 20. paint draws it only in
     * state 20, and only while GameViewConfig.isFirstRun is true.
     */
    private TutorialHint popup = new TutorialHint();

    /**
     * Resets every per-run value and builds the opening pair of orbiters. Order matters here.
     * Widths are measured and frames loaded before the layout values that read them, and cannon is
     * created before initLevelFromEntity reads its half width. The list exists before the launch
     * speed is derived from its first two elements. The method ends in state 9 without calling
     * setState, so previousState keeps whatever it held.
     */
    public final void startLevel(ScrollingBackground background) {

        // Orbiter2.count 0 selects the main sprite set, which the portal spawner later toggles.
        // sizes points at the same planetWidths array that the loop below fills in place, so
        // Orbiter2 sees the measured widths.
        Orbiter2.count = 0;
        Orbiter2.sprites = GameViewConfig.planetImages;
        Orbiter2.sizes = GameViewConfig.planetWidths;

        // Widths come from the loaded images, so each width table must be no longer than its image
        // array.
        for (int i = 0; i < GameViewConfig.planetWidths.length; i++) {
            GameViewConfig.planetWidths[i] = GameViewConfig.planetImages[i].getImage().getWidth();
        }

        for (int i = 0; i < GameViewConfig.planetAltWidths.length; i++) {
            GameViewConfig.planetAltWidths[i] = GameViewConfig.planetAltImages[i].getImage().getWidth();
        }

        // The frame sets must load before shipMaxY is computed, because it reads frame 10 of
        // bubbleFrames.
        GameViewConfig.blastFrames.load(FrameSet.load("/planetblast.GT"), true);
        GameViewConfig.bubbleFrames.load(FrameSet.load("/bubbles.GT"), true);
        GameViewConfig.effectFrames.load(FrameSet.load("/effects.GT"), true);

        // Both limits keep a whole sprite plus a margin above the bottom edge. Example:
        // screenHeight 320 and a bubble frame 20 high give shipMaxY = 320 - 20 - 10 = 290. A
        // planet image 40 high gives bottomPlanetY = groundY = 320 - 40 - 10 = 270.
        GameViewConfig.shipMaxY = GameViewConfig.screenHeight - GameViewConfig.bubbleFrames.getFrameHeight(10) - (GameViewConfig.bubbleFrames.getFrameHeight(10) >> 1);
        GameViewConfig.bottomPlanetY = GameViewConfig.screenHeight - GameViewConfig.planetImages[3].getImage().getHeight() - (GameViewConfig.planetImages[3].getImage().getHeight() >> 2);
        GameViewConfig.groundY = GameViewConfig.screenHeight - GameViewConfig.planetImages[3].getImage().getHeight() - (GameViewConfig.planetImages[3].getImage().getHeight() >> 2);
        // shipDrop is twice shipMargin. The spawner adds it to the heights of the orbiters it
        // places after a GrappleHook.
        GameViewConfig.shipDrop = GameViewConfig.shipMargin << 1;
        // Random budgets: how many orbiters until startLevel rises, and how many orbiters until
        // the next Portal or obstacle is forced. Later refills use the smaller ranges 15 to 20 and
        // 10 to 15 instead of these opening ones.
        GameViewConfig.planetsToNextLevel = GameUtil.randomInRange(4, 8);
        GameViewConfig.blackHoleInterval = GameUtil.randomInRange(20, 25);
        GameViewConfig.obstacleInterval = GameUtil.randomInRange(15, 20);
        GameViewConfig.startLevel = 1;
        // The since-counters start at 2, like planetCount below, which counts the two orbiters
        // this method places.
        GameViewConfig.planetsSinceBlackHole = 2;
        GameViewConfig.planetsSinceObstacle = 2;
        GameViewConfig.topLevelReached = false;
        GameViewConfig.blastPlanetStep = 1;
        backdrop = background;
        GameViewConfig.justLanded = false;

        // Every score value restarts at zero. bestScore and savedScore are filled again from the
        // stored record when the run reaches state 21.
        Score.score = 0;
        Score.combo = 0;
        Score.lastCombo = 0;
        Score.comboStartTime = 0L;
        Score.currentTime = 0L;
        Score.bestScore = 0;
        Score.savedScore = 0;
        GameViewConfig.shipSetupState = 1;

        // Sets the first orbiter's starting point: vertically it uses half the screen minus half
        // the character image's width, horizontally half the planet margin. direction 0 is the
        // value that lets update spawn entities, and mode 0 puts the ship on the first entity.
        GameViewConfig.firstPlanetY = (GameViewConfig.screenHeight >> 1) - (GameViewConfig.characterImage.getImage().getWidth() >> 1);
        GameViewConfig.firstPlanetX = GameViewConfig.planetMargin >> 1;
        GameViewConfig.direction = 0;
        GameViewConfig.mode = 0;

        // Built here because initLevelFromEntity, called a few lines down, reads
        // cannon.getHalfWidth.
        cannon = new Orbiter();
        // The camera follows cameraTarget until a launch retargets it at cannon.
        GameViewConfig.menuRenderer = new Camera();
        GameViewConfig.menuRenderer.setTarget(GameViewConfig.cameraTarget);

        messageBox = new OptionMenu(GameViewConfig.labelFont, GameViewConfig.pauseMenuItems);

        // The first orbiter uses the no-argument constructor. Its position and radius set the
        // placement window for the second.
        entities = new Vector();
        lastEntity = new Orbiter2();
        entities.addElement(lastEntity);

        Orbiter2 first = (Orbiter2) entities.elementAt(0);
        // Sets the orbit values for the starting orbiter and resets the per-landing flags.
        initLevelFromEntity(first);
        // The next orbiter's x range starts past the first one's diameter plus planetGap, widened
        // by the min and max gaps. Example: x 20, radius 30, planetGap 10, planetMinGap 40 and
        // planetMaxGap 80 give nextMinX 130 and nextMaxX 170.
        GameViewConfig.nextMinX = first.getX() + (first.getRadius() << 1) + GameViewConfig.planetGap + GameViewConfig.planetMinGap;
        GameViewConfig.nextMaxX = first.getX() + (first.getRadius() << 1) + GameViewConfig.planetGap + GameViewConfig.planetMaxGap;
        int randomY = GameUtil.randomInRange(GameViewConfig.topPlanetY, GameViewConfig.bottomPlanetY);

        // The second orbiter takes the nearest allowed x rather than a random one, the same choice
        // the spawner makes while startLevel is 1.
        int x = GameViewConfig.nextMinX;

        lastEntity = new Orbiter2(x, randomY, true);
        entities.addElement(lastEntity);

        // These points do not use the second orbiter's real x and y. The first is put at
        // bottomPlanetY and the second at nextMaxX and topPlanetY, the widest horizontal and
        // vertical spread the pair allows. The derived speed is therefore sized for that spread.
        int x1 = GameViewConfig.firstPlanetX + ((Orbiter2) (entities.elementAt(0))).getRadius();
        int y1 = GameViewConfig.bottomPlanetY + ((Orbiter2) (entities.elementAt(0))).getRadius();

        int x2 = GameViewConfig.nextMaxX + ((Orbiter2) (entities.elementAt(1))).getRadius();
        int y2 = GameViewConfig.topPlanetY + ((Orbiter2) (entities.elementAt(1))).getRadius();

        // Sum of both radii. Subtracting it from the centre distance leaves the empty gap between
        // the two orbiters.
        int sizeSquare = ((Orbiter2) (entities.elementAt(0))).getRadius() + ((Orbiter2) (entities.elementAt(1))).getRadius();

        // dx and dy are made non-negative and sorted into longest and shortest, the form the
        // distance estimate below needs.
        int longest_side = 0;
        int shortest_side = 0;
        int dx = x2 - x1;
        int dy = y2 - y1;

        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        if (dx < dy) {
            shortest_side = dx;
            longest_side = dy;
        } else {
            shortest_side = dy;
            longest_side = dx;
        }

        // approximate distance between the first two orbiters, then the launch speed needed to cover it
        int len_Diff = (longest_side << 8) + (longest_side << 3) - (longest_side << 4) - (longest_side << 1) + (shortest_side << 7) - (shortest_side << 5) + (shortest_side << 3) - (shortest_side << 1) >> 8;
        // The shift binds after all the additions, so the estimate above is (246 x longest + 102 x
        // shortest) >> 8, about 0.96 x longest + 0.40 x shortest. Example: longest 200 and
        // shortest 100 give (49200 + 10200) >> 8 = 232, near the exact 224.
        int len_Sum = sizeSquare;
        // Example: with radii summing to 50, spaceA = 232 - 50 = 182, and launchSpeed first
        // becomes 182 x 10 << 14 = 29,818,880. The product fits in an int only while spaceA is at
        // most 13107.
        int spaceA = len_Diff - len_Sum;
        GameViewConfig.launchSpeed = (spaceA * (10)) << 14;

        // That value is divided by sin(70) squared, shifted right by 14 to keep the product at the
        // scale of a single factor. The integer square root of the quotient is stored as
        // launchSpeed.
        GameViewConfig.launchSpeed = FixedMathUtil.integerSqrt(GameViewConfig.launchSpeed / (FixedTrig.sin(70) * FixedTrig.sin(70) >> 14));
        System.out.println("see the velocity of game===================" + GameViewConfig.launchSpeed);
        // The two placed orbiters count toward planetCount and against this level's budget.
        GameViewConfig.planetCount = 2;
        GameViewConfig.planetsToNextLevel -= 2;

        // popup and menu are prepared here, and both display flags are cleared, before play starts
        // in state 9.
        popup.init();

        menu = new ScorePanel();
        menu.layout();

        GameViewConfig.hideAimDots = false;
        GameViewConfig.hideCombo = false;

        state = 9;
    }

    /**
     * Resets the per-landing flags: flight frame count, launch flags, ship setup, pop request,
     * placedAfterShip and portalFinished. It also sets both combo steps back to 1 so update and
     * paint run their combo checks once more. Called from startLevel and on each landing in
     * update. Only an Orbiter2 (type 1) also gets orbit values; other types leave the previous
     * ones in place.
     */
    private static void initLevelFromEntity(Entity e) {
        GameViewConfig.flightFrames = 0;
        Score.comboState = 1;
        Score.comboCheckState = 1;
        GameViewConfig.launched = false;
        GameViewConfig.relaunched = false;
        GameViewConfig.shipSetupState = 1;
        GameViewConfig.popRequested = false;
        GameViewConfig.placedAfterShip = false;
        GameViewConfig.portalFinished = false;
        // The orbit circle is the orbiter's radius plus the cannon's half width, with the diameter
        // forced odd. Example: radius 30 and half width 6 give 60 + 12 = 72, raised to 73. The
        // centre works out to getX2 and getY2 plus the radius, since -(size - radius) + size
        // equals +radius.
        if (e.getType() == 1) {
            Orbiter2 o = (Orbiter2) e;
            GameViewConfig.startOffsetX = o.getRadius();
            GameViewConfig.startOffsetY = o.getSize() - o.getRadius() + cannon.getHalfWidth();
            GameViewConfig.orbitCenterX = o.getX2() - (o.getSize() - o.getRadius()) + o.getSize();
            GameViewConfig.orbitCenterY = o.getY2() - (o.getSize() - o.getRadius()) + o.getSize();
            GameViewConfig.orbitDiameter = (o.getRadius() << 1) + (cannon.getHalfWidth() << 1);
            if (GameViewConfig.orbitDiameter % 2 == 0) GameViewConfig.orbitDiameter++;
        }
    }

    /**
     * Draws back to front: backdrop, nearby entities and the cannon, the state-22 panel, combo
     * text, the tutorial tip, the pause button, the score and, last, the pause menu. Later items
     * cover earlier ones.
     */
    public final void paint(Graphics g) {
        backdrop.paint(g);

        switch (state) {
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                {
                    if (!entities.isEmpty()) {

                        // Only the five entities from mode-2 to mode+2 are drawn, and each index
                        // is bounds-checked. Before an orbiter is painted it is linked to the
                        // entity after it with setNext, but only while the current entity is not
                        // the last in the list.
                        for (int g1 = -2; g1 <= 2; g1++) {
                            if (GameViewConfig.mode + g1 >= 0 && GameViewConfig.mode + g1 <= entities.size() - 1) {
                                Entity temp = (Entity) entities.elementAt(GameViewConfig.mode + g1);
                                if (temp.getType() == 1 && GameViewConfig.mode < entities.size() - 1) {
                                    if (GameViewConfig.mode + g1 + 1 >= 0 && GameViewConfig.mode + g1 + 1 <= entities.size() - 1) {
                                        Orbiter2 orb = (Orbiter2) temp;
                                        orb.setNext((Entity) entities.elementAt(GameViewConfig.mode + g1 + 1));
                                    }
                                }
                                temp.paint(g);
                            }
                        }
                    }
                    // The cannon is hidden once the run reaches state 22.
                    if (state != 22)
                        cannon.render(g);

                    // In state 22 the ScorePanel is painted over the level, whichever branch the
                    // type checks take.
                    if (state == 22) {

                        Entity current = (Entity) entities.elementAt(GameViewConfig.mode);
                        if (current.getType() == 1) {
                            Orbiter2 currentOrbiter = (Orbiter2) current;
                            if (currentOrbiter.getPage() == GameViewConfig.lastPlanetIndex && (!currentOrbiter.getEffect().isFinished() || previousState != 9)) {
                                menu.paint(g);
                            } else {
                                menu.paint(g);
                            }
                        } else {
                            menu.paint(g);
                        }
                    }

                    // Combo timing starts at most once per landing, in states 9 and 15. comboState
                    // 1 means not yet started, and setting it to 2 blocks this block until
                    // initLevelFromEntity resets it. The trigger is an active combo on the entity
                    // just left (mode-1). If that entity is not an orbiter, the check moves to
                    // mode-2. If mode-1 is an inactive orbiter, a GrappleHook with an active combo
                    // at mode-2 also triggers it.
                    if (state == 9 || state == 15) {
                        if (Score.comboState == 1 && GameViewConfig.mode - 1 >= 0) {
                            if (((Entity) entities.elementAt(GameViewConfig.mode - 1)).getType() == 1 && ((Entity) (entities.elementAt(GameViewConfig.mode - 1))).isComboActive()) {
                                Score.comboStartTime = System.currentTimeMillis();
                                Score.comboState = 2;
                                GameViewConfig.comboPhase = 1;
                            } else if (((Entity) entities.elementAt(GameViewConfig.mode - 1)).getType() != 1) {
                                if (GameViewConfig.mode - 2 >= 0 && ((Entity) (entities.elementAt(GameViewConfig.mode - 2))).isComboActive()) {
                                    Score.comboStartTime = System.currentTimeMillis();
                                    Score.comboState = 2;
                                    GameViewConfig.comboPhase = 1;
                                }
                            } else if (GameViewConfig.mode - 2 >= 0 && ((Entity) (entities.elementAt(GameViewConfig.mode - 2))).getType() == 3
                                    && ((Entity) (entities.elementAt(GameViewConfig.mode - 2))).isComboActive()) {
                                Score.comboStartTime = System.currentTimeMillis();
                                Score.comboState = 2;
                                GameViewConfig.comboPhase = 1;
                            }
                        }
                        // The combo text stays up for 800 ms from comboStartTime, and only while
                        // combo is non-zero and hideCombo is false. A landing sets hideCombo, and
                        // update clears it again in states 9, 13 and 15. comboPhase moves from 1
                        // to 2 on the first frame inside the first 400 ms.
                        Score.currentTime = System.currentTimeMillis();
                        if (GameViewConfig.mode - 1 >= 0) {
                            if (((Entity) entities.elementAt(GameViewConfig.mode - 1)).getType() == 1) {
                                if (Score.currentTime - Score.comboStartTime <= 800L && Score.combo != 0 && !GameViewConfig.hideCombo) {
                                    if (Score.currentTime - Score.comboStartTime <= 400L && GameViewConfig.comboPhase == 1) {
                                        GameViewConfig.comboPhase = 2;
                                    }
                                    // The text depends on what lies at mode-2. A GrappleHook with
                                    // an active combo gives the plain line. Otherwise, if the
                                    // orbiter at mode-1 has both bonuses set (not -1) and an
                                    // active combo, a "+" and "MEGA COMBO" are drawn one and two
                                    // line heights below the line. Any other case gives the plain
                                    // line.
                                    if (GameViewConfig.mode - 2 >= 0) {
                                        if (((Entity) (entities.elementAt(GameViewConfig.mode - 2))).getType() == 3 && ((Entity) (entities.elementAt(GameViewConfig.mode - 2))).isComboActive()) {
                                            GameViewConfig.labelFont.setColor(0x00000000);
                                            // Each line is centred by halving the leftover space;
                                            // for example, screen width 240 and text width 100
                                            // give x 70. Anchor 20 is Graphics.TOP | Graphics.LEFT
                                            // (16 + 4).
                                            GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo, (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1, 20);
                                        } else {
                                            if (((Entity) (entities.elementAt(GameViewConfig.mode - 2))).getType() != 3) {
                                                if (((Orbiter2) (entities.elementAt(GameViewConfig.mode - 1))).getFirstBonus() != -1 && ((Orbiter2) (entities.elementAt(GameViewConfig.mode - 1))).getSecondBonus() != -1) {
                                                    if (((((Orbiter2) (entities.elementAt(GameViewConfig.mode - 1))).isComboActive()))) {
                                                        GameViewConfig.labelFont.setColor(0x00000000);
                                                        GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo, (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1, 20);
                                                        GameViewConfig.labelFont.setColor(0x00000001);
                                                        // The "+" sits half the width of "COMBO " to the
                                                        // right of the line's start and is drawn with a
                                                        // different color value than the main line.
                                                        GameViewConfig.labelFont.drawString(g, "+", ((GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1) + (GameViewConfig.labelFont.getStringWidth("COMBO ") >> 1), ((GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1) + GameViewConfig.labelFont.getStringHeight("COMBO "), 20);
                                                        GameViewConfig.labelFont.drawString(g, "MEGA COMBO ", (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, ((GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1) + (GameViewConfig.labelFont.getStringHeight("COMBO ") << 1), 20);
                                                    } else {
                                                        GameViewConfig.labelFont.setColor(0x00000000);
                                                        GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo, (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1, 20);
                                                    }
                                                } else
                                                    {
                                                        GameViewConfig.labelFont.setColor(0x00000000);
                                                        GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo, (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1, 20);
                                                    }
                                            }
                                        }

                                    } else {
                                        // mode-2 is -1 only when mode is 1, the first landing
                                        // after the starting orbiter. Nothing lies two places
                                        // back, so only the orbiter at mode-1 is examined.
                                        if (GameViewConfig.mode - 2 == -1) {
                                            if (((Orbiter2) (entities.elementAt(GameViewConfig.mode - 1))).getFirstBonus() != -1 && ((Orbiter2) (entities.elementAt(GameViewConfig.mode - 1))).getSecondBonus() != -1) {
                                                if ((((Orbiter2) (entities.elementAt(GameViewConfig.mode - 1))).isComboActive())) {
                                                    GameViewConfig.labelFont.setColor(0x00000000);
                                                    GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo, (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1, 20);
                                                    GameViewConfig.labelFont.setColor(0x00000001);
                                                    GameViewConfig.labelFont.drawString(g, "+", ((GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1) + (GameViewConfig.labelFont.getStringWidth("COMBO ") >> 1), ((GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1) + GameViewConfig.labelFont.getStringHeight("COMBO "), 20);
                                                    GameViewConfig.labelFont.drawString(g, "MEGA COMBO ", (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, ((GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1) + (GameViewConfig.labelFont.getStringHeight("COMBO ") << 1), 20);
                                                } else {
                                                    GameViewConfig.labelFont.setColor(0x00000000);
                                                    GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo, (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1, 20);
                                                }
                                            } else
                                                {
                                                    GameViewConfig.labelFont.setColor(0x00000000);
                                                    GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo, (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1, 20);
                                                }
                                        }

                                    }

                                } else {
                                    // After 800 ms the flag that started the combo is cleared. It
                                    // is cleared on the GrappleHook at mode-2 if that hook had it
                                    // active, otherwise on the orbiter at mode-1, so that entity
                                    // no longer passes the start checks above.
                                    if (Score.currentTime - Score.comboStartTime > 800L) {
                                        if (GameViewConfig.mode - 2 >= 0) {
                                            if (((Entity) (entities.elementAt(GameViewConfig.mode - 2))).getType() == 3 && ((Entity) (entities.elementAt(GameViewConfig.mode - 2))).isComboActive()) {

                                                ((Entity) (entities.elementAt(GameViewConfig.mode - 2))).setComboActive(false);
                                            } else {
                                                if (((Entity) (entities.elementAt(GameViewConfig.mode - 2))).getType() != 3) {

                                                    (((Entity) (entities.elementAt(GameViewConfig.mode - 1)))).setComboActive(false);
                                                }
                                            }
                                        } else {
                                            if (GameViewConfig.mode - 2 == -1) {
                                                ((Orbiter2) (entities.elementAt(GameViewConfig.mode - 1))).setComboActive(false);
                                            }
                                        }
                                    }
                                }

                            } else {
                                // When the entity just left is a Portal or Spinner, the combo
                                // belongs to the orbiter two places back. The cast to Orbiter2
                                // holds because the spawner appends a Spinner, GrappleHook or
                                // Portal only right after an Orbiter2.
                                if ((((Entity) entities.elementAt(GameViewConfig.mode - 1)).getType() == 4 || ((Entity) entities.elementAt(GameViewConfig.mode - 1)).getType() == 2) && GameViewConfig.mode - 2 >= 0) {
                                    if (Score.currentTime - Score.comboStartTime <= 800L && Score.combo != 0 && !GameViewConfig.hideCombo) {
                                        if (((Orbiter2) (entities.elementAt(GameViewConfig.mode - 2))).isComboActive()) {
                                            if (((Orbiter2) (entities.elementAt(GameViewConfig.mode - 2))).getFirstBonus() != -1 && ((Orbiter2) (entities.elementAt(GameViewConfig.mode - 2))).getSecondBonus() != -1) {
                                                GameViewConfig.labelFont.setColor(0x00000000);
                                                GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo, (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1, 20);
                                                GameViewConfig.labelFont.setColor(0x00000001);
                                                GameViewConfig.labelFont.drawString(g, "+", ((GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1) + (GameViewConfig.labelFont.getStringWidth("COMBO ") >> 1), ((GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1) + GameViewConfig.labelFont.getStringHeight("COMBO "), 20);
                                                GameViewConfig.labelFont.drawString(g, "MEGA COMBO ", (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, ((GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1) + (GameViewConfig.labelFont.getStringHeight("COMBO ") << 1), 20);
                                            } else
                                                {
                                                    GameViewConfig.labelFont.setColor(0x00000000);
                                                    GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo, (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1, (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1, 20);
                                                }

                                        }
                                    } else if (Score.currentTime - Score.comboStartTime > 800L) {
                                        ((Entity) (entities.elementAt(GameViewConfig.mode - 2))).setComboActive(false);
                                    }

                                } else {
                                    // If the entity at mode-1 is any other type, only the plain
                                    // combo line is shown, and only inside the 800 ms window.
                                    if (Score.currentTime - Score.comboStartTime <= 800L && Score.combo != 0 && !GameViewConfig.hideCombo) {
                                        GameViewConfig.labelFont.setColor(0x00000000);
                                        GameViewConfig.labelFont.drawString(g, "COMBO " + Score.combo,
                                                (GameViewConfig.screenWidth - GameViewConfig.labelFont.getStringWidth("COMBO " + Score.combo)) >> 1,
                                                (GameViewConfig.screenHeight - GameViewConfig.labelFont.getStringHeight("COMBO " + Score.combo)) >> 1,
                                                20);
                                    }

                                }

                            }
                        }
                    }

                    // The tip is drawn only in state 20 and only while isFirstRun is set.
                    // Dismissing a hint clears that flag.
                    if (20 == state) {
                        if (GameViewConfig.isFirstRun) {
                            popup.drawTip(g);
                        }
                    }
                }
                break;
            // 12 is the pause state; the level behind it is drawn for the state it interrupted
            case 12:
                {
                    // Pause keeps the picture of the interrupted state: the same five-entity
                    // window and the cannon are drawn. Spinners are skipped when the pause came
                    // from state 13 or 14. Combo text and tips are not drawn while paused.
                    switch (previousState) {

                        case 9:
                        case 10:
                        case 11:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 21:
                        case 22:
                            {
                                if (!entities.isEmpty()) {

                                    for (int i = -2; i <= 2; i++) {
                                        if (GameViewConfig.mode + i >= 0 && GameViewConfig.mode + i <= entities.size() - 1) {
                                            Entity temp = (Entity) entities.elementAt(GameViewConfig.mode + i);
                                            if (temp.getType() != 2 || previousState != 13 && previousState != 14) {
                                                temp.paint(g);
                                            }
                                        }
                                    }

                                }

                                cannon.render(g);

                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }

        // The pause button is hidden while paused, in state 22 and while a tip is shown. It is
        // drawn offset from pauseButtonX and pauseButtonY by a quarter and an eighth of its width.
        if (state != 12 && state != 22 && state != 20) {
            g.drawImage(GameViewConfig.pauseButtonImage.getImage(), GameViewConfig.pauseButtonX + (GameViewConfig.pauseButtonImage.getImage().getWidth() >> 2), GameViewConfig.pauseButtonY + (GameViewConfig.pauseButtonImage.getImage().getWidth() >> 3), 20);
        }

        // The score line is hidden in state 22 and when a pause covers state 22.
        if (state != 22 && (state != 12 || previousState != 22)) {
            GameViewConfig.normalFont.drawString(g, "Score= " + Score.score, 10, 10, 20);
        }

        // Painted last so the menu lies over everything else.
        if (state == 12) {
            messageBox.paint(g, GameViewConfig.menuX, GameViewConfig.menuY, GameViewConfig.menuWidth, GameViewConfig.menuHeight);

        }
    }

    /**
     * Advances one frame. The backdrop always moves. The camera and cannon freeze while paused, on
     * a tip and in state 22, and the cannon also stays still in the landed states 13, 15 and 17.
     * The switch then handles four groups: the landed states (9, 13, 15, 17), states 10, 11, 14,
     * 16 and 18, the frozen states (12, 20), and the one-time score save of state 21.
     */
    public final void update() {

        backdrop.update();
        if (state != 12 && state != 22 && state != 20) {
            GameViewConfig.menuRenderer.update();

            if (state != 13 && state != 15 && state != 17 && state != 20)
                cannon.update();
        }

        switch (state) {
            case 9:
            case 13:
            case 15:
            case 17:
                {
                // previousState stays 12 until the next setState, so this runs on every frame
                // after a resume. triggerNearbyEntities acts only on timers still marked with
                // pause state 1, so only the first call changes anything.
                if (previousState == 12) {
                    triggerNearbyEntities();
                }

                Entity entityPath = null;
                Orbiter2 orb = null;
                Entity entityPathLast = null;
                // The orbiter just left (mode-1) is closed off, whatever type the current entity
                // is. When its hit count equals its target count, it is marked completed and
                // complete() is called. Its phase becomes 2 in every case.
                if (GameViewConfig.mode > 0) {
                    Entity current = (Entity) entities.elementAt(GameViewConfig.mode);
                    entityPath = (Entity) entities.elementAt(GameViewConfig.mode - 1);
                    if (current.getType() == 1 && entityPath.getType() == 1 && entityPath != null && current != null) {

                        orb = (Orbiter2) entityPath;
                        if (orb.getHitCount() != orb.getTargetCount()) {
                            orb.setPhase(2);
                        } else {
                            orb.setCompleted(true);
                            orb.complete();
                            orb.setPhase(2);

                        }
                    } else if (current.getType() == 2 && entityPath.getType() == 1 && entityPath != null && current != null) {
                        orb = (Orbiter2) entityPath;
                        if (orb.getHitCount() != orb.getTargetCount()) {
                            orb.setPhase(2);
                        } else {
                            orb.setCompleted(true);
                            orb.complete();
                            orb.setPhase(2);

                        }
                    } else if (current.getType() == 3 && entityPath.getType() == 1 && entityPath != null && current != null) {
                        orb = (Orbiter2) entityPath;
                        if (orb.getHitCount() != orb.getTargetCount()) {
                            orb.setPhase(2);
                        } else {
                            orb.setCompleted(true);
                            orb.complete();
                            orb.setPhase(2);

                        }
                    } else if (current.getType() == 4 && entityPath.getType() == 1 && entityPath != null && current != null) {
                        orb = (Orbiter2) entityPath;
                        if (orb.getHitCount() == orb.getTargetCount()) {
                            orb.setCompleted(true);
                            orb.complete();
                        }
                        orb.setPhase(2);

                    }

                }
                // hideAimDots is cleared only on an orbiter (state 9). hideCombo is cleared in
                // states 9, 13 and 15, but not on a Portal.
                if (state == 9)
                GameViewConfig.hideAimDots = false;

                if (state == 9 || state == 13 || state == 15) {
                    GameViewConfig.hideCombo = false;
                }

                Entity entity = (Entity) entities.elementAt(GameViewConfig.mode);

                // A GrappleHook is set up once per landing, with the orbiter two places ahead as
                // its target. Moving shipSetupState from 1 to 3 blocks a repeat until
                // initLevelFromEntity resets it. After a hook the spawner appends orbiters in
                // cases 6 and then 4, so mode+2 is an Orbiter2 once it exists.
                if (entity.getType() == 3 && GameViewConfig.shipSetupState == 1) {
                    ((GrappleHook) entity).setup((Orbiter2) entities.elementAt(GameViewConfig.mode + 2));
                    GameViewConfig.shipSetupState = 3;
                }

                // On a Portal in state 17 the backdrop becomes its listener. The orbiter that was
                // spawned hidden after the Portal is shown once portalFinished is set.
                if (entity.getType() == 4 && state == 17) {
                    Portal portal = (Portal) entity;
                    portal.setListener(backdrop);

                    Entity element = (Entity) entities.elementAt(GameViewConfig.mode + 1);
                    if (element != null && element.getType() == 1 && GameViewConfig.portalFinished) {
                        ((Orbiter2) (element)).setVisible(true);
                    }
                }
                // The landed entity updates every frame, and an orbiter also animates.
                entity.update();

                if (entity.getType() == 1) {
                    orb = (Orbiter2) entity;
                    orb.animate();
                }

                entityPath = null;
                entityPathLast = null;
                // Runs once per landing (comboCheckState moves from 1 to 2) and decides whether
                // the combo survives; it only acts when mode is above 1. A GrappleHook at mode-2
                // whose hits differ from its required hits ends the combo. Otherwise the entity
                // checked is the one left (mode-1) when direction is 0, or the current one when
                // direction is 1. An orbiter or hook whose counts differ ends the combo, and a
                // Portal always ends it. A non-zero ended value goes to lastCombo. With mode 0 or
                // 1 nothing is checked and comboCheckState stays 1.
                if (Score.comboCheckState == 1) {
                    if (GameViewConfig.mode > 1) {
                        entityPathLast = (Entity) entities.elementAt(GameViewConfig.mode - 2);
                    }
                    if (entityPathLast != null) {
                        if (entityPathLast.getType() != 3) {
                            if (GameViewConfig.direction == 0) {
                                if (GameViewConfig.mode != 0) {
                                    entityPath = (Entity) entities.elementAt(GameViewConfig.mode - 1);
                                }
                            } else {
                                entityPath = (Entity) entities.elementAt(GameViewConfig.mode);
                            }
                            switch (entityPath.getType()) {
                                case 1:
                                    orb = (Orbiter2) entityPath;
                                    if (orb.getTargetCount() != orb.getHitCount()) {
                                        if (Score.combo != 0) {
                                            Score.lastCombo = Score.combo;
                                        }
                                        Score.combo = 0;
                                    }
                                    break;
                                case 3:
                                    GrappleHook ghk = (GrappleHook) entityPath;
                                    if (ghk.getHits() != ghk.getRequiredHits()) {
                                        if (Score.combo != 0) {
                                            Score.lastCombo = Score.combo;
                                        }
                                        Score.combo = 0;
                                    }
                                    break;
                                case 4:
                                    Score.combo = 0;
                                    break;
                                default:
                                    break;
                            }
                            Score.comboCheckState = 2;
                        } else {
                            GrappleHook ghk = (GrappleHook) entityPathLast;
                            if (ghk.getHits() != ghk.getRequiredHits()) {
                                if (Score.combo != 0) {
                                    Score.lastCombo = Score.combo;
                                }
                                Score.combo = 0;
                            }
                            Score.comboCheckState = 2;
                        }

                    }
                    // Landing on a Portal in state 17 always drops the combo to zero, without
                    // saving lastCombo.
                    if (((Entity) entities.elementAt(GameViewConfig.mode)).getType() == 4 && state == 17) {
                        Score.combo = 0;
                        Score.comboCheckState = 2;
                    }
                }

                // tutorial hints
                if (state == 9 && entity.getType() == 1 && GameViewConfig.mode == 0) {
                    // The first-orbiter tutorial runs in two steps. Once Orbiter2.angle passes 280
                    // with travelHintStep 1, tip 0 is shown (step 2). Dismissing it selects tip 1
                    // and sets step 3, which this block then shows (step 4); the next dismissal
                    // sets step 5. Returning right after setState(20) skips the rest of the frame.
                    if (Orbiter2.angle > 280 && GameViewConfig.travelHintStep == 1) {
                        GameViewConfig.isFirstRun = true;
                        popup.setTipType(0);
                        GameViewConfig.travelHintStep = 2;
                        setState(20);
                        return;
                    }
                    if (GameViewConfig.travelHintStep == 3) {
                        GameViewConfig.isFirstRun = true;
                        GameViewConfig.travelHintStep = 4;
                        setState(20);
                        return;
                    }
                    // On the first orbiter the switch ends here, so the hint checks for later
                    // entities are not reached.
                    break;
                }

                // On later orbiters with an entity ahead, an orbiter whose page equals
                // lastPlanetIndex offers the blast hint (tip 5). Otherwise a GrappleHook or Portal
                // next in line gets its hint (tip 3 or 4). That happens only once Orbiter2.angle
                // is more than settleDelay away from landingAngle, or is exactly 0.
                if (state == 9 && entity.getType() == 1 && GameViewConfig.mode != 0 && GameViewConfig.mode + 1 < entities.size()) {
                    Entity mtemp = (Entity) entities.elementAt(GameViewConfig.mode + 1);
                    orb = (Orbiter2) entity;
                    if (orb.getPage() == GameViewConfig.lastPlanetIndex) {
                        if (GameViewConfig.blastHintStep == 1) {
                            GameViewConfig.isFirstRun = true;
                            popup.setTipType(5);
                            GameViewConfig.blastHintStep = 2;
                            setState(20);
                            break;
                        }
                    } else {
                        if (mtemp.getType() == 3 && GameViewConfig.shipHintStep == 1 && (Orbiter2.angle > GameViewConfig.landingAngle + GameViewConfig.settleDelay || Orbiter2.angle < GameViewConfig.landingAngle - GameViewConfig.settleDelay || Orbiter2.angle == 0)) {
                            GameViewConfig.isFirstRun = true;
                            popup.setTipType(3);
                            GameViewConfig.shipHintStep = 2;
                            setState(20);
                            break;
                        }
                        if (mtemp.getType() == 4 && GameViewConfig.blackHoleHintStep == 1 && (Orbiter2.angle > GameViewConfig.landingAngle + GameViewConfig.settleDelay || Orbiter2.angle < GameViewConfig.landingAngle - GameViewConfig.settleDelay || Orbiter2.angle == 0)) {
                            GameViewConfig.isFirstRun = true;
                            popup.setTipType(4);
                            GameViewConfig.blackHoleHintStep = 2;
                            setState(20);
                        }
                    }
                    // Leaves update here; the Spinner hint check below needs state 13 anyway.
                    return;
                }

                // The first landing on a Spinner (state 13, not on the first entity) shows tip 2
                // once, moving bubbleHintStep from 1 to 2.
                if (state == 13 && entity.getType() == 2 && GameViewConfig.mode != 0 && GameViewConfig.bubbleHintStep == 1) {
                    GameViewConfig.isFirstRun = true;
                    popup.setTipType(2);
                    GameViewConfig.bubbleHintStep = 2;
                    setState(20);
                    return;
                }
                break;
            }
            case 10:
            case 11:
            case 14:
            case 16:
            case 18:
                {

                    if (previousState == 12) {
                        triggerNearbyEntities();
                    }
                    // Direction comes from the cannon angle: 0 for 0 to 90 or above 270 up to 360,
                    // and 1 for above 90 and below 270. Example: 45 gives 0 and 200 gives 1.
                    // Exactly 270, or an angle outside 0 to 360, leaves direction unchanged.
                    // Spawning below only happens with direction 0.
                    if (cannon.getAngle() >= 0 && cannon.getAngle() <= 90 || cannon.getAngle() > 270 && cannon.getAngle() <= 360) {
                        GameViewConfig.direction = 0;
                    } else if ((cannon.getAngle() > 90 && cannon.getAngle() <= 180) || (cannon.getAngle() > 180 && cannon.getAngle() < 270)) {
                        GameViewConfig.direction = 1;
                    }

                    // Spawning waits until the second frame of a flight, because
                    // initLevelFromEntity resets this count at each landing.
                    GameViewConfig.flightFrames++;

                    if (GameViewConfig.flightFrames > 1) {

                        int colType = 0;

                        // When the level's orbiter budget runs out, a new budget is drawn from
                        // randomInRange(4, 8) and startLevel rises by one. On reaching 9,
                        // topLevelReached is set. From then on each refill picks startLevel at
                        // random from 2 to 9. Both paths reset blastPlanetStep to 1, so level 8
                        // can force a blast planet again.
                        if (GameViewConfig.planetsToNextLevel == 0) {
                            GameViewConfig.planetsToNextLevel = GameUtil.randomInRange(4, 8);
                            if (GameViewConfig.topLevelReached) {
                                GameViewConfig.blastPlanetStep = 1;
                                GameViewConfig.startLevel = GameUtil.randomInRange(2, 9);
                            } else {
                                if (++GameViewConfig.startLevel == 9) {
                                    GameViewConfig.blastPlanetStep = 1;
                                    GameViewConfig.topLevelReached = true;
                                    GameViewConfig.startLevel = GameUtil.randomInRange(2, 9);
                                }
                            }

                        }
                        // spawn the next entity once the player gets close to the end of the list
                        if ((GameViewConfig.mode == entities.size() - 1 || GameViewConfig.mode == entities.size() - 2
                                || GameViewConfig.mode == entities.size() - 3
                                || GameViewConfig.mode == entities.size() - 4) && (GameViewConfig.direction == 0)) {

                            // colType decides what to append, based on the last entity. After an
                            // orbiter, the choice depends on the second-last entity and the
                            // counters. After a Spinner (5), GrappleHook (6) or Portal (7), an
                            // orbiter always follows. At most one entity is appended per frame.
                            Orbiter2 orb = null;
                            Entity temp = (Entity) entities.elementAt(entities.size() - 1);
                            Entity entity = (Entity) entities.elementAt(entities.size() - 2);
                            switch (temp.getType()) {
                                case 1:

                                    {

                                        // If the second-last entity is a GrappleHook, the last
                                        // orbiter is the one placed after it. Case 4 then
                                        // repositions that orbiter and adds another.
                                        Entity entity1 = (Entity) entities.elementAt(entities.size() - 2);
                                        if (entity1.getType() == 3) {
                                            colType = 4;
                                            break;
                                        }
                                        orb = (Orbiter2) temp;
                                        GameViewConfig.nextMinX = orb.getX() + (orb.getRadius() << 1) + GameViewConfig.planetGap + GameViewConfig.planetMinGap;
                                        GameViewConfig.nextMaxX = orb.getX() + (orb.getRadius() << 1) + GameViewConfig.planetGap + GameViewConfig.planetMaxGap;
                                        // Up to level 8, a Portal takes precedence over an
                                        // obstacle, and an obstacle over a plain orbiter. The
                                        // obstacle is a Spinner when randomInRange(0, 2) gives 0
                                        // and a GrappleHook otherwise. Above level 8, colType -1
                                        // matches no case and nothing is appended.
                                        if (GameViewConfig.startLevel <= 8) {

                                            if (GameViewConfig.planetsSinceBlackHole >= GameViewConfig.blackHoleInterval) {
                                                GameViewConfig.blackHoleInterval = GameUtil.randomInRange(15, 20);
                                                colType = 8;
                                            } else if (GameViewConfig.planetsSinceObstacle >= GameViewConfig.obstacleInterval) {
                                                int t = GameUtil.randomInRange(0, 2);
                                                GameViewConfig.obstacleInterval = GameUtil.randomInRange(10, 15);
                                                if (t == 0) {
                                                    colType = 2;
                                                } else {
                                                    colType = 3;
                                                }
                                            } else {
                                                // The first plain orbiter placed at level 8 gets
                                                // forceBlastPlanet. blastPlanetStep 2 prevents a
                                                // second one until the step is reset to 1.
                                                if (GameViewConfig.startLevel == 8 && GameViewConfig.blastPlanetStep == 1) {
                                                    GameViewConfig.forceBlastPlanet = true;
                                                    GameViewConfig.blastPlanetStep = 2;
                                                }
                                                colType = 1;
                                            }

                                        } else {
                                            colType = -1;
                                        }

                                    }
                                    break;

                                case 2: {
                                    colType = 5;
                                }
                                break;
                                case 3: {
                                    colType = 6;
                                }
                                break;
                                case 4: {
                                    colType = 7;
                                }
                                break;
                                default:
                                    break;
                            }
                            switch (colType) {
                                case 1: {

                                    int entityX;
                                    int entityY;

                                    // At level 1 the orbiter takes the nearest allowed x, while
                                    // later levels pick within the window. The vertical position
                                    // is random between the top and bottom limits.
                                    if (GameViewConfig.startLevel != 1) {
                                        entityX = GameUtil.randomInRange(GameViewConfig.nextMinX, GameViewConfig.nextMaxX);
                                    } else {
                                        entityX = GameViewConfig.nextMinX;
                                    }

                                    entityY = GameUtil.randomInRange(GameViewConfig.topPlanetY, GameViewConfig.bottomPlanetY);

                                    Orbiter2 b5 = new Orbiter2(entityX, entityY, true);
                                    entities.addElement(b5);
                                    // Each orbiter counts toward planetCount and both
                                    // since-counters, and against the level budget.
                                    // forceBlastPlanet is set before this constructor runs and
                                    // cleared just after, unless placedAfterShip is set.
                                    GameViewConfig.planetCount++;
                                    GameViewConfig.planetsToNextLevel--;
                                    GameViewConfig.planetsSinceBlackHole++;
                                    GameViewConfig.planetsSinceObstacle++;

                                    if (GameViewConfig.startLevel == 8 && !GameViewConfig.placedAfterShip) {
                                        GameViewConfig.forceBlastPlanet = false;
                                    }

                                }
                                break;
                                // A Spinner sits bubbleGap above the top of the orbiter before it.
                                // It resets only the obstacle counter and does not count as a
                                // planet.
                                case 2: {
                                    Spinner spinner;

                                    int Y;
                                    int entityX;
                                    int entityY;
                                    if (GameViewConfig.startLevel != 1) {
                                        entityX = GameUtil.randomInRange(GameViewConfig.nextMinX, GameViewConfig.nextMaxX);
                                    } else {
                                        entityX = GameViewConfig.nextMinX;
                                    }
                                    Y = orb.getTop();

                                    entityY = Y - GameViewConfig.bubbleGap;
                                    spinner = new Spinner(entityX, entityY);
                                    entities.addElement(spinner);
                                    GameViewConfig.planetsSinceObstacle = 0;

                                }
                                break;
                                // A GrappleHook's height is random between twice shipMargin above
                                // the previous orbiter's top and shipMaxY.
                                case 3: {
                                    GrappleHook drwg;

                                    int Y;
                                    int entityX;
                                    int entityY;
                                    if (GameViewConfig.startLevel != 1) {
                                        entityX = GameUtil.randomInRange(GameViewConfig.nextMinX, GameViewConfig.nextMaxX);
                                    } else {
                                        entityX = GameViewConfig.nextMinX;
                                    }
                                    Y = orb.getTop();

                                    entityY = GameUtil.randomInRange(Y - (GameViewConfig.shipMargin << 1), GameViewConfig.shipMaxY);
                                    drwg = new GrappleHook(entityX, entityY);
                                    entities.addElement(drwg);
                                    GameViewConfig.planetsSinceObstacle = 0;

                                }
                                break;

                                // The orbiter after a hook's orbiter sits in a window with doubled
                                // gaps. For example, x 400, radius 30, planetGap 10 and
                                // planetMinGap 40 give nextMinX 400 + 60 + 10 + 80 = 550. Its
                                // height leaves twice shipMargin at the bottom. GameUtil works
                                // from the hook's origin and the new point to reposition the
                                // previous orbiter's y, and both orbiters are moved down by
                                // shipDrop.
                                case 4: {

                                    int transformedY;
                                    int entityX;
                                    int entityY;

                                    int cordE;

                                    Orbiter2 sentity = (Orbiter2) temp;
                                    GrappleHook ghk = (GrappleHook) entity;
                                    GameViewConfig.nextMinX = sentity.getX() + (sentity.getRadius() << 1) + GameViewConfig.planetGap + (GameViewConfig.planetMinGap << 1);
                                    GameViewConfig.nextMaxX = sentity.getX() + (sentity.getRadius() << 1) + GameViewConfig.planetGap + (GameViewConfig.planetMaxGap << 1);
                                    entityX = GameUtil.randomInRange(GameViewConfig.nextMinX, GameViewConfig.nextMaxX);

                                    entityY = GameUtil.randomInRange(GameViewConfig.topPlanetY, GameViewConfig.bottomPlanetY - (GameViewConfig.shipMargin << 1));
                                    cordE = GameUtil.intersectX(ghk.getOriginX(), ghk.getOriginY(), entityX, entityY);
                                    transformedY = GameUtil.intersectY(ghk.getOriginX(), ghk.getOriginY(), cordE);
                                    sentity.setY(GameUtil.computeNextY(sentity.getX(), transformedY, cordE) + GameViewConfig.shipDrop);

                                    // placedAfterShip keeps forceBlastPlanet set through the next
                                    // level-8 orbiter until the next landing resets it.
                                    GameViewConfig.placedAfterShip = true;
                                    Orbiter2 b5 = new Orbiter2(entityX, entityY + (GameViewConfig.shipDrop), true);
                                    entities.addElement(b5);
                                    GameViewConfig.planetCount++;
                                    GameViewConfig.planetsToNextLevel--;
                                    GameViewConfig.planetsSinceBlackHole++;
                                    GameViewConfig.planetsSinceObstacle++;

                                }
                                break;
                                // After a Spinner, the orbiter is placed past the Spinner's base
                                // plus twice its padding and the gaps. It also sits lower by
                                // bubbleGap plus an eighth of it; for example, bubbleGap 40 adds
                                // 45.
                                case 5: {
                                    Spinner spin = (Spinner) temp;

                                    GameViewConfig.nextMinX = spin.getBaseX() + (spin.getPadding() << 1) + GameViewConfig.planetGap + GameViewConfig.planetMinGap;
                                    int y = spin.getBaseY() + (spin.getPadding() << 1) + GameViewConfig.bubbleGap + (GameViewConfig.bubbleGap >> 3);

                                    Orbiter2 or2 = new Orbiter2(GameViewConfig.nextMinX, y, true);
                                    entities.addElement(or2);
                                    GameViewConfig.planetCount++;
                                    GameViewConfig.planetsToNextLevel--;
                                    GameViewConfig.planetsSinceBlackHole++;
                                    GameViewConfig.planetsSinceObstacle++;
                                }
                                break;
                                // After a GrappleHook, the window uses two and a half times each
                                // gap; for example, planetMinGap 40 gives 80 + 20 = 100. The y of
                                // 50 does not last, because case 4 resets it with setY on the next
                                // spawn.
                                case 6: {
                                    GrappleHook gHook = (GrappleHook) temp;
                                    int entityP = 0;

                                    GameViewConfig.nextMinX = gHook.getOriginX() + (gHook.getHalfSize() << 1) + GameViewConfig.planetGap + (GameViewConfig.planetMinGap << 1) + (GameViewConfig.planetMinGap >> 1);

                                    GameViewConfig.nextMaxX = gHook.getOriginX() + (gHook.getHalfSize() << 1) + GameViewConfig.planetGap + (GameViewConfig.planetMaxGap << 1) + (GameViewConfig.planetMaxGap >> 1);

                                    entityP = GameUtil.randomInRange(GameViewConfig.nextMinX, GameViewConfig.nextMaxX);
                                    Orbiter2 b1 = new Orbiter2(entityP, 50, false);
                                    entities.addElement(b1);
                                    GameViewConfig.planetCount++;
                                    GameViewConfig.planetsToNextLevel--;
                                    GameViewConfig.planetsSinceBlackHole++;
                                    GameViewConfig.planetsSinceObstacle++;
                                }
                                break;

                                // The orbiter after a Portal goes straight below it, at the
                                // Portal's x and one Portal diameter plus portalGap lower. It
                                // starts hidden until state 17 shows it.
                                case 7: {

                                    Portal portalA = (Portal) temp;
                                    int portalX = portalA.getPosX();
                                    int portalY = portalA.getPosY() + (portalA.getRadius() << 1) + GameViewConfig.portalGap;
                                    Orbiter2 b11 = new Orbiter2(portalX, portalY, true);
                                    entities.addElement(b11);
                                    ((Orbiter2) b11).setVisible(false);
                                    GameViewConfig.planetCount++;
                                    GameViewConfig.planetsToNextLevel--;
                                    GameViewConfig.planetsSinceBlackHole++;
                                    GameViewConfig.planetsSinceObstacle++;
                                }
                                break;

                                // A Portal is placed portalHeight above the previous orbiter's
                                // top. Each Portal flips Orbiter2.count between 0 and 1, so the
                                // orbiters created after it use the other sprite and width tables.
                                case 8: {

                                    int elenemtX;
                                    int elementY;
                                    if (GameViewConfig.startLevel != 1) {
                                        elenemtX = GameUtil.randomInRange(GameViewConfig.nextMinX, GameViewConfig.nextMaxX);
                                    } else {
                                        elenemtX = GameViewConfig.nextMinX;
                                    }

                                    elementY = orb.getTop() - GameViewConfig.portalHeight;
                                    Portal portal = new Portal(elenemtX, elementY);
                                    entities.addElement(portal);

                                    // each portal switches between the two sprite sets
                                    Orbiter2.count = 1 - Orbiter2.count;

                                    if (Orbiter2.count == 0) {
                                        Orbiter2.sprites = GameViewConfig.planetImages;
                                        Orbiter2.sizes = GameViewConfig.planetWidths;
                                    } else {
                                        Orbiter2.sprites = GameViewConfig.planetAltImages;
                                        Orbiter2.sizes = GameViewConfig.planetAltWidths;
                                    }
                                    GameViewConfig.planetsSinceBlackHole = 0;
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    }

                    Entity glg;
                    // Landing on a Portal in state 18 drops every entity before it. The loop bound
                    // is fixed at the old mode-1 and removal runs from high to low, so lower
                    // indexes stay valid, and indexOf tracks the Portal as it shifts. Example:
                    // mode 3 removes indexes 2, 1 and 0 and leaves mode 0.
                    if (state == 18 && (glg = (Entity) entities.elementAt(GameViewConfig.mode)).getType() == 4 && GameViewConfig.mode != 0) {
                        for (int i = GameViewConfig.mode - 1; i >= 0; i--) {

                            entities.removeElementAt(i);
                            GameViewConfig.mode = entities.indexOf(glg);
                        }
                    }

                    // In each frame of these states, nearby orbiters test the cannon for items and
                    // hits. Every nearby entity's processInput is also checked: -1 means no
                    // landing, and any other value is taken as the landing angle. A landing hides
                    // aim dots and combo text, reinitialises the landing flags and moves mode to
                    // that entity. It then stores the angle and picks the landed state by type,
                    // switching the sound track for types 2, 3 and 4.
                    for (int i = -2; i <= 2; i++) {
                        if (GameViewConfig.mode + i >= 0 && GameViewConfig.mode + i <= entities.size() - 1) {
                            Entity temp = (Entity) entities.elementAt(GameViewConfig.mode + i);

                            if (temp.getType() == 1) {
                                Orbiter2 orb = (Orbiter2) temp;
                                orb.collectItems(cannon);
                                orb.checkHit(cannon);
                            }
                            if (temp.getType() == 1) {
                                Orbiter2 orb = (Orbiter2) temp;
                                orb.animate();
                            }

                            int lastR = temp.processInput(cannon);
                            if (lastR != -1) {
                                GameViewConfig.hideAimDots = true;
                                GameViewConfig.hideCombo = true;
                                GameViewConfig.justLanded = true;
                                initLevelFromEntity(temp);
                                GameViewConfig.mode = entities.indexOf(temp);
                                Orbiter2.angle = lastR;
                                GameViewConfig.landingAngle = lastR;
                                Entity temp1 = temp;
                                switch (temp1.getType()) {
                                    case 1:
                                        setState(9);
                                        break;
                                    case 2:
                                        SoundManager.getInstance().stopPlayer();
                                        SoundManager.getInstance().requestTrack(1);
                                        setState(13);
                                        break;
                                    case 3:
                                        SoundManager.getInstance().stopPlayer();
                                        SoundManager.getInstance().requestTrack(2);
                                        setState(15);
                                        break;
                                    case 4:
                                        SoundManager.getInstance().stopPlayer();
                                        SoundManager.getInstance().requestTrack(4);
                                        setState(17);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    return;
                }
            case 12:
            case 20:

                // While paused or showing a tip, only the nearby orbiters keep animating; nothing
                // moves or spawns.
                for (int i = -2; i <= 2; i++) {
                    if (GameViewConfig.mode + i >= 0 && GameViewConfig.mode + i <= entities.size() - 1) {
                        Entity temp = (Entity) entities.elementAt(GameViewConfig.mode + i);
                        if (temp.getType() == 1) {
                            Orbiter2 orb = (Orbiter2) temp;
                            orb.animate();
                        }
                    }
                }

                break;
            // Runs once. It reads the stored best score and keeps the higher of that and the
            // current score, writing the current score when it is higher or when nothing was
            // stored. It then loads the like count and moves to state 22. Example: stored 120 and
            // score 150 writes 150, while score 90 leaves bestScore at 120.
            case 21:
                {
                    // store the best score
                    byte[] data;
                    if ((data = GameUtil.loadRecord(GameViewConfig.scoreRecordName)) != null) {
                        try {
                            int stored = ((Integer) Serializer.read(new ByteArrayInputStream(data), (Serializer) null)).intValue();
                            Score.savedScore = stored;
                            // The comparison is strict, so an equal score is not written again.
                            if (stored < Score.score) {
                                Score.bestScore = Score.score;
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                Serializer.write(new Integer(Score.bestScore), out);
                                GameUtil.saveData(GameViewConfig.scoreRecordName, out.toByteArray());
                            } else {
                                Score.bestScore = stored;
                            }
                        } catch (Exception e) {
                            // A failure while reading or writing is printed and the state still
                            // advances, so bestScore keeps whatever was set before the failure.
                            e.printStackTrace();
                        }
                    } else {
                        // With no record yet, the current score is stored as the first best.
                        try {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            Serializer.write(new Integer(Score.score), out);
                            GameUtil.saveData(GameViewConfig.scoreRecordName, out.toByteArray());
                            Score.bestScore = Score.score;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    byte[] liked;
                    // The liked record holds a decimal number as text. It is parsed outside the
                    // try blocks above.
                    if ((liked = GameUtil.loadRecord("liked")) != null) {
                        AdManager.likeCount = Integer.parseInt(new String(liked));
                    }
                    SoundManager.getInstance().stopPlayer();
                    SoundManager.getInstance().requestTrack(6);
                    setState(22);
                    return;
                }
            default:
                break;
        }
    }

    /**
     * Restarts blast-planet timers after a pause. A nearby orbiter qualifies when its page equals
     * lastPlanetIndex and its unexpired timer was marked with pause state 1 by the pause handlers.
     * Its timer time is set to now and the mark moves to 2, so repeated calls leave it alone.
     */
    private void triggerNearbyEntities() {
        for (int i = -2; i <= 2; i++) {
            if (GameViewConfig.mode + i >= 0 && GameViewConfig.mode + i <= entities.size() - 1) {
                Entity temp = (Entity) entities.elementAt(GameViewConfig.mode + i);
                if (temp.getType() == 1) {
                    Orbiter2 orb = (Orbiter2) temp;
                    if (orb.getPage() == GameViewConfig.lastPlanetIndex) {
                        if (orb.hasTimer()) {
                            if (!orb.isExpired() && orb.getPauseState() == 1) {
                                long time = System.currentTimeMillis();
                                orb.getTimer().setTime(time);
                                orb.setPauseState(2);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * A left soft key pauses from any state except 12, 22 and 20. Because setState runs before the
     * switch, the same key then reaches the pause menu in case 12 during this call. Fire in state
     * 9 moves to 11, and fire in 11, 14 or 19 moves to 10 and sets relaunched.
     */
    public final void handleInput(int keyCode, int key) {

        if (state != 12 && state != 22 && state != 20) {
            if (GameUtil.isLeftSoftKey(keyCode)) {
                setState(12);
            }
        }

        switch (state) {
            case 9: {
                if (GameUtil.isFireKey(key)) {
                    cannon.onAction(key);
                    GameViewConfig.launched = true;
                    // Retargeting the camera at the cannon makes it follow the flight. update
                    // keeps the camera moving except in states 12, 20 and 22.
                    GameViewConfig.menuRenderer.setTarget(cannon);
                    setState(11);
                    return;
                }
            }
            break;
            case 10:
                return;
            case 11:
                {
                    if (GameUtil.isFireKey(key)) {
                        GameViewConfig.relaunched = true;
                        cannon.onAction(key);
                        GameViewConfig.launched = true;
                        GameViewConfig.menuRenderer.setTarget(cannon);
                        setState(10);
                    }
                    return;
                }
            // While paused, any key also marks the unexpired timers of nearby lastPlanetIndex
            // orbiters with pause state 1, which update reads on resume.
            case 12:
                {
                    for (int i = -2; i <= 2; i++) {
                        if (GameViewConfig.mode + i >= 0 && GameViewConfig.mode + i <= entities.size() - 1) {
                            Entity entity = (Entity) entities.elementAt(GameViewConfig.mode + i);
                            if (entity.getType() == 1) {
                                Orbiter2 orb = (Orbiter2) entity;

                                if (orb.getPage() == GameViewConfig.lastPlanetIndex) {
                                    if (orb.hasTimer() == true) {
                                        if (!orb.isExpired()) {
                                            orb.setPauseState(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    messageBox.handleKey(key);
                    return;
                }
            // In state 13, fire only sets popRequested; no launch happens here.
            case 13:
                if (GameUtil.isFireKey(key)) {
                    GameViewConfig.popRequested = true;
                    return;
                }
                break;
            case 14:
            case 19:
                {
                    if (GameUtil.isFireKey(key)) {
                        GameViewConfig.relaunched = true;
                        cannon.onAction(key);
                        GameViewConfig.launched = true;
                        GameViewConfig.menuRenderer.setTarget(cannon);
                        setState(10);
                        return;
                    }
                }
                break;
            case 15:
                return;
            case 16:
                return;
            case 18:
                return;
            // A fire press dismisses the current tip and returns to previousState. The checks run
            // in a fixed order and each returns, so one press closes one hint. Closing the first
            // travel tip selects tip 1 for the follow-up. The blast tip sets the nearby timers to
            // now before resuming.
            case 20: {
                if (GameUtil.isFireKey(key) && GameViewConfig.travelHintStep == 2) {
                    GameViewConfig.isFirstRun = false;
                    popup.setTipType(1);
                    GameViewConfig.travelHintStep = 3;
                    setState(previousState);
                    return;
                }
                if (GameUtil.isFireKey(key) && GameViewConfig.travelHintStep == 4) {
                    GameViewConfig.isFirstRun = false;
                    GameViewConfig.travelHintStep = 5;
                    setState(previousState);
                    return;
                }
                if (GameUtil.isFireKey(key) && GameViewConfig.bubbleHintStep == 2) {
                    GameViewConfig.isFirstRun = false;
                    GameViewConfig.bubbleHintStep = 3;
                    setState(previousState);
                    return;
                }
                if (GameUtil.isFireKey(key) && GameViewConfig.shipHintStep == 2) {
                    GameViewConfig.isFirstRun = false;
                    GameViewConfig.shipHintStep = 3;
                    setState(previousState);
                    return;
                }
                if (GameUtil.isFireKey(key) && GameViewConfig.blackHoleHintStep == 2) {
                    GameViewConfig.isFirstRun = false;
                    GameViewConfig.blackHoleHintStep = 3;
                    setState(previousState);
                    return;
                }
                if (GameUtil.isFireKey(key) && GameViewConfig.blastHintStep == 2) {
                    for (int i = -2; i <= 2; i++) {
                        if (GameViewConfig.mode + i >= 0 && GameViewConfig.mode + i <= entities.size() - 1) {
                            Entity entity = (Entity) entities.elementAt(GameViewConfig.mode + i);
                            if (entity.getType() == 1) {
                                Orbiter2 orb = (Orbiter2) entity;

                                if (orb.getPage() == GameViewConfig.lastPlanetIndex) {
                                    if (orb.hasTimer() == true) {
                                        if (!orb.isExpired()) {
                                            long time = System.currentTimeMillis();
                                            orb.getTimer().setTime(time);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    GameViewConfig.isFirstRun = false;

                    GameViewConfig.blastHintStep = 3;
                    setState(previousState);
                }
            }
            break;

            // After the run, soft keys hand control to GameCanvas with state 2 (right key) or 4
            // (left key).
            case 22:
            {
                if (GameUtil.isRightSoftKey(keyCode)) {
                    GameCanvas.setState(2);
                }
                if (GameUtil.isLeftSoftKey(keyCode)) {
                    GameCanvas.setState(4);
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * A tap in the pause area pauses and returns at once, so unlike handleInput the tap does not
     * also reach the pause menu. The rectangle starts 25 pixels left of and above the button, and
     * its width and height run to the screen's right and bottom edges. Otherwise a tap acts like
     * the fire key in each state, using cannon.release instead of onAction. The method returns
     * true on every path.
     */
    public final boolean onPointerPressed(int x, int y) {
        if (state != 12 && state != 22 && state != 20) {
            if (GameUtil.inRect(GameViewConfig.pauseButtonX - 25, GameViewConfig.pauseButtonY - 25, GameViewConfig.screenWidth - (GameViewConfig.pauseButtonX - 25), GameViewConfig.screenHeight - (GameViewConfig.pauseButtonY - 25), x, y)) {
                setState(12);
                return true;
            }
        }

        switch (state) {
            case 9: {
                cannon.release();
                GameViewConfig.launched = true;
                GameViewConfig.menuRenderer.setTarget(cannon);
                setState(11);
            }
            break;
            case 11:
                {
                    GameViewConfig.relaunched = true;
                    cannon.release();
                    GameViewConfig.launched = true;
                    GameViewConfig.menuRenderer.setTarget(cannon);
                    setState(10);
                }
                break;
            case 12:
                {
                    for (int i = -2; i <= 2; i++) {
                        if (GameViewConfig.mode + i >= 0 && GameViewConfig.mode + i <= entities.size() - 1) {
                            Entity entity = (Entity) entities.elementAt(GameViewConfig.mode + i);
                            if (entity.getType() == 1) {
                                Orbiter2 orb = (Orbiter2) entity;
                                if (orb.getPage() == GameViewConfig.lastPlanetIndex) {
                                    if (orb.hasTimer() == true) {
                                        if (!orb.isExpired()) {
                                            orb.setPauseState(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    messageBox.handlePointer(x, y);
                    return true;
                }
            case 13:
                GameViewConfig.popRequested = true;
                break;
            case 14:
            case 19:
                {

                    GameViewConfig.relaunched = true;
                    cannon.release();
                    GameViewConfig.launched = true;
                    GameViewConfig.menuRenderer.setTarget(cannon);
                    setState(10);

                }
                break;
            // Follows the same order as handleInput's tip checks, written as one if-else chain, so
            // a tap closes at most one hint.
            case 20: {
                if (GameViewConfig.travelHintStep == 2) {
                    GameViewConfig.isFirstRun = false;
                    popup.setTipType(1);
                    GameViewConfig.travelHintStep = 3;
                    setState(previousState);
                } else if (GameViewConfig.travelHintStep == 4) {
                    GameViewConfig.isFirstRun = false;
                    GameViewConfig.travelHintStep = 5;

                    setState(previousState);
                } else if (GameViewConfig.bubbleHintStep == 2) {
                    GameViewConfig.isFirstRun = false;
                    GameViewConfig.bubbleHintStep = 3;

                    setState(previousState);
                } else if (GameViewConfig.shipHintStep == 2) {
                    GameViewConfig.isFirstRun = false;
                    GameViewConfig.shipHintStep = 3;

                    setState(previousState);
                } else if (GameViewConfig.blackHoleHintStep == 2) {
                    GameViewConfig.isFirstRun = false;
                    GameViewConfig.blackHoleHintStep = 3;

                    setState(previousState);
                } else if (GameViewConfig.blastHintStep == 2) {
                    for (int i = -2; i <= 2; i++) {
                        if (GameViewConfig.mode + i >= 0 && GameViewConfig.mode + i <= entities.size() - 1) {
                            Entity entity = (Entity) entities.elementAt(GameViewConfig.mode + i);
                            if (entity.getType() == 1) {
                                Orbiter2 orb = (Orbiter2) entity;

                                if (orb.getPage() == GameViewConfig.lastPlanetIndex) {
                                    if (orb.hasTimer() == true) {
                                        if (!orb.isExpired()) {
                                            long time = System.currentTimeMillis();
                                            orb.getTimer().setTime(time);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    GameViewConfig.isFirstRun = false;

                    GameViewConfig.blastHintStep = 3;
                    setState(previousState);
                }
            }
            break;
            // In state 22, taps go to the ScorePanel; the state does not change here.
            case 22:
                menu.onPointerPressed(x, y);
                break;
            default:
                break;
        }
        return true;
    }

    public static int getState() {
        return state;
    }

    /**
     * The value is not checked. Calling it with the current state makes previousState equal that
     * state and loses the earlier one; pauseIfPlaying avoids this for 12. Returning from a tip
     * with setState(previousState) leaves previousState at 20.
     */
    public static void setState(int newState) {
        previousState = state;
        state = newState;
    }

    public static int getPreviousState() {
        return previousState;
    }

    /**
     * Pauses unless already paused or on a tip. Unlike the in-game pause checks, it does not
     * exclude state 22, and the pause paint path still draws that state's entities.
     */
    public static void pauseIfPlaying() {
        if (state != 12 && state != 20) {
            setState(12);
        }
    }

}
