/*
 * Drives the whole app as one full-screen canvas. A background thread asks for a repaint about
 * every 55 ms, and each paint first advances the current state and then draws it. The states cover
 * loading, the logos, language choice, splash, menu, game, info, high score and the like screen.
 * The state is a static int that changes only through setState, which also starts or stops music
 * and loads the stored best score. Several states wait one frame through stepCounter and do their
 * heavy work on the next. In portrait mode every frame after the studio logo is drawn to an
 * off-screen buffer with swapped width and height, then rotated 90 degrees onto the screen, and
 * pointer input is mapped back into that rotated space.
 */
package com.garlevel.spacetraveller.view;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.menu.CreditsMenu;
import app.menu.OptionMenu;
import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.util.ScreenSetup;
import font.Font;
import font.FontData;
import highscore.HighScoreScreen;
import serial.Serializer;
import prefs.Preferences;

public final class GameCanvas extends Canvas implements Runnable
{

    /**
     * Set by the constructor. The static setState reads instance.paused, so setState must not run
     * before a GameCanvas exists.
     */
    private static GameCanvas instance;

    /**
     * Off-screen buffer in the logical, swapped size. It is created once, on the first portrait
     * frame after the studio logo, and its size is not changed afterwards.
     */
    private Image backBuffer;

    // flow control variables
    private boolean paused = false;
    /**
     * Frame counter for multi-frame states: a state waits until the counter reaches 1, does its
     * work, then resets it to 0 for the next state.
     */
    private int stepCounter = 0;

    /**
     * Localized texts in file order. The code reads them at fixed indexes from 0 to 38, so the
     * indexes only line up when loadStrings has filled this vector exactly once.
     */
    private Vector strings;
    private LanguageScreen currentScreen;
    private LanguageLoader languageLoader;

    // main components of the gameplay screen
    private OptionMenu menu;

    // objects that will appear in the background or used by many screen
    private ScrollingBackground stage = new ScrollingBackground();
    private GameScreen gameplayScene = new GameScreen();

    // state definitions
    public static final int STATE_LOAD_LANGUAGE = 0;
    public static final int STATE_LANGUAGE_SCREEN = 1;
    public static final int STATE_LOGO = 3;
    public static final int STATE_PUBLISHER_LOGO = 2;
    public static final int STATE_SPLASH = 4;
    public static final int STATE_BLANK = 5;
    public static final int STATE_MENU_ENTER = 6;
    public static final int STATE_GAME_ENTER = 7;
    public static final int STATE_GAME = 9;
    public static final int STATE_BACK_TO_MENU_INTERSCREEN = 8;

    public static final int STATE_INFO = 11;
    public static final int STATE_HIGHSCORE = 10;

    public static final int STATE_GAME_OVER = 25;
    public static final int STATE_LIKE_LOAD = 26;
    public static final int STATE_GAME_PAUSED = 15;

    public static final int STATE_LIKE = 27;

    /**
     * Shared by every handler. The constant values are not in flow order, so states are always
     * compared by name.
     */
    private static int state = STATE_LOGO;

    private static String infoText;

    /**
     * Incremented once per splash frame, so the prompt text shows on every second frame.
     */
    private int blinkCounter;

    /**
     * Studio logo image. It is loaded on the first logo frame and set to null when the splash
     * state runs.
     */
    private Image splashImage = null;

    public GameCanvas()
    {
        // Must come before setState below, because setState dereferences instance.
        instance = this;

        // Portrait mode swaps width and height in the logo step and switches on rendering through
        // the rotated back buffer.
        DeviceUtil.isPortraitMode = true;


        // prepare various modules
        strings = new Vector();
          this.setFullScreenMode(true); 
        languageLoader = new LanguageLoader();

        setState(STATE_LOGO);

        // load the music tracks
        MusicPlayer.getInstance().loadTracks();
        // From here on, the loop in run drives every frame.
        new Thread(this).start();

    }
    public static GameCanvas getInstance()
    {
        return instance;
    }



