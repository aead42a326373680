package twlm;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class will encapsulate all the information necessary for one instance of
 * a WLM, or TWLM, controlled synth.
 * 
 */
public class WLMVoice {

	/** The synth that we send midi messages to. */
	private TWLMSynth synth;

	/** We keep track of all the associated GUI elements... */
	private ArrayList<Component> ui;

	/** A collection of ALL the things I want to keep track of... */
	private WLMState state;

	/** A flag to indicate that we sent a note on message already. */
	private boolean noteIsOn = false;

	/**
	 * The WLMVoice constructor.
	 * 
	 * @param synth
	 *            The TWLMSynth instance that messages go to.
	 */
	public WLMVoice(TWLMSynth synth) {
		state = new WLMState();
		this.synth = synth;
		ui = new ArrayList<Component>();
	}

	/**
	 * In case we need to start or replace synths midstream, this should insure
	 * the new synth has the right controller and program values.
	 */
	public void initSynth() {
		sendControl();
		sendProgram();
	}

	/**
	 * If we have something to control, we should be notified when things change
	 * so updates can occur.
	 * 
	 * @param aUI
	 *            The object to act as an observer.
	 */
	public void addGui(Component aUI) {
		ui.add(aUI);
	}

	/**
	 * Evolves the parameters, sends some MIDI and then updates the UI.
	 */
	public void evolve() {
		// A disabled voice neither evolves nor sends anything, though tick still counts time down.
		if (!state.getB(PName.ENABLE)) {
			return;
		}

		EvolvingParameterSet control = state.getEvolvingSet(PName.CONTROL);
		double initialControl = control.param.getD();
		control.evolve();
		// Control is sent only when its value changed, to avoid repeating identical controller
		// messages each note.
		if (initialControl != control.param.getD()) {
			sendControl();
		}

		state.getEvolvingSet(PName.PITCH).evolve();
		state.getEvolvingSet(PName.LOUDNESS).evolve();
		state.getEvolvingSet(PName.DURATION).evolve();
		// Program is resent before every note so a synth swapped in mid-stream picks up the
		// current program.
		sendProgram();
		sendNoteOn();
		repaint();
	}

	/**
	 * Update all the non-MVC stuff.
	 */
	public void repaint() {
		Iterator<Component> iter = ui.iterator();
		while (iter.hasNext()) {
			iter.next().repaint();
		}
	}

	/**
	 * Sends a note on and resets appropriate sections of state, if it is
	 * enabled.
	 */
	public void sendNoteOn() {
		if (state.getB(PName.ENABLE)) {
			// The countdown restarts at the new duration; tick ends the note early by the staccato
			// fraction and evolves again once it reaches zero.
			state.setD(PName.MILLISECONDS_LEFT, state.getD(PName.DURATION));
			synth.noteOn(state.getI(PName.CHANNEL), state.getI(PName.PITCH), state.getI(PName.LOUDNESS));
			noteIsOn = true;
		}
	}

	/**
	 * Sends a note off for this voice. Again, is measured from enabled state,
	 * so YMMV.
	 */
	public void sendNoteOff() {
		if (state.getB(PName.ENABLE)) {
			state.setD(PName.MILLISECONDS_LEFT, 0);
			synth.noteOff(state.getI(PName.CHANNEL), state.getI(PName.PITCH));
			noteIsOn = false;
		}
	}

	/**
	 * Forces a note off even if the note should be enabled.
	 */
	private void killNote() {
		// Uses the current pitch and channel, so it must run before evolve changes PITCH or the
		// note off targets the wrong note.
		synth.noteOff(state.getI(PName.CHANNEL), state.getI(PName.PITCH));
		noteIsOn = false;
	}

	/**
	 * Sends a control message.
	 */
	public void sendControl() {
		synth.control(state.getI(PName.CHANNEL), state.getI(PName.CONTROL));
	}

	/**
	 * Sends a program change message.
	 */
	public void sendProgram() {
		synth.program(state.getI(PName.CHANNEL), state.getI(PName.PROGRAM));
	}

	/**
	 * Evolves the state according to the given tick time (in milliseconds) and
	 * sends a note off if necessary.
	 * 
	 * @param milliseconds
	 *            The MAXIMUM number of milliseconds that have passed since the
	 *            last tick.
	 */
	public void tick(double milliseconds) {
		DParam millisecondsLeft = (DParam) state.getP(PName.MILLISECONDS_LEFT);
		double duration = state.getD(PName.DURATION);
		boolean enable = state.getB(PName.ENABLE);
		// TEMPO_SCALAR scales elapsed time: 0.5 makes notes last twice as long in real time, 0
		// freezes the countdown.
		millisecondsLeft.setValue(millisecondsLeft.getD() - WLMState.getGlobalD(PName.TEMPO_SCALAR) * milliseconds);
		// With STACATTO 1.0 the threshold is 0, so the note is killed at the same tick it expires;
		// with 0.5 and a 500 ms duration it is cut at 250 ms left. killNote repeats on each later
		// tick until evolve runs.
		if (enable && (millisecondsLeft.getD() <= duration - (duration * state.getD(PName.STACATTO)))) {
			killNote();
		} else if (!enable && noteIsOn) {
			killNote();
			millisecondsLeft.setValue(0);
		}
		if (millisecondsLeft.getD() <= 0) {
			evolve();
		}
	}

	public void setValue(PName name, Object value) {
		state.setValue(name, value);
	}

	public Object getValue(PName name) {
		return state.getValue(name);
	}

	public AbstractParameter getParam(PName name) {
		return state.getP(name);
	}

	public boolean isEnabled() {
		return state.getB(PName.ENABLE);
	}

	/**
	 * For setting the next pitch, based on the current fundamental and the
	 * given index.
	 * 
	 * @param index
	 *            The index of the interval array.
	 */
	public void setHarm(int index) {
		// Result is clamped into 1..127; e.g. fundamental 64 plus interval 48 gives 112, but 100
		// plus 48 is held at 127.
		state.setD(PName.PITCH_NEXT, WLMState.PITCH_RANGE.constrainValue(WLMState.getGlobalD(PName.FUNDAMENTAL) + ((double[]) WLMState.getGlobalValue(PName.HARM_INTERVALS))[index]));
	}

	/**
	 * For setting the next duration, based on the current duration fundamental
	 * and the given index.
	 * 
	 * @param index
	 *            The index of the duration ratio array.
	 */
	public void setDurRatio(int index) {
		// Dividing the fundamental by the ratio: 5000 / 4 = 1250 ms, clamped into the 10..5000
		// duration range.
		state.setD(PName.DURATION_NEXT, WLMState.DURATION_RANGE.constrainValue(WLMState.getGlobalD(PName.DUR_FUNDAMENTAL) / ((double[]) WLMState.getGlobalValue(PName.DUR_RATIOS))[index]));
	}

	public WLMState getState() {
		return state;
	}

	/**
	 * Sends control and program so the synth matches the new state at once; no note off is sent
	 * for a sounding note.
	 */
	public void setState(WLMState state) {
		this.state = state;
		initSynth();
	}
}
