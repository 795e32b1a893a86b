package com.garlevel.spacetraveller.util;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import motion.FixedMath;
import motion.TrigTable;

public final class DeviceUtil {

    // the game is drawn turned by 90 degrees on a portrait screen
    public static boolean isPortraitMode;
    // the arrow keys follow the turned picture (set by ScreenSetup)
    public static boolean keyRemapEnabled;
    // the device delivers pointer events (set by ScreenSetup)
    public static boolean touchEnabled;

    private static final int LEFT_SOFT_KEY = -6;
    private static final int RIGHT_SOFT_KEY = -7;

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
    public static int randomBetween(int low, int high) {
        return low + random.nextInt(high - low);
    }

    // the first record of the record store, or null if there is none
    public static byte[] loadBytes(String storeName) {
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
    public static void saveBytes(String storeName, byte[] data) {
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

    // true if the point (px, py) lies in the rectangle
    public static boolean hit(int x, int y, int width, int height, int px, int py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    // game actions; with the keys remapped the arrows follow the turned picture
    public static boolean isFireKey(int gameAction) {
        return gameAction == Canvas.FIRE;
    }

    public static boolean isUp(int gameAction) {
        return gameAction == (keyRemapEnabled ? Canvas.RIGHT : Canvas.UP);
    }

    public static boolean isDown(int gameAction) {
        return gameAction == (keyRemapEnabled ? Canvas.LEFT : Canvas.DOWN);
    }

    public static boolean isLeft(int gameAction) {
        return gameAction == (keyRemapEnabled ? Canvas.UP : Canvas.LEFT);
    }

    public static boolean isRight(int gameAction) {
        return gameAction == (keyRemapEnabled ? Canvas.DOWN : Canvas.RIGHT);
    }

    // key codes
    // the left soft key
    public static boolean isBackKey(int keyCode) {
        return keyCode == LEFT_SOFT_KEY;
    }

    public static boolean isRightSoftKey(int keyCode) {
        return keyCode == RIGHT_SOFT_KEY;
    }

    public static boolean isSelectKey(int keyCode) {
        return keyCode == -5;
    }

    // angle in degrees of the line from (x0, y0) through (x1, y1)
    public static int angleTo(int x0, int y0, int x1, int y1) {
        return FixedMath.angle(x0, y0, x1, y1);
    }

    // where the line through (x, y) at the angle crosses x = 0
    public static int lineCrossing(int x, int y, int angle) {
        return y - x * TrigTable.sin(angle) / TrigTable.cos(angle);
    }

    // the y of the line at x, given where it crosses x = 0 and its angle
    public static int lineY(int x, int crossing, int angle) {
        return crossing + x * TrigTable.sin(angle) / TrigTable.cos(angle);
    }
}
