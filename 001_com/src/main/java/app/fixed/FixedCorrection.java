/*
 * Provides integer fixed-point arithmetic with 12 fraction bits, so one is 4096, and an angle
 * function built on it. The static blocks run in textual order: the arrays are allocated first,
 * then the last block sets shift, derives one and the pi constants, scales each series table by
 * right shifts and counts digits. correctedAngle turns x into t = x / sqrt(1 + x²) using
 * scaleMultiply, scaleDivide and refineRoot. It then computes pi/2 minus sqrt(1 - t) times a cubic
 * in t from seriesB, and mirrors the result for negative input.
 */
package app.fixed;

public final class FixedCorrection {
	private static int shift = 0;
	private static int digitCount;
	private static int digitScale;
	private static int one; 
	private static int constantE;
	private static int halfConstantE;
	
	private static final int[] seriesAConst;
	private static int[] seriesA;
	static {
		seriesAConst = new int[] { 16342350, 356589659 };
		seriesA = new int[seriesAConst.length];
	}

	private static final int[] seriesBConst;
	private static int[] seriesB;
	static {
		seriesBConst = new int[] { -20110432, 79737141,
				227756102, 1686557206 };
		seriesB = new int[seriesBConst.length];
	}

	
	private static final int[] seriesCConst;
	private static int[] seriesC;
	static {
		seriesCConst = new int[] { 1431655765, 858993459,
				613566760, 477218077,
				390489238, 328862160,
				317788895 };

		seriesC = new int[seriesCConst.length];
	}

	private static final int seriesDConst[];
	private static int[] seriesD;	
	static {
		seriesDConst = new int[] { 357913941, -5965232,
				142029, -3550,
				88 };
		seriesD = new int[seriesDConst.length];
	}

	/**
	 * Widens to long so the 24-fraction-bit product cannot overflow before it is shifted back;
	 * 8192 * 8192 gives 16384, that is 2 * 2 = 4.
	 */
	private static int scaleMultiply(int a, int b) {
		return (int) (((long) a * (long) b) >> shift);
	}

	/**
	 * Moves the dividend's top bit to bit 30, strips the divisor's trailing zero bits, divides,
	 * then shifts to restore the scale. For 4096 / 8192 the zero counts are 18 and 13, the
	 * quotient is (1 << 30) / 1, and the offset is 12 - 31 = -19, giving 2048, that is 0.5. A zero
	 * divisor returns plus or minus Integer.MAX_VALUE by the dividend's sign alone.
	 */
	private static int scaleDivide(int dividend, int divisor) {
		if (dividend == 0) {
			return 0;
		}

		if (divisor == 0) {
			return (dividend < 0) ? -Integer.MAX_VALUE : Integer.MAX_VALUE;
		}

		boolean negative = false;
		if (dividend < 0) {
			negative = !negative;
			dividend = -dividend;
		}

		boolean divisorNegative = false;
		if (divisor < 0) {
			divisorNegative = true;
			divisor = -divisor;
		}

		int dividendLeftZeros = 0;
		int divisorLeftZeros = 0;

		while ((dividend & (1 << 30 - dividendLeftZeros)) == 0) {
			dividendLeftZeros++;
		}

		while ((divisor & (1 << (0 + divisorLeftZeros))) == 0) {
			divisorLeftZeros++;
		}

		int scaleOffset = shift - (dividendLeftZeros + divisorLeftZeros);
		int divresult = (dividend << dividendLeftZeros)
				/ (divisor >> divisorLeftZeros);

		// adjust scale
		if (scaleOffset > 0) {
			divresult <<= scaleOffset;
		} else
			divresult >>= -scaleOffset;

		// handle negatives
		if (negative ^ divisorNegative) {
			divresult = -divresult;
		}

		return divresult;
	}

	// square root by eight Newton iterations in fixed point
	private static int refineRoot(int value) {
		// Shifts bind more loosely than addition, so the start is (value + one) / 2 and each step
		// is (root + value / root) / 2.
		int root = value + one >> 1;
		for (int i = 0; i < 8; i++) {
			root = root + scaleDivide(value, root) >> 1;
		}
		return root;
	}

	static {
		shift = 12;
		one = 1 << shift;
		constantE = (int) ((1 << shift) * 3.1415926535897932384626433832795);
		halfConstantE = constantE >> 1;

		for (int i = 0; i < seriesAConst.length; i++) {
			seriesA[i] = seriesAConst[i] >> 19;
		}

		for (int i = 0; i < seriesBConst.length; i++) {
			seriesB[i] = seriesBConst[i] >> 18;
		}

		for (int i = 0; i < seriesCConst.length; i++) {
			seriesC[i] = seriesCConst[i] >> 19;
		}
    
		for (int i = 0; i < seriesDConst.length; i++) {
			seriesD[i] = seriesDConst[i] >> 19;
		}
		// count the decimal digits of one
		int temp = one;
		digitScale = 1;
		digitCount = 0;

		// With one = 4096 this runs four times, leaving digitCount 4 and digitScale 10000.
		while (temp != 0) {
			temp /= 10;
			digitScale *= 10;
			digitCount++;
		}
       
	}
	public static int correctedAngle(int inputAngle) {

		int ratio1 = inputAngle;
		ratio1 = scaleMultiply(ratio1, ratio1);
		int ratio3 = scaleDivide(inputAngle, refineRoot(one + ratio1));

		boolean Negative = false;
		if (ratio3 < 0) {
			Negative = !Negative;
			ratio3 = -ratio3;
		}
		int denom = refineRoot(one - ratio3);

		// pi/2 - sqrt(1 - ratio3) * polynomial(ratio3)
		int B = scaleMultiply(
				denom,
				scaleMultiply(scaleMultiply(scaleMultiply(seriesB[0], ratio3) + seriesB[1], ratio3) - seriesB[2], ratio3)
						+ seriesB[3]);

		// For input 0, t is 0 and denom is 4096, so B reduces to seriesB[3] = 6433. That equals
		// halfConstantE = 12867 >> 1 = 6433, so the result is 0.
		int rslt = (halfConstantE - B);
		rslt = Negative ? -rslt : rslt;
		return rslt;
	}

}
