package com.garlevel.spacetraveller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ads.AdManager;
import com.garlevel.spacetraveller.util.GameUtil;
import serialization.Serializer;

/**
 * One test per job of part 001, driven through SpaceMidlet as the emulator starts it.
 * The exit test ends the MIDlet, so it runs last (names sort; it starts with z).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    @Test
    public void startsIntoTheMainMenu() {
        GameCanvas canvas = Emulator.toMainMenu();
        assertEquals(3, GameCanvas.getState());
        assertSame(canvas, Display.getDisplay(SpaceMidlet.instance).getCurrent());
    }

    @Test
    public void playJumpsLandsEndsAndOffersReplayAndMenu() throws Exception {
        Emulator.toMainMenu();
        Emulator.choose(Emulator.PLAY);
        Emulator.waitForGameState(9);
        boolean landed = false;
        boolean replayed = false;
        long end = System.currentTimeMillis() + 60000;
        while (!(landed && replayed && GameScreen.getState() == 22)) {
            assertTrue("no landing and replay within 60 s", System.currentTimeMillis() < end);
            int state = GameScreen.getState();
            if (state == 20) {
                Emulator.press(Emulator.FIRE);
            } else if (state == 9) {
                landed |= GameViewConfig.mode > 0;
                // jump; from the first planet when it points right, which mostly reaches the next one
                if (GameViewConfig.mode > 0 || Orbiter2.angle <= 20) {
                    Emulator.press(Emulator.FIRE);
                }
            } else if (state == 22 && !replayed) {
                assertEquals(Score.bestScore, storedBestScore());
                assertTrue(Score.bestScore >= Score.score);
                Emulator.press(Emulator.LEFT_SOFT); // Replay
                Emulator.waitForGameState(9);
                assertEquals(0, Score.score);
                replayed = true;
            } else if (state == 22 && !landed) {
                Emulator.press(Emulator.LEFT_SOFT); // Replay, for another try at landing
                Emulator.waitForGameState(9);
            }
            Emulator.sleep(5);
        }
        Emulator.press(Emulator.RIGHT_SOFT); // Menu
        Emulator.waitForState(3);
    }

    @Test
    public void pauseMenuResumesTogglesSoundStartsAgainAndLeaves() {
        startGame();
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForGameState(12);
        Emulator.press(Emulator.FIRE); // Resume
        Emulator.waitForGameState(9);

        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForGameState(12);
        boolean muted = SoundManager.getInstance().isMuted();
        Emulator.pressDown();
        Emulator.press(Emulator.FIRE); // Sound On/Off
        assertEquals(!muted, SoundManager.getInstance().isMuted());
        Emulator.pressDown();
        Emulator.press(Emulator.FIRE); // New Game
        Emulator.waitForGameState(9);
        assertEquals(0, Score.score);

        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForGameState(12);
        for (int i = 0; i < 3; i++) {
            Emulator.pressDown();
        }
        Emulator.press(Emulator.FIRE); // Main Menu
        Emulator.waitForState(3);
        if (SoundManager.getInstance().isMuted() != muted) {
            SoundManager.getInstance().toggleMute();
        }
    }

    @Test
    public void soundTurnsOffAndOn() throws Exception {
        Emulator.toMainMenu();
        boolean muted = SoundManager.getInstance().isMuted();
        Emulator.choose(Emulator.SOUND);
        assertEquals(!muted, SoundManager.getInstance().isMuted());
        Emulator.press(Emulator.FIRE);
        assertEquals(muted, SoundManager.getInstance().isMuted());
        assertEquals(3, GameCanvas.getState());

        // a track marked for loading is read ahead and played from memory
        ResourceFile track = new ResourceFile(SoundManager.getInstance(), "gameOver.mid", true);
        track.load();
        assertTrue(track.getData().length > 0);
    }

    @Test
    public void highScoreShowsTheBestScoreAfterAGame() throws Exception {
        startGame();
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("flight", new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.getState() == 10 || GameScreen.getState() == 11;
            }
        });
        Score.score = (GameUtil.loadRecord(GameViewConfig.scoreRecordName) == null ? 0 : storedBestScore())
                + 25; // as if stars were collected in this flight
        final int scored = Score.score;
        Emulator.waitFor("game over", new Emulator.Condition() {
            public boolean holds() {
                if (GameScreen.getState() == 9) {
                    Emulator.press(Emulator.FIRE);
                }
                return GameScreen.getState() == 22;
            }
        });
        Emulator.press(Emulator.RIGHT_SOFT); // Menu
        Emulator.waitForState(3);
        Emulator.choose(Emulator.HIGH_SCORE);
        Emulator.waitForState(7);
        Object host = field(GameCanvas.class, null, "levelSelectScreen");
        Object screen = field(host.getClass(), host, "view");
        assertTrue(Score.bestScore >= scored);
        assertEquals(Integer.valueOf(Score.bestScore), field(screen.getClass(), screen, "bestScore"));
        assertEquals(Score.bestScore, storedBestScore());
        Emulator.press(Emulator.LEFT_SOFT); // Back
        Emulator.waitForState(3);
    }

    @Test
    public void creditsScrollAndGoBack() throws Exception {
        Emulator.toMainMenu();
        Emulator.choose(Emulator.CREDITS);
        Emulator.waitForState(8);
        Object credits = field(GameCanvas.class, Emulator.canvas(), "infoScreen");
        Object panel = field(credits.getClass(), credits, "textPanel");
        Emulator.pressDown();
        int offset = ((Integer) field(panel.getClass(), panel, "scrollOffset")).intValue();
        assertTrue("scrolled by key: " + offset, offset < 0);
        Emulator.pressUp();
        assertEquals(Integer.valueOf(0), field(panel.getClass(), panel, "scrollOffset"));
        Emulator.press(Emulator.LEFT_SOFT); // Back
        Emulator.waitForState(3);
    }

    @Test
    public void tutorialTipIsDismissedByFire() {
        GameViewConfig.travelHintStep = 1; // a first game: the tips have not been seen
        Emulator.toMainMenu();
        Emulator.choose(Emulator.PLAY);
        Emulator.waitForGameState(20);
        Emulator.press(Emulator.FIRE);
        assertEquals(3, GameViewConfig.travelHintStep);
        Emulator.waitForGameState(20); // the second tip follows
        Emulator.press(Emulator.FIRE);
        Emulator.waitForGameState(9);
        assertEquals(5, GameViewConfig.travelHintStep);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForGameState(12);
        for (int i = 0; i < 3; i++) {
            Emulator.pressDown();
        }
        Emulator.press(Emulator.FIRE); // Main Menu
        Emulator.waitForState(3);
    }

    @Test
    public void zExitThroughTheLikeScreenLikesAndEnds() {
        Emulator.toMainMenu();
        assertTrue(AdManager.likeCount < 3);
        Emulator.choose(Emulator.EXIT);
        Emulator.waitForState(24);
        assertFalse(Emulator.midletEnded());
        Emulator.press(Emulator.LEFT_SOFT); // Like
        assertEquals("1", new String(GameUtil.loadRecord("liked")));
        Emulator.waitFor("the page opened", new Emulator.Condition() {
            public boolean holds() {
                return Emulator.requestedUrls().size() == 1;
            }
        });
        assertTrue(Emulator.midletEnded());
    }

    /** From the main menu into a game, past the first tips, riding the first planet. */
    static void startGame() {
        Emulator.toMainMenu();
        Emulator.choose(Emulator.PLAY);
        Emulator.waitFor("riding the first planet, tips seen", new Emulator.Condition() {
            public boolean holds() {
                if (GameCanvas.getState() == 6 && GameScreen.getState() == 20) {
                    Emulator.press(Emulator.FIRE);
                }
                return GameCanvas.getState() == 6 && GameScreen.getState() == 9 && GameViewConfig.travelHintStep >= 5;
            }
        });
    }

    static int storedBestScore() throws Exception {
        byte[] data = GameUtil.loadRecord(GameViewConfig.scoreRecordName);
        assertNotNull("rmsbestscore written", data);
        return ((Integer) Serializer.read(new ByteArrayInputStream(data), null)).intValue();
    }

    static Object field(Class type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
