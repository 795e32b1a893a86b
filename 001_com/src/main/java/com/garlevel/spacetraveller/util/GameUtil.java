package com.garlevel.spacetraveller.util;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import app.fixed.FixedGeometry;
import app.fixed.FixedTrig;

public final class GameUtil {

    // the game is drawn turned by 90 degrees (set by GameCanvas)
    public static boolean rotateScreen;
    // the arrow keys follow the turned picture (set by DisplayUtil)
    public static boolean softKeysSwapped;

    private static final Random random = new Random();

    // value changed by the given percentage
    public static int scaleValue(int value, int percent) {
        return value + value * percent / 100;
    }

    public static void scaleArray(int[] values, int percent) {
        for (int i = 0; i < values.length; i++) {
            values[i] = scaleValue(values[i], percent);
        }
    }

    // a random number from low up to high, high excluded
    public static int randomInRange(int low, int high) {
        return low + random.nextInt(high - low);
    }

    // true if the point (px, py) lies in the rectangle
    public static boolean inRect(int x, int y, int width, int height, int px, int py) {
        return FixedGeometry.insideRect(x, y, width, height, px, py);
    }

    // game actions; with the keys swapped the arrows follow the turned picture
    public static boolean isFireKey(int gameAction) {
        return gameAction == Canvas.FIRE;
    }

    public static boolean isUp(int gameAction) {
        return gameAction == (softKeysSwapped ? Canvas.RIGHT : Canvas.UP);
    }

    public static boolean isDown(int gameAction) {
        return gameAction == (softKeysSwapped ? Canvas.LEFT : Canvas.DOWN);
    }

    public static boolean isLeft(int gameAction) {
        return gameAction == (softKeysSwapped ? Canvas.UP : Canvas.LEFT);
    }

    public static boolean isRight(int gameAction) {
        return gameAction == (softKeysSwapped ? Canvas.DOWN : Canvas.RIGHT);
    }

    // key codes of the soft keys
    public static boolean isLeftSoftKey(int keyCode) {
        return keyCode == -6;
    }

    public static boolean isRightSoftKey(int keyCode) {
        return keyCode == -7;
    }

    // the first record of the record store, or null if there is none
    public static byte[] loadRecord(String storeName) {
        RecordStore store = null;
        byte[] data = null;
        try {
            store = RecordStore.openRecordStore(storeName, false);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(1);
            }
        } catch (Exception e) {
            data = null;
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
        return data;
    }

    // keeps the data as the first record of the record store
    public static void saveData(String storeName, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    // angle in degrees of the line from (x0, y0) towards (x1, y1)
    public static int intersectX(int x0, int y0, int x1, int y1) {
        return FixedGeometry.angleBetween(x0, y0, x1, y1);
    }

    // where the line through (x, y) at the angle crosses x = 0
    public static int intersectY(int x, int y, int angle) {
        return y - x * FixedTrig.sin(angle) / FixedTrig.cos(angle);
    }

    // the y of that line at x, given where it crosses x = 0 and its angle
    public static int computeNextY(int x, int crossing, int angle) {
        return crossing + x * FixedTrig.sin(angle) / FixedTrig.cos(angle);
    }
}
