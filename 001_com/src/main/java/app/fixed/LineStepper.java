/*
 * Moves a point from a start toward a target, one step per advance along the longer axis. It
 * accumulates offsets with 14 fraction bits so the shorter axis advances in proportion. setTarget
 * must run before advance. reached turns true when FixedGeometry.insideRect reports the target
 * near the position, and it stays true until the next setTarget.
 */
package app.fixed;

public final class LineStepper 
{

	private int x;
	private int y;
	private int targetX;
	private int targetY;
	private int startX;
	private int startY;
	private int currentFixedX;
	private int currentFixedY;
	private int stepFixedX;
	private int stepFixedY;
	public boolean reached = false;
	private int waitCounter = 0;

	private static int radius = 6;

	public LineStepper() 
	{
		System.out.println( "this is for 128X160");
		// radius is static, so constructing any instance sets it to 4 for all instances.
		radius = (4);
	 
	}

	public   final void setTarget(int x0, int y0, int x1, int y1) 
	{
		currentFixedX = x0;
		startX = x0;

		currentFixedY = y0;
		startY = y0;

		targetX = x1;
		targetY = y1;

		// per-step movement with 14 fraction bits
		int dx = Math.abs(targetX - startX); 
		int dy = Math.abs(targetY - startY);

		// The longer axis always gets 1 << 14 per step; dx = 10 and dy = 5 give 16384 and 8192, so
		// y moves half a pixel per step.
		if (dx >= dy && dx != 0) 
		{
			stepFixedX = (dx << 14) / dx;
			stepFixedY = (dy << 14) / dx;
		} 
		else if (dy != 0) 
		{
			stepFixedX = (dx << 14) / dy;
			stepFixedY = (dy << 14) / dy;
		}
		else
		{
			if (dx == 0) 
			{
				stepFixedX = 0;
			}
			if (dy == 0) 
			{
				stepFixedY = 0;
			}
		}
			if (targetX < startX) // for going left ward ie. dx -ve
			stepFixedX = 0 - stepFixedX;
		if (targetY < startY) // if going up
			stepFixedY = 0 - stepFixedY;

		waitCounter = 0;
		reached = false;
	}

	public   final void advance(int wait) 
	{
		// a negative wait skips that many calls before moving one step
		if (wait < 0) 
		{
			if (waitCounter < Math.abs(wait)) 
			{
				waitCounter++;
				return;
			} 
			else
				waitCounter = 0;
		}

		if (wait < 0)
			wait = 1;

		// A wait of 0 moves nothing but still recomputes the position and the reached test.
		for (int i = 0; i < wait; i++) 
		{
			currentFixedX += stepFixedX;
			currentFixedY += stepFixedY;
		}

		x = startX + (currentFixedX >> 14);
		y = startY + (currentFixedY >> 14);

		int stepRadius = radius + wait;

		if (FixedGeometry.insideRect(x - stepRadius, y - stepRadius,
				(stepRadius), (stepRadius), targetX, targetY)) 
		{
			reached = true;
		}

	}

	public   final int getX() 
	{
		return x;
	}

	public   final int getY() 
	{
		return y;
	}

}
