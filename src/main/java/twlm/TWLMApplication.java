/*
 * Builds and shows the main window on the Swing event thread, sizing it from the dispatcher's UI
 * and attaching the menu bar, which also listens for window events.
 */
package twlm;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TWLMApplication
{
	public static JFrame frame;
	private static TWLMMenu menubar;
	
	public static void createAndShowGUI()
	{	
		frame = new JFrame("TWLM");
		TWLMDispatcher dispatcher = new TWLMDispatcher();
		menubar = new TWLMMenu(dispatcher, frame);
		
		// Closing does nothing here, so shutdown is left to the window listener registered next.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(menubar);
		frame.setSize(dispatcher.getUi().size);
		frame.setBackground(Color.WHITE);
		frame.getContentPane().add(dispatcher.getUi());
		frame.setJMenuBar(menubar);
		frame.pack();
		frame.setVisible(true);
	}
	
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				createAndShowGUI();
			}
		});
	}
}
