/*
 * Holds one voice's parameter objects, keyed by PName, plus a static map of global parameters that
 * every instance shares. The constructor builds the globals once, then makes the per-voice plain
 * parameters and four evolving sets: pitch, loudness, control and duration. Each set is stored
 * under its own name, and each of its member parameters is also stored under a separate name in
 * the flat map, so the same objects can be reached either way. The pitch set also gets this
 * voice's scale and the shared global fundamental. The typed getters cast whatever they look up,
 * so callers must use the accessor that matches the stored kind.
 */
package twlm;

import java.util.HashMap;

/**
 * The main collection of parameters, separated into the global (if I have to
 * worry about multi-threading!) and instance (individual voice) ones.
 * 
 */
public class WLMState {

	public static final Range PITCH_RANGE = new Range(1, 127, 1);

	public static final Range DURATION_RANGE = new Range(10, 5000, 10, 2); // (mS)

	public static final Range LOUDNESS_RANGE = new Range(1, 127, 1);

	public static final Range CONTROL_RANGE = new Range(1, 127, 1, 1);

	public static final Range CHANNEL_RANGE = new Range(1, 16, 1);

	public static final Range PROGRAM_RANGE = new Range(1, 127, 1);

	/**
	 * Scale values are stored by ordinal, so this range covers every Scale constant and grows with
	 * the enum.
	 */
	public static final Range SCALE_RANGE = new Range(0, Scale.values().length - 1, 1);

	public static final Range PROB_RANGE = new Range(0.0, 1.01, 0.01);

	public static final Range STACATTO_RANGE = new Range(0.0, 1.0, 0.01);

	public static final Range PITCH_STEP_RANGE = new Range(0, 12, 1);

	public static final Range CONTROL_STEP_RANGE = new Range(0, 12, 1);

	public static final Range DURATION_STEP_RANGE = new Range(0, 1000, 10);

	public static final Range LOUDNESS_STEP_RANGE = new Range(0, 50, 1);

	public static final Range TEMPO_SCALAR_RANGE = new Range(0, 1.01, 0.01);

	public static final Range JITTER_RANGE = new Range(0, 1.01, 0.01);

	public static final Range HARM_INTERVALS_RANGE = new Range(0, 127, 1);

	/**
	 * Derived from the duration range, so the allowed ratios span the duration step divided by its
	 * maximum up to the maximum divided by the step; changing DURATION_RANGE changes this range
	 * too.
	 */
	public static final Range DUR_RATIOS_RANGE = new Range(DURATION_RANGE.step / DURATION_RANGE.max, DURATION_RANGE.max / DURATION_RANGE.step, 0.01);

	/**
	 * Holds the plain per-voice parameters and every member of the evolving sets, so a single
	 * PName lookup reaches the same object that the set evolves.
	 */
	private HashMap<PName, AbstractParameter> params;

	/**
	 * Only PITCH, LOUDNESS, CONTROL and DURATION are put here; getEvolvingSet returns null for any
	 * other name.
	 */
	private HashMap<PName, EvolvingParameterSet> evolvingSets;

	/**
	 * Static and created lazily by the constructor, so it is null until the first WLMState is
	 * built.
	 */
	private static HashMap<PName, AbstractParameter> globalParams;

