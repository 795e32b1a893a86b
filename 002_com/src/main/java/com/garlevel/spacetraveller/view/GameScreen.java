/*
 * Runs the play screen of the game as a state machine held in the static `state`, with `setState`
 * remembering the state it leaves in `previousState`. `startLevel` must run first: it builds the
 * cannon, the menu, the score panel and the first two entities in the `entities` Vector, and it
 * fills the shared ScreenLayout and GameStats fields that every other method reads. Each frame,
 * `update` moves the entities and the cannon and appends new entities ahead of the cannon. It also
 * detects a landing through `handleEvent` and switches state to match what was landed on. `paint`
 * draws the same window of entities, from currentIndex-2 to currentIndex+2, then the bonus text,
 * hints, pause button, score and menu. `handleKey` and `pointerPressed` launch the cannon, dismiss
 * hints, open the menu and pass input to the menu or the panel.
 */
package com.garlevel.spacetraveller.view;

import com.garlevel.spacetraveller.util.DeviceUtil;
import font.FontData;
import math.Physics;
import motion.TrigTable;
import app.menu.HighlightBar;
import app.menu.OptionList;
import prefs.Preferences;
import serial.Serializer;
import sound.Tracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Every field that later frames depend on is either static or written into ScreenLayout, so any
 * GameScreen instance sees the same state, cannon and counters. The instance fields (entities,
 * menu, panel, background) are valid only after `startLevel` has run on that instance.
 */
public final class GameScreen {

    /**
     * The switches in this class also handle the values 17, 19, 22 and 24, which have no named
     * constant here, so a new constant must not reuse those numbers. STATE_HINT is 23, which puts
     * it after the blackhole values even though it is declared last.
     */
    private static final int STATE_PLAY = 12;
    private static final int STATE_AIM = 13;
    private static final int STATE_AIM_DRAG = 14;
    private static final int STATE_MENU = 15;
    private static final int STATE_MISSILE_IN_FLIGHT = 16;
    private static final int STATE_BUBBLE = 18;
    private static final int STATE_BLACKHOLE = 20;
    private static final int STATE_BLACKHOLE_AIM = 21;
    private static final int STATE_GAME_OVER = 25;
    private static final int STATE_HINT = 23;

    /**
     * The state is static, so it carries over between levels until `startLevel` sets it back to
     * STATE_PLAY directly, without going through `setState`.
     */
    private static int state = STATE_PLAY;
    /**
     * This field is written only by `setState`, which stores the state being left. Hint dismissal
     * returns to it, the menu draws the scene of it, and `update` uses it to see that the game has
     * just come back from the menu.
     */
    private static int previousState;

    private ScrollingBackground background;
    /**
     * Holds every entity placed so far, in travel order, as GameView objects.
     * ScreenLayout.currentIndex points at the one the cannon last landed on. The Vector grows at
     * the end as the level goes on, and it shrinks from the front only when a black hole is aimed
     * from.
     */
    private Vector entities;

    /**
     * These are the values returned by GameView.getType(). An entity of TYPE_STAR is treated as a
     * Cloud when a block is spawned after it, and a TYPE_BUBBLE entity is treated as a
     * BubbleCluster.
     */
    private static final int TYPE_BLOCK = 1;
    private static final int TYPE_STAR = 2;
    private static final int TYPE_BUBBLE = 3;
    private static final int TYPE_BLACK_HOLE = 4;
    /**
     * Used only in `startLevel`, to hold each of the two initial blocks before it is appended.
     */
    private GameView lastEntity;

    /**
     * The cannon is static and is replaced on each `startLevel`. It is passed to every entity's
     * `handleEvent`, `collectPoints` and `checkAsteroids`, so those entities test against this one
     * object.
     */
    private static Planet cannon;

    /**
     * The pause menu. `paint` draws it only in STATE_MENU, on top of everything else, and input in
     * that state is sent to it.
     */
    private OptionList menu;

    /**
     * The score panel. `paint` draws it only in STATE_GAME_OVER, and in that state it receives
     * pointer presses.
     */
    private ScorePanel panel;

    /**
     * The hint overlay. `update` picks its mode before it enters STATE_HINT, and `paint` shows it
     * only while ScreenLayout.paused is true.
     */
    private HighlightBar messages = new HighlightBar();

    /**
     * Resets and builds a whole level: it measures the resource images, loads three fonts, derives
     * the vertical limits, rolls the spawn counters, creates the cannon, the music, the menu and
     * two starting blocks, and computes a launch speed from the gap between those blocks. The
     * first block goes through `prepareEntity` because the cannon starts on entity 0.
     */
    public final void startLevel(ScrollingBackground background) {
        Block.pageSet = 0;
        Block.activeNames = ScreenLayout.pageNames;
        Block.activeStatus = ScreenLayout.pageStatus;
        // Caches the pixel width of each page image into pageStatus, and of each second-set image
        // into pageStatusAlt. Each image array must be at least as long as its status array.
        // Block.activeStatus points at one of these arrays, so the widths must be filled before
        // any block uses them.
        for (int i = 0; i < ScreenLayout.pageStatus.length; i++) {
            ScreenLayout.pageStatus[i] = ScreenLayout.pageNames[i].getImage().getWidth();
        }
        for (int i = 0; i < ScreenLayout.pageStatusAlt.length; i++) {
            ScreenLayout.pageStatusAlt[i] = ScreenLayout.secondGameResources[i].getImage().getWidth();
        }
        // The fonts are loaded before clusterMaxY is computed, because that bound depends on the
        // title font's frame width.
        ScreenLayout.pageFont.init(FontData.load("/planetblast.GT"), true);
        ScreenLayout.titleFont.init(FontData.load("/bubbles.GT"), true);
        ScreenLayout.smallFont.init(FontData.load("/effects.GT"), true);
        // The lowest y for a bubble cluster is the screen height minus one and a half title-font
        // frame widths. For example, with a screen height of 320 and a frame width of 20, this
        // gives 320 - 20 - 10 = 290.
        ScreenLayout.clusterMaxY = ScreenLayout.screenHeight - ScreenLayout.titleFont.getFrameWidth(10) - (ScreenLayout.titleFont.getFrameWidth(10) >> 1);
        // The lowest planet y is the screen height minus one and a quarter times the height of
        // pageNames[3]. With a height of 320 and an image 40 tall, this gives 320 - 40 - 10 = 270.
        // cameraOffsetY is given the same value.
        ScreenLayout.planetMaxY = ScreenLayout.screenHeight - ScreenLayout.pageNames[3].getImage().getHeight() - (ScreenLayout.pageNames[3].getImage().getHeight() >> 2);
        ScreenLayout.cameraOffsetY = ScreenLayout.screenHeight - ScreenLayout.pageNames[3].getImage().getHeight() - (ScreenLayout.pageNames[3].getImage().getHeight() >> 2);
        // clusterGapY is twice topMargin. Spawn case 4 adds it to both blocks it places next to a
        // cluster.
        ScreenLayout.clusterGapY = ScreenLayout.topMargin << 1;
        // These rolled values are thresholds for the spawner in `update`. When planetsLeftInLevel
        // reaches 0, the speed level rises. When coins reaches lives, a black hole is spawned.
        // When stage reaches level, a cloud or a bubble cluster is spawned.
        ScreenLayout.planetsLeftInLevel = DeviceUtil.randomBetween(4, 8);
        ScreenLayout.lives = DeviceUtil.randomBetween(20, 25);
        ScreenLayout.level = DeviceUtil.randomBetween(15, 20);
        // With speedLevel at 1, spawned blocks take x exactly at focusIndex instead of a random x
        // up to pendingAction. Spawning starts with coins and stage at 2 because two blocks
        // already exist.
        ScreenLayout.speedLevel = 1;
        ScreenLayout.coins = 2;
        ScreenLayout.stage = 2;
        // soundEnabled and difficulty are progress flags for the spawner. Once speedLevel has
        // climbed to 9, soundEnabled is set and each later refill rolls speedLevel at random.
        ScreenLayout.soundEnabled = false;
        ScreenLayout.difficulty = 1;
        this.background = background;
        ScreenLayout.isLoading = false;
        // All score, bonus and timing figures start from zero. bestScore and savedScore are filled
        // again from storage when the game-over state 24 runs.
        GameStats.score = 0;
        GameStats.bonus = 0;
        GameStats.lastBonus = 0;
        GameStats.bonusStartTime = 0;
        GameStats.currentTime = 0;
        GameStats.bestScore = 0;
        GameStats.savedScore = 0;
        ScreenLayout.clusterInitState = 1;
        // Places the character x at half the screen height, minus half the character image width.
        ScreenLayout.characterX = (ScreenLayout.screenHeight >> 1) - (ScreenLayout.characterName.getImage().getWidth() >> 1);
        ScreenLayout.animFrame = ScreenLayout.hudHeight >> 1;
        ScreenLayout.direction = 0;
        ScreenLayout.currentIndex = 0;
        // A new cannon and a new music tracker are made per level. The tracker is started here
        // with the sound holder, and it is started again with the cannon on every launch.
        cannon = new Planet();
        ScreenLayout.musicPlayer = new Tracker();
        ScreenLayout.musicPlayer.start(ScreenLayout.soundHolder);

        menu = new OptionList(ScreenLayout.bodyFontRef, ScreenLayout.helpTable);

        // The first block comes from the no-argument constructor, and every later block gets
        // explicit coordinates.
        entities = new Vector();

        lastEntity = new Block();

        entities.addElement(lastEntity);
        prepareEntity((Block) entities.elementAt(0));
        // focusIndex and pendingAction bound the x range of the next spawn. Both start from the
        // first block's right edge (x plus two half widths) plus buttonWidth, and then add
        // menuWidth or menuHeight. For example, with x=20, halfWidth=15, buttonWidth=30,
        // menuWidth=40 and menuHeight=60, the range is 120 to 140.
        ScreenLayout.focusIndex = ((Block) entities.elementAt(0)).getX() + ((Block) entities.elementAt(0)).getHalfWidth() + ((Block) entities.elementAt(0)).getHalfWidth() +
        		 ScreenLayout.buttonWidth + ScreenLayout.menuWidth;
        ScreenLayout.pendingAction = ((Block) entities.elementAt(0)).getX() + ((Block) entities.elementAt(0)).getHalfWidth() + ((Block) entities.elementAt(0)).getHalfWidth() +
        		 ScreenLayout.buttonWidth + ScreenLayout.menuHeight;
        // The second block sits exactly at focusIndex because speedLevel is still 1, with a random
        // y between planetMinY and planetMaxY.
        final int y = DeviceUtil.randomBetween(ScreenLayout.planetMinY, ScreenLayout.planetMaxY);
        final int x = ScreenLayout.focusIndex;
        lastEntity = new Block(x , y, true);
        entities.addElement(lastEntity);

        // One point is taken from animFrame and planetMaxY, offset by block 0's half width. The
        // other is taken from pendingAction and planetMinY, offset by block 1's half width. dst is
        // the sum of the two half widths, so it is taken off the distance between the points.
        final int x1 = ScreenLayout.animFrame + ((Block) entities.elementAt(0)).getHalfWidth();
        final int y1 = ScreenLayout.planetMaxY + ((Block) entities.elementAt(0)).getHalfWidth();
        final int x2 = ScreenLayout.pendingAction + ((Block) entities.elementAt(1)).getHalfWidth();
        final int y2 = ScreenLayout.planetMinY + ((Block) entities.elementAt(1)).getHalfWidth();
        final int dst = ((Block) entities.elementAt(0)).getHalfWidth() + ((Block) entities.elementAt(1)).getHalfWidth();

        {
            // The absolute axis differences are ordered into a larger (_max) and a smaller (_min)
            // value for the shift-only distance formula below.
            int dx = x2 - x1;
            int dy = y2 - y1;
            int _x = dx>0?dx:-dx;
            int _y = dy>0?dy:-dy;
            int _max = _x<_y?_y:_x;
            int _min = _x<_y?_x:_y;

            // integer approximation of the distance between the two points
            int r = ((_max<<8)+(_max<<3)-(_max<<4)-(_max<<1)+(_min<<7)-(_min<<5)+(_min<<3)-(_min<<1)) >> 8;
            // r weights the larger axis by 246/256 and the smaller by 102/256. For dx=300 and
            // dy=400, this gives (400*246 + 300*102) >> 8 = 129000 >> 8 = 503, against a true 500.
            // Subtracting dst turns the distance between the points into the gap between the block
            // edges.
            int dist = r - dst;
            int vel = 10;
            dist*=vel;
            // The gap is scaled by vel (10) and shifted left by 14. It is then divided by the
            // square of TrigTable.sin(70) shifted right by 14, so both shifts keep the same scale.
            // The square root of that quotient becomes the launch speed stored in ScreenLayout.
            dist = Physics.sqrt((dist<<14) / (TrigTable.sin(70)*TrigTable.sin(70)>>14));
            ScreenLayout.launchSpeed = dist;
        }

        System.out.println("see the velocity of game===================" + ScreenLayout.launchSpeed);
        // These two counters count the two blocks already placed, so scoreCounter starts at 2 and
        // the planets left in the level drop by 2.
        ScreenLayout.scoreCounter = 2;
        ScreenLayout.planetsLeftInLevel = ScreenLayout.planetsLeftInLevel - 2;
        messages.init();
        panel = new ScorePanel();
        panel.layout();
        // Both flags are set at every landing and cleared again by `update`. Starting the level
        // with them false lets the bonus text in `paint` appear.
        ScreenLayout.pauseRequested = false;
        ScreenLayout.resumeRequested = false;
        // The state is written directly instead of through `setState`, so previousState and the
        // music are left as they were.
        state = STATE_PLAY;
    }

