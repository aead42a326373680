/*
 * Checks how a voice's parameters evolve: a pending next value, turning at the ends of the range,
 * stepping pitch by scale degrees, clamping and snapping to a range, and stepping through the
 * global fundamental. The helper builds each set directly, so most cases need no window.
 */
package twlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: the rules by which a voice's parameters evolve. */
public class EvolutionTest {
	private static final Range RANGE = new Range(1, 127, 1);

	/**
	 * Builds a set with the given value, step, direction and probability, a minimum of 10, a
	 * maximum of 100, enable on and no pending next value. The probability goes through setValue,
	 * so PROB_RANGE constrains it.
	 */
	private EvolvingParameterSet set(double value, double step, boolean up, double prob) {
		DParam probability = new DParam(WLMState.PROB_RANGE, 0);
		probability.setValue(prob);
		return new EvolvingParameterSet(new DParam(RANGE, value), new DParam(RANGE, 10), new DParam(RANGE, 100),
				probability, new DParam(RANGE, step), new BParam(true), new BParam(up), new DParam(RANGE, DParam.INVALID));
	}

	@Test
	public void pendingNextWinsOnceThenIsCleared() {
		// A probability of 1.01 is the highest setting, under which the direction is expected to
		// hold, so each evolve gives one known result.
		EvolvingParameterSet set = set(50, 5, true, 1.01);
		set.next.setValue(120.0);
		set.evolve();
		// The next value of 120 is above the maximum of 100, so 100 is taken; the next value is
		// then cleared.
		assertEquals(100.0, set.param.getD(), 0); // kept inside MIN..MAX
		assertFalse(set.next.valid());
		// With enable off, evolve leaves the value at 100.
		set.enable.setValue(false);
		set.evolve();
		assertEquals(100.0, set.param.getD(), 0);
	}

	@Test
	public void turnsAtMaxAndMinAndKeepsDirectionAtMaxProbability() {
		// Going up by 5 from 90 gives 95, then 100; the third evolve turns at the maximum, giving
		// 95 with up now false.
		EvolvingParameterSet set = set(90, 5, true, 1.01);
		for (int i = 0; i < 2; i++)
			set.evolve();
		assertEquals(100.0, set.param.getD(), 0);
		set.evolve();
		assertEquals(95.0, set.param.getD(), 0);
		assertFalse(set.up.getB());

		// Going down by 5 from 13 would give 8, below the minimum of 10, so the set turns and
		// steps up to 18.
		set = set(13, 5, false, 1.01);
		set.evolve();
		assertEquals(18.0, set.param.getD(), 0);
		assertTrue(set.up.getB());
	}

	@Test
	public void pitchStepsByScaleDegreesFromTheFundamental() {
		// With fundamental 60, 64 is E in C major, and one degree up is F, 65.
		assertEquals(65.0, Scale.MAJOR.step(60, 64, 1), 0);
		assertEquals(72.0, Scale.MAJOR.step(60, 71, 1), 0); // across the octave
		assertEquals(59.0, Scale.MAJOR.step(60, 62, -2), 0); // D, C, B
		assertEquals(62.0, Scale.MINOR.step(60, 60, 1), 0); // a whole step up from the fundamental
		assertEquals(62.0, Scale.MAJOR_PENTATONIC.step(60, 60, 1), 0);
		// Twelve degrees reach two octaves, so the blues scale has six degrees per octave.
		assertEquals(84.0, Scale.BLUES.step(60, 60, 12), 0); // two octaves
	}

	@Test
	public void rangeClampsAndSnapsAndInvalidIsKeptAsIs() {
		Range range = new Range(0, 100, 5);
		// 13 gives 10 rather than the nearer 15, so snapping goes down to the step below.
		assertEquals(10.0, range.constrainValue(13), 0);
		assertEquals(100.0, range.constrainValue(120), 0);
		assertEquals(0.0, range.constrainValue(-3), 0);
		assertEquals(0.5, WLMState.PROB_RANGE.constrainValue(0.5), 0); // already on the 0.01 step
		DParam next = new DParam(RANGE, 64);
		// INVALID is kept as -1 even though it lies outside 1..127, and valid() reports it as
		// unset; 0.0, by contrast, clamps to 1.
		next.setValue(DParam.INVALID);
		assertEquals(-1.0, next.getD(), 0);
		assertFalse(next.valid());
		next.setValue(0.0);
		assertEquals(1.0, next.getD(), 0);
	}

	/** The fundamental spinner's value reaches every voice's scale stepping. */
	@Test
	public void voicesStepThroughTheScaleOnTheGlobalFundamental() throws Exception {
		TWLMDispatcher dispatcher = TestSupport.show(); // its pane builds the broadcaster's state too
		WLMVoice voice = dispatcher.voices[0];
		dispatcher.setFundamental(60.0);
		voice.setValue(PName.SCALE, (double) Scale.MAJOR.ordinal());
		voice.setValue(PName.PITCH_PROB, 1.01);
		voice.getState().getEvolvingSet(PName.PITCH).evolve();
		assertEquals(65.0, voice.getValue(PName.PITCH));
		// The fundamental is a static global, so it is put back for the tests that run after this
		// one.
		TestSupport.resetGlobals();
	}
}
