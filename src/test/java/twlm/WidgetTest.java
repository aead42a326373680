package twlm;

import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static twlm.TestSupport.click;
import static twlm.TestSupport.entryBox;
import static twlm.TestSupport.mark;
import static twlm.TestSupport.mouse;
import static twlm.TestSupport.onEdt;
import static twlm.TestSupport.part;
import static twlm.TestSupport.parts;
import static twlm.TestSupport.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 4, 5 and 6: the widgets, by mouse on the pane, as a user works them. */
public class WidgetTest {
	private TWLMDispatcher dispatcher;
	private TWLMUi ui;
	private Component canvas;

	@Before
	public void show() throws Exception {
		dispatcher = TestSupport.show();
		ui = dispatcher.getUi();
		canvas = part(ui, "WLMCanvas", 0);
	}

	/**
	 * The tests change global state such as jitter and tempo, so it is reset after each one, or a
	 * value set here would carry into the next test.
	 */
	@After
	public void resetGlobals() {
		TestSupport.resetGlobals();
	}

	@Test
	public void voiceWidgetsSetWhatTheVoicePlaysNext() throws Exception {
		WLMVoice voice = dispatcher.voices[0];
		click(ui, canvas, 14, 5, 1); // the Voice toggle
		assertTrue(voice.isEnabled());

		// The loudness jam bar, held: the tooltip shows the value it sets.
		mouse(ui, MOUSE_PRESSED, canvas, 89, 73, 1);
		// This is read while the button is still held, so the tooltip shown for this press is
		// compared with the value that press set.
		double loudness = (Double) voice.getValue(PName.LOUDNESS_NEXT);
		Label tip = (Label) ((Container) part(ui, "ToolTip", 0)).getComponent(0);
		// The tooltip shows the whole-number part, so the cast truncates.
		assertEquals("Loudness: " + (int) loudness, tip.getText());
		mouse(ui, MOUSE_RELEASED, canvas, 89, 73, 1);

		click(ui, canvas, 56, 137, 1); // the pitch/duration pad, low and in the middle
		double pitch = (Double) voice.getValue(PName.PITCH_NEXT);
		double duration = (Double) voice.getValue(PName.DURATION_NEXT);
		click(ui, canvas, 23, 47, 1); // the pitch range slider, near its top: the maximum comes down
		assertEquals(1.0, voice.getValue(PName.PITCH_MIN));
		// The pitch was read before the maximum came down, and the pad's low click keeps it under
		// 100.
		assertTrue((Double) voice.getValue(PName.PITCH_MAX) < 127 && pitch < 100);

		// The mark is taken before evolve, so waitFor matches only output printed after it.
		int mark = mark();
		voice.evolve();
		// The MIDI device prints channels counted from 1 and the note's pitch and loudness as
		// whole numbers.
		assertEquals("note on channel 1: " + (int) pitch + " " + (int) loudness, waitFor(mark, "note on"));
		// Evolving moves the pending duration into the current one.
		assertEquals(duration, voice.getValue(PName.DURATION));
	}

	@Test
	public void typedEntrySetsTheValueInsideTheRangeAndCancelLeavesIt() throws Exception {
		final WLMVoice voice = dispatcher.voices[0];
		// The program slider's pointer, at the bottom for program 1: Enter takes the typed value.
		click(ui, canvas, 7, 159, 1);
		click(ui, canvas, 7, 159, 2);
		type(0, "5", KeyEvent.VK_ENTER);
		assertEquals(5.0, voice.getValue(PName.PROGRAM));
		assertNull(entryBox());

		click(ui, canvas, 56, 137, 2); // the pad: its pitch snaps to the range's step
		type(0, "30.7", -1);
		press(1); // OK
		// The typed 30.7 snaps to the range's step and becomes 30.0.
		assertEquals(30.0, voice.getValue(PName.PITCH_NEXT));

		click(ui, canvas, 7, 155, 2); // the program slider again; the press itself moves it
		// This is read after the click because the press itself changed the program.
		Object program = voice.getValue(PName.PROGRAM);
		type(0, "9", -1);
		press(0); // cancel
		assertEquals(program, voice.getValue(PName.PROGRAM));
	}

	@Test
	public void globalCanvasSetsEveryVoiceScatteredByJitterAndTempoScalesTime() throws Exception {
		Component global = part(ui, "WLMCanvas", 16);
		// The global Voice toggle, with no jitter: the master starts enabled, so the first press
		// sets every voice off and the second on.
		click(ui, global, 14, 5, 1);
		click(ui, global, 14, 5, 1);
		for (WLMVoice voice : dispatcher.voices)
			assertTrue(voice.isEnabled());

		click(ui, part(ui, "JitterBar", 0), 5, 1, 1); // jitter near its top
		assertTrue(WLMState.getGlobalD(PName.JITTER) > 0.9);
		click(ui, global, 89, 73, 1); // the global loudness jam bar
		Set<Object> loudness = new HashSet<Object>();
		for (WLMVoice voice : dispatcher.voices) {
			double value = (Double) voice.getValue(PName.LOUDNESS_NEXT);
			assertTrue(value >= 1 && value <= 127);
			loudness.add(value);
		}
		// More than one distinct loudness shows that jitter scattered the voices.
		assertTrue(loudness.size() > 1);

		click(ui, part(ui, "TempoBar", 0), 5, 96, 1); // tempo about half
		double tempo = WLMState.getGlobalD(PName.TEMPO_SCALAR);
		assertTrue(tempo > 0.4 && tempo < 0.6);
		WLMVoice voice = dispatcher.voices[0];
		voice.setValue(PName.MILLISECONDS_LEFT, 400.0);
		voice.tick(10);
		// With a tempo of 0.5, a 10 ms tick takes 5 ms off, giving 395. The allowed difference of
		// 1 covers tempos from 0.4 to 0.6.
		assertEquals(400 - 10 * tempo, (Double) voice.getValue(PName.MILLISECONDS_LEFT), 1);
	}

	/** Types into the showing entry box's n-th field, then presses the key (none for -1). */
	private void type(final int n, final String text, final int key) throws Exception {
		// Swing components are touched only on the event dispatch thread.
		onEdt(new Runnable() {
			public void run() {
				JFrame box = entryBox();
				JFormattedTextField field = ((JSpinner.DefaultEditor) parts(box, JSpinner.class).get(n).getEditor()).getTextField();
				field.setText(text);
				if (key >= 0)
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	/** Presses the showing entry box's cancel (0) or OK (1) button. */
	private void press(final int n) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				parts(entryBox(), JButton.class).get(n).doClick();
			}
		});
	}
}
