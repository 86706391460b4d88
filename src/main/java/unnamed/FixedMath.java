/*
 * Fixed-point arithmetic on ints with 12 fraction bits, so 4096 stands for 1.0. multiply and
 * divide shift or split their operands so that intermediate values fit in an int.
 */
package unnamed;

public abstract class FixedMath {
	private static final int FRACTION_BITS = 12;
	private static final int ONE = 1 << FRACTION_BITS;
	private static final int HALF = ONE / 2;

	// sine of 0 to 90 degrees, scaled by ONE
	private static final int[] SIN_TABLE = { 0, 71, 142, 214, 285, 357, 428, 499,
			570, 641, 711, 781, 851, 921, 990, 1060, 1128, 1197, 1265, 1333,
			1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 1985, 2048,
			2109, 2170, 2230, 2290, 2349, 2407, 2464, 2521, 2577, 2632, 2686,
			2740, 2793, 2845, 2896, 2946, 2995, 3043, 3091, 3137, 3183, 3227,
			3271, 3313, 3355, 3395, 3434, 3473, 3510, 3547, 3582, 3616, 3649,
			3681, 3712, 3741, 3770, 3797, 3823, 3849, 3872, 3895, 3917, 3937,
			3956, 3974, 3991, 4006, 4020, 4033, 4045, 4056, 4065, 4073, 4080,
			4086, 4090, 4093, 4095, 4096 };

	private FixedMath() {
	}

	/**
	 * Moves the whole number into the integer bits, so 3 becomes 12288.
	 */
	public static int toFixed(int a) {
		return a << FRACTION_BITS;
	}

	/**
	 * Adds or subtracts half a unit and shifts the magnitude, so halves round away from zero: 6144
	 * (1.5) gives 2 and -6144 gives -2.
	 */
	public static int toIntRounded(int a) {
		a = (a >= 0) ? a + HALF : a - HALF;
		return (a >= 0) ? a >> FRACTION_BITS : -(-a >> FRACTION_BITS);
	}

	public static int divide(int a, int b) {
		boolean sign = false;

		if (a < 0) {
			a = -a;
			sign = true;
		}

		// A larger a gets a larger shift, which lowers the left shift of a and shifts b right by
		// the same amount, so the quotient keeps 12 fraction bits. With shift 0, 8192 / 4096 gives
		// 33554432 / 4096 = 8192, which is 2.0.
		int shift = 0;

		if (a > 413695) {
			shift = 3;
		}
		if (a > 4100095) {
			shift = 4;
		}
		if (a > 8257535) {
			shift = 6;
		}
		if (a > 32833535) {
			shift = 8;
		}
		if (a > 132120575) {
			shift = 10;
		}
		if (shift > 0) {
			int inc = (2 << shift - 1);
			a += inc;
			b += inc;
		}

		int a1 = (a << FRACTION_BITS - shift) / (b >> shift);

		if (sign) {
			return -a1;
		} else {
			return a1;
		}
	}

	public static int multiply(int a, int b) {
		boolean sign = false;

		// If one operand has no fraction bits, its integer part times the other is already the
		// scaled product: 8192 (2.0) times 6144 gives 12288 (3.0).
		if ((a & 0xFFF) == 0) {
			return (a >> 12) * b;
		}
		if ((b & 0xFFF) == 0) {
			return a * (b >> 12);
		}

		if (a < 0 && b > 0 || a > 0 && b < 0) {
			sign = true;
		}

		if (a < 0) {
			a = -a;
		}
		if (b < 0) {
			b = -b;
		}

		int shift = 0;
		if ((a > 413695) || (b > 413695)) {
			shift = 2;
		}
		if ((a > 4100095) || (b > 4100095)) {
			shift = 4;
		}
		if ((a > 41025535) || (b > 41025535)) {
			shift = 6;
		}
		if (shift > 0) {
			int inc = (2 << shift - 1);
			a += inc;
			b += inc;
		}

		// Splits each magnitude into an integer part and a 12-bit fraction, and rescales each of
		// the four cross products to 12 fraction bits; a sum that wrapped to negative throws.
		int a1 = (a >> 12) * (b >> 12) << 12;
		int a2 = ((a & 0xFFF) * (b & 0xFFF) >> 12);
		int a3 = ((a & 0xFFFFF000) >> shift) * ((b & 0xFFF) >> shift) >> 12 - (shift << 1);
		int a4 = ((a & 0xFFF) >> shift) * ((b & 0xFFFFF000) >> shift) >> 12 - (shift << 1);

		int res = a1 + (a2 + a3 + a4);

		if (res < 0) {
			throw new ArithmeticException("Overflow");
		} else {
			if (sign) {
				return -res;
			} else {
				return res;
			}
		}
	}

	public static int subtract(int a, int b) {
		return a - b;
	}
}
