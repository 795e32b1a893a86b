/*
 * Computes, with integers only, a shift-based distance approximation, a whole-degree angle between
 * two points, an inclusive rectangle hit test, and a sine read by mirroring a quarter of
 * SineTable.
 */
package app.fixed;

import java.util.Random;

public final class FixedGeometry
{
	static
	{
		new Random();
	}

	public static int octagonalDistance(int dx, int dy) 
	{
		if (dx < 0) 
			dx = -dx; // Note, this can bit overflow for
													// MIN_VALUE
		if (dy < 0) dy = -dy;
		int min, max;

		// smaller of the two, i.e. dx or dy
		if (dx < dy) 
		{
			min = dx;
			max = dy;
		} 
		else 
		{
			min = dy;
			max = dx;
		}

		// approximately (246 * max + 102 * min) / 256
		int distance = (max << 8) + (max << 3) - (max << 4) - (max << 1)
		
		+ (min << 7) - (min << 5) + (min << 3) - (min  << 1);
		distance>>=8;
		return distance;
	}
	
	public static int angleBetween(int x0, int y0, int x1, int y1) 
	{
		int dx = x1 - x0;
		int dy = y1 - y0;
		int r;
		int angle = (12873); // start with 45
		
		int abs_y = Math.abs(dy);
		
		// Tracing dx 0, dy 1: the angle becomes 25746, and times 57 shifted by 14 returns 89.
		if (dx >= 0.0) 
		{
			if (dx + abs_y != 0) // one point: no direction to measure
				angle -= 12873 * (dx - abs_y) / (dx + abs_y);
		} 
		else 
		{
			angle = 38619; // 135
			angle -= 12873 * (dx + abs_y)/ (abs_y - dx);
		}
		
		if (dy < 0) 
		{
			angle = -angle;
		}
		// radians with 14 fraction bits to degrees
		r = 57;
		angle *= r;
		angle=angle >>14;
		// Points below give negative angles; adding 360 moves them into 0 to 359.
		if(angle< 0)
			angle+=360;
		return angle ;
	}
	
	
	public static boolean insideRect(int x, int y, int width, int height, int x1, int y1) 
    {
        // Edges count as inside.
        if (x1 < x || x1 > (x + width) || y1 < y || y1 > (y + height)) 
        	return false;
        return true;
    }
	
	public static int sineLookup(int val)
	{
		if(val >360)
			val-=360*(val/360);
		// When size is a power of two, masking keeps the index in range; later branches mirror or
		// negate a first-quarter entry.
		int index=val & (SineTable.size-1);
		
		if(index< SineTable.quarterPeriod)
			return SineTable.values[index];
		else if( index< SineTable.halfPeriod)
			return SineTable.values[SineTable.halfPeriod - index]  ;
		else if(index < SineTable.threeQuarterPeriod)
			return -SineTable.values[index-SineTable.halfPeriod] ;
		else
			return -SineTable.values[ SineTable.fullPeriod-index];
		
	}
}
