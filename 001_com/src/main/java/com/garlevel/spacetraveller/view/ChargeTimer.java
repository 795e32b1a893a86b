/*
 * Counts ten charges down across a window of 8000 time units, dropping one per tenth of the window
 * while update is polled; start must run first, and a setPausedAt then setTime pair pushes the
 * deadlines back.
 */
package com.garlevel.spacetraveller.view;

public final class ChargeTimer {
    private long currentTime;
    private long duration;
    private long endTime;
    private int charges;
    private long startTime;
    private long tickInterval;
    private long nextTickTime;
    private long pausedAt;
    private long resumedAt;
    private long pauseOffset;

    public ChargeTimer() {
        this.duration = 8000L;
        this.charges = 10;
        this.nextTickTime = 0L;
        this.tickInterval = this.duration / 10L;
    }

    public final int getCharges() {
        return this.charges;
    }

    public final void resetCharges() {
        this.charges = 10;
    }

    public final void start(final long startT) {
        this.startTime = startT;
        this.endTime = this.startTime + this.duration;
        this.nextTickTime = this.startTime + this.tickInterval;
    }

    /**
     * Returns 1 up to and including the end time and -1 after it; only one charge drops per call,
     * so after start(0) a call at 1700 takes charges from 10 to 9 and moves the next tick only to
     * 1600.
     */
    public final int update(final long currentT) {
        this.currentTime = currentT;
        if (this.currentTime <= this.endTime) {
            if (this.currentTime >= this.nextTickTime && this.charges > 0) {
                --this.charges;
                this.nextTickTime += this.tickInterval;
            }
            return 1;
        }
        return -1;
    }

    public final void setPausedAt(final long pausedAt) {
        this.pausedAt = pausedAt;
    }

    // Shifts the deadlines by the time spent paused.
    public final void setTime(final long resumeAt) {
        // Needs setPausedAt first: pausedAt 3000 and resumeAt 3500 give an offset of 500, added to
        // both the end time and the next tick.
        this.resumedAt = resumeAt;
        this.pauseOffset = this.resumedAt - this.pausedAt;
        this.endTime += this.pauseOffset;
        this.nextTickTime += this.pauseOffset;
    }


}
