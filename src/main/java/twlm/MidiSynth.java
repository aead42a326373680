/*
 * Sends MIDI messages for the voices to one output device chosen from the system list, opening the
 * first device when one exists. Channels arrive as 1 to 16 and go out as 0 to 15. Each send checks
 * device first, so with no device nothing is sent; if opening fails, a receiver that discards
 * messages takes the place of the device's own. panic runs its note-offs on a separate thread so
 * the caller does not wait.
 */
package twlm;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

public class MidiSynth implements TWLMSynth{

	private static final long serialVersionUID = 1L;
	public static final int CONTROL_NUMBER = 1;
	private MidiDevice device = null;
	private Receiver receiver;
	
	public MidiSynth()
	{
		if(MidiSystem.getMidiDeviceInfo().length > 0)
			setDevice(0);
	}
	
	public String[] listMidiDevices()
	{
		MidiDevice.Info[] info = MidiSystem.getMidiDeviceInfo();
		String[] devices = new String[info.length];
		for(int i = 0; i < info.length; i++)
			devices[i] = info[i].getName();
		return devices;
	}
	
	public void setDevice(int dev)
	{
		MidiDevice previous = device;
		try
		{
			device = MidiSystem.getMidiDevice(MidiSystem.getMidiDeviceInfo()[dev]);
			// Opened before its receiver takes the sends, which the clock thread makes at any time.
			device.open();
			receiver = device.getReceiver();
		}
		catch(MidiUnavailableException e)
		{
			e.printStackTrace();
			receiver = new Receiver() {
				public void close() {}
				public void send(MidiMessage message, long timeStamp) {}
			};
		}
		// The device chosen before is released once the sends no longer reach it.
		if(previous != null && previous != device)
			previous.close();
	}
	
	public void noteOn(int channel, double pitch, double loudness)
	{
		if(device != null)
		{
			ShortMessage message = new ShortMessage();
			try
			{
				message.setMessage(ShortMessage.NOTE_ON, channel-1, (int)pitch, (int)loudness);
				receiver.send(message, -1);
			}
			catch(InvalidMidiDataException e) { e.printStackTrace(); }
		}
	}
	
	public void noteOff(int channel, double pitch)
	{
		if(device != null)
		{
			ShortMessage message = new ShortMessage();
			try
			{
				// A NOTE_ON with velocity 0 counts as a note-off in MIDI, so noteOff uses the same
				// message type as noteOn.
				message.setMessage(ShortMessage.NOTE_ON, channel-1, (int)pitch, 0);
				receiver.send(message, -1);
			}
			catch(InvalidMidiDataException e) { e.printStackTrace(); }
		}
	}
	
	public void control(int channel, int control)
	{
		if(device != null)
		{
			ShortMessage message = new ShortMessage();
			try
			{
				// Always controller number 1; the argument is the controller value.
				message.setMessage(ShortMessage.CONTROL_CHANGE, channel-1, CONTROL_NUMBER, control);
				receiver.send(message, -1);
			}
			catch(InvalidMidiDataException e) { e.printStackTrace(); }
		}
	}
	
	public void program(int channel, int program)
	{
		if(device != null)
		{
			ShortMessage message = new ShortMessage();
			try
			{
				// A program change carries one data byte, so the second stays 0.
				message.setMessage(ShortMessage.PROGRAM_CHANGE, channel-1, program, 0);
				receiver.send(message, -1);
			}
			catch(InvalidMidiDataException e) { e.printStackTrace(); }
		}
	}
	
	/** Stops all currently active notes. */
	public void panic()
	{
		new Panicker().start();
	}
	
	private class Panicker extends Thread
	{
		private static final int DELAY = 1; //milliseconds
		private int channel, note;
		
		public Panicker()
		{
			channel = 1;
			note = 1;
		}
		
		public void run()
		{
			// Walks channels 1 to 16 and notes 1 to 127, one note-off per pass with a 1 ms pause
			// after each, so a full sweep sends 2032 messages and takes at least about two
			// seconds.
			while(channel <= 16)
			{
				if(note <= 127)
				{
					noteOff(channel, note);
					note++;
					try { Thread.sleep(DELAY); } catch (InterruptedException e) {}
				}
				else
				{
					note = 1;
					channel++;
				}
			}
		}
	}
}