	/**
	 * Creates a default WLMState, with all the necessary AbstractParameters
	 * inside.
	 */
	public WLMState() {
		// The global map is static and made by the first WLMState only, so every voice reads
		// and sets the same globals.
		if (globalParams == null) {
			globalParams = new HashMap<PName, AbstractParameter>();
			globalParams.put(PName.FUNDAMENTAL, new DParam(PITCH_RANGE, 64));
			globalParams.put(PName.DUR_FUNDAMENTAL, new DParam(DURATION_RANGE, 5000));
			globalParams.put(PName.TRACK, new BParam(false));
			globalParams.put(PName.TEMPO_SCALAR, new DParam(TEMPO_SCALAR_RANGE, 1.0));
			globalParams.put(PName.JITTER, new DParam(JITTER_RANGE, 0.0));
			// Semitone offsets that WLMVoice.setHarm adds to FUNDAMENTAL; for example, index 2
			// with the default fundamental gives 64 + 19 = 83, constrained to the pitch range.
			globalParams.put(PName.HARM_INTERVALS, new DArrayParam(HARM_INTERVALS_RANGE, new double[] { 0, 12, 19, 24, 28, 31, 36, 38, 40, 42, 43, 44, 45, 46, 47, 48 }));
			// Divisors that WLMVoice.setDurRatio applies to DUR_FUNDAMENTAL; for example, index 3
			// gives 5000 / 4 = 1250 ms.
			globalParams.put(PName.DUR_RATIOS, new DArrayParam(DUR_RATIOS_RANGE, new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 }));
		}
		// Fetched from the shared map so the pitch set holds the same global object, and a change
		// to the fundamental reaches every voice's pitch set.
		DParam fundamental = (DParam) globalParams.get(PName.FUNDAMENTAL);

		params = new HashMap<PName, AbstractParameter>();
		params.put(PName.ENABLE, new BParam(false));
		// Kept in a local because the same object goes both into the map and into the pitch set
		// below.
		DParam scale = new DParam(SCALE_RANGE, Scale.CHROMATIC.ordinal());
		params.put(PName.SCALE, scale);
		params.put(PName.STACATTO, new DParam(STACATTO_RANGE, 1.0));
		params.put(PName.PROGRAM, new DParam(PROGRAM_RANGE, 1));
		params.put(PName.CHANNEL, new DParam(CHANNEL_RANGE, 1));
		// Left unbounded because WLMVoice.tick counts it down by elapsed time and can push it
		// below zero before the next evolve.
		params.put(PName.MILLISECONDS_LEFT, new DParam(new Range(-Double.MAX_VALUE, Double.MAX_VALUE, 1), 0));

		evolvingSets = new HashMap<PName, EvolvingParameterSet>();
		EvolvingPitchParameterSet pitch = new EvolvingPitchParameterSet( //
				new DParam(PITCH_RANGE, 64), new DParam(PITCH_RANGE, PITCH_RANGE.min), //
				new DParam(PITCH_RANGE, PITCH_RANGE.max), new DParam(PROB_RANGE, 0.5), //
				new DParam(PITCH_STEP_RANGE, 1), new BParam(true), new BParam(true), //
				new DParam(PITCH_RANGE, DParam.INVALID), scale, fundamental);
		evolvingSets.put(PName.PITCH, pitch);
		params.put(PName.PITCH, pitch.param);
		params.put(PName.PITCH_MIN, pitch.min);
		params.put(PName.PITCH_MAX, pitch.max);
		params.put(PName.PITCH_PROB, pitch.prob);
		params.put(PName.PITCH_STEP, pitch.step);
		params.put(PName.PITCH_ENABLE, pitch.enable);
		params.put(PName.PITCH_UP, pitch.up);
		params.put(PName.PITCH_NEXT, pitch.next);

		EvolvingParameterSet loudness = new EvolvingParameterSet(new DParam(LOUDNESS_RANGE, 64), //
				new DParam(LOUDNESS_RANGE, LOUDNESS_RANGE.min), //
				new DParam(LOUDNESS_RANGE, LOUDNESS_RANGE.max), //
				new DParam(PROB_RANGE, 0.5), //
				new DParam(LOUDNESS_STEP_RANGE, 1), new BParam(true), //
				new BParam(true), new DParam(LOUDNESS_RANGE, DParam.INVALID));
		evolvingSets.put(PName.LOUDNESS, loudness);
		params.put(PName.LOUDNESS, loudness.param);
		params.put(PName.LOUDNESS_MIN, loudness.min);
		params.put(PName.LOUDNESS_MAX, loudness.max);
		params.put(PName.LOUDNESS_PROB, loudness.prob);
		params.put(PName.LOUDNESS_STEP, loudness.step);
		params.put(PName.LOUDNESS_ENABLE, loudness.enable);
		params.put(PName.LOUDNESS_UP, loudness.up);
		params.put(PName.LOUDNESS_NEXT, loudness.next);

