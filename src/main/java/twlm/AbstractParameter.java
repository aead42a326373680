package twlm;

/**
 *	<p>Used by WLMState, to store parameter values with a variety of base types,
 *	along with some constraints.</p>
 */
public abstract class AbstractParameter
{
	/**
	 * Subclasses cast the argument to their own type; DParam expects a Double.
	 */
	public abstract void setValue(Object value);
	public abstract Object getValue();
}