    /**
     * Marks the canvas as hidden so that setState will not start music. A running game is paused
     * unless it is already paused or over. Music is stopped in the states that play it.
     */
    protected final void hideNotify()
    {
        paused = true;
        if (state == STATE_GAME && GameScreen.getState() != STATE_GAME_PAUSED
                && GameScreen.getState() != STATE_GAME_OVER)
            GameScreen.pauseGame();


        // pause audio if playing
        if (state == STATE_BLANK || state == STATE_INFO
                || state == STATE_GAME || state == STATE_MENU_ENTER || state == STATE_GAME_ENTER )
        {
            MusicPlayer.getInstance().stopPlayer();
        }
    }


    /**
     * Clears the hidden flag and restarts track 0. Because && binds tighter than ||, the pause
     * check applies only to STATE_GAME. Music resumes in the blank, info, menu and game-enter
     * states, and in the game state only when the game is not paused.
     */
    protected final void showNotify()
    {
        paused = false;

        // resume audio for the states that play music
        if (state == STATE_BLANK || state == STATE_GAME
                && GameScreen.getState() != STATE_GAME_PAUSED || state == STATE_INFO
                || state == STATE_MENU_ENTER || state == STATE_GAME_ENTER )
        {
            MusicPlayer.getInstance().play(0);
        }
    }
    public final Vector getStrings()
    {
        return strings;
    }

    /**
     * Builds the main menu and the credits screen, then prepares the shared resources shown behind
     * them. It needs the fonts, languageTable and strings that the language-load step sets, so it
     * can only run after that step.
     */
    private void initMenus()
    {

        menu = new OptionMenu(ScreenLayout.bodyFontRef, ScreenLayout.languageTable, "", (String) strings.elementAt(1), "");


        // The credits text is fixed here; only the back label comes from the localized strings
        // (index 6).
        infoScreen = new CreditsMenu(
                ScreenLayout.smallFontRef,
                "SPACE TRAVELLER\n" +
                        "v 1.1 ~ 2012\n" +
                        "Example Games Studio\n" +
                        "\n" +
                        "INFO www.studio.example\n" +
                        "contact@studio.example\n"+
                        "\n" +
                        "PROGRAMMER\n" +
                        "Jordan Blake\n" +
                        "\n" +
                        "ART DIRECTOR\n" +
                        "Casey Morgan\n"+
                        "\n"+
                        "C.T.O\n"+
                        "Taylor Reed\n"+
                        "\n"+
                        "QUALITY ASSUR.\n"+
                        "Riley Quinn\n"+
                        "\n"+
                        "LEVEL DESIGNER\n"+
                        "Drew Hale\n"+
                        "\n"+
                        "SOUND DESIGN\n"+
                        "Audio Works Group",

                (String) instance.strings.elementAt(6), "", "");


        // Prepares the shared images that the menu screens draw.
        for (int i = 0; i < ScreenLayout.sharedResources.length; i++)
        {
            ScreenLayout.sharedResources[i].prepare();
        }

    }

    /**
     * Unloads every shared resource. The game-enter step calls this just before prepareAll, which
     * prepares them again together with the game images.
     */
    private static void updateAll()
    {
        for (int i = 0; i < ScreenLayout.sharedResources.length; i++)
        {
            ScreenLayout.sharedResources[i].unload();
        }
    }

