/*
 * Holds program-wide static state shared by the screens: gameplay counters and settings, layout
 * metrics tuned for a 320x240 base, image holders, the shared fonts and sound objects. Screens
 * read these fields directly, as ScorePanel does with padding, fonts and pointerUsed. Once
 * screenWidth and screenHeight are set, scaleLayout() rewrites many metrics in place for the real
 * screen size. Because it overwrites its own inputs, each call scales the results of the previous
 * one. It also calls ScrollingBackground.updateSpeed() and Tracker.applyScale().
 */
package com.garlevel.spacetraveller.view;

import com.garlevel.spacetraveller.util.DeviceUtil;
import com.garlevel.spacetraveller.util.ImageHolder;
import font.Font;
import font.FontData;
import sound.SoundHolder;
import sound.Tracker;

public final class ScreenLayout {
   /**
    * Counters and settings from here to speedBoost carry plain defaults; of these, only groundY is
    * changed by scaleLayout().
    */
   public static int launchSpeed;
	public static int planetsLeftInLevel;
	public static int speedLevel = 1;
	public static int scoreCounter = 0;
	public static int lives;
	public static int coins;
	public static int level;
	public static int stage;
	public static boolean soundEnabled = false;
	public static boolean vibrationEnabled;
	public static int difficulty =1;
	public static int groundY = 38;
	public static boolean paused = false;
	public static int musicVolume = 1;
	public static int sfxVolume = 1;
	public static int starCount = 1;
	public static int shieldLevel =1;
	public static int speedBoost =1;

	public static int landingAngle;
	public static int hintAngleMargin = 20;
	public static int hintBarHeight =100;
	/**
	 * Both start at 0 and must hold the real screen size before scaleLayout() runs; left at 0, the
	 * scale factors would come out as -100.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static boolean pointerUsed;
	public static int lifeCount = 1;
	/**
	 * Fixed key text for the best-score record; bestScoreCount below starts at 0.
	 */
	public static String bestScoreKey = "rmsbestscore";
	public static int bestScoreCount =0;
	/**
	 * These holders use type byte 3, as publisherLogoKey does, while most other holders here use
	 * 0.
	 */
	public static ImageHolder[] sharedResources = {
		    new ImageHolder("bgOne", (byte) 3),
		    new ImageHolder("bgTwo", (byte) 3)
		};
	public static boolean isLoading;
	/**
	 * Private base time that scaleLayout() rescales; timeLimit is copied from it at class load and
	 * again after scaling.
	 */
	private static int baseDuration = 400;
	public static long timeLimit = baseDuration;
	/**
	 * Four consecutive values 0 to 3 in one declaration; none is final.
	 */
	public static int stateNone = 0 ,stateFirst=1,stateSecond=2, stateThird=3;
	public static FontData titleFont =  new FontData();
	public static int margin = 50;
	public static boolean firePressed = false;
	public static int maxJump = 4;
	public static int lineSpacing= 2;
	public static FontData smallFont =  new FontData();
	public static int rowHeight =  15;
	
	public static int tempIndex;
	public static int gameWidthLimit = 160;
	public static int gameHeightLimit = 100;
	public static int maxY = 200;
	public static int padding = 5; 
	public static int cornerRadius= 7;
	public static ImageHolder keyTwenty = new ImageHolder("Twenty", (byte) 0);
	public static ImageHolder keyFive = new ImageHolder("Five", (byte) 0);
	public static int gap = 10;
	
	public static int boxOffset = 25;
	

	public static int clusterInitState;
	public static int buttonSpacing = 50;
	public static int clusterGapY;
	public static int clusterMaxY;
	public static int leftMargin = 50;
	public static int rightMargin = 40;
	public static int topMargin = 40;
	/**
	 * Scaled element by element in place with scaleY by scaleLayout().
	 */
	public static int[] speedSteps = { 60, 80, 90, 100, 110, 120};
	public static int  bottomMargin = 40;
	public static int sideMargin = 40;
	
	
	public static boolean wasPressed;
	/**
	 * levelIds and bonusIds share the value 8; scaleLayout() changes neither array.
	 */
	public static int[] levelIds = {6 , 7 , 8};
	public static int[] bonusIds = {8 , 9 , 10};
	public static int bulletSpeed = 5;
	public static int enemyCount = 8;
	public static int hudHeight = 40;
	public static int prevSpeed;
	
