/*
 * Fans one parameter change out to a group of voices, giving each voice its own randomly varied
 * copy of the value. It is itself a voice whose synth ignores all calls, so setValue stores the
 * value locally, then forwards it to each voice, varied by the global JITTER setting.
 */
package twlm;

import java.util.Random;

public class WLMVoiceBroadcaster extends WLMVoice {
	private static final long serialVersionUID = 1L;
	
	public static final Range JITTER_RANGE = new Range(0, 1.01, 0.01);
	
	
	private WLMVoice[] voices;
	
	private Random random;
	
	public WLMVoiceBroadcaster(WLMVoice[] states) {
		super(new TWLMSynth() {
			private static final long serialVersionUID = 1L;

			
			public void noteOn(int channel, double pitch, double loudness) {}
			
			public void noteOff(int channel, double pitch) {}
			
			public void control(int channel, int control) {}
			
			public void program(int channel, int program) {}
			
			public void panic() {}
		});
		voices = states;
		random = new Random();
		super.setValue(PName.ENABLE, true);
	}
	
	public double jitterize(Range range, double jitter, double value){
		// Gaussian noise with standard deviation span times jitter over two, clamped by
		// constrainValue; span 1 and jitter 0.5 give deviation 0.25.
		double rand_range = range.span() * jitter / 2;
		return range.constrainValue(value + rand_range * random.nextGaussian());
	}
	
	
	/**
	 * With probability jitter, a fair coin flip replaces the value; jitter 0 always returns it
	 * unchanged.
	 */
	public boolean jitterize(double jitter, boolean value) {
		if(Math.random() < jitter){
			if(Math.random() < .5)
				return true;
			else
				return false;
		}
		else 
			return value;		
	}
	
	
	
	
	/**
	 * Sets a parameter - with liberal jittering going on!
	 */
	@Override
	public void setValue(PName name, Object value) {
		super.setValue(name, value);
		
		AbstractParameter p = getParam(name);
		double jitter = WLMState.getGlobalD(PName.JITTER);
		
		// get parameter type
		if(p instanceof DParam) {
			DParam dp = (DParam)p;
			// For a DParam the value must be a Double, or this cast throws.
			double dv = (Double)value;

			for(int i = 0; i < voices.length; i++)
				voices[i].setValue(name, jitterize(dp.range, jitter,  dv));	
		}
		else if(p instanceof BParam) {
			boolean bv = (Boolean)value;

			for(int i = 0; i < voices.length; i++)
				voices[i].setValue(name, jitterize(jitter,  bv));	
		}
		else {
			// Other parameter types reach each voice unchanged.
			for(int i = 0; i < voices.length; i++)
				voices[i].setValue(name, value);	
		}
		
		
		
	}
	

}
