package twlm;

/**
 *	<p>Used to store all of the parameters that make up an evolving parameter.
 *	Has an 'evolve' method, which, if certain conditions (like 'enable') are met,
 *	will cause the actual value to change along with the other parameters.</p>
 */
public class EvolvingParameterSet
{
	public DParam param, min, max, prob, step;
	public BParam enable, up;
	public DParam next;
	
	/**
	 * Creates a new parameter set, which includes settings for next, prob,
	 * up/down, a range for evolution, and the evolving parameter itself.
	 * @param param Pointer to voice's[param] variable.
	 */
	public EvolvingParameterSet(DParam param, DParam min, DParam max, DParam prob,
				DParam step, BParam enable, BParam up, DParam next)
	{
		this.param = param;
		this.min = min;
		this.max = max;
		this.prob = prob;
		this.step = step;
		this.enable = enable;
		this.up = up;
		this.next = next;
	}
	
	/** 
	 * * Causes a parameter to Evolve!! Algorithm proceeds thus:
	 *	*	if next is valid (overrides everything): new value = next, reset next to invalid
	 *	*	else if enabled
	 *	*		up = random > probability ? !up : up
	 *	*		if up && [value + step > max value] then set up to false
	 *	*		else if !up && [value - step < min value] then set up to true
	 *	*		value = up ? value + step : value - step
	 *	*		value = restricted so that it's within max/min bounds, and safe for its type
	 */
	public void evolve()
	{
		// A pending next value overrides random evolution and is used once: it is reset to INVALID
		// after being applied.
		if(next.valid())
		{
			param.setValue(restrict(next.getD()));
			next.setValue(DParam.INVALID);
		}
		else if (enable.getB())
		{
			// Direction flips when random exceeds prob: prob 1.0 never flips, prob 0 almost always
			// flips.
			up.setValue((Math.random() > prob.getD()) ? !up.getB() : up.getB());
			// Bounce off a limit before stepping, so the step moves back into range rather than
			// past it.
			if(up.getB() && (param.getD() + step.getD() > max.getD()))
				up.setValue(false);
			else if(!up.getB() && (param.getD() - step.getD() < min.getD()))
				up.setValue(true);
			param.setValue(restrict(param.getD() + (up.getB() ? + step.getD() : - step.getD())));
		}
	}
	
	/**
	 * Clamps into [min, max], e.g. min 20, max 100, value 105 gives 100. param.setValue then
	 * applies the param's own Range.
	 */
	protected double restrict(double value)
	{
		return Math.max(min.getD(), Math.min(max.getD(), value));
	}
}