	public static int animFrame;
	public static int characterX;
	public static int fireDelay;
	
	public static int reloadTime;
	
	public static int hitCount;

	public static int buttonWidth = 80;
	public static int planetMinY =60;
		
	public static int planetMaxY;

	public static int focusIndex;
	
	public static int pendingAction;

	public static int menuWidth = 80;
	public static int menuHeight = 100;

	public static ImageHolder[] pageNames = {
	    new ImageHolder("pOne", (byte) 0),
	    new ImageHolder("pTwo", (byte) 0),
	    new ImageHolder("pThree", (byte) 0),
	    new ImageHolder("pFour", (byte) 0),          
	    new ImageHolder("pSix", (byte) 0)
	};
	/**
	 * Same length as pageNames (5), so pageStatus and pageStatusAlt line up; both arrays end with
	 * the same pSix image.
	 */
	public static ImageHolder[] secondGameResources = {
	    new ImageHolder("pOneA", (byte) 0),
	    new ImageHolder("pTwoA", (byte) 0),
	    new ImageHolder("pThreeA", (byte) 0),
	    new ImageHolder("pFourA", (byte) 0),
	    new ImageHolder("pSix", (byte) 0)
	};
	public static FontData pageFont =  new FontData();
	/**
	 * Evaluates to 4, the last index of pageNames, fixed at class load.
	 */
	public static final int lastPageIndex = pageNames.length - 1;
	public static int[] pageStatus = new int[pageNames.length];
	public static int[] pageStatusAlt = new int[secondGameResources.length];
	
	public static boolean showHelp;
	public static boolean heroFlying = false;
	public static boolean relaunched = false;
	public static int dragStartX;
	public static int dragStartY;
	
	public static int jumpFrames = 6;
	public static int fallFrames = 4;
	public static int landFrames = 2;
	public static int shootInterval = 40;
	public static int respawnDelay = 20 ;
	
	public static boolean pauseRequested;
	public static boolean resumeRequested;
	
	public static int layerCount=2;
	public static int heroY = 45;
	public static int heroSpeed = 7;
	public static ImageHolder characterName = new ImageHolder("characterI", (byte) 0);
	public static ImageHolder[] eyeImages = {
	    new ImageHolder("eyeOpen", (byte) 0),
	    new ImageHolder("eyeClose", (byte) 0)
	};
	public static ImageHolder[] arrowImages ={
		new ImageHolder("up", (byte) 0),
		new ImageHolder("down", (byte) 0),
		new ImageHolder("jump", (byte) 0)

	};
	
	
	/**
	 * These four button holders are final, unlike the other image holders in this class.
	 */
	public static final ImageHolder facebookLikeKey = new ImageHolder("APPON_Facbook_like", (byte) 0);
	public static final ImageHolder cancelKey = new ImageHolder("cancel", (byte) 0);
	public static final ImageHolder fbLikeKey = new ImageHolder("Fb_like", (byte) 0);
	public static final ImageHolder cancelSelectionKey = new ImageHolder("cancel_slection", (byte) 0);
	public static int frameTick;
	public static int hudGap =  20 ;
	public static int currentIndex;
	/**
	 * LanguageScreen prepares these four and registers them in resource slots 2, 4, 0 and 1.
	 */
	public static ImageHolder langDe = new ImageHolder("de", (byte) 0);
	public static ImageHolder langRu = new ImageHolder("ru", (byte) 0);
	public static ImageHolder langEn = new ImageHolder("en", (byte) 0);
	public static ImageHolder langFr = new ImageHolder("fr", (byte) 0);
	
	public static ImageHolder splashKey = new ImageHolder("splash", (byte) 0);
	/**
	 * Null until assigned; ScorePanel draws and measures with both fonts, so they must be set
	 * before its layout() runs.
	 */
	public static Font smallFontRef;
	public static Font bodyFontRef;
	public static ImageHolder publisherLogoKey =  new ImageHolder("softgame", (byte) 3);
	
