package com.garlevel.spacetraveller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the entities the hero meets do to it, in the running game: the hero is thrown straight up
 * from its planet (the flight path of motion.TrigTable) into an entity set in its way, which catches
 * it (motion.FixedMath distances), carries it and throws it on, while the camera (sound.Tracker)
 * follows.
 */
public class EntitiesTest {

    private static final int STATE_ORBIT = 12;
    private static final int STATE_HINT = 23;
    // how far above the hero the entity waits: the hero passes it on its way up, a few frames after the throw
    private static final int HEIGHT = 100;

    @BeforeClass
    public static void startGame() {
        Emulator.startGame();
        Emulator.awaitState(GameCanvas.STATE_LANGUAGE_SCREEN);
        Emulator.press(Emulator.FIRE);
        Emulator.awaitState(GameCanvas.STATE_SPLASH);
        pressUntilLeft(GameCanvas.STATE_SPLASH);
        Emulator.awaitState(GameCanvas.STATE_MENU_ENTER);
        pressUntilLeft(GameCanvas.STATE_MENU_ENTER);
        Emulator.awaitState(GameCanvas.STATE_GAME);
    }

    private static void pressUntilLeft(final int state) {
        Emulator.await("leaving state " + state, Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() throws Exception {
                if (GameCanvas.getState() == state) {
                    Emulator.press(Emulator.FIRE);
                    Thread.sleep(100);
                }
                return GameCanvas.getState() != state;
            }
        });
    }

    /** A new level, the hero orbiting the first planet, the first game's hints out of the way. */
    @Before
    public void newLevel() {
        Emulator.onEventThread(new Runnable() {
            public void run() {
                GameCanvas.setState(GameCanvas.STATE_GAME_ENTER);
            }
        });
        Emulator.await("the hero on the first planet", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() throws Exception {
                if (GameCanvas.getState() == GameCanvas.STATE_GAME && GameScreen.getState() == STATE_HINT) {
                    Emulator.press(Emulator.FIRE);
                }
                // the first game shows two hints on the first planet, the second at the start of its second turn
                return GameCanvas.getState() == GameCanvas.STATE_GAME && GameScreen.getState() == STATE_ORBIT
                        && ScreenLayout.currentIndex == 0 && ScreenLayout.musicVolume >= 5;
            }
        });
    }

    private static Vector entities() throws Exception {
        Field scene = GameCanvas.class.getDeclaredField("gameplayScene");
        scene.setAccessible(true);
        Field entities = GameScreen.class.getDeclaredField("entities");
        entities.setAccessible(true);
        return (Vector) entities.get(scene.get(GameCanvas.getInstance()));
    }

    /** The centre of the hero, as the entities measure it, when it stands on top of its planet. */
    private static int heroTopX() {
        return ScreenLayout.orbitCenterX + (ScreenLayout.characterName.getImage().getWidth() >> 1);
    }

    private static int heroTopY() {
        return ScreenLayout.orbitCenterY - (ScreenLayout.fireDelay >> 1)
                + (ScreenLayout.characterName.getImage().getWidth() >> 1);
    }

    /** Puts the entity after the hero's planet and throws the hero straight up when it is on top. */
    private static void throwUpInto(final GameView entity) throws Exception {
        final Vector entities = entities();
        Emulator.onEventThread(new Runnable() {
            public void run() {
                entities.insertElementAt(entity, ScreenLayout.currentIndex + 1);
            }
        });
        final boolean[] thrown = new boolean[1];
        Emulator.await("the hero on top of its planet", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                Emulator.onEventThread(new Runnable() {
                    public void run() {
                        // the hero was placed at the angle before the last turn step
                        if (!thrown[0] && GameScreen.getState() == STATE_ORBIT && Block.heroAngle == 270 + ScreenLayout.prevSpeed) {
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

    private static void awaitGameState(final int state, final String what) {
        Emulator.await(what + " (state " + state + ", now " + GameScreen.getState() + ")", Emulator.TIMEOUT,
                new Emulator.Condition() {
                    public boolean holds() {
                        return GameScreen.getState() == state;
                    }
                });
    }

    @Test
    public void blackHoleSwallowsTheHeroAndThrowsItOnAlone() throws Exception {
        int radius = ScreenLayout.titleFont.getFrameWidth(23) >> 1;
        final BlackHoleSprite hole = new BlackHoleSprite(heroTopX() - radius, heroTopY() - HEIGHT - radius);
        throwUpInto(hole);

        awaitGameState(20, "the hero caught by the black hole");
        assertEquals(1, ScreenLayout.currentIndex);
        // the camera turns to the black hole: its centre comes to the middle of the screen's height
        Emulator.await("the camera on the black hole", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() {
                return ScreenLayout.musicPlayer.getY() == hole.getBottomEdge() - (ScreenLayout.screenHeight >> 1);
            }
        });
        awaitGameState(21, "the hero thrown out of the black hole");
        // what lay behind the black hole is gone
        Emulator.await("the planets before the hole dropped", Emulator.TIMEOUT, new Emulator.Condition() {
            public boolean holds() throws Exception {
                return entities().indexOf(hole) == 0 && ScreenLayout.currentIndex == 0;
            }
        });
    }

    @Test
    public void bubbleClusterCarriesTheHeroAndPopsBubblesForFivePointsEach() throws Exception {
        int offset = ScreenLayout.titleFont.getFrameWidth(9) >> 1;
        final BubbleCluster cluster = new BubbleCluster(heroTopX() - offset, heroTopY() - HEIGHT - offset);
        // the ride ends before the second planet after the cluster, as the game lays them out
        final Vector entities = entities();
        Emulator.onEventThread(new Runnable() {
            public void run() {
                Block last = (Block) entities.lastElement();
                entities.addElement(new Block(last.getX() + ScreenLayout.menuWidth, last.getY(), false));
            }
        });
        throwUpInto(cluster);

        awaitGameState(18, "the hero caught by the bubble cluster");
        final int scoreWhenCaught = GameStats.score;
        awaitGameState(19, "the hero thrown on at the end of the ride");
        assertTrue(cluster.getBubbleCount() >= 8);
        assertTrue("bubbles popped on the way", cluster.getPoppedCount() > 0);
        int expected = scoreWhenCaught + 5 * cluster.getPoppedCount();
        if (cluster.getPoppedCount() == cluster.getBubbleCount()) {
            // all of them: as many points again
            expected += 5 * cluster.getBubbleCount();
            assertTrue(cluster.isFinished());
        }
        assertEquals(expected, GameStats.score);
    }

    @Test
    public void cometHoldsTheHeroUntilFireIsPressed() throws Exception {
        int halfSize = ScreenLayout.titleFont.getFrameWidth(0) >> 1;
        Cloud comet = new Cloud(heroTopX() - halfSize, heroTopY() - HEIGHT - halfSize);
        throwUpInto(comet);

        awaitGameState(16, "the hero caught by the comet");
        // the first comet of a game shows its hint: fire takes it away
        if (Emulator.waitFor(1000, new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.getState() == STATE_HINT;
            }
        })) {
            Emulator.press(Emulator.FIRE);
            awaitGameState(16, "the hero back on the comet");
        }
        Thread.sleep(500);
        assertEquals("the comet holds the hero", 16, GameScreen.getState());
        Emulator.press(Emulator.FIRE);
        awaitGameState(17, "the hero thrown off the comet");
    }
}

