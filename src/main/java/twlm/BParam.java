package twlm;

/**
 *	<p>Boolean parameter, such as ENABLE, TRACK or an evolving set's UP.</p>
 */
public class BParam extends AbstractParameter
{
	protected boolean value;
	public BParam(boolean value)
	{
		this.value = value;
	}
	/**
	 * Returns a Boolean, the same type setValue takes, so a stored value can be set back as it is.
	 */
	public Object getValue()
	{
		return value;
	}
	public boolean getB()
	{
		return value;
	}
	
	/**
	 * Expects a Boolean.
	 */
	public void setValue(Object value)
	{
		this.value = ((Boolean)value).booleanValue();
	}
}
