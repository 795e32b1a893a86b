package app.fixed;

// sine of 0..90 degrees with 14 fraction bits; FixedGeometry.sineLookup folds the other quarters onto it
public final class SineTable {
	public static final int size = 512;
	public static final int quarterPeriod = 90;
	public static final int halfPeriod = 180;
	public static final int threeQuarterPeriod = 270;
	public static final int fullPeriod = 360;
	public static final int[] values = new int[quarterPeriod + 1];

	static {
		for (int i = 0; i <= quarterPeriod; i++) {
			values[i] = (int) (Math.sin(Math.toRadians(i)) * (1 << 14) + 0.5);
		}
	}
}