    /**
     * Re-arms the per-landing flags each time the cannon settles on an entity, and is also called
     * for the first block. Only a block landing recomputes the drag start, the orbit centre and
     * fireDelay. Any other entity type only gets the flags reset.
     */
    private static void prepareEntity(GameView entity) {
        ScreenLayout.bestScoreCount = 0;
        // Both bonus stages go back to 1. `paint` then waits for the entity behind to finish
        // before it starts the bonus timer, and `update` checks once whether the bonus survives
        // this landing.
        GameStats.bonusTimerState = GameStats.bonusCheckState = 1;
        ScreenLayout.heroFlying = ScreenLayout.relaunched = false;
        ScreenLayout.clusterInitState = 1;
        ScreenLayout.firePressed = false;
        ScreenLayout.showHelp = false;
        ScreenLayout.wasPressed = false;
        // The cast to Block relies on getType() returning TYPE_BLOCK only for Block objects.
        if (entity.getType() == TYPE_BLOCK) {
            Block landedBlock = (Block) entity;
            ScreenLayout.dragStartX = landedBlock.getHalfWidth();
            // The drag start y is the orbit radius minus the block's half width plus the cannon's
            // half width, which measures out from the block's edge by the cannon's size.
            ScreenLayout.dragStartY = landedBlock.getOrbitRadius() - landedBlock.getHalfWidth() + cannon.getHalfWidth();
            // x - (R - h) + R reduces to x + h. For example, with x=100, R=50 and h=20, this gives
            // 100 - 30 + 50 = 120, the block's x plus its half width. The y value is worked out
            // the same way.
            ScreenLayout.orbitCenterX = landedBlock.getX() - (landedBlock.getOrbitRadius() - landedBlock.getHalfWidth()) + landedBlock.getOrbitRadius();
            ScreenLayout.orbitCenterY = landedBlock.getY() - (landedBlock.getOrbitRadius() - landedBlock.getHalfWidth()) + landedBlock.getOrbitRadius();
            // The sum of two doubled values is always even, so the check below always adds 1 and
            // fireDelay always ends up odd. For example, a half width of 20 and a cannon half
            // width of 8 give 56, which becomes 57.
            ScreenLayout.fireDelay = (landedBlock.getHalfWidth() << 1) + (cannon.getHalfWidth() << 1);
            if (ScreenLayout.fireDelay % 2 == 0) {
                ScreenLayout.fireDelay = ScreenLayout.fireDelay + 1;
            }
        }
    }

