package twlm;

/**
 * <p>Where a voice sends its notes, controller and program changes. Channels are 1..16.</p>
 */
public interface TWLMSynth
{
	/**
	 * pitch and loudness are doubles; MidiSynth truncates them to MIDI's whole numbers.
	 */
	public void noteOn(int channel, double pitch, double loudness);
	public void noteOff(int channel, double pitch);
	public void control(int channel, int control);
	public void program(int channel, int program);
	/** Stops all currently active notes. */
	public void panic();
}
