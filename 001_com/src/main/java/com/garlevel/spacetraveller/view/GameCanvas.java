/*
 * Runs the whole app as one full-screen canvas. A background thread asks for a repaint about every
 * 55 ms, and all paint, key and pointer events are routed by a single static state number. Each
 * paint first advances the active screen (scrolling background, game screen or ad setup) and then
 * draws it, either onto the device graphics directly or, in rotated mode, into a back buffer that
 * is blitted turned 90 degrees. setState stores the new state, starts a background StateTask for
 * states 0, 2 and 4, and starts or stops music to suit the state. Static helpers load or unload
 * the shared image groups held in GameViewConfig, and initGraphics sizes the layout and builds the
 * fonts and the level-select host.
 */
package com.garlevel.spacetraveller.view;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ads.AdManager;
import com.garlevel.spacetraveller.util.DisplayUtil;
import com.garlevel.spacetraveller.util.GameUtil;
import app.graphics.BitmapFont;
import gfx.FrameSet;
import app.menu.CreditsScreen;
import app.menu.MainMenu;
import app.menu.ScreenHost;
import serialization.Serializer;

/**
 * The constructor stores itself in the static instance field. setState, initGraphics and the
 * level-select host read that field, so a second canvas would replace the first for all of them.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private Image logoImage;
    /**
     * Only the splash drawing (state 1) uses this counter: it increments it on every frame to
     * blink the prompt.
     */
    private int frameCounter;
    public MainMenu selectMenu;
    private CreditsScreen infoScreen;
    /**
     * This is static and shared by every handler. From what drawState does: 0 shows the logo, 1
     * the splash, 2/4/5 a loading screen, 3 the main menu, 6 the game, 7 level select, 8 credits,
     * 24 the ad banner, and 23 only runs ad setup.
     */
    private static int state;
    private GameScreen gameScreen;
    /**
     * Created lazily, once, at screenWidth x screenHeight. In rotated mode initGraphics has
     * already swapped those values.
     */
    private Image backBuffer;
    /**
     * Static and created in initGraphics. Every state-7 handler and setState(7) dereference it, so
     * initGraphics must run before state 7 is entered.
     */
    private static ScreenHost levelSelectScreen;
    ScrollingBackground screenManager;
    private static GameCanvas instance;
    // States that start a background resource load when entered.
    private static int[] stateTriggers = new int[]{0, 2, 4};

    public GameCanvas() {
        this.logoImage = null;
        this.gameScreen = new GameScreen();
        this.screenManager = new ScrollingBackground();
        this.frameCounter = 0;
        this.setFullScreenMode(true);
        // Must be set before setState(0), because setState passes instance to the StateTask it
        // starts for state 0.
        instance = this;
        // Turns on the rotated path used by paint, drawState, every pointer handler and
        // initGraphics.
        GameUtil.rotateScreen = true;
        setState(0);
        SoundManager.getInstance().loadTracks();
        // Started last, so the first repaint already finds state 0 and a built game screen and
        // background.
        new Thread(this).start();
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    /**
     * While a game is running (state 6), hiding pauses it unless the game screen is in state 12 or
     * 22. Music is stopped in the menu, credits and game states.
     */
    @Override
    protected final void hideNotify() {
        if (state == 6 && GameScreen.getState() != 12
                && GameScreen.getState() != 22) {
            GameScreen.pauseIfPlaying();
        }
        if (state == 3 || state == 8
                || state == 6) {
            SoundManager.getInstance().stopPlayer();
        }
    }

    /**
     * Asks for track 0 again in the same three states whose music hideNotify stops.
     */
    @Override
    protected final void showNotify() {
        if (state == 3 || state == 8
                || state == 6) {
            SoundManager.getInstance().requestTrack(0);
        }
    }

    /**
     * Reads labelFont and normalFont, so initGraphics must have built them first. Then it loads
     * every background image.
     */
    public final void initMenus() {
        this.selectMenu = new MainMenu(
                GameViewConfig.labelFont, GameViewConfig.mainMenuItems, "", "Select", "");
        this.infoScreen = new CreditsScreen(
                GameViewConfig.normalFont,
                "SPACE TRAVELLER\nv 1.1 ~ 2012\nSample Studio\n\n" +
                        "INFO www.studio.example\ninfo@studio.example\n\nPROGRAMMER\nJane Doe\n\nART DIRECTOR\nJohn" +
                        " Roe\n\nC.T.O\nRichard Moe\n\nQUALITY ASSUR.\nMary Poe\n\nLEVEL DESIGNER\nAlex" +
                        " Stone\n\n" + "SOUND DESIGN\nSample Audio Co.",
                "Back", "", "");
        for (int i = 0; i < GameViewConfig.backgroundImages.length; ++i) {
            GameViewConfig.backgroundImages[i].load();
        }
    }

    /**
     * Only unloads the background images; this is the same set initMenus loads.
     */
    public static void startAll() {
        for (int i = 0; i < GameViewConfig.backgroundImages.length; ++i) {
            GameViewConfig.backgroundImages[i].unload();
        }
    }

    /**
     * Loads every gameplay image group plus the two single images. resumeAll unloads exactly this
     * set in the same order.
     */
    public static void stopAll() {
        GameViewConfig.characterImage.load();
        for (int i = 0; i < GameViewConfig.planetImages.length; ++i) {
            GameViewConfig.planetImages[i].load();
        }
        for (int i = 0; i < GameViewConfig.planetAltImages.length; ++i) {
            GameViewConfig.planetAltImages[i].load();
        }
        for (int i = 0; i < GameViewConfig.eyeImages.length; ++i) {
            GameViewConfig.eyeImages[i].load();
        }
        for (int i = 0; i < GameViewConfig.actionImages.length; ++i) {
            GameViewConfig.actionImages[i].load();
        }
        for (int i = 0; i < GameViewConfig.backgroundImages.length; ++i) {
            GameViewConfig.backgroundImages[i].load();
        }
        GameViewConfig.twentyImage.load();
        GameViewConfig.fiveImage.load();
    }

    public static void resumeAll() {
        GameViewConfig.characterImage.unload();
        for (int i = 0; i < GameViewConfig.planetImages.length; ++i) {
            GameViewConfig.planetImages[i].unload();
        }
        for (int i = 0; i < GameViewConfig.planetAltImages.length; ++i) {
            GameViewConfig.planetAltImages[i].unload();
        }
        for (int i = 0; i < GameViewConfig.eyeImages.length; ++i) {
            GameViewConfig.eyeImages[i].unload();
        }
        for (int i = 0; i < GameViewConfig.actionImages.length; ++i) {
            GameViewConfig.actionImages[i].unload();
        }
        for (int i = 0; i < GameViewConfig.backgroundImages.length; ++i) {
            GameViewConfig.backgroundImages[i].unload();
        }
        GameViewConfig.twentyImage.unload();
        GameViewConfig.fiveImage.unload();
    }

    /**
     * Works in two steps: first a per-state update, then drawState. Any exception from either step
     * is caught and printed here instead of leaving paint.
     */
    @Override
    protected final void paint(final Graphics g) {
        try {
            switch (state) {
                case 0: {
                    break;
                }
                case 1: {
                    // Drops the logo reference. drawState would reload it if state 0 were drawn
                    // again. This state also sleeps 55 ms inside paint.
                    this.logoImage = null;
                    Thread.sleep(55L);
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    this.screenManager.update();
                    break;
                }
                case 23: {
                    // Calls initAds on every repaint while the state stays 23. drawState has no
                    // case for 23, so nothing is drawn in that state.
                    AdManager.initAds();
                    break;
                }
                case 4:
                case 5: {
                    break;
                }
                case 6: {
                    this.gameScreen.update();
                    break;
                }
                case 7: {
                    this.screenManager.update();
                    break;
                }
                case 8: {
                    this.screenManager.update();
                    break;
                }
            }
            // In rotated mode everything is drawn off-screen and blitted with a 90-degree turn.
            if (GameUtil.rotateScreen && state != 0) {
                // State 0 skips the buffer because its logo is rotated by drawState itself. The
                // buffer has the logical (swapped) size, so after the turn with anchor 0 it covers
                // the physical screen from the top-left corner.
                if (this.backBuffer == null) {
                    this.backBuffer = Image.createImage(
                            GameViewConfig.screenWidth,
                            GameViewConfig.screenHeight);
                }
                this.drawState(this.backBuffer.getGraphics());
                g.drawRegion(this.backBuffer, 0, 0,
                        this.backBuffer.getWidth(), this.backBuffer.getHeight(),
                        5, 0, 0, 0);
            } else {
                this.drawState(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works out the game action once, then passes both the raw key code and the action to the
     * screen for the current state. States 0, 2, 4 and 5 ignore keys, and in state 1 only the fire
     * action moves on to loading state 2.
     */
    @Override
    protected final void keyPressed(final int keyCode) {
        final int action = this.getGameAction(keyCode);
        final int key = keyCode;
        System.out.println("presssssssssssssss");
        switch (state) {
            case 0: {
                break;
            }
            case 1: {
                if (GameUtil.isFireKey(action)) {
                    setState(2);
                    break;
                }
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                this.selectMenu.keyPressed(key, action);
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                break;
            }
            // In the ad banner state each soft key starts its own AdManager action. Any other key
            // goes to the banner view.
            case 24: {
                if (GameUtil.isLeftSoftKey(key)) {
                    System.out.println("do like");
                    AdManager.openFacebookAndShowAd();
                    break;
                }
                if (GameUtil.isRightSoftKey(key)) {
                    System.out.println("do exit");
                    AdManager.showAds();
                    break;
                } else {
                    AdManager.bannerView.keyPressed(key, action);
                    break;
                }
            }
            case 6: {
                this.gameScreen.handleInput(key, action);
                break;
            }
            case 7: {
                levelSelectScreen.keyPressed(key, action);
                break;
            }
            case 8: {
                this.infoScreen.keyPressed(key, action);
                break;
            }
        }
    }

    /**
     * The loop never exits. It requests a repaint, then yields until 55 ms have passed, which
     * gives about 1000 / 55 ≈ 18 frames per second.
     */
    @Override
    public final void run() {
        while (true) {
            this.repaint();
            final long l = System.currentTimeMillis();
            while (System.currentTimeMillis() - l < 55L) {
                Thread.yield();
            }
        }
    }

    /**
     * This method is static and reads instance, so it only works after the constructor has run.
     * stateTriggers has no duplicate values, so at most one StateTask is started per call. Track 0
     * is requested for states 2, 3, 4 and 6 unless sound is muted.
     */
    public static void setState(final int stat) {
        state = stat;
        final GameCanvas canvas = instance;
        final int currentState = state;
        for (int i = 0; i < stateTriggers.length; ++i) {
            if (stateTriggers[i] == currentState) {
                new Thread(new StateTask(canvas)).start();
            }
        }
        if ((state == 3 || state == 6
                || state == 2
                || state == 4) && !SoundManager.getInstance().isMuted()) {
            SoundManager.getInstance().requestTrack(0);
        }
        // Entering level select stops the music and replays the saved score record: the record is
        // read as a serialized Integer and passed to handleAction. If the record is missing, this
        // step is skipped. Read or cast failures are only printed.
        if (state == 7) {
            SoundManager.getInstance().stopPlayer();
            final byte[] dat = GameUtil.loadRecord(GameViewConfig.scoreRecordName);
            if (dat != null) {
                try {
                    final ByteArrayInputStream bis = new ByteArrayInputStream(
                            dat);
                    levelSelectScreen.handleAction(((Integer) Serializer.read(bis,
                            null)).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getState and getCurrentState return the same static field.
     */
    public static int getState() {
        return state;
    }

    /**
     * Only draws; all per-frame updates have already run in paint. States with no case here, such
     * as 23, leave the target graphics untouched.
     */
    private void drawState(final Graphics g) throws IOException {
        switch (state) {
            case 0: {
                g.setColor(16777215);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                if (this.logoImage == null) {
                    // Loaded lazily on the first logo frame and cached until state 1 clears it.
                    this.logoImage = Image.createImage("/apponLogo.png");
                }
                if (GameUtil.rotateScreen) {
                    // Rotated: transform 5 turns the logo, and anchor 3 (HCENTER | VCENTER)
                    // centres it on the canvas midpoint.
                    g.drawRegion(this.logoImage, 0, 0,
                            this.logoImage.getWidth(), this.logoImage.getHeight(),
                            5, this.getWidth() >> 1,
                            this.getHeight() >> 1, 3);
                    break;
                }
                // Unrotated: the top-left corner is computed by hand for anchor 20 (TOP | LEFT).
                // For example, a 240-wide canvas and a 100-wide logo give x = 70.
                g.drawImage(this.logoImage,
                        (this.getWidth() - this.logoImage.getWidth()) / 2,
                        (this.getHeight() - this.logoImage.getHeight())
                                / 2, 20);
                break;
            }
            case 1: {
                g.drawImage(GameViewConfig.splashImage.getImage(), 0, 0, 20);
                // Counts how many lines the prompt wraps to within screenWidth - 10, so the text
                // block can be placed flush with the bottom edge. For example, 2 lines of height
                // 16 on a 320-high screen give y = 288.
                final int fontHeightp = GameViewConfig.labelFont.getLineCount(
                        "Touch\\Fire to continue",
                        GameViewConfig.screenWidth - 10, -1);
                // The prompt blinks by drawing only on every other frame.
                if (this.frameCounter++ % 2 == 0) {
                    GameViewConfig.labelFont.setColor(1);
                    GameViewConfig.labelFont.drawString(
                            g,
                            "Touch\\Fire to continue",
                            GameViewConfig.screenWidth >> 1,
                            GameViewConfig.screenHeight - fontHeightp
                                    * GameViewConfig.labelFont.getLineHeight(),
                            GameViewConfig.screenWidth, fontHeightp
                                    * GameViewConfig.labelFont.getLineHeight(),
                            65);
                    break;
                }
                break;
            }
            case 2: {
                g.setColor(920841);
                g.fillRect(0, 0, GameViewConfig.screenWidth,
                        GameViewConfig.screenHeight);
                // The loading bar sits 15% of the height above the bottom. For a height of 320,
                // offY = 48, so the lines are at y 272 and 274 and the text is drawn just above
                // them.
                final int offY = GameViewConfig.screenHeight * 15 / 100;
                g.setColor(-256);
                g.drawLine(0, GameViewConfig.screenHeight - offY,
                        GameViewConfig.screenWidth,
                        GameViewConfig.screenHeight - offY);
                g.drawLine(0,
                        GameViewConfig.screenHeight - offY + 2,
                        GameViewConfig.screenWidth,
                        GameViewConfig.screenHeight - offY + 2);
                GameViewConfig.normalFont.drawString(g, "Loading...", 2,
                        GameViewConfig.screenHeight - offY - 2, 36);
                break;
            }
            case 3: {
                // The background is painted before the menu so the menu stays on top. States 7 and
                // 8 follow the same order.
                this.screenManager.paint(g);
                this.selectMenu.paint(g);
                break;
            }
            case 24: {
                AdManager.bannerView.paint(g);
                break;
            }
            // States 4 and 5 draw the same loading screen as state 2.
            case 4:
            case 5: {
                g.setColor(920841);
                g.fillRect(0, 0, GameViewConfig.screenWidth,
                        GameViewConfig.screenHeight);
                final int offY = GameViewConfig.screenHeight * 15 / 100;
                g.setColor(-256);
                g.drawLine(0, GameViewConfig.screenHeight - offY,
                        GameViewConfig.screenWidth,
                        GameViewConfig.screenHeight - offY);
                g.drawLine(0,
                        GameViewConfig.screenHeight - offY + 2,
                        GameViewConfig.screenWidth,
                        GameViewConfig.screenHeight - offY + 2);
                GameViewConfig.normalFont.drawString(g, "Loading...", 2,
                        GameViewConfig.screenHeight - offY - 2, 36);
                break;
            }
            case 6: {
                this.gameScreen.paint(g);
                break;
            }
            case 7: {
                this.screenManager.paint(g);
                levelSelectScreen.paint(g);
                break;
            }
            case 8: {
                this.screenManager.paint(g);
                this.infoScreen.paint(g);
                break;
            }
        }
    }

    @Override
    protected final void keyReleased(final int keyCode) {
        switch (state) {
            case 0: {
                break;
            }
            case 24: {
                this.getGameAction(keyCode);
                break;
            }
        }
    }

    /**
     * Any touch marks the device as a touch screen. In state 1 a touch does what fire does and
     * moves to state 2.
     */
    @Override
    protected final void pointerPressed(int x, int y) {
        GameViewConfig.isTouchScreen = true;
        // Map touch coordinates into the rotated screen space.
        if (GameUtil.rotateScreen) {
            // Maps physical coordinates to logical ones: x' = y and y' = screenHeight - x, where
            // screenHeight is the swapped logical height. For example, with a logical height of
            // 240, a touch at (50, 100) becomes (100, 190).
            final int tx = x;
            x = y;
            y = GameViewConfig.screenHeight - tx;
        }
        switch (state) {
            case 0: {
                break;
            }
            case 1: {
                setState(2);
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                this.selectMenu.pointerPressed(x, y);
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                break;
            }
            case 24: {
                System.out.println("pointer pressed");
                AdManager.bannerView.pointerPressed(x, y);
                break;
            }
            case 6: {
                this.gameScreen.onPointerPressed(x, y);
                break;
            }
            case 7: {
                levelSelectScreen.pointerPressed(x, y);
                break;
            }
            case 8: {
                this.infoScreen.pointerPressed(x, y);
                break;
            }
        }
    }

    /**
     * Only credits, level select and the ad banner receive drags. They use the same rotation
     * mapping as pointerPressed.
     */
    @Override
    protected final void pointerDragged(int x, int y) {
        if (GameUtil.rotateScreen) {
            final int tx = x;
            x = y;
            y = GameViewConfig.screenHeight - tx;
        }
        if (state == 8) {
            this.infoScreen.pointerDragged(x, y);
        }
        if (state == 7) {
            levelSelectScreen.pointerDragged(x, y);
        }
        if (state == 24) {
            AdManager.bannerView.pointerDragged(x, y);
        }
    }

    /**
     * Only the ad banner receives releases.
     */
    @Override
    protected final void pointerReleased(int x, int y) {
        if (GameUtil.rotateScreen) {
            final int tx = x;
            x = y;
            y = GameViewConfig.screenHeight - tx;
        }
        if (state == 24) {
            AdManager.bannerView.pointerReleased(x, y);
        }
    }

    static int getCurrentState() {
        return state;
    }

    /**
     * Must run before initMenus, and before state 7 is entered, since both use the fonts and the
     * host it creates. In rotated mode the canvas size is swapped, so a 240x320 canvas gives a
     * logical 320x240 layout.
     */
    static void initGraphics(final GameCanvas canvas) {
        final GameCanvas ca = canvas;
        GameViewConfig.screenWidth = ca.getWidth();
        GameViewConfig.screenHeight = ca.getHeight();
        if (GameUtil.rotateScreen) {
            final int tmp = GameViewConfig.screenWidth;
            GameViewConfig.screenWidth = GameViewConfig.screenHeight;
            GameViewConfig.screenHeight = tmp;
        }
        GameViewConfig.scaleToScreen();
        DisplayUtil.init();
        DisplayUtil.setCanvas(ca);
        GameViewConfig.normalFont = new BitmapFont(
                FrameSet.load("/fontVerdana.GT"),
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>",
                true);
        GameViewConfig.labelFont = new BitmapFont(
                FrameSet.load("/fontRevueBt.GT"),
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>",
                true);
        // Loaded before ScreenHost is built, because the host is given this image.
        GameViewConfig.pauseButtonImage.load();
        levelSelectScreen = new ScreenHost(
                instance, GameViewConfig.labelFont,
                GameViewConfig.normalFont, GameViewConfig.pauseButtonImage.getImage());
        // The soft-key area is 1.5 times the width of "Select": a 40-pixel word gives 60.
        GameViewConfig.softKeyWidth = GameViewConfig.normalFont
                .getStringWidth("Select")
                + (GameViewConfig.normalFont.getStringWidth("Select") >> 1);
        GameViewConfig.softKeyY = GameViewConfig.screenHeight
                - GameViewConfig.softKeyWidth;
        GameViewConfig.pauseButtonX = GameViewConfig.screenWidth
                - GameViewConfig.pauseTouchWidth;
        GameViewConfig.pauseButtonY = GameViewConfig.screenHeight
                - GameViewConfig.pauseTouchHeight;
        // Subtraction binds tighter than the shift, so this is (screenWidth - menuWidth) / 2 and
        // centres the menu. For example, 320 and 200 give 60. menuY is worked out the same way.
        GameViewConfig.menuX = GameViewConfig.screenWidth
                - GameViewConfig.menuWidth >> 1;
        GameViewConfig.menuY = GameViewConfig.screenHeight
                - GameViewConfig.menuHeight >> 1;
        GameViewConfig.splashImage.load();
    }

    /**
     * Lets other package classes reach the canvas's private game screen.
     */
    static GameScreen getGameScreen(final GameCanvas gameCanvas) {
        return gameCanvas.gameScreen;
    }
}
