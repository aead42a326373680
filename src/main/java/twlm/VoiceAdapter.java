package twlm;

/**
 * Joins a widget to the value it shows and sets. The voice is the one the widget's canvas
 * controls, or the WLMVoiceBroadcaster on the global canvas.
 */
public abstract class VoiceAdapter {

	public abstract void setValue(Object value, WLMVoice voice);

	public abstract Object getValue(WLMVoice voice);

	/**
	 * The named parameter of the voice.
	 */
	public static VoiceAdapter DefaultAdapter(final PName name) {
		return new VoiceAdapter() {
			public void setValue(Object value, WLMVoice voice) {
				voice.setValue(name, value);
			}

			public Object getValue(WLMVoice voice) {
				return voice.getValue(name);
			}
		};
	}

	/**
	 * Sets the next value, which the voice takes at its next evolve; shows it while it is pending,
	 * else the parameter's current value.
	 */
	public static VoiceAdapter JamAdapter(final PName next, final PName param) {
		return new VoiceAdapter() {
			public void setValue(Object value, WLMVoice voice) {
				voice.setValue(next, value);
			}

			public Object getValue(WLMVoice voice) {
				// The next parameter must be a DParam or this cast throws ClassCastException;
				// while it is not valid, the parameter itself is shown.
				DParam jam = (DParam) voice.getParam(next);
				return (jam.valid() ? jam.getValue() : voice.getValue(param));
			}
		};
	}

	/**
	 * Both ends of a range, as a double[] {min, max}.
	 */
	public static VoiceAdapter MinMaxAdapter(final PName min, final PName max) {
		return new VoiceAdapter() {
			public void setValue(Object value, WLMVoice voice) {
				// Needs a double[] with at least two entries, or the cast or index throws; min is
				// written before max.
				double[] minMax = (double[]) value;
				voice.setValue(min, minMax[0]);
				voice.setValue(max, minMax[1]);
			}

			public Object getValue(WLMVoice voice) {
				// Both ends are unboxed, so each parameter must hold a Double.
				return new double[] { (Double) voice.getValue(min), (Double) voice.getValue(max) };
			}
		};
	}

	/**
	 * A global parameter; the voice is not used.
	 */
	public static VoiceAdapter GlobalAdapter(final PName name) {
		return new VoiceAdapter() {
			public void setValue(Object value, WLMVoice voice) {
				// Throws NullPointerException until a WLMState has been constructed, since that
				// creates the global map.
				WLMState.setGlobalValue(name, value);
			}

			public Object getValue(WLMVoice voice) {
				return WLMState.getGlobalValue(name);
			}
		};
	}
}
