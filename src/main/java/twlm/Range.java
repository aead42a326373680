package twlm;

import java.io.Serializable;

/**
 * <p>This class is used to build Range variables, with several possible constraints
 * including maximum/minimum values, step, and exponent of the function. </p>
 *
 */
public class Range implements Serializable{
	private static final long serialVersionUID = 1L;

	public double max = 0,
		   min = 0,
		   step = 0,
		   exp = 0;

	/**
	 	* Constructor takes 4 arguments: minimum, maximum, step and exponent.
	 */
	public Range(double min, double max, double step, double exp)
	{
		this.max = max;
		this.min = min;
		this.step = step;
		this.exp = exp;
	}

	/**
	 * 	3-parameter constructor, excludes exponent, which is assumed to be 1 (linear scale).
	 */

	public Range(double min, double max, double step)
	{
		this(min, max, step, 1.0);
	}

	/**
	 * Inverse of denormalizeValue: maps min..max to 0..1 and undoes the exponent. Not clamped; max
	 * == min yields NaN or infinity.
	 */
	public double normalizeValue(double v)
	{
		return Math.pow((v - min) / (max-min), 1.0 / exp);
	}

	public double linearDenormalizeValue(double normal)
	{
		return normal * (max - min) + min;
	}

	public double denormalizeValue(double normal)
	{
		// Input is clamped to 0..1 first. E.g. min 0, max 100, exp 2, normal 0.5 gives 25.
		normal = Math.max(0.0, Math.min(1.0, normal));
		return Math.pow(normal, exp) * (max - min) + min;
	}

	public double constrainValue(double new_value) {
		new_value = Math.max(min, Math.min(max, new_value));
		// Snaps toward zero to a multiple of step, counted from 0 rather than from min. E.g. step
		// 5, value 13 gives 10. A value already on a multiple, up to rounding, stays as it is: in
		// doubles 0.5 % 0.01 is about 0.01, not 0. Step 0 gives NaN.
		double steps = new_value / step;
		return Math.abs(steps - Math.rint(steps)) < 1e-9 ? new_value : new_value - (new_value % step);
	}

	public Range copy() {
		return new Range(min, max, step, exp);
	}

	/**
	 * @return The span of the range, the difference between the max and min values.
	 */
	public double span()
	{
		return max - min;
	}
}
