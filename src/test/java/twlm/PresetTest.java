/*
 * Works the preset box through the window. It stores a voice's values and the globals under a
 * name, changes them, and then checks that recalling by name brings back every value, the
 * fundamental spinner and the resent program and control. Removing the name empties the box.
 */
package twlm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static twlm.TestSupport.mark;
import static twlm.TestSupport.onEdt;
import static twlm.TestSupport.part;
import static twlm.TestSupport.parts;
import static twlm.TestSupport.printedSince;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Test;

/** Job 8: the preset box and its add and remove buttons. */
public class PresetTest {
	private JComboBox<?> chooser;

	@After
	public void resetGlobals() {
		TestSupport.resetGlobals();
	}

	@Test
	public void storesRecallsAndRemovesPresetsByName() throws Exception {
		TWLMDispatcher dispatcher = TestSupport.show();
		TWLMUi ui = dispatcher.getUi();
		// In the preset controls, the first combo box is the chooser; the first button is add and
		// the second is remove.
		Container controls = (Container) part(ui, "PresetControls", 0);
		chooser = parts(controls, JComboBox.class).get(0);
		JButton add = parts(controls, JButton.class).get(0);
		JButton remove = parts(controls, JButton.class).get(1);
		WLMVoice voice = dispatcher.voices[4];
		voice.setValue(PName.ENABLE, true);
		voice.setValue(PName.PITCH, 70.0);
		dispatcher.setFundamental(62.0);
		WLMState.setGlobalValue(PName.TEMPO_SCALAR, 0.5);
		// The stored objects are kept so that recall can be checked with equals against exactly
		// what was there.
		Object tempo = WLMState.getGlobalValue(PName.TEMPO_SCALAR);
		Object prob = voice.getValue(PName.PITCH_PROB);

		choose("", add); // an empty name stores nothing
		assertEquals(0, chooser.getItemCount());
		choose("a", add);
		assertArrayEquals(new Object[] { "a" }, TestSupport.items(chooser));

		// Every stored value is changed after the store, so only a recall can bring them back.
		voice.setValue(PName.ENABLE, false);
		voice.setValue(PName.PITCH, 40.0);
		dispatcher.setFundamental(50.0);
		WLMState.setGlobalValue(PName.TEMPO_SCALAR, 1.0);
		int mark = mark();
		// A name that is not stored returns without change, so the pitch stays at 40.
		choose("b", null); // not stored: nothing changes
		assertEquals(40.0, voice.getValue(PName.PITCH));
		// Selecting a stored name with no button press is enough to recall it.
		choose("a", null);
		assertTrue(voice.isEnabled());
		assertEquals(70.0, voice.getValue(PName.PITCH));
		// Exactly as stored: 0.5 stays on its 0.01 step.
		assertEquals(tempo, WLMState.getGlobalValue(PName.TEMPO_SCALAR));
		assertEquals(prob, voice.getValue(PName.PITCH_PROB));
		// The recall shows in the fundamental spinner too, not only in the global value.
		assertEquals(62.0, parts((Container) part(ui, "HarmControls", 0), JSpinner.class).get(0).getValue());
		// Voice 5's new state resends its program and control.
		assertTrue(printedSince(mark, "program change channel 5: 5 0"));
		assertTrue(printedSince(mark, "control change channel 5: 1 1"));

		choose("a", remove);
		assertEquals(0, chooser.getItemCount());
	}

	/** Types the name into the preset box, as Enter takes it, then presses the button. */
	private void choose(final String name, final JButton button) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// Setting the selected item acts as a typed name confirmed with Enter.
				chooser.setSelectedItem(name);
				if (button != null)
					button.doClick();
			}
		});
	}
}
