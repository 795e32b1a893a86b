package com.garlevel.spacetraveller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.garlevel.spacetraveller.util.GameUtil;

/** Exit on the like screen (the MIDlet ends, so this job has a JVM of its own). */
public class LikeScreenExitTest {

    @Test
    public void exitOnTheLikeScreenEndsTheMidlet() {
        Emulator.toMainMenu();
        Emulator.choose(Emulator.EXIT);
        Emulator.waitForState(24);
        Emulator.press(Emulator.RIGHT_SOFT); // Exit
        assertTrue(Emulator.midletEnded());
        assertEquals("1", new String(GameUtil.loadRecord("liked")));
        assertEquals(0, Emulator.requestedUrls().size());
    }
}
