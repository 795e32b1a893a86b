/*
 * Moves a camera offset a bounded step per update toward a position worked out from a Target and
 * its mode, so the view follows the target gradually instead of jumping. Callers set a target,
 * call update each frame and read getOffsetX and getOffsetY as the view's top-left offset. The
 * step sizes are static and shared by every camera, and scaleSpeeds rescales them for the screen
 * width.
 */
package camera;

import com.garlevel.spacetraveller.util.GameUtil;
import com.garlevel.spacetraveller.view.GameViewConfig;

/**
 * A camera that moves towards its target step by step.
 */
public final class Camera {

    private Target target;

    private int x = 0;
    private int y = 0;

    /**
     * Speeds are 70 percent of base values, truncated: 40*0.7 gives 28, 20*0.7 gives 14 and 29*0.7
     * gives 20.
     */
    private static int walkSpeed = (int) (40 * 0.7);
    private static int verticalSpeed=(int)(20*0.7);
    
    private static int baseSpeed=(int)(29*0.7);
    /**
     * Taken from the ship speed when the class loads; scaleSpeeds recomputes it.
     */
    private static int catchUpSpeed = GameViewConfig.shipSpeed+baseSpeed;

    /**
     * Create a new instance.
     *
     */
    public Camera()
    {
    }

    public final void setTarget(Target target) {
        this.target = target;
    }

    public final int getOffsetX() {
        return this.x;
    }

    public final int getOffsetY() {
        return this.y;
    }

    /**
     * Needs a target to be set first. Modes 3, 4 and 5 centre the target on screen. Mode 1 keeps
     * the target at the left edge and cameraOffsetY pixels below the top. Any other mode aims at
     * 0,0.
     */
    public final void update() 
    {
    	int targetX = 0;
        int targetY = 0;

        if(target.getMode()==5)
        {
			targetX = target.getX() - (GameViewConfig.screenWidth >> 1);
			targetY = target.getY() - (GameViewConfig.screenHeight >> 1);
        }
        if(target.getMode()==1)
        {
			targetX = target.getX() ;
			targetY = target.getY() -GameViewConfig.cameraOffsetY;
        }
		if(target.getMode()==3)
		{
			targetX = target.getX() - (GameViewConfig.screenWidth >> 1);
			targetY = target.getY() - (GameViewConfig.screenHeight >> 1);
		}
		if(target.getMode()==4)
		{
			targetX = target.getX() - (GameViewConfig.screenWidth >> 1);
			targetY = target.getY() - (GameViewConfig.screenHeight >> 1);
		}

        // Each axis moves at most one step and clamps at the target; with x 0, target 50 and step
        // 28, x becomes 28 and then 50.
        int currentCatchUpSpeed = catchUpSpeed;
		if (target.getMode() == 3) {
			if (x < targetX) {
				x += currentCatchUpSpeed;
				if (x > targetX)
					x = targetX;
			}
			if (x > targetX) {
				x -= currentCatchUpSpeed;
				if (x < targetX)
					x = targetX;
			}
			if (y < targetY) {
				y += verticalSpeed;
				if (y > targetY)
					y = targetY;
			}
	
			if (y > targetY) {
				y -= verticalSpeed;
				if (y < targetY)
					y = targetY;
			}
		}
		else {
			if (target.getMode() == 1) {
				if (x < targetX) {
					x += walkSpeed;
					if (x > targetX)
						x = targetX;
				}
				if (x > targetX) {
					x -= walkSpeed;
					if (x < targetX)
						x = targetX;
				}
			} else {
				// Outside modes 1 and 3, x only moves with the current direction: forward when
				// direction is 0, back otherwise.
				if (x < targetX && GameViewConfig.direction == 0) {
					x += walkSpeed;
					if (x > targetX)
						x = targetX;
				}
				if (x > targetX && GameViewConfig.direction != 0) {
					x -= walkSpeed;
					if (x < targetX)
						x = targetX;
				}
			}
	
			if (y < targetY) {
				y += verticalSpeed;
				if (y > targetY)
					y = targetY;
			}
	
			if (y > targetY) {
				y -= verticalSpeed;
				if (y < targetY)
					y = targetY;
			}
		}

    }

	/**
	 * Scales the current values rather than the base ones, so a second call scales them again.
	 */
	public static void scaleSpeeds() {
		walkSpeed = GameUtil.scaleValue(walkSpeed,
				GameViewConfig.widthScalePercent);
		verticalSpeed = GameUtil.scaleValue(verticalSpeed,
				GameViewConfig.widthScalePercent);
		baseSpeed = GameUtil.scaleValue(baseSpeed,
				GameViewConfig.widthScalePercent);
		catchUpSpeed = GameViewConfig.shipSpeed + baseSpeed;
    }
	
}
