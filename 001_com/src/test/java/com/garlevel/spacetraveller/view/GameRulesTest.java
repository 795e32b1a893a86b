package com.garlevel.spacetraveller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import app.fixed.FixedGeometry;
import app.fixed.FixedMathUtil;
import com.garlevel.spacetraveller.util.GameUtil;

import serialization.Serializer;

/**
 * The rules the game jobs rest on, played through the running MIDlet: the jump from a planet's orbit,
 * the landing on the next planet, the stars and trail bonus it scores, the game over when the player
 * falls out of sight, and the best score kept in the record store rmsbestscore.
 */
public class GameRulesTest {

    @BeforeClass
    public static void startEmulator() {
        Emulator.toMainMenu();
    }

    @Test
    public void jumpAlongTheTrailLandsOnTheNextPlanetAndScoresItsStars() throws Exception {
        newGame();
        Orbiter2 start = currentPlanet();
        int scoreBefore = Score.score;
        assertTrue("the player never reached the next planet", landOnNextPlanet());
        Emulator.waitFrames(3);

        // each star of the planet left is worth 5, the whole trail another 5 per star
        int stars = start.getHitCount();
        int bonus = stars == start.getTargetCount() ? 5 * stars : 0;
        assertTrue("no star was collected on the way", stars > 0);
        assertEquals(scoreBefore + 5 * stars + bonus, Score.score);
        assertEquals(bonus != 0, start.isComboActive());
    }

    @Test
    public void fireInFlightRelaunchesOnceOnly() throws Exception {
        newGame();
        jumpAt(360 - startAngle(currentPlanet()));
        assertEquals(11, GameScreen.getState());
        Emulator.press(Emulator.FIRE);
        assertEquals(10, GameScreen.getState());
        assertTrue(GameViewConfig.relaunched);
        Emulator.press(Emulator.FIRE);
        assertEquals("a second relaunch is not allowed", 10, GameScreen.getState());
    }

    @Test
    public void fallingOutOfSightEndsTheGameAndSavesANewBestScore() throws Exception {
        saveBestScore(0);
        newGame();
        if (landOnNextPlanet()) {
            jumpAt(90); // straight down, away from every planet
        }
        waitForGameOver();
        assertTrue("no star was collected", Score.score > 0);
        assertEquals(Score.score, Score.bestScore);
        assertEquals(0, Score.savedScore);
        assertEquals(Score.score, storedBestScore());
    }

    @Test
    public void aLowerScoreLeavesTheStoredBestScore() throws Exception {
        saveBestScore(1000);
        newGame();
        jumpAt(90);
        waitForGameOver();
        assertEquals(1000, Score.bestScore);
        assertEquals(1000, Score.savedScore);
        assertEquals(1000, storedBestScore());
    }

    @Test
    public void aimingHoldsForATargetStraightAboveAndForOnePoint() {
        // a star trail towards a point straight above starts straight up
        assertEquals(90, FixedMathUtil.ratioAngle(100, 200, 100, 50, GameViewConfig.launchSpeed));
        // the player touching a planet at its very centre: no direction, the 45 degrees it starts from
        assertEquals(44, FixedGeometry.angleBetween(80, 80, 80, 80));
    }

    // --- helpers ---

    /** Jumps along the current planet's star trail; true once the player rides the next planet. */
    private static boolean landOnNextPlanet() throws Exception {
        Orbiter2 start = currentPlanet();
        int startIndex = GameViewConfig.mode;
        for (int attempt = 0; attempt < 3; attempt++) {
            jumpAt(360 - startAngle(start));
            Emulator.waitFor("the flight to end", new Emulator.Condition() {
                public boolean holds() {
                    return GameScreen.getState() == 9 || GameScreen.getState() >= 21;
                }
            });
            if (GameScreen.getState() != 9) {
                return false;
            }
            if (GameViewConfig.mode == startIndex + 1) {
                return true;
            }
        }
        return false;
    }

    /** Starts a level the way Play or Replay do, and waits until the player rides the first planet. */
    private static void newGame() {
        if (GameCanvas.getState() == 3) {
            Emulator.press(Emulator.FIRE);
        } else if (GameCanvas.getState() == 6 && GameScreen.getState() == 22) {
            Emulator.press(Emulator.LEFT_SOFT);
        } else {
            GameCanvas.setState(4);
        }
        Emulator.waitForGameState(9);
    }

    /** Presses fire when the player's orbit angle is the given one (skipping tutorial tips on the way). */
    private static void jumpAt(int angle) throws Exception {
        // the player's launch is set up from the angle before the planet turns one step on
        final int step = field(Orbiter2.class, "speed").getInt(currentPlanet());
        final int seen = (angle + step) % 360;
        Emulator.waitFor("orbit angle " + angle, 15000, new Emulator.Condition() {
            public boolean holds() {
                if (GameScreen.getState() == 20) {
                    Emulator.press(Emulator.FIRE);
                    return false;
                }
                // the angle moves in steps: take the step nearest to it
                int off = ((Orbiter2.angle - seen) % 360 + 360 + step / 2) % 360;
                return GameScreen.getState() == 9 && off < step;
            }
        });
        Emulator.press(Emulator.FIRE);
        assertEquals(11, GameScreen.getState());
    }

    private static void waitForGameOver() {
        Emulator.waitFor("the score panel after the fall", new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.getState() == 22;
            }
        });
    }

    private static void saveBestScore(int best) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Serializer.write(new Integer(best), out);
        GameUtil.saveData(GameViewConfig.scoreRecordName, out.toByteArray());
    }

    private static int storedBestScore() throws Exception {
        byte[] data = GameUtil.loadRecord("rmsbestscore");
        return ((Integer) Serializer.read(new ByteArrayInputStream(data), null)).intValue();
    }

    private static Orbiter2 currentPlanet() throws Exception {
        Object screen = field(GameCanvas.class, "gameScreen").get(GameCanvas.getInstance());
        Vector entities = (Vector) field(GameScreen.class, "entities").get(screen);
        return (Orbiter2) entities.elementAt(GameViewConfig.mode);
    }

    /** The launch angle of the planet's star trail towards the next planet. */
    private static int startAngle(final Orbiter2 planet) throws Exception {
        final Field f = field(Orbiter2.class, "startAngle");
        Emulator.waitFor("the planet's star trail", new Emulator.Condition() {
            public boolean holds() throws Exception {
                return planet.getTargetCount() > 0 && f.getInt(planet) != 0;
            }
        });
        return f.getInt(planet);
    }

    private static Field field(Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
