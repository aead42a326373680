package twlm;

/**
 *	<p>Numeric parameter with built-in range (and value constraints).</p>
 */
public class DParam extends AbstractParameter
{
	/**
	 * Sentinel. setValue stores it unconstrained so a DParam can mean "no value", as the NEXT
	 * parameters do.
	 */
	public static int INVALID = -1;
	public Range range;
	protected double value;
	public DParam(Range range, double value)
	{
		this.range = range;
		this.value = value;
	}
	public Object getValue()
	{
		return value;
	}
	public double getD()
	{
		return value;
	}
	
	/**
	 * Truncates toward zero, e.g. 3.9 gives 3.
	 */
	public int getI()
	{
		return (int)value;
	}
	
	public void setValue(Object value)
	{
		setValue(((Double)value).doubleValue());
	}
	/**
	 * Any other value is clamped and snapped to the range's step.
	 */
	public void setValue(double value)
	{
		if(value == INVALID)
			this.value = value;
		else
			this.value = range.constrainValue(value);
	}
	
	/**
	 * 
	 * @note This does NOT take the value_range or step limits into account
	 * @return whether the value is valid within the format of the range
	 */
	public boolean valid()
	{
		if(value == INVALID)
			return false;
		return true;
	}
}
