/*
 * Evolves a pitch through a musical scale: step counts scale degrees rather than raw amounts, and
 * the Scale is picked by the ordinal held in scaleParam.
 */
package twlm;

/**
 * <p>This subclass exists due to the ugliness involved
 * in dealing with scaled changes in pitch, and the strange configuration
 * required to do that properly.</p>
 *
 */
public class EvolvingPitchParameterSet extends EvolvingParameterSet
{
	public DParam scaleParam, fundamental;
	
	public EvolvingPitchParameterSet(DParam param, DParam min, DParam max, DParam prob,
			DParam step, BParam enable, BParam up, DParam next, DParam scaleParam,
			DParam fundamental)
	{
		super(param, min, max, prob, step, enable, up, next);
		this.scaleParam = scaleParam;
		this.fundamental = fundamental;
	}
	
	@Override
	public void evolve()
	{
		if(next.valid())
		{
			param.setValue(restrict(next.getD()));
			next.setValue(DParam.INVALID);
		}
		else if (enable.getB())
		{
			Scale scale = Scale.values()[scaleParam.getI()];
			up.setValue((Math.random() > prob.getD()) ? !up.getB() : up.getB());
			int num_steps = up.getB() ? step.getI() : -step.getI();
			double newPitch = scale.step(fundamental.getD(), param.getI(), num_steps);
			// When a step would reach a bound, direction flips and the same count is taken the
			// other way from the current pitch, e.g. chromatic, pitch 60, step 2, max 61: 62
			// reaches 61, so the pitch becomes 58.
			if(up.getB() && (newPitch >= max.getD()))
			{
				up.setValue(false);
				newPitch = scale.step(fundamental.getD(), param.getI(), -num_steps);
			}
			else if(!up.getB() && (newPitch <= min.getD()))
			{
				up.setValue(true);
				newPitch = scale.step(fundamental.getD(), param.getI(), -num_steps);
			}
			param.setValue(restrict(newPitch));
		}
	}
}
