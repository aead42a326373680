package twlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static twlm.TestSupport.button;
import static twlm.TestSupport.mark;
import static twlm.TestSupport.onEdt;
import static twlm.TestSupport.printedSince;
import static twlm.TestSupport.waitFor;

import javax.swing.JButton;

import org.junit.Test;

/** Job 2: the start button plays the enabled voices; stop halts them. */
public class PlayTest {

	@Test
	public void startPlaysEnabledVoicesAndStopHaltsThem() throws Exception {
		TWLMDispatcher dispatcher = TestSupport.show();
		final JButton start = button(dispatcher.getUi(), "start");
		WLMVoice voice = dispatcher.voices[2];
		voice.setValue(PName.ENABLE, true);
		voice.setValue(PName.STACATTO, 1.01); // the staccato slider's top still ends each note
		int mark = mark();
		click(start);
		assertEquals("stop", start.getText());
		waitFor(mark, "program change channel 3: 3 0");
		String noteOn = waitFor(mark, "note on channel 3: ");
		String pitch = noteOn.split(" ")[4];
		// The matching note off is looked for only after the note on's line, using the pitch from
		// its fifth word.
		waitFor(mark + TestSupport.since(mark).indexOf(noteOn) + 1, "note off channel 3: " + pitch + " 0");
		assertFalse(printedSince(mark, "note on channel 1: ")); // voice 1 is disabled

		// Disabled, the voice ends its sounding note and plays no new one.
		voice.setValue(PName.ENABLE, false);
		mark = mark();
		// Disabling ends the sounding note through tick's disabled branch.
		waitFor(mark, "note off channel 3: ");
		mark = mark();
		// No note on for 700 ms shows that the disabled voice is not restarted.
		Thread.sleep(700);
		assertFalse(printedSince(mark, "note on channel 3: "));

		voice.setValue(PName.ENABLE, true);
		waitFor(mark, "note on channel 3: ");
		mark = mark();
		click(start);
		assertEquals("start", start.getText());
		waitFor(mark, "note off channel 16: 127 0"); // the panic's last note off
		mark = mark();
		// After stop and the panic, nothing may play for 700 ms.
		Thread.sleep(700);
		assertFalse(printedSince(mark, "note on"));
	}

	private void click(final JButton button) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}
}
