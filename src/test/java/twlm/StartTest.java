/*
 * Opens the window as the program does. It checks the title, that the jitter bar, global canvas
 * and tempo bar sit next to each other in z-order, that the controls, buttons and device list are
 * present, and that the menu bar also listens to the window.
 */
package twlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static twlm.TestSupport.button;
import static twlm.TestSupport.onEdt;
import static twlm.TestSupport.part;
import static twlm.TestSupport.parts;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.Test;

/** Job 1: the window that TWLMApplication opens. */
public class StartTest {

	@Test
	public void opensTheWindowWithEveryPart() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				TWLMApplication.createAndShowGUI();
			}
		});
		JFrame frame = TWLMApplication.frame;
		assertEquals("TWLM", frame.getTitle());
		assertTrue(frame.isShowing());
		TWLMUi ui = (TWLMUi) frame.getContentPane().getComponent(0);

		Component jitter = part(ui, "JitterBar", 0);
		// The seventeenth canvas, index 16, is the global one.
		Component global = part(ui, "WLMCanvas", 16); // 16 voice canvases, then the global one
		assertEquals(ui.getComponentZOrder(jitter) + 1, ui.getComponentZOrder(global));
		assertEquals(ui.getComponentZOrder(global) + 1, ui.getComponentZOrder(part(ui, "TempoBar", 0)));
		// part and button throw when nothing matches, so calling them is itself the check.
		part(ui, "HarmControls", 0);
		part(ui, "PresetControls", 0);
		for (String name : new String[] { "sync", "harm", "ratio", "panic", "start" })
			button(ui, name);
		// The device list: Java Sound lists the stand-in device first.
		boolean listed = false;
		// Any combo box may hold the device list, so every box is searched.
		for (JComboBox<?> box : parts(ui, JComboBox.class))
			listed |= Arrays.asList(TestSupport.items(box)).contains("Stand-in MIDI synthesizer (prints)");
		assertTrue(listed);

		JMenuBar menu = frame.getJMenuBar();
		assertEquals("File", menu.getMenu(0).getText());
		assertEquals("Quit", menu.getMenu(0).getItem(0).getText());
		// Being a listener means that closing the window runs the menu's windowClosing.
		assertTrue(Arrays.asList(frame.getWindowListeners()).contains(menu));
		// Disposed so that the window does not stay open for the other tests.
		frame.dispose();
	}
}
