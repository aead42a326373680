package twlm;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

public class WLMVoice {

	
	//the state of the voice. 
	private WLMState state;

	
	//who we send midi events to.
	private TWLMSynth synth;
	
	private ArrayList<java.awt.Component> ui;

	
	//a member variable which keeps track of whether our note is currently on.
	private boolean noteIsOn = false;
	
	public WLMVoice(TWLMSynth synth) {
		this.state = new WLMState();
		this.synth = synth;
		this.ui = new ArrayList<java.awt.Component>();
	}
	
	public void initSynth() {
		sendControl();
		sendProgram();
	}

	public void addGui(java.awt.Component c) {
		ui.add(c);
	}
	
	public void evolve() {
		if(!(Boolean)state.getValue(PName.ENABLE))
			return;

		// Control is sent only when evolving actually changed it, avoiding redundant control
		// messages.
		EvolvingParameterSet control = state.getEvolvingSet(PName.CONTROL); 
		double initialControl = control.param.getD();
		control.evolve();
		if(initialControl != control.param.getD())	
			sendControl();

		state.getEvolvingSet(PName.PITCH).evolve();
		state.getEvolvingSet(PName.LOUDNESS).evolve();
		state.getEvolvingSet(PName.DURATION).evolve();
		
		// Program is resent before every note on, and note on reloads the countdown from the new
		// duration.
		sendProgram();
		sendNoteOn();

		repaint();
		
	}
	
	
	public void repaint(){
		Iterator<java.awt.Component> iter = ui.iterator();
		while(iter.hasNext())
			iter.next().repaint();
	}
	
	public void sendNoteOn() {
		if(state.getB(PName.ENABLE)) {
			state.setD(PName.MILLISECONDS_LEFT, state.getD(PName.DURATION));	
			synth.noteOn(state.getI(PName.CHANNEL), state.getI(PName.PITCH), state.getI(PName.LOUDNESS));
			noteIsOn = true;
		}
	}
	
	public void sendNoteOff() {
		if(state.getB(PName.ENABLE)) {
			state.setD(PName.MILLISECONDS_LEFT, 0.0);	
			synth.noteOff(state.getI(PName.CHANNEL), state.getI(PName.PITCH));
			noteIsOn = false;
		}		
	}
	
	/**
	 * Unlike sendNoteOff, this ignores the enable flag so a note can be stopped after the voice is
	 * disabled.
	 */
	private void killNote() {
		synth.noteOff(state.getI(PName.CHANNEL), state.getI(PName.PITCH));
		noteIsOn = false;
	}
	
	public void sendControl() {
		synth.control(state.getI(PName.CHANNEL), state.getI(PName.CONTROL));	
	}
	
	public void sendProgram() {
		synth.program(state.getI(PName.CHANNEL), state.getI(PName.PROGRAM));		
	}
	
	public void tick(double milliseconds) {
		
		// The voice's own parameter object is fetched so the countdown below is written in place.
		DParam millisecondsLeft = (DParam)state.getP(PName.MILLISECONDS_LEFT);

		double duration = state.getD(PName.DURATION);
		
		boolean enable = state.getB(PName.ENABLE);
		
		// Time runs faster as the global tempo scalar rises; with a scalar of 2, a 10 ms tick
		// removes 20 ms.
		millisecondsLeft.setValue(millisecondsLeft.getD() - WLMState.getGlobalD(PName.TEMPO_SCALAR) * milliseconds);		

		// Staccato cuts the note early: with duration 500 and staccato 0.2, the note is killed
		// once 400 ms or less remain.
		if(enable 	&&	millisecondsLeft.getD() <= (duration - (duration * state.getD(PName.STACATTO)))) //weird thing for stacatto
			killNote();
		else if(!enable && noteIsOn) {
			killNote();
			millisecondsLeft.setValue(0.0);
		}
		
		// When the countdown reaches zero the next note is chosen and started.
		if(millisecondsLeft.getD() <= 0)
			evolve();
	}

	public void setValue(PName name, Object value) {
		state.setValue(name, value);
	}	
	

	public Object getValue(PName name){
		return state.getValue(name);
	}
	
	public AbstractParameter getParam(PName name) {
		return state.getP(name);
	}
	
	
	public boolean isEnabled() {
		return state.getB(PName.ENABLE);
	}

	public void setHarm(int index) {
		state.setD(PName.PITCH_NEXT,
				WLMState.PITCH_RANGE.constrainValue(
						WLMState.getGlobalD(PName.FUNDAMENTAL) + WLMState.harmIntervals[index]));
	}
	
	public void setDurRatio(int index) {
		state.setD(PName.DURATION_NEXT,
				WLMState.DURATION_RANGE.constrainValue(
						WLMState.getGlobalD(PName.DUR_FUNDAMENTAL) * WLMState.durationRatios[index]));
	}


	public WLMState getState() {
		return state;
	}
	
	/**
	 * Replacing the state resends control and program so the synth matches it.
	 */
	public void setState(WLMState state) {
		this.state = state;
		initSynth();
	}

		
}