    /**
     * Prepares every image the gameplay screen uses: the character name, page names, second-game
     * resources, arrow and eye images, the shared resources and the two key images.
     */
    private static void prepareAll()
    {
        ScreenLayout.characterName.prepare();

        for (int i = 0; i < ScreenLayout.pageNames.length; i++)
        {
            ScreenLayout.pageNames[i].prepare();
        }

        for (int i = 0; i < ScreenLayout.secondGameResources.length; i++)
        {
            ScreenLayout.secondGameResources[i].prepare();
        }

        for (int i = 0; i < ScreenLayout.arrowImages.length; i++)
        {
            ScreenLayout.arrowImages[i].prepare();
        }

        for (int i = 0; i < ScreenLayout.eyeImages.length; i++)
        {
            ScreenLayout.eyeImages[i].prepare();
        }

        for (int i = 0; i < ScreenLayout.sharedResources.length; i++)
        {
            ScreenLayout.sharedResources[i].prepare();
        }
        ScreenLayout.keyTwenty.prepare();
        ScreenLayout.keyFive.prepare();
    }

    /**
     * Unloads the same set of images that prepareAll prepares. It runs when leaving the splash,
     * before the menus are built.
     */
    private static void startAll()
    {
        ScreenLayout.characterName.unload();

        for (int i = 0; i < ScreenLayout.pageNames.length; i++)
        {
            ScreenLayout.pageNames[i].unload();
        }

        for (int i = 0; i < ScreenLayout.secondGameResources.length; i++)
        {
            ScreenLayout.secondGameResources[i].unload();
        }

        for (int i = 0; i < ScreenLayout.arrowImages.length; i++)
        {
            ScreenLayout.arrowImages[i].unload();
        }

        for (int i = 0; i < ScreenLayout.eyeImages.length; i++)
        {
            ScreenLayout.eyeImages[i].unload();
        }

        for (int i = 0; i < ScreenLayout.sharedResources.length; i++)
        {
            ScreenLayout.sharedResources[i].unload();
        }
        ScreenLayout.keyTwenty.unload();
        ScreenLayout.keyFive.unload();
    }

