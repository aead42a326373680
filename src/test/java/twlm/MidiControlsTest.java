/*
 * Selecting a device resends each channel's program and control, and panic sends a note off for
 * notes 1 to 127 on all 16 channels.
 */
package twlm;

import static org.junit.Assert.assertTrue;
import static twlm.TestSupport.button;
import static twlm.TestSupport.mark;
import static twlm.TestSupport.onEdt;
import static twlm.TestSupport.parts;
import static twlm.TestSupport.printedSince;
import static twlm.TestSupport.since;
import static twlm.TestSupport.waitFor;

import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

/** Job 9: the device list and the panic button. */
public class MidiControlsTest {

	@Test
	public void choosingADeviceResendsProgramsAndControlsAndPanicEndsEveryNote() throws Exception {
		final TWLMDispatcher dispatcher = TestSupport.show();
		final List<JComboBox> boxes = parts(dispatcher.getUi(), JComboBox.class);
		int mark = mark();
		onEdt(new Runnable() {
			public void run() {
				// The device list is the last combo box on the pane; both actions run in one
				// event-thread task.
				boxes.get(boxes.size() - 1).setSelectedIndex(0); // the device list, after the preset box
				button(dispatcher.getUi(), "panic").doClick();
			}
		});
		for (int channel = 1; channel <= 16; channel++) {
			// Each channel's program equals its channel number.
			assertTrue(printedSince(mark, "program change channel " + channel + ": " + channel + " 0"));
			assertTrue(printedSince(mark, "control change channel " + channel + ": 1 1"));
		}
		// Waits for the last line of the panic before reading the whole output, since the note
		// offs may still be printing.
		waitFor(mark, "note off channel 16: 127 0");
		List<String> printed = since(mark);
		for (int channel = 1; channel <= 16; channel++)
			for (int note = 1; note <= 127; note++)
				assertTrue(printed.contains("note off channel " + channel + ": " + note + " 0"));
	}
}
