package twlm;

/**
 *	<p>Array of numbers sharing one range, such as the harmony intervals and the duration
 *	divisors.</p>
 */
public class DArrayParam extends AbstractParameter
{
	public Range range;
	protected double[] value;
	public DArrayParam(Range range, double[] value)
	{
		this.range = range;
		// The given array is kept as it is, neither copied nor constrained; only setValue clamps.
		this.value = value;
	}
	public Object getValue()
	{
		return value;
	}
	
	/**
	 * Expects a double[]; stores a new array with each value clamped and snapped to the range's
	 * step, as DParam does with its one value.
	 */
	public void setValue(Object value)
	{
		double[] values = (double[])value;
		// A fresh array each time, so an array handed out earlier by getValue keeps its old
		// contents.
		this.value = new double[values.length];
		for(int i = 0; i < values.length; i++)
			this.value[i] = range.constrainValue(values[i]);
	}
}
