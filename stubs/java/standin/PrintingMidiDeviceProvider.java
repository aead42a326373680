/*
 * Stand-in for a MIDI synthesizer, for machines with no sound card: a Java Sound device provider
 * offering one output device that prints each message it receives, one line each, to standard
 * output. No part of the program's jar; on the classpath of the README's start command and the
 * tests.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

public class PrintingMidiDeviceProvider extends MidiDeviceProvider
{
	private static final MidiDevice.Info INFO = new MidiDevice.Info("Stand-in MIDI synthesizer (prints)",
			"stand-in", "Prints each MIDI message it is sent", "1.0") {};
	private static final PrintingDevice DEVICE = new PrintingDevice();

	public MidiDevice.Info[] getDeviceInfo()
	{
		return new MidiDevice.Info[] { INFO };
	}

	public MidiDevice getDevice(MidiDevice.Info info)
	{
		if(info != INFO)
			throw new IllegalArgumentException("not this provider's device: " + info);
		return DEVICE;
	}

	/** An output only: any number of receivers, no transmitters. */
	private static class PrintingDevice implements MidiDevice, Receiver
	{
		private volatile boolean open;

		public Info getDeviceInfo() { return INFO; }
		public void open() { open = true; }
		public void close() { open = false; }
		public boolean isOpen() { return open; }
		public long getMicrosecondPosition() { return -1; }
		public int getMaxReceivers() { return -1; }
		public int getMaxTransmitters() { return 0; }
		public Receiver getReceiver() { return this; }
		/**
		 * This list is always empty, though getReceiver hands out this device. Java Sound's
		 * MidiDevice lists every open receiver obtained from it here.
		 */
		public List<Receiver> getReceivers() { return new ArrayList<Receiver>(); }
		public List<Transmitter> getTransmitters() { return new ArrayList<Transmitter>(); }

		public Transmitter getTransmitter() throws MidiUnavailableException
		{
			throw new MidiUnavailableException("the stand-in synthesizer has no transmitters");
		}

		/** Prints what the message is, its channel counted from 1, and its two data bytes. */
		public void send(MidiMessage message, long timeStamp)
		{
			if(!(message instanceof ShortMessage))
				return;
			ShortMessage m = (ShortMessage) message;
			String what;
			switch(m.getCommand())
			{
				case ShortMessage.NOTE_ON: what = (m.getData2() == 0 ? "note off" : "note on"); break;
				case ShortMessage.NOTE_OFF: what = "note off"; break;
				case ShortMessage.CONTROL_CHANGE: what = "control change"; break;
				case ShortMessage.PROGRAM_CHANGE: what = "program change"; break;
				default: what = "command 0x" + Integer.toHexString(m.getCommand());
			}
			System.out.println(what + " channel " + (m.getChannel() + 1) + ": " + m.getData1() + " " + m.getData2());
		}
	}
}
