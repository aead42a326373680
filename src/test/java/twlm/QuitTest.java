/*
 * Presses File > Quit while voice 16 plays, then checks three things: the exit status is 0, the
 * sounding note ends before the panic reaches channel 16, and no notes follow.
 */
package twlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static twlm.TestSupport.button;
import static twlm.TestSupport.click;
import static twlm.TestSupport.mark;
import static twlm.TestSupport.onEdt;
import static twlm.TestSupport.part;
import static twlm.TestSupport.printedSince;
import static twlm.TestSupport.since;
import static twlm.TestSupport.waitFor;

import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.List;

import org.junit.Test;

/** Job 10: File > Quit ends the sounding notes and the program. */
public class QuitTest {

	@Test
	public void quitEndsTheSoundingNotesStopsTheClockAndExitsWithZero() throws Exception {
		final int[] status = { -1 };
		// Records the exit status and throws, so the test JVM keeps running. checkPermission
		// allows everything else.
		System.setSecurityManager(new SecurityManager() { // the test JVM itself does not exit
			public void checkPermission(Permission permission) {}

			public void checkExit(int exit) {
				status[0] = exit;
				throw new SecurityException("exit " + exit);
			}
		});
		try {
			onEdt(new Runnable() {
				public void run() {
					TWLMApplication.createAndShowGUI();
				}
			});
			final TWLMUi ui = (TWLMUi) TWLMApplication.frame.getContentPane().getComponent(0);
			// A click at (14, 5) on voice 16's canvas toggles its Voice switch, which lets it
			// play.
			click(ui, part(ui, "WLMCanvas", 15), 14, 5, 1); // voice 16's Voice toggle
			int mark = mark();
			onEdt(new Runnable() {
				public void run() {
					button(ui, "start").doClick();
				}
			});
			waitFor(mark, "note on channel 16: ");
			try {
				onEdt(new Runnable() {
					public void run() {
						TWLMApplication.frame.getJMenuBar().getMenu(0).getItem(0).doClick();
					}
				});
			} catch (InvocationTargetException expected) {
			}
			assertEquals(0, status[0]);
			// The voice's last note ends at once, before the panic that Quit starts reaches its channel.
			List<String> printed = since(mark);
			String last = null;
			for (String line : printed)
				if (line.startsWith("note on channel 16: "))
					last = line;
			// The search runs from the last note on of channel 16. Its note off must come before
			// note 1's note off, which is the panic's first on that channel. Index 0 is the note
			// on itself, hence ended > 0.
			List<String> after = printed.subList(printed.lastIndexOf(last), printed.size());
			int ended = after.indexOf("note off channel 16: " + last.split(" ")[4] + " 0");
			assertTrue(ended > 0 && !after.subList(0, ended).contains("note off channel 16: 1 0"));

			// After the panic's final note off, 600 ms without any note on shows that the clock
			// has stopped.
			waitFor(mark, "note off channel 16: 127 0");
			mark = mark();
			Thread.sleep(600);
			assertFalse(printedSince(mark, "note on"));
		} finally {
			// Undone even when a check fails, so that later tests are not blocked.
			System.setSecurityManager(null);
			TWLMApplication.frame.dispose();
		}
	}
}
