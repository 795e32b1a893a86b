package com.garlevel.spacetraveller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ads.AdManager;

/** Exit once the like screen has been answered three times (the MIDlet ends: a JVM of its own). */
public class LikedExitTest {

    @Test
    public void exitGoesStraightToTheEndWhenLikedThreeTimes() {
        Emulator.toMainMenu();
        AdManager.likeCount = 3; // as read from the "liked" record at start
        Emulator.choose(Emulator.EXIT);
        assertTrue(Emulator.midletEnded());
        assertEquals(3, GameCanvas.getState()); // the like screen was not shown
    }
}
