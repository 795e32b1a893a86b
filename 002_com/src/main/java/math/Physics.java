package math;

public final class Physics {

	/**
	 * @return the integer square root of the value (the speed whose square it is)
	 */
	public static int sqrt(int value) {
		int result = 0;
		int base = 1 << 28;
		while (base != 0) {
			int num = result + base;
			result >>= 1;
			if (num <= value) {
				value -= num;
				result += base;
			}
			base >>= 2;
		}
		return result;
	}
}
