package calc;

/**
 * Rule that turns an intensity or branching ratio with its uncertainty text into numbers.
 */
@FunctionalInterface
public interface AbsoluteRI{
	/**
	 * a and da are the numbers, s and ds the texts they came from.
	 */
	XDX get(double a, double da, String s, String ds, char flag);
}
