package com.garlevel.spacetraveller.view;

// the score of the running game
public final class GameStats {

    public static int score;
    // combo: chained landings, the last one that ended
    public static int bonus;
    public static int lastBonus;
    // best score, and the best score stored before this game
    public static int bestScore;
    public static int savedScore;
    public static int bonusTimerState;
    public static int bonusCheckState;
    public static int poppedBubbles;
    public static int clearedBubbles;
    public static long bonusStartTime;
    public static long currentTime;
}
