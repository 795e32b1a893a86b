package com.garlevel.spacetraveller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.garlevel.spacetraveller.util.DeviceUtil;

import serial.Serializer;

/**
 * The rules the game rests on, played through SpaceMidlet as it runs: launching from the orbit,
 * landing on the next planet, scoring on the way, falling off ending the game, and the best score
 * kept in the record store "rmsbestscore".
 */
public class GameRulesTest {

    private static final int STATE_PLAY = 12, STATE_AIM = 13, STATE_FLIGHT = 14, STATE_HINT = 23,
            STATE_GAME_OVER = 25;

    // orbit angles (screen degrees) to launch at: up and forward towards the next planet, and straight down
    private static final int TOWARDS_NEXT_PLANET = 300, DOWNWARDS = 90;

    @BeforeClass
    public static void startGame() {
        Emulator.startGame();
    }

    @Test
    public void launchFromTheOrbitLandsOnTheNextPlanetAndScoresOnTheWay() {
        newGameInOrbit();
        launchAt(TOWARDS_NEXT_PLANET);
        Emulator.awaitGameState(STATE_FLIGHT);
        Emulator.await("landing", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                pressFireOnHint();
                return GameScreen.getState() == STATE_PLAY && ScreenLayout.currentIndex > 0;
            }
        });
        assertEquals("landed on the next planet", 1, ScreenLayout.currentIndex);
        assertTrue("score for the trail points collected on the way: " + GameStats.score, GameStats.score > 0);
        assertEquals("every score step is 5 points", 0, GameStats.score % 5);
    }

    @Test
    public void oneRelaunchInFlightThenFallingOffEndsTheGameAndSavesTheBestScore() throws Exception {
        deleteStore(ScreenLayout.bestScoreKey);
        newGameInOrbit();
        launchAt(DOWNWARDS);
        Emulator.awaitGameState(STATE_FLIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.awaitGameState(STATE_AIM);
        Emulator.press(Emulator.FIRE);
        assertTrue("no second relaunch", GameScreen.getState() == STATE_AIM || GameScreen.getState() >= 24);

        Emulator.awaitGameState(STATE_GAME_OVER);
        assertEquals(GameCanvas.STATE_GAME, GameCanvas.getState());
        assertEquals("the best score of the first game is its score", GameStats.score, GameStats.bestScore);
        assertEquals("saved to rmsbestscore", GameStats.score, storedBestScore());
    }

    @Test
    public void aLowerScoreKeepsTheStoredBestScore() throws Exception {
        final int best = 100000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Serializer.write(new Integer(best), out);
        DeviceUtil.saveBytes(ScreenLayout.bestScoreKey, out.toByteArray());

        newGameInOrbit();
        launchAt(DOWNWARDS);
        Emulator.awaitGameState(STATE_GAME_OVER);
        assertTrue(GameStats.score < best);
        assertEquals("the stored best score is kept", best, storedBestScore());
        assertEquals("best score shown", best, GameStats.bestScore);
        assertEquals("previous best shown while the score counts up", best, GameStats.savedScore);
    }

    // brings the game to the orbit of the first planet of a new level, as the player does
    private static void newGameInOrbit() {
        if (GameCanvas.getState() == GameCanvas.STATE_GAME && GameScreen.getState() != STATE_GAME_OVER) {
            // leave a running game as New Game does
            Emulator.onEventThread(new Runnable() {
                public void run() {
                    GameCanvas.setState(GameCanvas.STATE_GAME_ENTER);
                }
            });
        }
        Emulator.await("a new game in orbit", 3 * Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                int s = GameCanvas.getState();
                if (s == GameCanvas.STATE_LANGUAGE_SCREEN || s == GameCanvas.STATE_SPLASH
                        || s == GameCanvas.STATE_MENU_ENTER) {
                    // language, splash, Play
                    Emulator.press(Emulator.FIRE);
                } else if (s == GameCanvas.STATE_GAME && GameScreen.getState() == STATE_GAME_OVER) {
                    // Replay
                    Emulator.press(Emulator.LEFT_SOFT);
                }
                return s == GameCanvas.STATE_GAME && GameScreen.getState() == STATE_PLAY
                        && ScreenLayout.currentIndex == 0 && GameStats.score == 0;
            }
        });
    }

    // fires when the hero's angle on the orbit is the given one; the tutorial hints are dismissed with fire
    private static void launchAt(final int angle) {
        Emulator.await("orbit angle " + angle, Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                pressFireOnHint();
                return GameScreen.getState() == STATE_PLAY && Block.heroAngle == angle;
            }
        });
        Emulator.press(Emulator.FIRE);
    }

    private static void pressFireOnHint() {
        if (GameScreen.getState() == STATE_HINT) {
            Emulator.press(Emulator.FIRE);
        }
    }

    private static int storedBestScore() throws Exception {
        byte[] data = DeviceUtil.loadBytes(ScreenLayout.bestScoreKey);
        assertTrue("record store " + ScreenLayout.bestScoreKey, data != null);
        return ((Integer) Serializer.read(new ByteArrayInputStream(data), null)).intValue();
    }

    private static void deleteStore(String name) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            // none yet
        }
    }
}
