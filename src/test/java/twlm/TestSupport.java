package twlm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * Builds the window as TWLMApplication does, sends it mouse events, and reads what the stand-in
 * MIDI device (stubs/) prints.
 */
class TestSupport {
	/**
	 * Shared between the printing threads and the test thread; every access locks it.
	 */
	private static final List<String> printed = new ArrayList<String>();

	static {
		// With autoflush on, println flushes, so each finished line reaches printed.
		System.setOut(new PrintStream(new ByteArrayOutputStream() {
			public synchronized void flush() {
				String text = toString();
				// Only complete lines are taken, and a trailing partial line is written back into
				// the emptied buffer: "a\nb" gives "a" now and keeps "b".
				int end = text.lastIndexOf('\n') + 1;
				synchronized (printed) {
					for (String line : text.substring(0, end).split("\n"))
						if (!line.isEmpty())
							printed.add(line);
				}
				reset();
				write(text.substring(end).getBytes(), 0, text.length() - end);
			}
		}, true));
	}

	/** Puts back the global values that tests change. */
	static void resetGlobals() {
		WLMState.setGlobalValue(PName.FUNDAMENTAL, 64.0);
		WLMState.setGlobalValue(PName.DUR_FUNDAMENTAL, 5000.0);
		WLMState.setGlobalValue(PName.TRACK, false);
		WLMState.setGlobalValue(PName.TEMPO_SCALAR, 1.0);
		WLMState.setGlobalValue(PName.JITTER, 0.0);
		// Default intervals; index 1 is 12 and the last is 48, as HarmonyTest expects.
		WLMState.setGlobalValue(PName.HARM_INTERVALS, new double[] { 0, 12, 19, 24, 28, 31, 36, 38, 40, 42, 43, 44, 45, 46, 47, 48 });
	}

	/** Everything printed from now on. */
	static int mark() {
		synchronized (printed) {
			// A mark is the count of lines printed so far, and since and printedSince read from
			// it.
			return printed.size();
		}
	}

	static List<String> since(int mark) {
		synchronized (printed) {
			// This is a copy, so callers can iterate while other threads keep printing.
			return new ArrayList<String>(printed.subList(mark, printed.size()));
		}
	}

	/** Waits until a line printed since mark starts with prefix, and gives that line. */
	static String waitFor(int mark, String prefix) throws InterruptedException {
		// Polls every 10 ms up to 1000 times, about 10 seconds before failing.
		for (int i = 0; i < 1000; i++) {
			for (String line : since(mark))
				if (line.startsWith(prefix))
					return line;
			Thread.sleep(10);
		}
		throw new AssertionError("not printed: " + prefix);
	}

	static boolean printedSince(int mark, String prefix) {
		for (String line : since(mark))
			if (line.startsWith(prefix))
				return true;
		return false;
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** A dispatcher whose pane is in a shown frame, as TWLMApplication builds it. */
	static TWLMDispatcher show() throws Exception {
		final TWLMDispatcher[] made = new TWLMDispatcher[1];
		onEdt(new Runnable() {
			public void run() {
				made[0] = new TWLMDispatcher();
				JFrame frame = new JFrame("TWLM");
				frame.getContentPane().add(made[0].getUi());
				frame.pack();
				frame.setVisible(true);
			}
		});
		return made[0];
	}

	/** The n-th child of the pane whose class has this simple name. */
	static Component part(Container pane, String className, int n) {
		for (Component c : pane.getComponents())
			if (c.getClass().getSimpleName().equals(className) && n-- == 0)
				return c;
		throw new AssertionError("no " + className);
	}

	/** Sends the pane a mouse event at (x, y) inside the part, as the widgets hear it. */
	static void mouse(final TWLMUi ui, final int id, Component part, int x, int y, final int clicks) throws Exception {
		// The part's own coordinates are shifted into the pane's, since the events go to the pane.
		final int px = part.getX() + x, py = part.getY() + y;
		onEdt(new Runnable() {
			public void run() {
				ui.dispatchEvent(new MouseEvent(ui, id, 0, 0, px, py, clicks, false, MouseEvent.BUTTON1));
			}
		});
	}

	static void click(TWLMUi ui, Component part, int x, int y, int clicks) throws Exception {
		// Pressed, released and clicked are sent in the order a real click arrives.
		mouse(ui, MouseEvent.MOUSE_PRESSED, part, x, y, clicks);
		mouse(ui, MouseEvent.MOUSE_RELEASED, part, x, y, clicks);
		mouse(ui, MouseEvent.MOUSE_CLICKED, part, x, y, clicks);
	}

	/** The components of a type under root, in order; not looking inside spinners and combo boxes. */
	static <T> List<T> parts(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			else if (c instanceof Container && !(c instanceof JSpinner) && !(c instanceof JComboBox))
				found.addAll(parts((Container) c, type));
		}
		return found;
	}

	static JButton button(Container root, String text) {
		for (JButton b : parts(root, JButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** The entry box that is showing. */
	static JFrame entryBox() {
		for (Frame f : Frame.getFrames())
			if (f.getClass().getSimpleName().equals("EntryBox") && f.isShowing())
				return (JFrame) f;
		// Null when no entry box is showing.
		return null;
	}

	static Object[] items(JComboBox<?> box) {
		Object[] items = new Object[box.getItemCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = box.getItemAt(i);
		return items;
	}
}
