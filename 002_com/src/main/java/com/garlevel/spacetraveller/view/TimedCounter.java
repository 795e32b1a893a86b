/*
 * Counts down from 10 across an 8000-unit window of caller-supplied game time, dropping one step
 * each 800 units. start must run before tick, and a pause is handled by calling setPauseTime and
 * then setStartTime, which shifts the deadlines.
 */
package com.garlevel.spacetraveller.view;

public final class TimedCounter
{
    // Timer
    private long duration = 8000;
    private int remaining = 10;
    // Private members
    private long startTime;
    /**
     * 8000 / 10 = 800, so ten intervals fill the window to match the starting count of 10.
     */
    private long interval = duration / 10L;
    private long nextTick = 0;
    private long endTime;
    private long currentTime;
    private long pauseTime;
    private long resumeTime;
    private long pausedDelta;

    public TimedCounter()
    {

    }

    public final int getRemaining()
    {
        return remaining;
    }

    public final void reset()
    {
        // Only the count is restored; start must run again to set up a new window.
        remaining = 10;
    }

    public final void start(final long gameTime)
    {

        startTime = gameTime;
        endTime = startTime + duration;
        nextTick = startTime + interval;
    }

    public final int tick(final long gameTime)
    {
        currentTime = gameTime;

        if (currentTime <= endTime)
        {
            // A tick drops the count by at most one and moves nextTick by a single interval, so
            // sparse calls let the count fall behind.
            if (currentTime >= nextTick && remaining > 0)
            {
                remaining--;

                nextTick += interval;
            }

            return 1;
        }
        // Past the window, for example start(0) then tick(8001), the result is -1.
        return -1;
    }

    public final void setPauseTime(final long gameTime)
    {
        // pause update entry
        pauseTime = gameTime;
    }

    public final void setStartTime(final long gameTime)
    {
        // Shift the end time and the next tick time by the overall paused
        // duration
        resumeTime = gameTime;
        pausedDelta = resumeTime - pauseTime;
        endTime += pausedDelta;
        nextTick += pausedDelta;

    }

}
