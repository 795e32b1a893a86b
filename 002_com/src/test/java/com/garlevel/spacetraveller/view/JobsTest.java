package com.garlevel.spacetraveller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.util.LogReader;

import serial.Serializer;

/**
 * One short test per job of part 002, through SpaceMidlet as the emulator starts it. The tests share one
 * run of the MIDlet (its state lives in statics) and go in name order: start, then the jobs from the main
 * menu, each back at the main menu at its end; exit ends the game, the log viewer comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    private static final int ORBIT = 12;
    private static final int PAUSE_MENU = 15;
    private static final int HINT = 23;
    private static final int GAME_OVER = 25;
    private static final int GERMAN = 1;

    /** The main menu; the game started with the first language if no test did it before. */
    private static void mainMenu() {
        Emulator.startGame();
        Emulator.await("the main menu", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() throws Exception {
                int state = GameCanvas.getState();
                if (state == GameCanvas.STATE_LANGUAGE_SCREEN || state == GameCanvas.STATE_SPLASH) {
                    Emulator.press(Emulator.FIRE);
                    Thread.sleep(100);
                } else if (state == GameCanvas.STATE_GAME || state == GameCanvas.STATE_HIGHSCORE) {
                    // a test that failed half-way: back to the menu as the pause menu's Main Menu does
                    Emulator.onEventThread(new Runnable() {
                        public void run() {
                            GameCanvas.setState(GameCanvas.STATE_BLANK);
                        }
                    });
                }
                return GameCanvas.getState() == GameCanvas.STATE_MENU_ENTER;
            }
        });
    }

    /** Play from the main menu, up to the hero orbiting the first planet (hints dismissed with fire). */
    private static void play() {
        mainMenu();
        Emulator.press(Emulator.FIRE);
        orbit();
    }

    private static void orbit() {
        Emulator.await("the hero orbiting", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() throws Exception {
                if (GameCanvas.getState() == GameCanvas.STATE_GAME && GameScreen.getState() == HINT) {
                    Emulator.press(Emulator.FIRE);
                }
                return GameCanvas.getState() == GameCanvas.STATE_GAME && GameScreen.getState() == ORBIT;
            }
        });
    }

    /** Throws the hero when it passes the given angle (degrees) of its orbit. */
    private static void launchAt(final int angle) {
        final boolean[] thrown = new boolean[1];
        Emulator.await("the hero at " + angle + " degrees", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                Emulator.onEventThread(new Runnable() {
                    public void run() {
                        if (!thrown[0] && GameScreen.getState() == ORBIT && Math.abs(Block.heroAngle % 360 - angle) <= 4) {
                            GameCanvas.getInstance().keyPressed(Emulator.FIRE);
                            GameCanvas.getInstance().keyReleased(Emulator.FIRE);
                            thrown[0] = true;
                        }
                    }
                });
                return thrown[0];
            }
        });
    }

    /** Waits until the hero stands on another planet or the game is over. */
    private static void awaitLandingOrGameOver(final int from) {
        Emulator.await("a landing or the game over", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                int state = GameScreen.getState();
                return state == ORBIT && ScreenLayout.currentIndex != from || state == GAME_OVER;
            }
        });
    }

    private static int bestScoreRecord() throws Exception {
        byte[] data = DeviceUtil.loadBytes(ScreenLayout.bestScoreKey);
        return ((Integer) Serializer.read(new ByteArrayInputStream(data), null)).intValue();
    }

    private static Displayable current() {
        return Display.getDisplay(SpaceMidlet.instance).getCurrent();
    }

    /** Waits for the screen shown (the display changes screens after the call that asks for it). */
    private static void awaitShown(final Class kind) {
        Emulator.await(kind.getName() + " shown", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                return kind.isInstance(current());
            }
        });
    }

    private static void saveRunCount(int count) throws Exception {
        RecordStore store = RecordStore.openRecordStore("RateMyApp", true);
        byte[] data = {(byte) count};
        if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, 1);
        } else {
            store.addRecord(data, 0, 1);
        }
        store.closeRecordStore();
    }

    private static int runCount() throws Exception {
        RecordStore store = RecordStore.openRecordStore("RateMyApp", false);
        int count = store.getRecord(1)[0];
        store.closeRecordStore();
        return count;
    }

    private static void command(final Command c) {
        final SpaceMidlet midlet = SpaceMidlet.instance;
        final Displayable shown = current();
        Emulator.onEventThread(new Runnable() {
            public void run() {
                midlet.commandAction(c, shown);
            }
        });
    }

    @Test
    public void t1_startGoesThroughLogosAndLanguageScreenToTheMenuInTheChosenLanguage() {
        Emulator.startGame();
        Emulator.awaitState(GameCanvas.STATE_LANGUAGE_SCREEN);
        // keys move down the list to the third language, touching OK takes the list's choice
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.touch((70 + 50) * ScreenLayout.screenWidth / 240, (272 + 20) * ScreenLayout.screenHeight / 320);
        Emulator.awaitState(GameCanvas.STATE_SPLASH);

        Vector german = new Vector();
        new LanguageLoader().loadStrings(german, "langfilelocalized", GERMAN);
        assertEquals(german, GameCanvas.getInstance().getStrings());
        assertEquals(german.elementAt(22), ScreenLayout.languageTable[0][0]);

        Emulator.press(Emulator.FIRE);
        Emulator.awaitState(GameCanvas.STATE_MENU_ENTER);
    }

    @Test
    public void t2_tutorialHintsAreDismissedByFire() {
        mainMenu();
        Emulator.press(Emulator.FIRE);
        for (int hint = 0; hint < 2; hint++) {
            Emulator.awaitGameState(HINT);
            assertTrue(ScreenLayout.paused);
            Emulator.press(Emulator.FIRE);
            Emulator.awaitGameState(ORBIT);
            assertFalse(ScreenLayout.paused);
        }
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitGameState(PAUSE_MENU);
        Emulator.press(Emulator.up());
        Emulator.press(Emulator.FIRE);
        Emulator.awaitState(GameCanvas.STATE_MENU_ENTER);
    }

    @Test
    public void t3_playLaunchesLandsScoresEndsAndOffersReplayAndMenu() throws Exception {
        play();
        // thrown forwards from near the top of the first planet, the hero lands on the next one
        launchAt(345);
        awaitLandingOrGameOver(0);
        assertEquals(ORBIT, GameScreen.getState());
        assertEquals(1, ScreenLayout.currentIndex);

        // thrown down from the bottom, it falls: game over, the best score kept
        launchAt(90);
        awaitLandingOrGameOver(1);
        assertEquals(GAME_OVER, GameScreen.getState());
        assertTrue(GameStats.bestScore >= GameStats.score);
        assertEquals(GameStats.bestScore, bestScoreRecord());

        // Replay (left soft key): a new game on the first planet
        Emulator.press(Emulator.LEFT_SOFT);
        orbit();
        assertEquals(0, ScreenLayout.currentIndex);
        assertEquals(0, GameStats.score);

        // the next game over offers Menu (right soft key)
        launchAt(90);
        awaitLandingOrGameOver(0);
        assertEquals(GAME_OVER, GameScreen.getState());
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(GameCanvas.STATE_MENU_ENTER);
    }

    @Test
    public void t4_pauseMenuResumesTogglesSoundStartsANewGameAndLeadsToTheMenu() {
        play();
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitGameState(PAUSE_MENU);
        Emulator.press(Emulator.FIRE); // Resume
        Emulator.awaitGameState(ORBIT);

        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitGameState(PAUSE_MENU);
        boolean muted = MusicPlayer.getInstance().isPaused();
        Emulator.press(Emulator.down());
        Emulator.press(Emulator.FIRE); // Sound
        assertEquals(!muted, MusicPlayer.getInstance().isPaused());
        Emulator.press(Emulator.FIRE);
        assertEquals(muted, MusicPlayer.getInstance().isPaused());
        assertEquals(PAUSE_MENU, GameScreen.getState());

        Emulator.press(Emulator.down());
        Emulator.press(Emulator.FIRE); // New Game
        Emulator.awaitState(GameCanvas.STATE_GAME_ENTER);
        orbit();
        assertEquals(0, GameStats.score);

        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitGameState(PAUSE_MENU);
        Emulator.press(Emulator.up()); // from the first row up to the last, Main Menu
        Emulator.press(Emulator.FIRE);
        Emulator.awaitState(GameCanvas.STATE_MENU_ENTER);
    }

    @Test
    public void t5_soundIsSwitchedOffAndOnInTheMainMenu() throws Exception {
        mainMenu();
        boolean muted = MusicPlayer.getInstance().isPaused();
        Emulator.press(Emulator.down());
        Emulator.press(Emulator.FIRE);
        assertEquals(!muted, MusicPlayer.getInstance().isPaused());
        Emulator.press(Emulator.FIRE);
        assertEquals(muted, MusicPlayer.getInstance().isPaused());
        assertEquals(GameCanvas.STATE_MENU_ENTER, GameCanvas.getState());
        Emulator.press(Emulator.up()); // back on the first row

        // a track marked for loading is read ahead and played from memory
        ResourceLoader track = new ResourceLoader(MusicPlayer.getInstance(), "gameOver.mid", true);
        track.loadData();
        assertTrue(track.getData().length > 0);
    }

    @Test
    public void t6_ratingPromptComesOnTheFifthAndTenthRun() throws Exception {
        mainMenu();
        final SpaceMidlet midlet = SpaceMidlet.instance;
        final GameCanvas canvas = GameCanvas.getInstance();
        assertEquals(1, runCount()); // this run

        saveRunCount(4);
        command(midlet.startCommand);
        assertEquals(5, runCount());
        awaitShown(Alert.class);
        command(midlet.laterCommand);
        awaitShown(GameCanvas.class);

        saveRunCount(9);
        command(midlet.startCommand);
        awaitShown(Alert.class);
        command(midlet.rateCommand); // the store page; the emulator answers it and the game goes on
        assertEquals(10, runCount());
        awaitShown(GameCanvas.class);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());

        command(midlet.startCommand);
        assertEquals(10, runCount());
        Emulator.onEventThread(new Runnable() {
            public void run() {
                // a prompt asked for now would be shown after this
            }
        });
        assertSame(canvas, current());
        Emulator.awaitState(GameCanvas.STATE_MENU_ENTER);
    }

    @Test
    public void t7_highScoreScreenShowsTheSavedBestScore() throws Exception {
        mainMenu();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Serializer.write(new Integer(1234), out);
        DeviceUtil.saveBytes(ScreenLayout.bestScoreKey, out.toByteArray());

        // nothing in part 002 leads to the high-score screen: enter its state as the menu of part 001 does
        Emulator.onEventThread(new Runnable() {
            public void run() {
                GameCanvas.setState(GameCanvas.STATE_HIGHSCORE);
            }
        });
        Field field = GameCanvas.class.getDeclaredField("highScoreScreen");
        field.setAccessible(true);
        Object screen = field.get(null);
        Field score = screen.getClass().getDeclaredField("score");
        score.setAccessible(true);
        assertEquals(1234, score.getInt(screen));

        Emulator.press(Emulator.LEFT_SOFT); // Back
        Emulator.awaitState(GameCanvas.STATE_MENU_ENTER);
    }

    @Test
    public void t8_exitEndsTheGame() {
        mainMenu();
        Emulator.press(Emulator.down());
        Emulator.press(Emulator.down());
        Emulator.press(Emulator.FIRE); // Exit, the third row
        Emulator.await("the game ended", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                return !(MIDletBridge.getCurrentMIDlet() instanceof SpaceMidlet);
            }
        });
    }

    @Test
    public void t9_logViewerListsAndClearsTheLogRecords() throws Exception {
        // the suite's record store holds two log lines; the viewer, started in the same emulator, lists them
        RecordStore store = RecordStore.openRecordStore("LogReader", true);
        store.addRecord("launch".getBytes(), 0, 6);
        store.addRecord("landing".getBytes(), 0, 7);
        store.closeRecordStore();
        final LogReader[] viewer = {(LogReader) Emulator.start(Emulator.LOG_READER)};
        Emulator.await("the log form", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                return Display.getDisplay(viewer[0]).getCurrent() instanceof Form;
            }
        });
        final Form form = (Form) Display.getDisplay(viewer[0]).getCurrent();
        assertEquals(2, form.size());
        assertEquals("launch", ((StringItem) form.get(0)).getText());
        assertEquals("landing", ((StringItem) form.get(1)).getText());

        Field clear = LogReader.class.getDeclaredField("clearCommand");
        clear.setAccessible(true);
        final Command clearCommand = (Command) clear.get(viewer[0]);
        Emulator.onEventThread(new Runnable() {
            public void run() {
                viewer[0].commandAction(clearCommand, form);
            }
        });
        assertEquals(0, form.size());
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            assertFalse("LogReader".equals(stores[i]));
        }
    }
}