    /**
     * Runs once per repaint. The switch advances the current state, then the frame is drawn for
     * whatever state results. Any exception is printed and swallowed. A failed step therefore
     * keeps its state and stepCounter and runs again on the next frame.
     */
    protected final void paint(Graphics arg0)
    {
        try
        {
            // state update
            switch (state)
            {

                case STATE_LOAD_LANGUAGE:
                    // The first frame only counts. The full load runs on the second frame, and
                    // renderState has no case for this state, so nothing new is drawn meanwhile.
                    if (stepCounter == 1)
                    {
                        // load the fonts of the selected language
                        switch (currentScreen.selectedLanguage)
                        {
                            case 0:
                                ScreenLayout.smallFontRef = new Font(FontData.load("/fontVerdana.GT"), currentScreen.getAsset(6), true);
                                ScreenLayout.bodyFontRef = new Font(FontData.load("/fontRevueBt.GT"), currentScreen.getAsset(5), true);
                                break;
                            case 1:
                                ScreenLayout.bodyFontRef = new Font(FontData.load("/font_german_big.GT"), currentScreen.getAsset(7), true);
                                ScreenLayout.smallFontRef = new Font(FontData.load("/font_german_small.GT"), currentScreen.getAsset(8), true);
                                break;
                            case 2:
                                ScreenLayout.bodyFontRef = new Font(FontData.load("/font_french_big.GT"), currentScreen.getAsset(9), true);
                                ScreenLayout.smallFontRef = new Font(FontData.load("/font_french_small.GT"), currentScreen.getAsset(10), true);
                                break;
                            case 3:
                                ScreenLayout.bodyFontRef = new Font(FontData.load("/font_russian_big.GT"), currentScreen.getAsset(11), true);
                                ScreenLayout.smallFontRef = new Font(FontData.load("/font_russian_small.GT"), currentScreen.getAsset(12), true);
                                break;
                        }

                        // The strings must be loaded here, before anything below reads them by
                        // index.
                        languageLoader.loadStrings(strings, "langfilelocalized", currentScreen.selectedLanguage);
                        highScoreScreen = new HighScoreScreen(ScreenLayout.bodyFontRef, (String) strings.elementAt(27), (String) strings.elementAt(6));

                        ScreenLayout.languageTable = new String[][] {
                                { (String) strings.elementAt(22) },
                                { (String) strings.elementAt(23), (String) strings.elementAt(38) },
                                { (String) strings.elementAt(24) } };

                        ScreenLayout.helpTable = new String[][] {
                                { (String) strings.elementAt(25) },
                                { (String) strings.elementAt(23), (String) strings.elementAt(38) },
                                { (String) strings.elementAt(0) },
                                { (String) strings.elementAt(26) } };

                        infoText = (String) strings.elementAt(30);

                        // layout values that depend on the loaded font and texts
                        ScreenLayout.titleSize = ScreenLayout.smallFontRef.getStringWidth((String) instance.strings.elementAt(1))
                                + (ScreenLayout.smallFontRef.getStringWidth((String) instance.strings.elementAt(1)) >> 1);
                        ScreenLayout.textBaseline = ScreenLayout.screenHeight - ScreenLayout.titleSize;
                        ScreenLayout.pauseButtonX = ScreenLayout.screenWidth - ScreenLayout.iconSize;
                        ScreenLayout.pauseButtonY = ScreenLayout.screenHeight - ScreenLayout.iconGap;
                        // Subtraction binds tighter than the shift, so this halves the difference.
                        // With a width of 320 and a panelHeight of 200, (320 - 200) >> 1 = 60.
                        ScreenLayout.scrollX = ScreenLayout.screenWidth - ScreenLayout.panelHeight >> 1;
                        ScreenLayout.scrollY = ScreenLayout.screenHeight - ScreenLayout.panelWidth >> 1;

                        // The splash then waits for a fire key or a tap. Resetting stepCounter
                        // afterwards lets the next counting state start from step 0.
                        setState(STATE_SPLASH);
                        stepCounter = 0;
                        break;
                    }
                    stepCounter++;
                    break;

                case STATE_LOGO:

                    {
                        System.out.println("STATE_LOGO SCREEN_WIDTH : "+ScreenLayout.screenWidth +" SCREEN_HEIGHT  : "+ScreenLayout.screenHeight);
                         
                         
                        switch (stepCounter)
                        {

                            // The first frame only counts; the screen setup runs on the next
                            // frame.
                            case 0:
                                stepCounter++;
                                break;

                            case 1:

                                 Thread.sleep(1000);
                                

                                // The canvas size is read here, not in the constructor. In
                                // portrait mode width and height are swapped so the layout works
                                // in the rotated space; for example, a 240x320 canvas gives a
                                // 320x240 logical screen.
                                ScreenLayout.screenWidth = getWidth();
                                ScreenLayout.screenHeight = getHeight();

                                if (DeviceUtil.isPortraitMode) {
                                    int temp = ScreenLayout.screenWidth;
                                    ScreenLayout.screenWidth = ScreenLayout.screenHeight;
                                    ScreenLayout.screenHeight = temp;
                                }
                                
                                System.out.println("init SCREEN_WIDTH : "+ScreenLayout.screenWidth +" SCREEN_HEIGHT  : "+ScreenLayout.screenHeight);
                                
                                // Scaling and screen setup both depend on the logical size just
                                // set.
                                ScreenLayout.scaleLayout();
                                
                                ScreenSetup.setup();
                                ScreenSetup.setup(this);

                                // These are the images needed before the language screen: the
                                // pause button, the splash and the publisher logo.
                                ScreenLayout.pauseButtonKey.prepare();

                                ScreenLayout.splashKey.prepare();

                                ScreenLayout.publisherLogoKey.prepare();
                                
                                // This frame's render already shows the publisher logo, drawn
                                // through the back buffer because the state is no longer
                                // STATE_LOGO.
                                setState(STATE_PUBLISHER_LOGO);
       
                                Thread.sleep(1000);
                                
                                // A second LanguageScreen is created when the publisher step ends,
                                // and that second one is the screen that gets shown.
                                currentScreen = new LanguageScreen();
                                stepCounter = 0;
                                break;
                        }
                    }

                    break;



                case STATE_PUBLISHER_LOGO:

                    {
                        System.out.println("STATE_LOGO_PUBLISHER SCREEN_WIDTH : "+ScreenLayout.screenWidth +" SCREEN_HEIGHT  : "+ScreenLayout.screenHeight);
                        
                        
                        // Step 0 only counts up and step 1 moves on to the language screen. The
                        // publisher logo therefore stays for one frame plus the one-second sleep.
                        switch (stepCounter)
                        {

                            default:
                                stepCounter++;
                                break;

                            case 1:
                                Thread.sleep(1000);
                                currentScreen = new LanguageScreen();
                                setState(STATE_LANGUAGE_SCREEN);
                                
                                stepCounter = 0;
                                break;

                        }
                    }

                    break;

                case STATE_SPLASH:

                    // The logo images are not drawn again after this point, so both references are
                    // dropped.
                    splashImage = null;
                    ScreenLayout.publisherLogoKey = null;

                    // This sleep adds to the run loop's own 55 ms delay on each splash frame.
                    Thread.sleep(55);

                    break;



                case STATE_BLANK:

                    {
                        switch (stepCounter)
                        {

                            // Frees the splash and game images, builds the menus and the scrolling
                            // background, then enters the menu. The frame before draws the blank
                            // screen with the info text.
                            case 1:

                                ScreenLayout.splashKey.unload();
                                startAll();

                                initMenus();

                                stage.init();

                                setState(STATE_MENU_ENTER);
                                stepCounter = 0;

                                break;

                            default:
                                stepCounter++;
                                break;

                        }
                    }

                    break;




                // Only the background scrolls here. The menu handles its own input and is drawn in
                // renderState.
                case STATE_MENU_ENTER:
                    stage.update();
                    break;

                case STATE_GAME_ENTER:

                    {
                        switch (stepCounter)
                        {

                            case 1:
                                // Unloads the shared resources, prepares them again with all game
                                // images, and resets the background. The level then starts with
                                // that background before the state becomes STATE_GAME.
                                updateAll();
                                prepareAll();

                                stage.init();
                                gameplayScene.startLevel(stage);

                                setState(STATE_GAME);
                                stepCounter = 0;
                                break;

                            default:
                                stepCounter++;
                                break;

                        }
                    }

                    break;

                case STATE_GAME:
                    gameplayScene.update();
                    break;


                case STATE_INFO:
                    stage.update();
                    break;

                case STATE_HIGHSCORE:
                    stage.update();
                    break;
                    
                    
            case STATE_LIKE_LOAD:
                    // Runs on every frame for as long as this state lasts.
                    Preferences.init();
                    break;   
                    
            }
            
            System.out.println("update : SCREEN_WIDTH : "+ScreenLayout.screenWidth +" SCREEN_HEIGHT  : "+ScreenLayout.screenHeight);

            // rendering control
            if( DeviceUtil.isPortraitMode && state!= STATE_LOGO   ) {
                if (backBuffer == null) {
                    // The buffer uses the logical, swapped size, for example 320x240 on a 240x320
                    // screen.
                    backBuffer = Image.createImage(ScreenLayout.screenWidth, ScreenLayout.screenHeight);
                }
                Graphics backGraphics = backBuffer.getGraphics();

                renderState(backGraphics);

                // TRANS_ROT90 turns the 320x240 buffer into a 240x320 image anchored at the
                // top-left corner.
                arg0.drawRegion(backBuffer, 0, 0, backBuffer.getWidth(), backBuffer.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
            }else{

                renderState(arg0);
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends each key press to the screen that owns the current state. The logo, blank and
     * game-enter states ignore keys.
     */
    protected final void keyPressed(final int key)
    {
        final int gameAction = getGameAction(key);
        switch (state)
        {


            case STATE_LOGO:

                break;

            case STATE_LANGUAGE_SCREEN:
                LanguageScreen ls = this.currentScreen;
                ls.handleKey(key, gameAction);
                break;

            case STATE_SPLASH:
                // Fire leaves the splash for the waiting frame of STATE_BLANK.
                if (DeviceUtil.isFireKey(gameAction))
                {
                    {

                        setState(STATE_BLANK);
                        return;
                    }
                }
                break;
            case STATE_BLANK:
                break;

            case STATE_MENU_ENTER:
                menu.keyPressed(key, gameAction);
                break;

            case STATE_GAME:
                gameplayScene.handleKey(key, gameAction);
                break;

            case STATE_GAME_ENTER:

                break;

            case STATE_HIGHSCORE:

                highScoreScreen.handleInput(gameAction, key);

                break;

            case STATE_INFO:

                infoScreen.keyPressed(key, gameAction);

                break;
            case STATE_LIKE:

                // The back key calls onLike, the right soft key calls onExit, and any other key
                // goes to the like screen itself.
                if (DeviceUtil.isBackKey(key))
                {
                    System.out.println("do like");
                    Preferences.onLike();
                }
                else if (DeviceUtil.isRightSoftKey(key))
                {
                    System.out.println("do exit");
                    Preferences.onExit();
                }
                else
                {
                    Preferences.screen.keyPressed(key, gameAction);
                }

                break;
        }
    }

    /**
     * Never returns. It requests a repaint, then busy-yields until 55 ms have passed, which gives
     * at most about 18 frames per second. The update work itself happens in paint.
     */
    public final void run()
    {
        while (true)
        {

            // request a repaint, then wait for a bit
            repaint();
            final long l = System.currentTimeMillis();
            while (System.currentTimeMillis() - l < 55L)
                Thread.yield();
        }
    }
    
    
     /**
      * Switches the state and does the entry work. Track 0 starts on entering the menu, and on
      * entering the blank, game-enter or game state only while the canvas is visible, and in every
      * case only if the player is not paused. Entering the high-score state stops the music and
      * loads the saved best score.
      */
     public static void setState(final int state)
    {
        GameCanvas.state = state;

        
        // start audio for the menu and game states
        if (state == STATE_MENU_ENTER || ((state == STATE_BLANK || state == STATE_GAME_ENTER || state == STATE_GAME) && !instance.paused))
        {
            if( MusicPlayer.getInstance().isPaused() == false){
                 MusicPlayer.getInstance().play(0);
            }
           
        }

        if (state == STATE_HIGHSCORE)
        {
            MusicPlayer.getInstance().stopPlayer();
            // With no saved bytes, the high-score screen keeps whatever score it had.
            byte[] highScoreBytes = DeviceUtil.loadBytes(ScreenLayout.bestScoreKey);
            if(highScoreBytes != null)
            {
                try
                {
                    ByteArrayInputStream bais = new ByteArrayInputStream(highScoreBytes);
                    // The stored value is a serialized Integer that is unboxed into the screen. A
                    // read or cast failure is printed and ignored. highScoreScreen must already
                    // exist; it is created in the language-load step.
                    Integer inte = (Integer) Serializer.read(bais, null);
                    int score = inte;
                    
                    highScoreScreen.setScore(score);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }
 

     
     
     
    public static int getState()
    {
        return state;
    }

    /**
     * Credits screen built in initMenus; in STATE_INFO it receives the keys, taps and drags.
     */
    private CreditsMenu infoScreen;
    /**
     * Static because the static setState must set the loaded score on it.
     */
    private static HighScoreScreen highScoreScreen;

    /**
     * Draws the current state onto arg0, which is either the canvas or the back buffer. States
     * without a case here, such as the loading states, draw nothing.
     */
    private void renderState(Graphics arg0) throws IOException
    {

        switch (state)
        {


            case STATE_LOGO:
                arg0.setColor(0xffffff);
                arg0.fillRect(0, 0,getWidth(),getHeight());   
                if(splashImage == null){
                    System.out.println("in studio");
                    splashImage = Image.createImage("/apponLogo.png");
                }
                System.out.println("isPortraitMode   "+DeviceUtil.isPortraitMode);
                if (DeviceUtil.isPortraitMode)
                {

                    // The rotated logo swaps its dimensions, so its height centres it horizontally
                    // and its width centres it vertically. A 100x40 logo on a 240x320 canvas lands
                    // at x = (240 - 40) >> 1 = 100 and y = (320 - 100) >> 1 = 110.
                    arg0.drawRegion(splashImage, 0, 0, splashImage.getWidth(), splashImage.getHeight(), Sprite.TRANS_ROT90, (getWidth() - splashImage.getHeight()) >> 1, (getHeight() - splashImage.getWidth()) >> 1, 0);

                }else{
                arg0.drawImage(splashImage, (getWidth() - splashImage.getWidth())/2, (getHeight() - splashImage.getHeight())/2, Graphics.TOP | Graphics.LEFT);
                }
                
                break; // studio logo

                
            case STATE_PUBLISHER_LOGO:
                
                arg0.setColor(0xFF802B);
                arg0.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
                
                arg0.drawImage(ScreenLayout.publisherLogoKey.getImage(), ScreenLayout.screenWidth >> 1, ScreenLayout.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);                
                
                break; // publisher logo
                
                
            case STATE_LANGUAGE_SCREEN:
                LanguageScreen screen = this.currentScreen;

                screen.screen.paint(arg0);
                break;



            case STATE_SPLASH:
                arg0.drawImage(ScreenLayout.splashKey.getImage(), 0, 0, 20);

                ScreenLayout.bodyFontRef.getWrappedHeight("Touch\\Fire to continue", ScreenLayout.screenWidth - 10, -1);

               // Post-increment means the prompt shows on frames where the counter was even, which
               // makes it blink.
               if (blinkCounter++ % 2 == 0)
                {
                    ScreenLayout.bodyFontRef.setColorIndex(1);
                    ScreenLayout.bodyFontRef.drawWrapped(arg0, (String) strings.elementAt(31), 0,
                            ScreenLayout.screenHeight - ((ScreenLayout.bodyFontRef.getHeight()) << 1),
                            ScreenLayout.screenWidth, ScreenLayout.bodyFontRef.getHeight() << 1,
                            Graphics.HCENTER | Graphics.TOP);

                }
                break; // splash screen


            case STATE_BLANK:
            case STATE_GAME_ENTER:
            case STATE_BACK_TO_MENU_INTERSCREEN:
                arg0.setColor(0x0E0D09);
                arg0.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
                // The separator sits 15 percent up from the bottom. With a height of 240 the bar
                // is 36, so the lines are at y 204 and 206 and the info text ends just above them.
                int barHeight = (ScreenLayout.screenHeight * 15) / 100;
                arg0.setColor(0xFFFFFF00);
                arg0.drawLine(0, ScreenLayout.screenHeight - barHeight, ScreenLayout.screenWidth,
                        ScreenLayout.screenHeight - barHeight);
                arg0.drawLine(0, ScreenLayout.screenHeight - barHeight + 2, ScreenLayout.screenWidth,
                        ScreenLayout.screenHeight - barHeight + 2);
                ScreenLayout.smallFontRef.drawString(arg0, infoText, 2, ScreenLayout.screenHeight - barHeight - 2,
                        Graphics.LEFT | Graphics.BOTTOM);

                break;

            case STATE_MENU_ENTER:
                stage.draw(arg0);
                menu.paint(arg0);
                break;

            case STATE_GAME:
                gameplayScene.paint(arg0);
                break;

            case STATE_HIGHSCORE:
                stage.draw(arg0);
                highScoreScreen.paint(arg0);
                break;

            case STATE_INFO:
                stage.draw(arg0);
                infoScreen.paint(arg0);
                break;
                
             case STATE_LIKE:
                Preferences.screen.paint(arg0);
                break;   

        }

    }



    protected final void keyReleased(final int keyCode)
    {

        switch (state)
        {

            case STATE_LANGUAGE_SCREEN:
                this.getGameAction(keyCode);
                break;
                
            case STATE_LIKE:
                this.getGameAction(keyCode);
                break;   
        }
    }

    /**
     * Records that touch is in use, maps the tap into logical coordinates and sends it to the
     * current state's screen. A tap on the splash acts like the fire key.
     */
    protected final void pointerPressed(int x, int y)
    {
        ScreenLayout.pointerUsed = true;
        int tmpX = x;
        int tmpY = y;
        if (DeviceUtil.isPortraitMode)
        {
            // This undoes the TRANS_ROT90 blit in paint: a physical tap at (x, y) is the logical
            // point (y, screenHeight - x). With a logical height of 240, a tap at (40, 100)
            // becomes (100, 200).
            tmpX = y;
            tmpY = ScreenLayout.screenHeight-x;
        }
        switch (state)
        {

            case STATE_LANGUAGE_SCREEN:
                LanguageScreen ls = this.currentScreen;
                ls.screen.pointerPressed(tmpX, tmpY); 
                break;

            case STATE_MENU_ENTER:
                menu.pointerPressed(tmpX, tmpY);
                break;

            case STATE_SPLASH:
                setState(GameCanvas.STATE_BLANK);
                break;
                
            case STATE_GAME:
                gameplayScene.pointerPressed(tmpX, tmpY);
                break;

            case STATE_HIGHSCORE:
                highScoreScreen.pointerPressed(tmpX, tmpY);

                break;

            case STATE_INFO:
                infoScreen.pointerPressed(tmpX, tmpY);

                break;
            case STATE_LIKE:
                System.out.println("pointer pressed");
                Preferences.screen.pointerPressed(tmpX, tmpY);

                break;    
                
        }

    }

    /**
     * Uses the same mapping as pointerPressed. Drags reach only the info, high-score, like and
     * language screens.
     */
    protected final void pointerDragged(int x, int y)
    {
        int tmpX = x;
        int tmpY = y;
        if (DeviceUtil.isPortraitMode)
        {
            tmpX = y;
            tmpY =  ScreenLayout.screenHeight - x ;
        }

        if (state == GameCanvas.STATE_INFO)
        {

            infoScreen.pointerDragged(tmpX, tmpY);
        }
        if (state == GameCanvas.STATE_HIGHSCORE)
        {
            highScoreScreen.pointerDragged(tmpX, tmpY);
        }
        if (state == GameCanvas.STATE_LIKE)
        {
            Preferences.screen.pointerDragged(tmpX, tmpY);
        }
        
        if (state == GameCanvas.STATE_LANGUAGE_SCREEN)
        {
            LanguageScreen ls = this.currentScreen;
           ls.screen.pointerDragged(tmpX, tmpY);
        }
        
    }

    /**
     * Uses the same coordinate mapping. Releases reach only the like and language screens.
     */
    protected final void pointerReleased(int x, int y)
    {
        int tmpX = x;
        int tmpY = y;
        if (DeviceUtil.isPortraitMode)
        {
            tmpX = y;
            tmpY = ScreenLayout.screenHeight - x;
        }

        if (state == GameCanvas.STATE_LIKE)
        {
            Preferences.screen.pointerReleased(tmpX, tmpY);
        }
        if (state == GameCanvas.STATE_LANGUAGE_SCREEN)
        {
            LanguageScreen ls = this.currentScreen;
             ls.screen.pointerReleased(tmpX, tmpY);
        }
    }
}
