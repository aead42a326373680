package twlm;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>This timing device drives all of the metronome states in the TWLM.  Every <i>TICK</i> milliseconds,
 * it calls the tick routine of all of the registered voices.</p>
 *
 */
public class TWLMClock
{
	/**
	 * Each voice's tick receives this value as elapsed milliseconds.
	 */
	public static final int TICK = 10;
	private ClockThread ticker;	//ticker thread
	private ArrayList<WLMVoice> states = new ArrayList<WLMVoice>();
	
	public void addVoice(WLMVoice state)
	{
		states.add(state);
	}
	
	public void start()
	{
		ticker = new ClockThread();
		ticker.start();
	}
	
	public void stop()
	{
		if(ticker != null)
			ticker.kill();
	}
	
	private class ClockThread extends Thread
	{
		private volatile boolean running = false;
		public void run()
		{
			this.running = true;
			while(running)
			{
				
				// Voice ticks run on the clock thread, not on the Swing event thread.
				Iterator<WLMVoice> iter = states.iterator();
				while(iter.hasNext())
					iter.next().tick(TICK);
				
				try {
					sleep(TICK);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		public void kill()
		{
			// Takes effect after the current sleep; the loop finishes its pass first.
			this.running = false;
		}
	}
	
}
