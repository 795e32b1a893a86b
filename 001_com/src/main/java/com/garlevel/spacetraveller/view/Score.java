package com.garlevel.spacetraveller.view;

// the running game's score, combo and best score
public final class Score {
    public static int score;
    public static int combo;
    public static int lastCombo;
    public static int bestScore;
    // the best score stored before this game
    public static int savedScore;
    public static int comboState;
    public static int comboCheckState;
    public static long comboStartTime;
    public static long currentTime;
    public static int pointsCollected;
    public static int totalPointsCollected;
    public static int totalNodes;
    public static int levelNodes;
}
