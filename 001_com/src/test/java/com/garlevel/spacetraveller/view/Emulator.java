package com.garlevel.spacetraveller.view;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.garlevel.spacetraveller.util.GameUtil;

/**
 * Test harness: starts SpaceMidlet in-process in MicroEmulator's Headless host (once per JVM),
 * waits on conditions with a bound, and drives GameCanvas through its key and pointer handlers.
 */
public final class Emulator {
    public static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    public static final long TIMEOUT = 10000;
    /** Main menu items. */
    public static final int PLAY = 0, SOUND = 1, HIGH_SCORE = 2, CREDITS = 3, EXIT = 4;

    public interface Condition {
        boolean holds() throws Exception;
    }

    private static boolean started;
    private static final Vector requestedUrls = new Vector();

    private Emulator() {
    }

    /** Starts the MIDlet as the emulator does (startApp, start ad, hand-over) and returns its canvas. */
    public static synchronized GameCanvas start() {
        if (!started) {
            started = true;
            // Headless answers platformRequest with an info message naming the URL
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable t) {
                    String marker = "handle the following URL: ";
                    if (text != null && text.indexOf(marker) >= 0) {
                        requestedUrls.addElement(text.substring(text.indexOf(marker) + marker.length()));
                    }
                }
            });
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                    "--rms", "memory", SpaceMidlet.class.getName()});
        }
        waitFor("GameCanvas created", new Condition() {
            public boolean holds() {
                return GameCanvas.getInstance() != null;
            }
        });
        return GameCanvas.getInstance();
    }

    /** Starts the MIDlet if needed and passes the logo and splash screens into the main menu (state 3). */
    public static GameCanvas toMainMenu() {
        GameCanvas canvas = start();
        waitFor("logo and loading passed", new Condition() {
            public boolean holds() {
                return GameCanvas.getState() != 0 && GameCanvas.getState() != 2;
            }
        });
        if (GameCanvas.getState() == 1) {
            press(FIRE);
            waitForState(3);
        }
        if (GameCanvas.getState() != 3) {
            throw new AssertionError("not in the main menu but in state " + GameCanvas.getState());
        }
        return canvas;
    }

    public static GameCanvas canvas() {
        return GameCanvas.getInstance();
    }

    /** Waits up to TIMEOUT ms for the condition; fails the test with the description otherwise. */
    public static void waitFor(String what, Condition condition) {
        waitFor(what, TIMEOUT, condition);
    }

    public static void waitFor(String what, long timeoutMs, Condition condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        Throwable last = null;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.holds()) {
                    return;
                }
                last = null;
            } catch (Throwable t) {
                last = t;
            }
            sleep(10);
        }
        AssertionError e = new AssertionError("timed out after " + timeoutMs + " ms waiting for: " + what);
        if (last != null) {
            e.initCause(last);
        }
        throw e;
    }

    public static void waitForState(final int state) {
        waitFor("GameCanvas state " + state + " (now " + GameCanvas.getState() + ")", new Condition() {
            public boolean holds() {
                return GameCanvas.getState() == state;
            }
        });
    }

    public static void waitForGameState(final int state) {
        waitFor("GameScreen state " + state + " (now " + GameScreen.getState() + ")", new Condition() {
            public boolean holds() {
                return GameCanvas.getState() == 6 && GameScreen.getState() == state;
            }
        });
    }

    /** Waits until the game loop has painted at least n more frames (paint drives the game logic). */
    public static void waitFrames(int n) {
        sleep(60L * n);
    }

    /** Presses and releases a device key (codes above: FIRE, soft keys, arrows). */
    public static void press(int keyCode) {
        GameCanvas canvas = canvas();
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** In the main menu: moves the selection to the item (PLAY ... EXIT) and presses fire on it. */
    public static void choose(int item) {
        try {
            Object menu = canvas().selectMenu;
            Field selected = menu.getClass().getDeclaredField("selectedIndex");
            selected.setAccessible(true);
            while (selected.getInt(menu) != item) {
                pressDown();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        press(FIRE);
    }

    /** Presses the arrow key that moves down a menu (the game is drawn turned, so the arrows may be swapped). */
    public static void pressDown() {
        press(GameUtil.softKeysSwapped ? LEFT : DOWN);
    }

    public static void pressUp() {
        press(GameUtil.softKeysSwapped ? RIGHT : UP);
    }

    /** The URLs the MIDlet asked the device to open (platformRequest), in order. */
    public static Vector requestedUrls() {
        return requestedUrls;
    }

    /** Touches the canvas at device coordinates (240x320, portrait). */
    public static void tap(int x, int y) {
        GameCanvas canvas = canvas();
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** Touches the point (x, y) of the game's rotated (landscape) screen. */
    public static void tapGame(int x, int y) {
        tap(GameViewConfig.screenHeight - y, x);
    }

    /** True once the MIDlet has called notifyDestroyed() (the host then calls destroyApp and shows its launcher). */
    public static boolean midletEnded() {
        MIDlet midlet = SpaceMidlet.instance;
        if (midlet == null) {
            return false;
        }
        try {
            Field destroyed = MIDlet.class.getDeclaredField("destroyed");
            destroyed.setAccessible(true);
            return destroyed.getBoolean(midlet);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