	public static int textLeft = 13;
	public static int titleSize;
	public static int textBaseline;
	public static int textRight;
	public static String[][] languageTable = null;
	
	public static int titleGap = 18;
	public static int titleHeight = 25;
	
	
	public static ImageHolder pauseButtonKey = new ImageHolder("pauseButton", (byte) 0);
	public static int pauseButtonX;
	public static int pauseButtonY;

	public static int iconSize = 25;
	public static int iconGap = 20;

	public static int scrollX;
	public static int scrollY;

	public static int panelWidth = 180;
	public static int panelHeight = 180;
	public static String[][] helpTable = null;
	public static int helpGap = 25;
	
	public static int scaleX;
	/**
	 * scaleX is public but scaleY is private, so only this class can read the vertical factor.
	 */
	private static int scaleY;
	/**
	 * Final, so every user of this class shares the one sound holder; musicPlayer below can be
	 * replaced.
	 */
	public static final SoundHolder soundHolder = new SoundHolder();
	public static Tracker musicPlayer;
	public static int direction = -1;
	public static int orbitCenterX, orbitCenterY;
	public static int bonusPhase;

	public static int cameraOffsetY;
	
	
   public static void scaleLayout() {
       // percentage difference from the 320x240 base layout
       ScreenLayout.scaleX = 100 * (ScreenLayout.screenWidth - 320) / 320;
       ScreenLayout.scaleY = 100 * (ScreenLayout.screenHeight - 240) / 240;
       // Each metric is replaced by its own scaled value, so the starting value declared above
       // holds only until this runs.
       int i = DeviceUtil.scaleValue(ScreenLayout.margin, ScreenLayout.scaleY);
       ScreenLayout.margin = i;
       i = DeviceUtil.scaleValue(ScreenLayout.topMargin, ScreenLayout.scaleY);
       ScreenLayout.topMargin = i;
       DeviceUtil.scaleArray(ScreenLayout.speedSteps, ScreenLayout.scaleY);
       i = DeviceUtil.scaleValue(ScreenLayout.bottomMargin, ScreenLayout.scaleY);
       ScreenLayout.bottomMargin = i;
       i = DeviceUtil.scaleValue(ScreenLayout.sideMargin, ScreenLayout.scaleY);
       ScreenLayout.sideMargin = i;
       i = DeviceUtil.scaleValue(ScreenLayout.leftMargin, ScreenLayout.scaleX);
       ScreenLayout.leftMargin = i;
       i = DeviceUtil.scaleValue(ScreenLayout.rightMargin, ScreenLayout.scaleX);
       ScreenLayout.rightMargin = i;
       i = DeviceUtil.scaleValue(ScreenLayout.buttonSpacing, ScreenLayout.scaleX);
       ScreenLayout.buttonSpacing = i;
       i = DeviceUtil.scaleValue(ScreenLayout.maxJump, ScreenLayout.scaleX);
       ScreenLayout.maxJump = i;
       i = DeviceUtil.scaleValue(ScreenLayout.lineSpacing, ScreenLayout.scaleY);
       ScreenLayout.lineSpacing = i;
       i = DeviceUtil.scaleValue(ScreenLayout.buttonWidth, ScreenLayout.scaleX);
       ScreenLayout.buttonWidth = i;
       ScreenLayout.planetMinY = DeviceUtil.scaleValue(ScreenLayout.planetMinY, ScreenLayout.scaleY);
       i = DeviceUtil.scaleValue(ScreenLayout.menuWidth, ScreenLayout.scaleX);
       ScreenLayout.menuWidth = i;
       i = DeviceUtil.scaleValue(ScreenLayout.menuHeight, ScreenLayout.scaleX);
       ScreenLayout.menuHeight = i;
       i = DeviceUtil.scaleValue(ScreenLayout.hudHeight, ScreenLayout.scaleY);
       ScreenLayout.hudHeight = i;
       // bulletSpeed itself is not scaled; prevSpeed just takes its current value.
       ScreenLayout.prevSpeed = bulletSpeed;
	   i = DeviceUtil.scaleValue(ScreenLayout.jumpFrames, ScreenLayout.scaleX);
	       ScreenLayout.jumpFrames = i;
	       
	   i = DeviceUtil.scaleValue(ScreenLayout.fallFrames, ScreenLayout.scaleX);
	       ScreenLayout.fallFrames = i;
	       
	   i = DeviceUtil.scaleValue(ScreenLayout.landFrames, ScreenLayout.scaleX);
	       ScreenLayout.landFrames = i;
	       
	   i = DeviceUtil.scaleValue(ScreenLayout.shootInterval, ScreenLayout.scaleX);
	       ScreenLayout.shootInterval = i;
	       
	   i = DeviceUtil.scaleValue(ScreenLayout.respawnDelay, ScreenLayout.scaleX);
	       ScreenLayout.respawnDelay = i;
	       
	   i = DeviceUtil.scaleValue(ScreenLayout.textLeft, ScreenLayout.scaleX);
	       ScreenLayout.textLeft = i;
	   i = DeviceUtil.scaleValue(ScreenLayout.groundY, ScreenLayout.scaleX);
	       ScreenLayout.groundY = i;
	       
     i = DeviceUtil.scaleValue(ScreenLayout.titleGap, ScreenLayout.scaleY);
    ScreenLayout.titleGap = i;
     i = DeviceUtil.scaleValue(ScreenLayout.titleHeight, ScreenLayout.scaleX);
    ScreenLayout.titleHeight = i;
    i = DeviceUtil.scaleValue(ScreenLayout.iconSize, ScreenLayout.scaleX);
    ScreenLayout.iconSize = i;
    i = DeviceUtil.scaleValue(ScreenLayout.iconGap, ScreenLayout.scaleY);
    ScreenLayout.iconGap = i;
    int j = DeviceUtil.scaleValue(ScreenLayout.panelWidth, ScreenLayout.scaleY);
   ScreenLayout.panelWidth = j;
    j = DeviceUtil.scaleValue(ScreenLayout.panelHeight, ScreenLayout.scaleX);
   ScreenLayout.panelHeight = j;
   j = DeviceUtil.scaleValue(ScreenLayout.rowHeight, ScreenLayout.scaleY);
   ScreenLayout.rowHeight = j;
   // ScorePanel.layout() reads padding and gap, so it must run after this method to place its
   // boxes with the scaled values.
   j = DeviceUtil.scaleValue(ScreenLayout.padding, ScreenLayout.scaleY);
  ScreenLayout.padding = j;
   j = DeviceUtil.scaleValue(ScreenLayout.gap, ScreenLayout.scaleY);
  ScreenLayout.gap = j;
  
   
   ScreenLayout.layerCount = DeviceUtil.scaleValue(ScreenLayout.layerCount, ScreenLayout.scaleY);
	
	j = DeviceUtil.scaleValue(ScreenLayout.helpGap, ScreenLayout.scaleY);
  ScreenLayout.helpGap = j;

ScreenLayout.hudGap = DeviceUtil.scaleValue(ScreenLayout.hudGap, ScreenLayout.scaleY);
   
 // the hero speed is derived from the already scaled layer count
 ScreenLayout.heroSpeed = DeviceUtil.scaleValue(ScreenLayout.layerCount, ScreenLayout.scaleX);
 // timeLimit is reset from the scaled base so both hold the same value after scaling.
 baseDuration = DeviceUtil.scaleValue(ScreenLayout.baseDuration, ScreenLayout.scaleY);
 timeLimit = baseDuration;
 // Runs after most metrics are scaled but before hintBarHeight and cornerRadius change.
 ScrollingBackground.updateSpeed();
 ScreenLayout.hintBarHeight = DeviceUtil.scaleValue(ScreenLayout.hintBarHeight, ScreenLayout.scaleY);

   
  Tracker.applyScale();
  // cornerRadius is scaled last, after the Tracker call, with the horizontal factor.
  ScreenLayout.cornerRadius = DeviceUtil.scaleValue(ScreenLayout.cornerRadius, ScreenLayout.scaleX);
   
   
}
} /* ScreenLayout */