		EvolvingParameterSet control = new EvolvingParameterSet(new DParam(CONTROL_RANGE, 1), //
				new DParam(CONTROL_RANGE, CONTROL_RANGE.min), //
				new DParam(CONTROL_RANGE, CONTROL_RANGE.max), //
				new DParam(PROB_RANGE, 0.5), //
				new DParam(CONTROL_STEP_RANGE, 1), //
				new BParam(true), new BParam(true), //
				new DParam(CONTROL_RANGE, DParam.INVALID));
		evolvingSets.put(PName.CONTROL, control);
		params.put(PName.CONTROL, control.param);
		params.put(PName.CONTROL_MIN, control.min);
		params.put(PName.CONTROL_MAX, control.max);
		params.put(PName.CONTROL_PROB, control.prob);
		params.put(PName.CONTROL_STEP, control.step);
		params.put(PName.CONTROL_ENABLE, control.enable);
		params.put(PName.CONTROL_UP, control.up);
		params.put(PName.CONTROL_NEXT, control.next);

		EvolvingParameterSet duration = new EvolvingParameterSet(new DParam(DURATION_RANGE, 500), //
				new DParam(DURATION_RANGE, DURATION_RANGE.min), //
				new DParam(DURATION_RANGE, DURATION_RANGE.max), //
				new DParam(PROB_RANGE, 0.5), //
				new DParam(DURATION_STEP_RANGE, 100), //
				new BParam(true), new BParam(true), //
				new DParam(DURATION_RANGE, DParam.INVALID));
		evolvingSets.put(PName.DURATION, duration);
		params.put(PName.DURATION, duration.param);
		params.put(PName.DURATION_MIN, duration.min);
		params.put(PName.DURATION_MAX, duration.max);
		params.put(PName.DURATION_PROB, duration.prob);
		params.put(PName.DURATION_STEP, duration.step);
		params.put(PName.DURATION_ENABLE, duration.enable);
		params.put(PName.DURATION_UP, duration.up);
		params.put(PName.DURATION_NEXT, duration.next);
	}

	/**
	 * The name must be a per-voice key; a global name such as FUNDAMENTAL is not in this map, so
	 * get returns null and the call throws NullPointerException.
	 */
	public void setValue(PName name, Object value) {
		params.get(name).setValue(value);
	}

	public Object getValue(PName name) {
		return params.get(name).getValue();
	}

	public EvolvingParameterSet getEvolvingSet(PName name) {
		return evolvingSets.get(name);
	}

	/**
	 * Throws ClassCastException if the name maps to a DParam or an array parameter rather than a
	 * BParam.
	 */
	public boolean getB(PName name) {
		return ((BParam) params.get(name)).getB();
	}

	public double getD(PName name) {
		return ((DParam) params.get(name)).getD();
	}

	public int getI(PName name) {
		return ((DParam) params.get(name)).getI();
	}

	/**
	 * Same cast rule as getD: the entry must be a DParam.
	 */
	public void setD(PName name, double value) {
		((DParam) params.get(name)).setValue(value);
	}

	public AbstractParameter getP(PName name) {
		return params.get(name);
	}

	/**
	 * The global accessors throw NullPointerException if called before any WLMState has been
	 * constructed.
	 */
	public static Object getGlobalValue(PName name) {
		return globalParams.get(name).getValue();
	}

	public static void setGlobalValue(PName name, Object value) {
		globalParams.get(name).setValue(value);
	}

	public static double getGlobalD(PName name) {
		return ((DParam) globalParams.get(name)).getD();
	}

	/**
	 * Returns the live map, so changes made through it affect this state directly.
	 */
	public HashMap<PName, AbstractParameter> getParams() {
		return params;
	}

	public static HashMap<PName, AbstractParameter> getGlobalParams() {
		return globalParams;
	}
}
