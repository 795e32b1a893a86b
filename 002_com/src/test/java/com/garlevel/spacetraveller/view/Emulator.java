package com.garlevel.spacetraveller.view;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.garlevel.spacetraveller.util.DeviceUtil;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test harness: starts a MIDlet of the suite in-process in MicroEmulator's Headless host
 * (240x320, record stores in memory, the ordinary class loader so tests see the game's statics),
 * waits on conditions with a bound and drives GameCanvas's key and pointer handlers on the
 * emulator's event thread, between two paints, as the device would.
 *
 * MicroEmulator does not call System.exit when a MIDlet calls notifyDestroyed (only with --quit,
 * which is not passed): the JVM stays and the emulator's launcher becomes the current MIDlet.
 */
public final class Emulator {

    public static final String GAME = "com.garlevel.spacetraveller.view.SpaceMidlet";
    public static final String LOG_READER = "com.garlevel.spacetraveller.util.LogReader";

    // device key codes
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static final long TIMEOUT = 20000;

    public interface Condition {
        boolean holds() throws Exception;
    }

    private Emulator() {
    }

    /**
     * Starts the MIDlet class in the emulator and returns it once it is current; does nothing if it is
     * current already. A second MIDlet starts in the same emulator, as the suite's menu would start it.
     */
    public static synchronized MIDlet start(final String midletClass) {
        MIDlet current = MIDletBridge.getCurrentMIDlet();
        if (current == null || !current.getClass().getName().equals(midletClass)) {
            final String[] args = {"--usesystemclassloader", "--resizableDevice", "240", "320", "--rms", "memory",
                    midletClass};
            final MicroEmulator running = MIDletBridge.getMicroEmulator();
            Thread t = new Thread("headless " + midletClass) {
                public void run() {
                    if (running instanceof Common) {
                        // another MIDlet of the suite in the same emulator (same device, same record stores),
                        // as the emulator's launcher starts the entry chosen in its list
                        try {
                            Field midlet = Common.class.getDeclaredField("midletClassOrUrl");
                            midlet.setAccessible(true);
                            midlet.set(running, midletClass);
                        } catch (Exception e) {
                            throw new IllegalStateException("MicroEmulator without midletClassOrUrl: " + e);
                        }
                        ((Common) running).initMIDlet(true);
                    } else {
                        Headless.main(args);
                    }
                }
            };
            t.setDaemon(true);
            t.start();
            await("start of " + midletClass, TIMEOUT, new Condition() {
                public boolean holds() {
                    MIDlet m = MIDletBridge.getCurrentMIDlet();
                    return m != null && m.getClass().getName().equals(midletClass);
                }
            });
        }
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Starts SpaceMidlet (once per JVM) and returns its GameCanvas once it runs. */
    public static GameCanvas startGame() {
        start(GAME);
        await("GameCanvas", TIMEOUT, new Condition() {
            public boolean holds() {
                return GameCanvas.getInstance() != null && SpaceMidlet.instance != null;
            }
        });
        return GameCanvas.getInstance();
    }

    public static GameCanvas canvas() {
        return GameCanvas.getInstance();
    }

    /** Waits until the condition holds or the time is out; tells which. */
    public static boolean waitFor(long millis, Condition c) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            try {
                if (c.holds()) {
                    return true;
                }
            } catch (Exception e) {
                // not yet: the game has not built what the condition reads
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Waits until the condition holds; fails the test after the bound. */
    public static void await(String what, long millis, Condition c) {
        if (!waitFor(millis, c)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Waits for a GameCanvas state. */
    public static void awaitState(final int state) {
        await("GameCanvas state " + state + " (now " + GameCanvas.getState() + ")", TIMEOUT, new Condition() {
            public boolean holds() {
                return GameCanvas.getState() == state;
            }
        });
    }

    /** Waits for a GameScreen state (GameCanvas in the game state). */
    public static void awaitGameState(final int state) {
        await("GameScreen state " + state + " (now " + GameScreen.getState() + ")", TIMEOUT, new Condition() {
            public boolean holds() {
                return GameCanvas.getState() == GameCanvas.STATE_GAME && GameScreen.getState() == state;
            }
        });
    }

    /** Runs r on the emulator's event thread, after the events already queued (paints, keys), and waits for it. */
    public static void onEventThread(final Runnable r) {
        final boolean[] done = new boolean[1];
        final Throwable[] failure = new Throwable[1];
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        long end = System.currentTimeMillis() + TIMEOUT;
        synchronized (done) {
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (!done[0]) {
            throw new AssertionError("event thread did not run the call");
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        }
    }

    /** The device key that the game's menus take for "up": with the picture turned, the right arrow. */
    public static int up() {
        return DeviceUtil.keyRemapEnabled ? RIGHT : UP;
    }

    /** The device key that the game's menus take for "down": with the picture turned, the left arrow. */
    public static int down() {
        return DeviceUtil.keyRemapEnabled ? LEFT : DOWN;
    }

    /** Presses and releases a device key on the game canvas. */
    public static void press(final int keyCode) {
        onEventThread(new Runnable() {
            public void run() {
                canvas().keyPressed(keyCode);
                canvas().keyReleased(keyCode);
            }
        });
    }

    /**
     * Touches the game screen at (x, y) in the game's own coordinates (the landscape screen the game
     * draws, ScreenLayout.screenWidth x screenHeight); the device sees the point rotated as
     * GameCanvas turns its picture.
     */
    public static void touch(int x, int y) {
        // GameCanvas turns the device point (px, py) into (py, screenHeight - px)
        final int dx = DeviceUtil.isPortraitMode ? ScreenLayout.screenHeight - y : x;
        final int dy = DeviceUtil.isPortraitMode ? x : y;
        onEventThread(new Runnable() {
            public void run() {
                canvas().pointerPressed(dx, dy);
                canvas().pointerReleased(dx, dy);
            }
        });
    }
}
