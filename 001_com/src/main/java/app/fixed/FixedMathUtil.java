/*
 * Fixed-point integer math: ratioAngle combines powInt and the bitwise integerSqrt into a value
 * with 12 fraction bits, passes it through FixedCorrection and converts it to degrees; scaledSine
 * scales a FixedTrig.sin result.
 */
package app.fixed;

public final class FixedMathUtil
{
	private static int powInt(int input, int exp)
	{
		int orig = input;
		// Loops exp minus one times, so exp 2 squares the input.
		for(int i =1;i<exp;i++)
		{
			input =(input * orig) ;
		}
		return input ;
	}
	public static int integerSqrt(int number) 
	{
	    int result = 0;
	    int base = 1 << 28;

	    while (base != 0) 
	    {
	        int num = result + base;
	        result = result >> 1;
	        if (num <= number) 
	        {
	            number  = number - num;
	            result=result + base;
	        }
	        base = base >> 2;
	    }
	    return result;  
	}
	public static int ratioAngle(int x0,int y0,int x1,int y1,int ratio)
	{
		// Returning early also keeps the division by x1 minus x0 below from hitting zero.
		if (x1 == x0)
			return 90; // straight above or below: the tangent has no finite value
		int root = integerSqrt(( powInt(ratio,4)) - (10 * (powInt((x1 - x0), 2) * 10 + 2 * powInt(ratio, 2)* (y0 - y1) )));
		int inputAngle = (  (powInt( ratio, 2))  +  root)  << 12;
		inputAngle /= ((x1 - x0))*10;
		// 7 over 22 approximates one over pi; the shift by 12 that follows drops the fraction
		// bits.
		int deg = FixedCorrection.correctedAngle(inputAngle)*180*7/22;
		return  deg>> 12;
	}
	public static int scaledSine(int input,int scale)
	{
		scale = scale << 7;
		int output =(FixedTrig.sin(input)*scale)/10;
		output>>=14;
		return output;
		
	}
	
}
