package twlm;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class TWLMDispatcher {

	public static final int NUM_WLMS = 16;
	public TWLMClock clock = new TWLMClock();
	public MidiSynth synth = new MidiSynth();
	public TWLMPreset presets = new TWLMPreset();
	public WLMVoice[] voices = new WLMVoice[NUM_WLMS];
	private TWLMUi ui;
	
	/**
	 * Voice i gets MIDI channel and program i+1, so the 16 voices cover channels 1..16.
	 */
	public TWLMDispatcher()
	{
		for(int i = 0; i < NUM_WLMS; i++)
		{
			voices[i] = new WLMVoice(synth);
			voices[i].setValue(PName.CHANNEL, (double) (i + 1));
			voices[i].setValue(PName.PROGRAM, (double) (i + 1));
			clock.addVoice(voices[i]);
		}
		// The UI is built only after all voices are created and registered with the clock.
		ui = new TWLMUi(this);
	}
	
	/** Tells all the voices to send their note-offs. */
	public void syncVoices()
	{
		for(int i = 0; i < voices.length; i++)
			voices[i].sendNoteOff();
	}
	
	/** Tells all the voices to calculate their harmonic number. */
	public void doVoiceHarms()
	{
		// Each voice is passed its own index.
		for(int i = 0; i < voices.length; i++)
			voices[i].setHarm(i);
	}
	
	public void doVoiceDurRatios()
	{
		for(int i = 0; i < voices.length; i++)
			voices[i].setDurRatio(i);
	}

	/** Sets the tonic pitch to the specified value, checking to see whether or not
	 * it should track the note (set value of track indicates whether or not it should). 
	 * 
	 * @param value The value to set the tonic note as.
	 * @return true if pitch should track the change, and false if not.
	 */
	public boolean setFundamental(Object value)
	{
		// The global value is stored whether or not tracking is on; TRACK, which must hold a
		// Boolean, only decides whether voices are recomputed.
		WLMState.setGlobalValue(PName.FUNDAMENTAL, value);
		if((Boolean) WLMState.getGlobalValue(PName.TRACK))
		{
			doVoiceHarms();
			return true;
		}
		else
			return false;
	}
	
	/** Same as pitch version, but for duration
	 * @see setFundamental()
	 */
	public boolean setDurFundamental(Object value)
	{
		WLMState.setGlobalValue(PName.DUR_FUNDAMENTAL, value);
		if((Boolean) WLMState.getGlobalValue(PName.TRACK))
		{
			doVoiceDurRatios();
			return true;
		}
		else
			return false;
	}
	
	public void setMidiDevice(int device)
	{
		// Every voice re-runs initSynth after the device change.
		synth.setDevice(device);
		for(int i = 0; i < voices.length; i++)
			voices[i].initSynth();
	}
	
	/** Start the clock (TWLM engine). */
	public void startClock()
	{
		clock.start();
	}
	
	/** Stop the clock and kill all notes. */
	public void stopClock()
	{
		// Stops the clock, then sends note-offs on all channels in the background.
		clock.stop();
		synth.panic();
	}

	public void setUi(TWLMUi ui) {
		this.ui = ui;
	}
	
	public TWLMUi getUi() {
		return ui;
	}
	
	public void storePreset(String presetName) {
		presets.storePreset(presetName, voices);
	}
	
	public void recallPreset(String presetName) {
		presets.recallPreset(presetName, voices);
	}
	
	public void close(JFrame frame)
	{
		clock.stop();
		synth.panic();
		// Sends WINDOW_CLOSING to the frame, so its window listeners run as for a user close.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}
}
