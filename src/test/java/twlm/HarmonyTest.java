/*
 * Drives the harmony buttons through a shown window. Sync zeroes the time left of the enabled
 * voices and sends their note offs. Harm sets each voice's next pitch to the fundamental plus its
 * interval. Ratio sets each voice's next duration to the duration fundamental divided by its
 * divisor. With track on, setFundamental and setDurFundamental return true and apply these values
 * at once.
 */
package twlm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static twlm.TestSupport.button;
import static twlm.TestSupport.entryBox;
import static twlm.TestSupport.mark;
import static twlm.TestSupport.onEdt;
import static twlm.TestSupport.parts;
import static twlm.TestSupport.printedSince;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/** Job 7: sync, harm and ratio, their tables, the fundamentals and track. */
public class HarmonyTest {
	private TWLMDispatcher dispatcher;

	/**
	 * The globals are static, so each test's changes are undone before the next one runs.
	 */
	@After
	public void resetGlobals() {
		TestSupport.resetGlobals();
	}

	@Test
	public void syncEndsEveryEnabledVoicesNoteAtOnce() throws Exception {
		dispatcher = TestSupport.show();
		for (int i = 0; i < 2; i++) {
			dispatcher.voices[i].setValue(PName.ENABLE, true);
			// Voices 1 and 2 get 100 and 200 ms left; after sync both must be at 0, with a note
			// off printed on their channels only.
			dispatcher.voices[i].setValue(PName.MILLISECONDS_LEFT, 100.0 * (i + 1));
		}
		int mark = mark();
		click(button(dispatcher.getUi(), "sync"));
		for (int i = 0; i < 2; i++)
			assertEquals(0.0, dispatcher.voices[i].getValue(PName.MILLISECONDS_LEFT));
		assertTrue(printedSince(mark, "note off channel 1: 64 0"));
		assertTrue(printedSince(mark, "note off channel 2: 64 0"));
		assertFalse(printedSince(mark, "note off channel 3: "));
	}

	@Test
	public void harmAndRatioSetNextPitchAndDurationAndTrackAppliesThem() throws Exception {
		dispatcher = TestSupport.show();
		WLMVoice[] voices = dispatcher.voices;
		// With track off, false is returned and voice 2's next pitch stays invalid.
		assertFalse(dispatcher.setFundamental(60.0)); // track off: nothing is applied
		assertFalse(((DParam) voices[1].getParam(PName.PITCH_NEXT)).valid());

		// The edit button beside harm: the second interval becomes 7.
		final JButton harm = button(dispatcher.getUi(), "harm");
		// The harm button's parent holds the edit button as its second child. In the entry box,
		// spinner 1 is the second interval and button 1 is OK.
		click((JButton) harm.getParent().getComponent(1));
		onEdt(new Runnable() {
			public void run() {
				parts(entryBox(), javax.swing.JSpinner.class).get(1).setValue(7.0);
				parts(entryBox(), JButton.class).get(1).doClick(); // OK
			}
		});
		click(harm);
		// 60 plus intervals of 0, 7 and 48, the last of the reset intervals, gives 60, 67 and 108.
		assertEquals(60.0, voices[0].getValue(PName.PITCH_NEXT));
		assertEquals(67.0, voices[1].getValue(PName.PITCH_NEXT));
		assertEquals(108.0, voices[15].getValue(PName.PITCH_NEXT));

		WLMState.setGlobalValue(PName.DUR_FUNDAMENTAL, 3000.0);
		click(button(dispatcher.getUi(), "ratio"));
		assertEquals(3000.0, voices[0].getValue(PName.DURATION_NEXT));
		// The divisors used here are 1 for voice 1 and 4 for voice 4, so 3000 gives 3000 and 750.
		assertEquals(750.0, voices[3].getValue(PName.DURATION_NEXT)); // divided by 4

		WLMState.setGlobalValue(PName.TRACK, true);
		assertTrue(dispatcher.setFundamental(100.0));
		// 100 + 48 = 148 is above the pitch range, so the value becomes 127.
		assertEquals(127.0, voices[15].getValue(PName.PITCH_NEXT)); // kept inside the pitch range
		assertTrue(dispatcher.setDurFundamental(4000.0));
		assertEquals(2000.0, voices[1].getValue(PName.DURATION_NEXT));

		// Each OK of the ratio edit box writes every divisor back: untouched ones stay as they were.
		VoiceAdapter ratios = VoiceAdapter.GlobalAdapter(PName.DUR_RATIOS);
		// A cloned copy is written back, so the comparison does not rely on the array the
		// parameter holds. Voice 2's divisor of 2 still gives 2000 / 2 = 1000.
		double[] divisors = ((double[]) ratios.getValue(null)).clone();
		ratios.setValue(divisors, null);
		assertArrayEquals(divisors, (double[]) ratios.getValue(null), 0);
		assertTrue(dispatcher.setDurFundamental(2000.0));
		assertEquals(1000.0, voices[1].getValue(PName.DURATION_NEXT));
	}

	/**
	 * Runs the click on the event thread and waits, so its effects are in place before the
	 * asserts.
	 */
	private void click(final JButton button) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}
}