    /**
     * Draws in a fixed order so that later items cover earlier ones: background, the entity
     * window, the cannon, the game-over panel, the bonus text, the hint, the pause button, the
     * score, and last the menu.
     */
    public final void paint(Graphics g) {
        background.draw(g);
        // Every play state from 12 to 25 except the menu shares this branch. The menu case further
        // down draws the scene of previousState under the menu.
        switch (state) {
        case 12:
        case 13:
        case 14:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
            if (!entities.isEmpty()) {
                // Only the five entities around currentIndex are drawn. The bounds checks skip
                // indices outside the Vector. For example, with currentIndex 0 and three entities,
                // i runs over -2 to 2 but only indices 0, 1 and 2 are drawn.
                for (int i = -2; i <= 2; i++) {
                    if (ScreenLayout.currentIndex + i >= 0
                            && ScreenLayout.currentIndex + i <= entities.size() - 1){
                        GameView entity = (GameView) entities.elementAt(ScreenLayout.currentIndex + i);
                        if ((entity.getType() == TYPE_BLOCK)) {
                        	// A block lays out its trail toward the entity after it before it
                        	// paints. No trails are laid while the cannon is on the last entity,
                        	// because of the outer check.
                        	if(ScreenLayout.currentIndex<entities.size()-1){
                            if((ScreenLayout.currentIndex + i + 1>= 0) && (ScreenLayout.currentIndex + i + 1 <= entities.size()- 1)){
                            Block block = ((Block) entity);
                            block.layOutTrail((GameView) entities.elementAt(ScreenLayout.currentIndex+ i + 1));
                            		}
                        	}
                        }
                        entity.paint(g);
                    }
                }
            }
            // The cannon is hidden on the game-over screen, where the panel is drawn instead.
            if (state != STATE_GAME_OVER) {
                cannon.draw(g);
            }

            // All three branches end in panel.paint, so the panel is drawn whatever the current
            // entity's type, page or animation state.
            if (state == STATE_GAME_OVER) {
                if ((((GameView) entities.elementAt(ScreenLayout.currentIndex)).getType() == TYPE_BLOCK)) {
                    if (((Block) entities.elementAt(ScreenLayout.currentIndex)).getPageIndex() == ScreenLayout.lastPageIndex
                            && (!((Block) entities
                            .elementAt(ScreenLayout.currentIndex)).getAnimator()
                            .isFinished() || previousState != STATE_PLAY)) {
                        panel.paint(g);
                    } else {
                        panel.paint(g);
                    }
                } else {
                    panel.paint(g);
                }
            }
            // The bonus display runs only while the cannon rests on a block or a bubble cluster.
            if (state == STATE_PLAY || state == STATE_BUBBLE) {
                // This section starts the bonus timer once per landing, moving bonusTimerState
                // from 1 to 2 and setting bonusPhase to 1. That happens when the previous entity
                // is a finished block, or when the previous entity is not a block and the one two
                // back is finished. If the previous block is not finished yet, a finished bubble
                // cluster two back also starts it.
                if (GameStats.bonusTimerState == 1 && ScreenLayout.currentIndex - 1>= 0) {
                    if (((GameView) entities.elementAt(ScreenLayout.currentIndex - 1)).getType() == TYPE_BLOCK && ((GameView) entities.elementAt(ScreenLayout.currentIndex - 1)).isFinished()) {
                        GameStats.bonusStartTime = System.currentTimeMillis();
                        GameStats.bonusTimerState = 2;
                        ScreenLayout.bonusPhase = 1;
                    } else if (((GameView) entities.elementAt(ScreenLayout.currentIndex - 1)).getType() != TYPE_BLOCK) {
                        if(ScreenLayout.currentIndex - 2 >= 0 && ((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).isFinished()) {
                            GameStats.bonusStartTime = System.currentTimeMillis();
                            GameStats.bonusTimerState = 2;
                            ScreenLayout.bonusPhase = 1;
                        }
                    } else if (ScreenLayout.currentIndex - 2 >= 0 && ((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).getType() == TYPE_BUBBLE && ((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).isFinished()) {
                        GameStats.bonusStartTime = System.currentTimeMillis();
                        GameStats.bonusTimerState = 2;
                        ScreenLayout.bonusPhase = 1;
                    }
                }
                // currentTime is refreshed on every frame of these states. It is measured against
                // bonusStartTime for the 400 ms and 800 ms windows below.
                GameStats.currentTime = System.currentTimeMillis();
                if (ScreenLayout.currentIndex - 1 >= 0) {
                    if(((GameView) entities.elementAt(ScreenLayout.currentIndex - 1)).getType() == TYPE_BLOCK) {
                        // The bonus text shows for 800 ms after the timer starts, and only while
                        // the bonus is non-zero and resumeRequested is clear. Inside the first 400
                        // ms, bonusPhase moves from 1 to 2.
                        if (GameStats.currentTime - GameStats.bonusStartTime <= 800 && GameStats.bonus != 0 && !ScreenLayout.resumeRequested) {
                            if (GameStats.currentTime - GameStats.bonusStartTime <= 400 && ScreenLayout.bonusPhase == 1)
                                ScreenLayout.bonusPhase = 2;
                            // What is drawn depends on the entity two back. A finished bubble
                            // cluster shows only the bonus line. Any other entity, or no entity at
                            // all when currentIndex is 1, shows the longer three-line form when
                            // the previous block has both slot coordinates set and is finished.
                            if(ScreenLayout.currentIndex-2 >= 0) {
                                if(((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).getType() == TYPE_BUBBLE && ((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).isFinished()) {
                                    // The label is string 33 of the canvas string table followed
                                    // by the bonus value, centred on screen. For example, a
                                    // 240-pixel-wide screen and text 100 pixels wide give x = 70.
                                    ScreenLayout.bodyFontRef.setColorIndex(0);
                                    ScreenLayout.bodyFontRef.drawString(g ,((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus, (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                            (ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1,
                                            Graphics.TOP | Graphics.LEFT);
                                } else if(((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).getType() != TYPE_BUBBLE) {
                                    // A slot coordinate of -1 on either axis means the block has
                                    // none, and then only the single bonus line is drawn.
                                    if (((Block) entities.elementAt(ScreenLayout.currentIndex - 1)).getSlotX() != -1 && ((Block) entities.elementAt(ScreenLayout.currentIndex - 1)).getSlotY() != -1 && ((Block) entities.elementAt(ScreenLayout.currentIndex - 1)).isFinished()) {
                                        ScreenLayout.bodyFontRef.setColorIndex(0);
                                        ScreenLayout.bodyFontRef.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus, (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                                (ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1,
                                                Graphics.TOP | Graphics.LEFT);
                                        // The "+" is drawn in colour 1, one text line below the
                                        // bonus line. Its x is the bonus line's x plus half the
                                        // width of string 33 alone.
                                        ScreenLayout.bodyFontRef.setColorIndex(1);
                                        ScreenLayout.bodyFontRef.drawString(g, "+" , ((ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1) + (ScreenLayout.bodyFontRef.stringWidth((String) GameCanvas.getInstance().getStrings().elementAt(33)) >> 1),
                                                ((ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1) + ScreenLayout.bodyFontRef.stringHeight((String) GameCanvas.getInstance().getStrings().elementAt(33)),
                                                Graphics.TOP | Graphics.LEFT);
                                        // String 32 goes two text lines below the bonus line and
                                        // is left-aligned with it. The colour stays at 1 from the
                                        // "+".
                                        ScreenLayout.bodyFontRef.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(32)), (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                                ((ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1) + (ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33)))<<1),
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        ScreenLayout.bodyFontRef.setColorIndex(0);
                                        ScreenLayout.bodyFontRef.drawString(g ,((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus, (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                                (ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1,
                                                Graphics.TOP | Graphics.LEFT);
                                    }
                                }
                            } else if(ScreenLayout.currentIndex-2 == -1) {
                                // This is the same three-line or one-line choice as above, for
                                // when the cannon is on entity 1 and nothing lies two back.
                                if (((Block) entities.elementAt(ScreenLayout.currentIndex - 1)).getSlotX() != -1 && ((Block) entities.elementAt(ScreenLayout.currentIndex - 1)).getSlotY() != -1 && ((Block) entities.elementAt(ScreenLayout.currentIndex - 1)).isFinished()) {
                                    ScreenLayout.bodyFontRef.setColorIndex(0);
                                    ScreenLayout.bodyFontRef.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus, (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                            (ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1,
                                            Graphics.TOP | Graphics.LEFT);
                                    ScreenLayout.bodyFontRef.setColorIndex(1);
                                    ScreenLayout.bodyFontRef.drawString(g, "+" , ((ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1) + (ScreenLayout.bodyFontRef.stringWidth((String) GameCanvas.getInstance().getStrings().elementAt(33)) >> 1),
                                            ((ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1) + ScreenLayout.bodyFontRef.stringHeight((String) GameCanvas.getInstance().getStrings().elementAt(33)),
                                            Graphics.TOP | Graphics.LEFT);
                                    ScreenLayout.bodyFontRef.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(32)), (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                            ((ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1) + (ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33)))<<1),
                                            Graphics.TOP | Graphics.LEFT);
                                } else {
                                    ScreenLayout.bodyFontRef.setColorIndex(0);
                                    ScreenLayout.bodyFontRef.drawString(g ,((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus, (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                            (ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1,
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            }

                        } else if(GameStats.currentTime - GameStats.bonusStartTime > 800) {
                            // Once 800 ms have passed, the entity whose bonus was shown is made
                            // inactive. That is the bubble cluster two back if it is finished,
                            // otherwise the previous block. When the cannon is on entity 1, it is
                            // entity 0.
                            if(ScreenLayout.currentIndex - 2 >= 0) {
                                if(((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).getType() == TYPE_BUBBLE && ((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).isFinished())
                                    ((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).setActive(false);
                                else if(((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).getType() != TYPE_BUBBLE)
                                    ((GameView) entities.elementAt(ScreenLayout.currentIndex - 1)).setActive(false);
                            } else if(ScreenLayout.currentIndex - 2 == -1)
                                ((Block) entities.elementAt(ScreenLayout.currentIndex - 1)).setActive(false);
                        }
                    } else if((((GameView) entities.elementAt(ScreenLayout.currentIndex - 1)).getType() == TYPE_STAR || ((GameView) entities.elementAt(ScreenLayout.currentIndex - 1)).getType() == TYPE_BLACK_HOLE) && ScreenLayout.currentIndex - 2 >= 0) {
                        // When the previous entity is a star or a black hole, the bonus belongs to
                        // the entity two back, which is treated as a Block here. It is made
                        // inactive once 800 ms have passed.
                        if (GameStats.currentTime - GameStats.bonusStartTime <= 800 && GameStats.bonus != 0 && !ScreenLayout.resumeRequested) {
                            if(((Block) entities.elementAt(ScreenLayout.currentIndex - 2)).isFinished()) {
                                if(((Block) entities.elementAt(ScreenLayout.currentIndex - 2)).getSlotX() != -1 && ((Block) entities.elementAt(ScreenLayout.currentIndex - 2)).getSlotY() != -1) {
                                    ScreenLayout.bodyFontRef.setColorIndex(0);
                                    ScreenLayout.bodyFontRef.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus, (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                            (ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1,
                                            Graphics.TOP | Graphics.LEFT);
                                    ScreenLayout.bodyFontRef.setColorIndex(1);
                                    ScreenLayout.bodyFontRef.drawString(g, "+" , ((ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1) + (ScreenLayout.bodyFontRef.stringWidth((String) GameCanvas.getInstance().getStrings().elementAt(33)) >> 1),
                                            ((ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1) + ScreenLayout.bodyFontRef.stringHeight((String) GameCanvas.getInstance().getStrings().elementAt(33)),
                                            Graphics.TOP | Graphics.LEFT);
                                    ScreenLayout.bodyFontRef.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(32)), (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                            ((ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1) + (ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33)))<<1),
                                            Graphics.TOP | Graphics.LEFT);
                                } else{
                                    ScreenLayout.bodyFontRef.setColorIndex(0);
                                    ScreenLayout.bodyFontRef.drawString(g ,((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus, (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                            (ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1,
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        } else if(GameStats.currentTime - GameStats.bonusStartTime > 800)
                            ((GameView) entities.elementAt(ScreenLayout.currentIndex - 2)).setActive(false);
                    } else if (GameStats.currentTime - GameStats.bonusStartTime <= 800 && GameStats.bonus != 0 && !ScreenLayout.resumeRequested) {
                        // In the remaining cases (a bubble cluster just behind, or a star or black
                        // hole at index 1), only the bonus line is drawn, with no deactivation
                        // step.
                        ScreenLayout.bodyFontRef.setColorIndex(0);
                        ScreenLayout.bodyFontRef.drawString(g ,((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus, (ScreenLayout.screenWidth - ScreenLayout.bodyFontRef.stringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(33)) + GameStats.bonus)) >> 1 ,
                                (ScreenLayout.screenHeight -ScreenLayout.bodyFontRef.stringHeight(((String)GameCanvas.getInstance().getStrings().elementAt(33))+ GameStats.bonus))>> 1,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // The hint overlay needs both the hint state and the paused flag. Every path into
            // STATE_HINT in `update` sets paused first.
            if ((STATE_HINT == state) && ScreenLayout.paused) {
                messages.paint(g);
            }

            break;
        // Under the menu, the scene of the state it was opened from is redrawn without trails. If
        // previousState is 15 or 23, nothing but the background and the menu is drawn.
        case STATE_MENU:
            switch (previousState) {
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
                if (!entities.isEmpty()) {
                    for (int i = -2; i <= 2; i++) {
                        if (ScreenLayout.currentIndex + i >= 0 && ScreenLayout.currentIndex + i <= entities.size() - 1) {
                            GameView entity = (GameView) entities.elementAt(ScreenLayout.currentIndex + i);
                            // Star entities are left out when the menu was opened while the state
                            // was 16 or 17.
                            if (!((entity.getType() == TYPE_STAR) && (previousState == STATE_MISSILE_IN_FLIGHT || previousState == 17)))
                               entity.paint(g);
                        }
                    }
                }
                cannon.draw(g);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }

        // The pause button is drawn outside the menu, game-over and hint states. It is offset
        // right by a quarter and down by an eighth of its own width.
        if(state != STATE_MENU && state != STATE_GAME_OVER&&state!=STATE_HINT){
            g.drawImage(ScreenLayout.pauseButtonKey.getImage() , ScreenLayout.pauseButtonX+(ScreenLayout.pauseButtonKey.getImage().getWidth()>>2),ScreenLayout.pauseButtonY+(ScreenLayout.pauseButtonKey.getImage().getWidth()>>3), Graphics.TOP|Graphics.LEFT);
        }
        // The score line is string 15, a space and the score, drawn at (10,10). It is hidden on
        // the game-over screen and in a menu opened from it.
        if (state != STATE_GAME_OVER&&(!(state == STATE_MENU && previousState == STATE_GAME_OVER))) {
            ScreenLayout.smallFontRef.drawString(g, (String) GameCanvas.getInstance().getStrings()
                    .elementAt(15) + " "
                    + GameStats.score, 10, 10, Graphics.TOP
                    | Graphics.LEFT);

        }

        // The menu is drawn last so that it covers the scene and the score.
        if (state == STATE_MENU)
            menu.draw(g, ScreenLayout.scrollX, ScreenLayout.scrollY, ScreenLayout.panelHeight, ScreenLayout.panelWidth);
    }

    /**
     * Advances one frame. The background always moves. Music and the cannon move only in active
     * play. The switch then splits between states where the cannon rests on an entity, states
     * where it is aimed or flying, frozen states (menu and hint), and the game-over save in state
     * 24.
     */
    public final void update() {
        background.update();
        // Music steps only outside the menu, game over and hint. The cannon is not updated while a
        // missile is in flight or while the cannon is in a bubble cluster or a black hole.
        if(state  != STATE_MENU && state != STATE_GAME_OVER &&state!=STATE_HINT){
            ScreenLayout.musicPlayer.step();

            if (state != STATE_MISSILE_IN_FLIGHT && state != STATE_BUBBLE && state != STATE_BLACKHOLE && state != STATE_HINT)
                cannon.update();
        }
        // Cases 12, 16, 18 and 20 are the states entered on landing on a block, star, bubble
        // cluster or black hole.
        switch (state) {
        case 12:
        case 16:
        case 18:
        case 20: {
            Block block;
            // previousState stays STATE_MENU until the next `setState`, so this runs on every
            // frame until then. Only blocks still in mode 1 are changed, so the calls after the
            // first find nothing to do.
            if (previousState == STATE_MENU)
                activateNearby();
            GameView currentEntity = null;
            GameView nextEntity = null;
            GameView tempEntity = null;
            // When the cannon is not on the first entity, the block just behind it is put into
            // state 2. It is settled first if all its points have been collected (collected count
            // equals point count). The four branches do the same thing for each type of current
            // entity.
            if (ScreenLayout.currentIndex > 0) {
                currentEntity = (GameView) entities
                        .elementAt(ScreenLayout.currentIndex);
                tempEntity = (GameView) entities
                        .elementAt(ScreenLayout.currentIndex - 1);
                if (currentEntity.getType() == TYPE_BLOCK
                        && tempEntity.getType() == TYPE_BLOCK
                        && tempEntity != null && currentEntity != null) {
                    block = ((Block) tempEntity);
                    if(block.getCollectedCount() == block.getPointCount()) {
                        block.setSettled(true);
                        block.settle();
                        block.setState(2);
                    } else {
                        block.setState(2);
                    }
                } else if (currentEntity.getType() == TYPE_STAR
                        && tempEntity.getType() == TYPE_BLOCK
                        && tempEntity != null && currentEntity != null) {
                    block = ((Block) tempEntity);
                    if(block.getCollectedCount() == block.getPointCount() ) {
                        block.setSettled(true);
                        block.settle();
                        block.setState(2);
                    } else {
                        block.setState(2);
                    }
                } else if (currentEntity.getType() == TYPE_BUBBLE
                        && tempEntity.getType() == TYPE_BLOCK
                        && tempEntity != null && currentEntity != null) {
                    block = ((Block) tempEntity);
                    if( block.getCollectedCount() == block.getPointCount() ) {
                        block.setSettled(true);
                        block.settle();
                        block.setState(2);
                    } else {
                        block.setState(2);
                    }
                } else if (currentEntity.getType() == TYPE_BLACK_HOLE
                        && tempEntity.getType() == TYPE_BLOCK
                        && tempEntity != null && currentEntity != null) {
                    block = ((Block) tempEntity);
                    if(block.getCollectedCount() == block.getPointCount() ) {
                        block.setSettled(true);
                        block.settle();
                    }
                    block.setState(2);
                }
            }
            // Landing sets pauseRequested and resumeRequested to true. These clears keep them true
            // for only one frame in the listed states, while in STATE_BLACKHOLE resumeRequested
            // stays set.
            if (state == STATE_PLAY) {
                ScreenLayout.pauseRequested = false;
            }
            if (state == STATE_PLAY || state == STATE_MISSILE_IN_FLIGHT|| state == STATE_BUBBLE) {
                ScreenLayout.resumeRequested= false;
            }
            GameView entity = (GameView) entities
                    .elementAt(ScreenLayout.currentIndex);
            // A bubble cluster is initialised once per landing with the block two entities ahead,
            // moving clusterInitState from 1 to 3. That element must exist and be a Block.
            // `prepareEntity` sets the state back to 1.
            if(entity.getType() == TYPE_BUBBLE && ScreenLayout.clusterInitState == 1) {
                ((BubbleCluster) entity).init((Block) entities
                        .elementAt(ScreenLayout.currentIndex + 2));
                ScreenLayout.clusterInitState = 3;
            }
            // In STATE_BLACKHOLE, the black hole gets the background. If the player pressed during
            // the landing, the block right after it is set dropping, which needs an element at
            // currentIndex + 1.
            if (entity.getType() == TYPE_BLACK_HOLE && state == STATE_BLACKHOLE) {
                ((BlackHoleSprite) entity).setBackground(background);
                nextEntity = (GameView) entities
                        .elementAt(ScreenLayout.currentIndex + 1);
                if (nextEntity != null
                        && nextEntity.getType() == TYPE_BLOCK) {
                    if (ScreenLayout.wasPressed) {
                        ((Block) nextEntity).setDropping(true);
                    }
                }
            }
            // Only the current entity is updated in these states, and a block also steps its
            // animation.
            entity.update();
            if (entity.getType() == TYPE_BLOCK) {
                ((Block) entity).step();
            }

            // The bonus is checked once per landing, moving bonusCheckState from 1 to 2. It drops
            // to 0 when the last target was not fully collected, and lastBonus keeps a non-zero
            // bonus before it is reset. While currentIndex is 1 or less, no entity is examined and
            // the check stays armed for later frames.
            if(GameStats.bonusCheckState == 1) {
                GameView currentBlock = null;
                if(ScreenLayout.currentIndex>1) {
                    currentBlock =  (GameView) entities.elementAt(ScreenLayout.currentIndex - 2);
                }
                if(currentBlock!=null) {
                    if(currentBlock.getType() == TYPE_BUBBLE) {
                        if(((BubbleCluster) currentBlock).getBubbleCount() != ((BubbleCluster) currentBlock).getPoppedCount()) {
                            if(GameStats.bonus!=0)
                                GameStats.lastBonus = GameStats.bonus;
                            GameStats.bonus = 0;
                        }
                        GameStats.bonusCheckState = 2;
                    } else {
                        GameView lastBlock = null;
                        // direction is 0 when the last aim pointed right and 1 when it pointed
                        // left. So the previous entity is judged when the cannon moved forward,
                        // and the current one otherwise. currentIndex is above 1 here, so index -
                        // 1 is in range.
                        if(ScreenLayout.direction == 0) {
                            if(ScreenLayout.currentIndex!=0)
                                lastBlock = (GameView) entities.elementAt(ScreenLayout.currentIndex - 1);
                        } else {
                            lastBlock = (GameView) entities.elementAt(ScreenLayout.currentIndex);
                        }
                        switch(lastBlock.getType()) {
                        case TYPE_BLOCK:
                            if(((Block) lastBlock).getPointCount() != ((Block) lastBlock).getCollectedCount()) {
                                if(GameStats.bonus!=0)
                                    GameStats.lastBonus = GameStats.bonus;
                                GameStats.bonus = 0;
                            }
                            break;
                        case TYPE_BUBBLE:
                            if(((BubbleCluster) lastBlock).getBubbleCount() != ((BubbleCluster) lastBlock).getPoppedCount()) {
                                if(GameStats.bonus!=0)
                                    GameStats.lastBonus = GameStats.bonus;
                                GameStats.bonus = 0;
                            }
                            break;
                        case TYPE_BLACK_HOLE:
                            GameStats.bonus = 0;
                            break;
                        default:
                            break;
                        }
                        GameStats.bonusCheckState = 2;
                    }
                }
                // Landing in a black hole always clears the bonus, even if the check above kept
                // it.
                if(((GameView) entities.elementAt(ScreenLayout.currentIndex)).getType() == TYPE_BLACK_HOLE && state == STATE_BLACKHOLE) {
                    GameStats.bonus = 0;
                    GameStats.bonusCheckState = 2;
                }
            }
            // Tutorial hints fire only when the cannon rests on a block in STATE_PLAY. Each one
            // sets paused, advances its counter from 1 to 2 (or from 3 to 4) and returns before
            // the rest of the frame runs.
            if (state == STATE_PLAY && entity.getType() == TYPE_BLOCK) {
                block = (Block) entity;
                // On the first block, a lastHit above 280 with musicVolume at 1 shows hint mode 0.
                // Dismissing it sets the mode to 1 and musicVolume to 3. The next frame then shows
                // that mode as the second hint, moving musicVolume to 4, and its dismissal leaves
                // 5.
                if (ScreenLayout.currentIndex == 0) {
                    if (Block.lastHit > 280 && ScreenLayout.musicVolume == 1) {
                        ScreenLayout.paused = true;
                        messages.setMode(0);
                        ScreenLayout.musicVolume = 2;
                        setState(STATE_HINT);
                        return;
                    }
                    if (ScreenLayout.musicVolume == 3) {
                        ScreenLayout.paused = true;
                        ScreenLayout.musicVolume = 4;
                        setState(STATE_HINT);
                        return;
                    }
                } else if (ScreenLayout.currentIndex != 0 && ScreenLayout.currentIndex + 1 < entities.size()) {
                    nextEntity = (GameView) entities
                            .elementAt(ScreenLayout.currentIndex + 1);
                    if (block.getPageIndex() == ScreenLayout.lastPageIndex) {
                        if (ScreenLayout.speedBoost == 1) {
                            ScreenLayout.paused = true;
                            messages.setMode(5);
                            ScreenLayout.speedBoost = 2;
                            setState(STATE_HINT);
                            return;
                        }
                    } else {
                        // The hint shows when lastHit is more than hintAngleMargin away from
                        // landingAngle, or when it is 0. For example, with landingAngle 90 and a
                        // margin of 15, it shows when lastHit is above 105, below 75, or 0.
                        if (nextEntity.getType() == TYPE_BUBBLE
                                && ScreenLayout.starCount == 1
                                && (Block.lastHit > ScreenLayout.landingAngle
                                        + ScreenLayout.hintAngleMargin
                                        || Block.lastHit < ScreenLayout.landingAngle
                                                - ScreenLayout.hintAngleMargin || Block.lastHit == 0)) {
                            ScreenLayout.paused = true;
                            messages.setMode(3);
                            ScreenLayout.starCount = 2;
                            setState(STATE_HINT);
                            return;
                        } else if (nextEntity.getType() == TYPE_BLACK_HOLE
                                && ScreenLayout.shieldLevel == 1
                                && (Block.lastHit > ScreenLayout.landingAngle
                                        + ScreenLayout.hintAngleMargin
                                        || Block.lastHit < ScreenLayout.landingAngle
                                                - ScreenLayout.hintAngleMargin || Block.lastHit == 0)) {
                            ScreenLayout.paused = true;
                            messages.setMode(4);
                            ScreenLayout.shieldLevel= 2;
                            setState(STATE_HINT);
                            return;
                        }
                    }
                }
            } else if (state == STATE_MISSILE_IN_FLIGHT&& entity.getType() == TYPE_STAR) {
                    // Landing on a star anywhere but the first entity shows hint mode 2 once,
                    // moving sfxVolume from 1 to 2.
                    if (ScreenLayout.currentIndex != 0) {
                        if (ScreenLayout.sfxVolume == 1) {
                            ScreenLayout.paused = true;
                            messages.setMode(2);
                            ScreenLayout.sfxVolume = 2;
                            setState(STATE_HINT);
                            return;
                        }
                    }
                }
            break;
        }
        // These are the aiming and flying states. Here the spawner extends the level, blackhole
        // aiming trims the list, and every nearby entity is tested for a landing.
        case 13:
        case 14:
        case 17:
        case 19:
        case 21: {
            Block block;
            GameView tempEntity;
            GameView nextEntity;
            if (previousState == STATE_MENU)
                activateNearby();
            // The cannon angle is read in degrees. From 0 to 90 or above 270 up to 360, the aim
            // counts as rightward (direction 0). From above 90 to below 270, it counts as leftward
            // (direction 1). An angle of exactly 270 leaves direction unchanged.
            if ((cannon.getAngle() >= 0 && cannon.getAngle() <= 90)
                    || (cannon.getAngle() > 270 && cannon.getAngle() <= 360)) {
                ScreenLayout.direction = 0;
            } else if ((cannon.getAngle() > 90 && cannon.getAngle() <= 180)
                    || (cannon.getAngle() > 180 && cannon.getAngle() < 270)) {
                ScreenLayout.direction = 1;
            }
            // bestScoreCount is reset to 0 by `prepareEntity`, so spawning waits until the second
            // frame of each flight.
            ScreenLayout.bestScoreCount++;

            if (ScreenLayout.bestScoreCount > 1) {
                // Each time the level's planet budget runs out, it is re-rolled and speedLevel
                // rises by 1. When speedLevel reaches 9, soundEnabled is set and 9 is replaced by
                // a random value from 2 to 9. That random roll is repeated on every later refill.
                if(ScreenLayout.planetsLeftInLevel== 0) {
                    ScreenLayout.planetsLeftInLevel= DeviceUtil.randomBetween(4, 8);
                    if(ScreenLayout.soundEnabled) {
                        ScreenLayout.difficulty = 1;
                        ScreenLayout.speedLevel = DeviceUtil.randomBetween(2, 9);
                    } else {
                        ScreenLayout.speedLevel = ScreenLayout.speedLevel + 1;
                        if(ScreenLayout.speedLevel == 9) {
                            ScreenLayout.difficulty = 1;
                            ScreenLayout.soundEnabled = true;
                            ScreenLayout.speedLevel = DeviceUtil.randomBetween(2, 9);
                        }
                    }
                }
                // spawnKind 0 or -1 adds nothing. One entity at most is appended per frame, chosen
                // from the type of the last entity.
                int spawnKind = 0;
                // Spawning runs only while the cannon moves rightward and sits within four of the
                // end. It repeats on each frame until the list is five past currentIndex. For
                // example, with currentIndex 0 and two entities, three more are added over three
                // frames.
                if ((ScreenLayout.currentIndex == entities.size() - 1
                        || ScreenLayout.currentIndex == entities.size() - 2
                        || ScreenLayout.currentIndex == entities.size() - 3
                        || ScreenLayout.currentIndex == entities.size() - 4) && (ScreenLayout.direction == 0)) {
                    block = null;
                    tempEntity = (GameView) entities
                            .elementAt(entities.size() - 1);
                    nextEntity = (GameView) entities
                            .elementAt(entities.size() - 2);
                    // The second-to-last entity is read without a size check, so at least two
                    // entities must exist, as `startLevel` provides.
                    switch (tempEntity.getType()) {
                    case TYPE_BLOCK:
                        if(nextEntity.getType() == TYPE_BUBBLE)
                           spawnKind = 4;
                        else {
                            block = (Block) tempEntity;
                            ScreenLayout.focusIndex = block.getX() + block.getHalfWidth() + block.getHalfWidth() + ScreenLayout.buttonWidth + ScreenLayout.menuWidth;
                            ScreenLayout.pendingAction = block.getX() + block.getHalfWidth() + block.getHalfWidth() + ScreenLayout.buttonWidth + ScreenLayout.menuHeight;
                            // Above speed level 8, which can only be reached by a random roll of
                            // 9, no entity is added after a plain block.
                            if (ScreenLayout.speedLevel <= 8) {
                                // A black hole (kind 8) is chosen when coins reach lives, and
                                // lives is re-rolled between 15 and 20. Coins count blocks since
                                // the last black hole.
                                if (ScreenLayout.coins >= ScreenLayout.lives) {
                                    ScreenLayout.lives = DeviceUtil.randomBetween(15, 20);
                                    spawnKind = 8;
                                } else if (ScreenLayout.stage >= ScreenLayout.level) {
                                    int randomInt = DeviceUtil.randomBetween(0, 2);
                                    ScreenLayout.level = DeviceUtil.randomBetween(10, 15);
                                    if (randomInt == 0) {
                                        spawnKind = 2;
                                    } else {
                                        spawnKind = 3;
                                    }
                                } else {
                                    // The first plain block at speed level 8 sets vibrationEnabled
                                    // and moves difficulty to 2, so this happens only once until
                                    // difficulty is set to 1 again.
                                    if (ScreenLayout.speedLevel == 8 && ScreenLayout.difficulty == 1) {
                                        ScreenLayout.vibrationEnabled = true;
                                        ScreenLayout.difficulty = 2;
                                    }
                                    spawnKind = 1;
                                }
                            } else {
                                spawnKind = -1;
                            }
                        }
                        break;
                    case TYPE_STAR:
                        spawnKind = 5;
                        break;
                    case TYPE_BUBBLE:
                        spawnKind = 6;
                        break;
                    case TYPE_BLACK_HOLE:
                        spawnKind = 7;
                        break;
                    default:
                        break;
                    }/*  end of the switch statement */

                    // Every case that adds a block raises scoreCounter, stage and coins and lowers
                    // planetsLeftInLevel. Cases that add a cloud or a cluster reset only stage,
                    // and the black hole case resets only coins.
                    switch (spawnKind) {
                    // A plain block takes a random x within the focus range from 2 onward, and a
                    // random y between the planet limits.
                    case 1: {
                        int x1 = ScreenLayout.focusIndex;
                        if(ScreenLayout.speedLevel != 1)
                          x1 = DeviceUtil.randomBetween(ScreenLayout.focusIndex, ScreenLayout.pendingAction);
                        int y1 = DeviceUtil.randomBetween(ScreenLayout.planetMinY, ScreenLayout.planetMaxY);

                        Block mBlock = new Block(x1, y1, true);
                        entities.addElement(mBlock);
                        ScreenLayout.scoreCounter = ScreenLayout.scoreCounter + 1;
                        ScreenLayout.planetsLeftInLevel = ScreenLayout.planetsLeftInLevel - 1;
                        ScreenLayout.stage = ScreenLayout.stage + 1;
                        ScreenLayout.coins = ScreenLayout.coins + 1;
                        // At speed level 8, vibrationEnabled is cleared again here unless showHelp
                        // is true. Spawn case 4 sets showHelp, and `prepareEntity` clears it.
                        if(ScreenLayout.speedLevel==8) {
                            if(ScreenLayout.showHelp== false)
                                ScreenLayout.vibrationEnabled = false;
                            }
                        }
                        break;
                    // The cloud is placed margin pixels above the block's top.
                    case 2: {
                        int x1 = ScreenLayout.focusIndex;
                        if(ScreenLayout.speedLevel != 1)
                            x1 = DeviceUtil.randomBetween(ScreenLayout.focusIndex, ScreenLayout.pendingAction);
                        int y1 = block.getTopY() - ScreenLayout.margin;
                        Cloud cloud = new Cloud(x1, y1);
                        entities.addElement(cloud);
                        ScreenLayout.stage = 0;
                        }
                        break;
                    // The cluster's y is random between two topMargins above the block's top and
                    // clusterMaxY.
                    case 3: {
                        int x1 = ScreenLayout.focusIndex;
                        if(ScreenLayout.speedLevel != 1)
                            x1 = DeviceUtil.randomBetween(ScreenLayout.focusIndex, ScreenLayout.pendingAction);
                        int y1 = DeviceUtil.randomBetween(block.getTopY() - (ScreenLayout.topMargin << 1), ScreenLayout.clusterMaxY);
                        BubbleCluster bubbleCluster = new BubbleCluster(x1, y1);
                        entities.addElement(bubbleCluster);
                        ScreenLayout.stage = 0;
                        }
                        break;
                    // After a block that follows a bubble cluster, the x range is widened to
                    // double menuWidth and menuHeight. Both the existing block and the new one are
                    // placed in relation to the cluster's origin.
                    case 4: {
                        block = (Block) tempEntity;
                        BubbleCluster bubbleCluster = (BubbleCluster) nextEntity;
                        ScreenLayout.focusIndex = block.getX() + block.getHalfWidth() + block.getHalfWidth() + ScreenLayout.buttonWidth + (ScreenLayout.menuWidth << 1);
                        ScreenLayout.pendingAction = block.getX() + block.getHalfWidth() + block.getHalfWidth() + ScreenLayout.buttonWidth + (ScreenLayout.menuHeight << 1);
                        int x1 = DeviceUtil.randomBetween(ScreenLayout.focusIndex, ScreenLayout.pendingAction);
                        int y1 = DeviceUtil.randomBetween(ScreenLayout.planetMinY, ScreenLayout.planetMaxY - (ScreenLayout.topMargin << 1));

                        int cirX = bubbleCluster.getOriginX();
                        int cirY = bubbleCluster.getOriginY();

                        // The angle from the cluster origin to the new point goes into
                        // DeviceUtil.lineCrossing and DeviceUtil.lineY, which give a y at the
                        // existing block's x for that angle. The existing block is moved to that y
                        // plus clusterGapY.
                        int angle = DeviceUtil.angleTo(cirX, cirY, x1, y1);
                        int crossing = DeviceUtil.lineCrossing(cirX, cirY, angle);

                        int startY = DeviceUtil.lineY(block.getX(), crossing, angle);
                        startY = startY + ScreenLayout.clusterGapY;
                        block.setY(startY);
                        ScreenLayout.showHelp = true;

                        // The new block is shifted down by clusterGapY as well, by the same amount
                        // as the moved block.
                        Block mBlock = new Block(x1, y1 + ScreenLayout.clusterGapY, true);
                        entities.addElement(mBlock);
                        ScreenLayout.scoreCounter = ScreenLayout.scoreCounter + 1;
                        ScreenLayout.planetsLeftInLevel= ScreenLayout.planetsLeftInLevel - 1;
                        ScreenLayout.stage = ScreenLayout.stage + 1;
                        ScreenLayout.coins = ScreenLayout.coins + 1;
                        }
                        break;
                    // The block after a cloud starts two half sizes right of the cloud's base plus
                    // buttonWidth and menuWidth. That x is also stored as focusIndex. Its y is
                    // below the cloud by one and one eighth margins.
                    case 5: {
                        Cloud cloud = (Cloud) tempEntity;
                        int x1 = ScreenLayout.focusIndex = cloud.getBaseX() + (cloud.getHalfSize() << 1) + ScreenLayout.buttonWidth + ScreenLayout.menuWidth;
                        int y1 = cloud.getBaseY() + (cloud.getHalfSize() << 1) + ScreenLayout.margin + (ScreenLayout.margin >> 3);
                        block = new Block(x1, y1, true);
                        entities.addElement(block);
                        ScreenLayout.scoreCounter = ScreenLayout.scoreCounter + 1;
                        ScreenLayout.planetsLeftInLevel= ScreenLayout.planetsLeftInLevel- 1;
                        ScreenLayout.stage = ScreenLayout.stage + 1;
                        ScreenLayout.coins = ScreenLayout.coins + 1;
                    }
                        break;
                    // The block after a cluster uses a range that is two and a half times
                    // menuWidth and menuHeight past the cluster. Its y is fixed at 50, and false
                    // is passed as the third constructor argument.
                    case 6: {
                        BubbleCluster bubbleCluster = (BubbleCluster) tempEntity;
                        int x1 = 0;
                        ScreenLayout.focusIndex = bubbleCluster.getOriginX() + (bubbleCluster.getOffset() << 1) + ScreenLayout.buttonWidth + (ScreenLayout.menuWidth << 1) + (ScreenLayout.menuWidth >> 1);
                        ScreenLayout.pendingAction = bubbleCluster.getOriginX() + (bubbleCluster.getOffset() << 1) + ScreenLayout.buttonWidth + (ScreenLayout.menuHeight << 1) + (ScreenLayout.menuHeight >> 1);
                        x1 = DeviceUtil.randomBetween(ScreenLayout.focusIndex, ScreenLayout.pendingAction);
                        int y1 = 50;
                       Block mBlock = new Block(x1, y1, false);
                        entities.addElement(mBlock);
                        ScreenLayout.scoreCounter = ScreenLayout.scoreCounter + 1;
                        ScreenLayout.planetsLeftInLevel = ScreenLayout.planetsLeftInLevel- 1;
                        ScreenLayout.stage = ScreenLayout.stage + 1;
                        ScreenLayout.coins = ScreenLayout.coins + 1;
                    }
                        break;
                    // The block after a black hole keeps the black hole's x, sits two radii plus
                    // sideMargin below it, and is set not dropping. Landing in the black hole can
                    // set it dropping again.
                    case 7: {
                        BlackHoleSprite blackHole = (BlackHoleSprite) tempEntity;
                        int x1 = blackHole.getX();
                        int y1 = blackHole.getY() + (blackHole.getRadius() << 1) + ScreenLayout.sideMargin;
                        Block mBlock = new Block(x1, y1, true);
                        entities.addElement(mBlock);
                        mBlock.setDropping(false);
                        ScreenLayout.scoreCounter = ScreenLayout.scoreCounter + 1;
                        ScreenLayout.planetsLeftInLevel = ScreenLayout.planetsLeftInLevel- 1;
                        ScreenLayout.stage = ScreenLayout.stage + 1;
                        ScreenLayout.coins = ScreenLayout.coins + 1;
                    }
                        break;
                    // The black hole is placed bottomMargin pixels above the last block's top,
                    // within the usual x range.
                    case 8: {
                        int x1 = ScreenLayout.focusIndex;
                        if(ScreenLayout.speedLevel != 1)
                            x1 = DeviceUtil.randomBetween(ScreenLayout.focusIndex, ScreenLayout.pendingAction);
                        int y1 = block.getTopY() - ScreenLayout.bottomMargin;
                        BlackHoleSprite blackHole = new BlackHoleSprite(x1, y1);
                        entities.addElement(blackHole);
                         // Each black hole flips Block.pageSet between 0 and 1 and swaps the
                         // active image and width arrays to match, so blocks added after it draw
                         // from the other resource set.
                         if ((Block.pageSet = 1 - Block.pageSet) == 0) {
                                Block.activeNames = ScreenLayout.pageNames;
                                Block.activeStatus = ScreenLayout.pageStatus;
                            } else {
                                Block.activeNames = ScreenLayout.secondGameResources;
                                Block.activeStatus = ScreenLayout.pageStatusAlt;
                            }
                        ScreenLayout.coins = 0;
                    }
                        break;
                    default:
                        break;
                    }

                }
            }
            // When the cannon aims from a black hole that is not first, every entity before it is
            // removed.
            if (state == STATE_BLACKHOLE_AIM) {
                tempEntity = (GameView) entities
                        .elementAt(ScreenLayout.currentIndex);
                if (tempEntity.getType() == TYPE_BLACK_HOLE && ScreenLayout.currentIndex != 0) {
                    // Removing from the highest index down keeps the lower indices valid, and
                    // currentIndex is looked up again after each removal. For example, with
                    // currentIndex 3, indices 2, 1 and 0 are removed, so currentIndex goes to 2, 1
                    // and then 0.
                    for (int i = ScreenLayout.currentIndex - 1; i >= 0; i--) {
                        entities.removeElementAt(i);
                        ScreenLayout.currentIndex = entities.indexOf(tempEntity);
                    }
                }
            }


            // Each nearby block collects points and checks asteroids against the cannon, then
            // steps. `handleEvent` on each nearby entity returns -1 for no landing.
            for (int i = -2; i <= 2; i++) {
                if (ScreenLayout.currentIndex + i >= 0 && ScreenLayout.currentIndex + i <= entities.size() - 1) {
                    int handleEventResult = -1;
                    GameView runningEntity = (GameView) entities
                            .elementAt(ScreenLayout.currentIndex + i);
                    if (runningEntity.getType() == TYPE_BLOCK) {
                        block = ((Block) runningEntity);
                        block.collectPoints(cannon);
                        block.checkAsteroids(cannon);
                    }
                    if (runningEntity.getType() == TYPE_BLOCK) {
                        block = (Block) runningEntity;
                        block.step();
                    }
                    // Several entities could report a landing in one pass. Each one takes over
                    // currentIndex and the state in turn, so the last one in the window wins.
                    handleEventResult = runningEntity.handleEvent(cannon);

                    // On landing, the returned value is stored as both Block.lastHit and
                    // landingAngle. The landed entity becomes current through `prepareEntity` and
                    // the index lookup.
                    if (handleEventResult != -1) {
                        ScreenLayout.pauseRequested = true;
                        ScreenLayout.resumeRequested = true;
                        ScreenLayout.isLoading = true;
                        prepareEntity(runningEntity);
                        ScreenLayout.currentIndex = entities.indexOf(runningEntity);
                        Block.lastHit = handleEventResult;
                        ScreenLayout.landingAngle = handleEventResult;
                        // Landing on a star, bubble cluster or black hole stops the music and
                        // plays cue 1, 2 or 4. `setState` then calls play(0), as it does for every
                        // state other than the menu.
                        switch (runningEntity.getType()) {
                        case TYPE_BLOCK:
                            setState(STATE_PLAY);
                            break;
                        case TYPE_STAR:
                            MusicPlayer.getInstance().stopPlayer();
                            MusicPlayer.getInstance().play(1);
                            setState(STATE_MISSILE_IN_FLIGHT);
                            break;
                        case TYPE_BUBBLE:
                            MusicPlayer.getInstance().stopPlayer();
                            MusicPlayer.getInstance().play(2);
                            setState(STATE_BUBBLE);
                            break;
                        case TYPE_BLACK_HOLE:
                            MusicPlayer.getInstance().stopPlayer();
                            MusicPlayer.getInstance().play(4);
                            setState(STATE_BLACKHOLE);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
            return;
        }
        // While the menu or a hint is shown, only the animations of nearby blocks advance, so the
        // cannon, the music and spawning all stay frozen.
        case STATE_MENU:
        case 23:
            for (int i = -2; i <= 2; i++) {
                if (ScreenLayout.currentIndex + i >= 0 && ScreenLayout.currentIndex + i <= entities.size() - 1) {
                    GameView entity = (GameView) entities.elementAt(ScreenLayout.currentIndex + i);
                    if (((entity.getType() == TYPE_BLOCK))){
                        Block block1 = (Block) entity;
                        block1.step();
                    }
                  }
            }
            break;
        // Merges the score into the stored best score under bestScoreKey, then moves to the
        // game-over screen with cue 6.
        case 24: {
            byte[] ns = null;
            // A stored record is read as a serialized Integer into savedScore. It is replaced only
            // when the current score is higher, and otherwise it becomes bestScore. A failure is
            // printed, and the state still moves to game over.
            if ((ns = DeviceUtil.loadBytes(ScreenLayout.bestScoreKey)) != null) {
                try {
                    int k = (Integer) Serializer.read(
                            new ByteArrayInputStream(ns), null);
                    GameStats.savedScore = k;
                    // For example, a stored 120 with a score of 150 writes 150 back and shows 150
                    // as best. A stored 200 keeps 200.
                    if (k < GameStats.score) {
                        GameStats.bestScore = GameStats.score;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Integer mInteger = new Integer(GameStats.bestScore);
                        Serializer.write(mInteger, baos);
                        DeviceUtil.saveBytes(ScreenLayout.bestScoreKey,
                                baos.toByteArray());
                    } else
                        GameStats.bestScore = k;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no stored record, the current score is saved and becomes the best.
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Integer mInteger = new Integer(GameStats.score);
                    Serializer.write(mInteger, baos);
                    DeviceUtil.saveBytes(ScreenLayout.bestScoreKey,
                            baos.toByteArray());
                    GameStats.bestScore = GameStats.score;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The "liked" record is stored as decimal text and is parsed into
            // Preferences.likeCount.
            byte[] data = null;
            if ((data = DeviceUtil.loadBytes("liked")) != null)
                Preferences.likeCount = Integer.parseInt(new String(data));
            // After this cue, `setState` also calls play(0), because game over is not the menu
            // state.
            MusicPlayer.getInstance().stopPlayer();
            MusicPlayer.getInstance().play(6);
            setState(STATE_GAME_OVER);
            return;
        }
        default:
            break;
        }
    }

    /**
     * Handles a key press. The back key first opens the menu from any active state. Because
     * `state` is already STATE_MENU by the time of the switch, the same key is then also passed to
     * the menu.
     */
    public final void handleKey(int key, int keyCode) {
        if (state!= STATE_MENU && state != STATE_GAME_OVER && state != STATE_HINT) {
            if (DeviceUtil.isBackKey(key)) {
                setState(STATE_MENU);
            }
        }
        // From state 12, fire goes to STATE_AIM_DRAG (14). From 14, 17 or 22, fire goes to
        // STATE_AIM (13), which ignores keys.
        switch (state) {
        // Launching restarts the music tracker with the cannon as its source and sets heroFlying.
        case 12:
            if (DeviceUtil.isFireKey(keyCode)) {
                cannon.onStageChange(keyCode);
                ScreenLayout.heroFlying = true;
                ScreenLayout.musicPlayer.start(cannon);
                setState(STATE_AIM_DRAG);
            }
            break;
        case 13:
            break;
        case 14:
            if (DeviceUtil.isFireKey(keyCode)) {
                ScreenLayout.relaunched = true;
                cannon.onStageChange(keyCode);
                ScreenLayout.heroFlying = true;
                ScreenLayout.musicPlayer.start(cannon);
                setState(STATE_AIM);
            }
            break;
        // When the menu opens, nearby blocks on the last page that are still running are set to
        // mode 1. `activateNearby` turns them back to mode 2 with a fresh timer once play resumes.
        case STATE_MENU:
            for (int i = -2; i <= 2; i++) {
                if (ScreenLayout.currentIndex + i >= 0 && ScreenLayout.currentIndex + i <= entities.size() - 1) {
                    GameView entity = (GameView) entities.elementAt(ScreenLayout.currentIndex + i);
                    if (((entity.getType() == TYPE_BLOCK))) {
                         Block block = ((Block) entity);
                            if (block.getPageIndex() == ScreenLayout.lastPageIndex &&block.isActive() && !block.isCompleted()) {
                                block.setMode(1);
                            }
                        }
                    }
            }
            menu.onKey(keyCode);
            break;
        // During a missile flight, fire only raises firePressed, for other code to read.
        case 16:
            if (DeviceUtil.isFireKey(keyCode))
                ScreenLayout.firePressed = true;
            break;
        // A relaunch from state 17 or 22 sets relaunched, unlike the first launch from state 12.
        case 17:
        case 22:
            if (DeviceUtil.isFireKey(keyCode)) {
                ScreenLayout.relaunched = true;
                cannon.onStageChange(keyCode);
                ScreenLayout.heroFlying = true;
                ScreenLayout.musicPlayer.start(cannon);
                setState(STATE_AIM);
            }
            break;
        case 18:
            break;
        case 19:
            break;
        case 21:
            break;
        // The fire key dismisses the open hint. The counters are checked in a fixed order, and
        // only the first counter at its waiting value (2 or 4) advances. Each branch clears paused
        // and returns to previousState.
        case 23:
            if (DeviceUtil.isFireKey(keyCode) && ScreenLayout.musicVolume == 2) {
                ScreenLayout.paused = false;
                messages.setMode(1);
                ScreenLayout.musicVolume = 3;
                setState(previousState);
            } else if (DeviceUtil.isFireKey(keyCode) && ScreenLayout.musicVolume == 4) {
                ScreenLayout.paused = false;
                ScreenLayout.musicVolume = 5;
                setState(previousState);
            } else if (DeviceUtil.isFireKey(keyCode) && ScreenLayout.sfxVolume == 2) {
                ScreenLayout.paused = false;
                ScreenLayout.sfxVolume = 3;
                setState(previousState);
            } else if (DeviceUtil.isFireKey(keyCode) && ScreenLayout.starCount == 2) {
                ScreenLayout.paused = false;
                ScreenLayout.starCount = 3;
                setState(previousState);
            } else if (DeviceUtil.isFireKey(keyCode) && ScreenLayout.shieldLevel == 2) {
                ScreenLayout.paused = false;
                ScreenLayout.shieldLevel = 3;
                setState(previousState);
            } else if (DeviceUtil.isFireKey(keyCode) && ScreenLayout.speedBoost == 2) {
                // Dismissing the last-page hint restarts the timer of every nearby running block
                // on the last page, so the time spent reading is not counted.
                for(int i = -2;i<=2;i++) {
                if(ScreenLayout.currentIndex + i >= 0  && ScreenLayout.currentIndex + i <= entities.size() - 1 ) {
                    GameView entity = (GameView)entities.elementAt(ScreenLayout.currentIndex + i);
                    if(((entity.getType() == TYPE_BLOCK))&&(((Block)entity).getPageIndex() == ScreenLayout.lastPageIndex && (((Block)entity).isActive())&& !(((Block)entity).isCompleted()))) {
                        long mis = System.currentTimeMillis();
                        ((Block)entity).getTimer().setStartTime(mis);
                    }
                }
                }
                ScreenLayout.paused = false;
                ScreenLayout.speedBoost = 3;
                setState(previousState);
            }
            break;
        // On the game-over screen, the right soft key sets the canvas state to 5 and the back key
        // sets it to 7.
        case 25:
            if (DeviceUtil.isRightSoftKey(key)) {
                GameCanvas.setState(5);
            }
            if (DeviceUtil.isBackKey(key)) {
                GameCanvas.setState(7);
            }
            break;
        default:
            break;
        }
    }
    /**
     * Resumes nearby blocks after the menu. Any running block on the last page left in mode 1 gets
     * its timer start reset to now and is set to mode 2.
     */
    private void activateNearby() {
        for (int i = -2; i <= 2; i++) {
            if (ScreenLayout.currentIndex + i >= 0
                    && ScreenLayout.currentIndex + i <= entities.size() - 1) {
                GameView entity = (GameView) entities
                        .elementAt(ScreenLayout.currentIndex + i);
                if (((entity.getType() == TYPE_BLOCK))) {
                    Block block = ((Block) entity);
                    // Only blocks that the menu put in mode 1 match, so a block in another mode
                    // keeps its timer.
                    if (block.getPageIndex() == ScreenLayout.lastPageIndex
                            && block.isActive() && !block.isCompleted()
                            && block.getMode() == 1) {
                        long mis = System.currentTimeMillis();
                        block.getTimer().setStartTime(mis);
                        block.setMode(2);
                    }
                }
            }
        }
    }

    /**
     * Handles a touch and always returns true. A touch near the pause button opens the menu.
     * Otherwise the current state decides what happens: a touch launches or relaunches the cannon,
     * sets firePressed, dismisses a hint, or is passed to the menu or the panel.
     */
    public final boolean pointerPressed(int cursorX, int cursorY) {
        // The area passed to DeviceUtil.hit starts 25 pixels up and left of the pause button, and
        // its width and height reach the screen's right and bottom edges. For example, with
        // pauseButtonX 200 on a 240-wide screen, it spans x from 175 to 240.
        if ((state != STATE_MENU) && (state != STATE_GAME_OVER&&state!=STATE_HINT)&&DeviceUtil.hit((ScreenLayout.pauseButtonX-25),(ScreenLayout.pauseButtonY-25), ScreenLayout.screenWidth-(ScreenLayout.pauseButtonX-25), ScreenLayout.screenHeight-(ScreenLayout.pauseButtonY-25),cursorX, cursorY)){
            setState(STATE_MENU);
            return true;
        }

        switch (state) {
        // Any touch launches, with no key check. The cannon is reset instead of being passed a key
        // code.
        case 12:
            cannon.reset();
            ScreenLayout.heroFlying = true;
            ScreenLayout.musicPlayer.start(cannon);
            setState(STATE_AIM_DRAG);
            break;
        case 14:
            ScreenLayout.relaunched = true;
            cannon.reset();
            ScreenLayout.heroFlying = true;
            ScreenLayout.musicPlayer.start(cannon);
            setState(STATE_AIM);
            break;
        case 17:
        case 22:
            ScreenLayout.relaunched = true;
            cannon.reset();
            ScreenLayout.heroFlying = true;
            ScreenLayout.musicPlayer.start(cannon);
            setState(STATE_AIM);
            break;
        // This is the same block freeze as for menu keys, done before the menu sees the touch.
        case STATE_MENU:
            for (int i = -2; i <= 2; i++) {
                if (ScreenLayout.currentIndex + i >= 0 && ScreenLayout.currentIndex + i <= entities.size() - 1) {
                    GameView entity = (GameView) entities.elementAt(ScreenLayout.currentIndex + i);
                    if (((entity.getType() == TYPE_BLOCK))
                            && ((Block) entity).getPageIndex() == ScreenLayout.lastPageIndex
                            && ((Block) entity).isActive() && !((Block) entity).isCompleted()) {
                        ((Block) entity).setMode(1);
                    }
                }
            }
            menu.pointerPressed(cursorX, cursorY);
            return true;
        case 16:
            ScreenLayout.firePressed = true;
            break;
        // This is the same dismissal order as for the fire key, except that any touch counts.
        case 23:
            if (ScreenLayout.musicVolume == 2) {
                ScreenLayout.paused = false;
                messages.setMode(1);
                ScreenLayout.musicVolume = 3;
                setState(previousState);
            } else if (ScreenLayout.musicVolume == 4) {
                ScreenLayout.paused = false;
                ScreenLayout.musicVolume = 5;
                setState(previousState);
            } else if (ScreenLayout.sfxVolume == 2) {
                ScreenLayout.paused = false;
                ScreenLayout.sfxVolume = 3;
                setState(previousState);
            } else if (ScreenLayout.starCount == 2) {
                ScreenLayout.paused = false;
                ScreenLayout.starCount = 3;
                setState(previousState);
            } else if (ScreenLayout.shieldLevel == 2) {
                ScreenLayout.paused = false;
                ScreenLayout.shieldLevel = 3;
                setState(previousState);
            } else if (ScreenLayout.speedBoost == 2) {
                for(int i = -2;i<=2;i++) {
                    if(ScreenLayout.currentIndex + i >= 0  && ScreenLayout.currentIndex + i <= entities.size() - 1 ) {
                        GameView entity = (GameView)entities.elementAt(ScreenLayout.currentIndex + i);
                        if(((entity.getType() == TYPE_BLOCK))&&(((Block)entity).getPageIndex() == ScreenLayout.lastPageIndex && (((Block)entity).isActive())&& !(((Block)entity).isCompleted()))) {
                            long mis = System.currentTimeMillis();
                            ((Block)entity).getTimer().setStartTime(mis);
                        }
                    }
                }
                ScreenLayout.paused = false;
                ScreenLayout.speedBoost = 3;
                setState(previousState);
            }
            break;
        // On the game-over screen, touches go only to the score panel.
        case 25:
            panel.onPointerPressed(cursorX, cursorY);
            break;
        default:
            break;
        }
        // Every path returns true, so a caller cannot tell a handled touch from an ignored one.
        return true;
    }

    public static int getState() {
        return state;
    }

    /**
     * Moves to a new state and records the old one, even when the two are the same. Dismissing a
     * hint therefore leaves previousState at STATE_HINT. The menu stops the music, and every other
     * state plays cue 0.
     */
    public static void setState(int state) {
        // previousState must be written before `state` changes, or the state being left would be
        // lost.
        previousState = GameScreen.state;
        GameScreen.state = state;
        // The else-if test always holds when reached, so every state other than the menu plays cue
        // 0.
        if (state == STATE_MENU) {
            MusicPlayer.getInstance().stopPlayer();
        } else if (state != STATE_MENU) {
            MusicPlayer.getInstance().play(0);
        }
    }

    public static int getPreviousState() {
        return previousState;
    }

    /**
     * Opens the menu unless it is already open or a hint is showing, so a pause during a hint is
     * ignored and the hint stays up.
     */
    public static void pauseGame() {
        if (!(state == STATE_MENU || state == STATE_HINT ))
            setState(STATE_MENU);
    }
}
