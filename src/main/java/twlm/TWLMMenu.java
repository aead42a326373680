package twlm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * <p>The menu bar, with File &gt; Quit, and the frame's window listener: closing the window, by
 * Quit or by its close box, ends the program.</p>
 */
public class TWLMMenu extends JMenuBar implements WindowListener
{
	private static final long serialVersionUID = 1L;
	private TWLMDispatcher dispatcher;
	
	/**
	 * Quit and the close box both end in windowClosing, so shutdown steps belong there. Quit also
	 * stops the clock and starts a panic first.
	 */
	public TWLMMenu(final TWLMDispatcher dispatcher, final JFrame frame)
	{
		this.dispatcher = dispatcher;
		JMenu file = new JMenu("File");
		JMenuItem quit = new JMenuItem("Quit");
		quit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// close sends WINDOW_CLOSING back to the frame, which ends in windowClosing below.
				dispatcher.close(frame);
			}
		});
		file.add(quit);
		add(file);
	}
	
	/**
	 * Stops the clock and ends every voice's note before the program exits.
	 */
	public void windowClosing(WindowEvent e)
	{
		// The clock is stopped before the note-offs are sent, though the clock thread may still be
		// finishing its current pass.
		dispatcher.clock.stop();
		dispatcher.syncVoices();
		System.exit(0);
	}
	
	public void windowOpened(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
}
