/*
 * Builds the Swing control surface for the dispatcher's voices and lays it out with FlowLayout in
 * the order the constructor adds panels: one WLMCanvas per voice, the harmony controls, the jitter
 * bar, shared canvas and tempo bar group, the preset controls, then the MIDI controls. Each drawn
 * widget is an AbstractWidget registered as a mouse listener on this pane, so every mouse event on
 * the pane reaches every widget. Widgets read and write values through a VoiceAdapter and a
 * WLMVoice and then repaint their canvas. One ToolTip is shared by all widgets and sits in the
 * popup layer while a widget is pressed. Double clicks and the edit buttons open an EntryBox whose
 * values go back through the same adapter, and updateGUI pulls state back into the preset and
 * harmony controls after a change made elsewhere.
 */
package twlm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TWLMUi builds the Swing interface of TWLM: one canvas per voice, a global canvas with jitter
 * and tempo bars, harmony controls, preset controls and MIDI controls.
 * <p>
 * The widgets drawn on the canvases receive mouse events from this pane and read and write
 * voice state through VoiceAdapters.
 */
public class TWLMUi extends JLayeredPane {
    private static final long serialVersionUID = 0L;
    public static final int WLM_MARGIN 		= 10;
    public static final int ROWS			= 4;
    /**
     * Source of the voices, synth, presets and clock; the inner classes reach it through the
     * enclosing instance.
     */
    private TWLMDispatcher dispatcher		= null;

    private PresetControls presetControls;
    private HarmControls  harmControls;
    /**
     * Preferred size of the whole pane, fixed at 800 by 680 in the constructor.
     */
    public  Dimension size;
    /**
     * Shared by every widget and looked up at event time through the enclosing instance;
     * createWLMCanvases builds it while the constructor runs, before any mouse event can arrive.
     */
    private ToolTip toolTip;
    /**
     * Pale yellow used for the backgrounds of the harmony, preset and MIDI controls and their
     * buttons.
     */
    private Color controlBackground = new Color(238, 238, 204);
    
    /**
     * FlowLayout places components in the order they are added, so the order of the create calls
     * below is also the on-screen order of the panels.
     */
    public TWLMUi(TWLMDispatcher dispatcher) {
    	
        this.dispatcher = dispatcher;
        setBackground(Color.WHITE);
        setLayout(new FlowLayout());
        this.size = new Dimension(800, 680);
        setPreferredSize(size);

        createWLMCanvases();
        createHarmControls();
        createGlobalWLM();
        createPresetControls();
        createMidiControls();
    }
    
    // private methods
    private void createWLMCanvases() {
        // The array is sized by NUM_WLMS but filled over dispatcher.voices, so voices.length must
        // not exceed NUM_WLMS, or the loop throws ArrayIndexOutOfBoundsException.
        WLMCanvas[] wlmCanvases = new WLMCanvas[TWLMDispatcher.NUM_WLMS];            
    	for (int i = 0; i < dispatcher.voices.length ; i++) {
            // Passing this pane as the parent makes the canvas's widgets listen for mouse events
            // on the whole pane, not on the canvas alone.
            wlmCanvases[i] = new WLMCanvas(dispatcher.voices[i], this);
            add(wlmCanvases[i]);
            dispatcher.voices[i].addGui(wlmCanvases[i]);
        }
    	// The tooltip keeps a reference to this pane so it can add itself to the pane's popup
    	// layer and clamp its position to the pane's bounds.
    	toolTip = new ToolTip(this);
    }
    
    private void createHarmControls() {
        harmControls = new HarmControls();
        add(harmControls);
    }
    
    private void createGlobalWLM() {
    	// One broadcaster is built from all voices and shared by the three global panels, so a
    	// change made through any of them goes to the broadcaster instead of to a single voice.
    	WLMVoiceBroadcaster voiceBroadcaster = new WLMVoiceBroadcaster(dispatcher.voices);
    	// Layout order is jitter bar, then a full WLMCanvas driving the broadcaster, then tempo
    	// bar; the middle canvas uses the same widgets as a voice canvas.
    	JPanel[] globalControls = {new JitterBar(voiceBroadcaster, this), 
                                   new WLMCanvas(voiceBroadcaster, this),
                                   new TempoBar(voiceBroadcaster, this)};
        for(int i=0;i < globalControls.length;i++) {
        	// A 2 px yellow border sets the global controls apart from the white-bordered voice
        	// canvases.
        	globalControls[i].setBorder(BorderFactory.createLineBorder(Color.YELLOW, 2));
        	add(globalControls[i]);
        }
    }

    private void createMidiControls() {
        JPanel midi = new JPanel();
        midi.setBackground(controlBackground);
        midi.setLayout(new FlowLayout());

        // The box lists whatever listMidiDevices returns, and the listener passes the selected
        // index rather than the name, so the index refers to a position in that list.
        final JComboBox device = new JComboBox(dispatcher.synth.listMidiDevices());
        device.setBackground(controlBackground);
        device.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                @SuppressWarnings("unchecked")
                JComboBox cb = (JComboBox)e.getSource();
                dispatcher.setMidiDevice(cb.getSelectedIndex());
                }
            });
        midi.add(device);

        final JButton panic = new JButton("panic");
        panic.setBackground(controlBackground);
        panic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                 // Delegates straight to the synth; it has no UI state to update.
                 dispatcher.synth.panic();
            }
        });
        midi.add(panic);

        final JButton start = new JButton("start");
        start.setBackground(controlBackground);
        start.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JButton button = (JButton)e.getSource();
                // The button's label holds the clock state: "start" means the clock is stopped, so
                // a press starts it and relabels the button "stop", and any other label stops it
                // and restores "start".
                if (button.getText() == "start") {
                    dispatcher.startClock();
                    button.setText("stop");
                } else {
                    dispatcher.stopClock();
                    button.setText("start");
                }
            }
        });

        midi.add(start);
        add(midi);
    }
    
    private void createPresetControls() {
        presetControls = new PresetControls();
    	add(presetControls);
    }
   
    // public methods
    public void updateGUI() {
    	repaint();
    	presetControls.updateChooser();
    	harmControls.updateGUI();
    }

    /**
     * PresetControls
     * JPanel containing the UI for listing, creating and removing presets
     * 
     *
     */
    private class PresetControls extends JPanel {
        /**
         * Classpath resource paths for the save and remove button icons.
         */
        private final static String ADD_IMAGE    = "/images/icon_addlink.gif";
        private final static String REMOVE_IMAGE = "/images/icon_deletelink.gif";
        private static final long serialVersionUID = 1L;

        /**
         * Editable, so the user can type a new name and store the current state under it.
         */
        private JComboBox chooser;
        private String currentPreset;
        /**
         * True only while updateChooser rebuilds the list, so the selection changes made there do
         * not recall a preset.
         */
        private boolean resetting = false;
        
        public PresetControls() {
        	
            setBackground(controlBackground);
            chooser = new JComboBox(dispatcher.presets.listPresets());
            chooser.setBackground(controlBackground);
            chooser.setEditable(true);
            chooser.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Skipped during updateChooser; otherwise each selection, including a name
                        // committed in the editable field, recalls the preset of that name and
                        // refreshes the interface.
                        if (!resetting) {
                        	@SuppressWarnings("unchecked")
                            JComboBox cb = (JComboBox)e.getSource();
                            currentPreset = (String)cb.getSelectedItem();
                            dispatcher.recallPreset(currentPreset);
                            // This resolves to the enclosing TWLMUi.updateGUI, which calls
                            // updateChooser; the resetting flag keeps that reload from recalling a
                            // preset again.
                            updateGUI();
                        }
                    }
                });
            JButton save = new JButton(new ImageIcon(getClass().getResource(ADD_IMAGE)));
            save.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The selected item of an editable box can be a typed name that is not in
                        // the list yet; null and empty names are ignored and nothing is stored.
                        currentPreset = (String)chooser.getSelectedItem();
                        if (currentPreset != null && !currentPreset.equals("")) {
                            dispatcher.storePreset(currentPreset);
                            updateChooser();
                            // Runs after updateChooser so the name just stored stays selected in
                            // the refreshed list.
                            chooser.setSelectedItem(currentPreset);
                        }
                    }
                });
            JButton remove = new JButton(new ImageIcon(getClass().getResource(REMOVE_IMAGE)));
            remove.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Removes whatever the box shows as selected, then clears currentPreset so
                        // updateChooser leaves nothing selected.
                        dispatcher.presets.removePreset((String)chooser.getSelectedItem());
                        currentPreset = null;
                        updateChooser();
                    }
                });
            
            add(new JLabel("preset:"));
            add(chooser);
            add(save);
            add(remove);
        }   

        public void updateChooser() {
            resetting = true;
            // removeAllItems and addItem change the selection and can fire the action listener,
            // which returns early because resetting is true.
            chooser.removeAllItems();
            String[] presetNames = dispatcher.presets.listPresets();
            for(int i = 0; i < presetNames.length; i++) {
                chooser.addItem(presetNames[i]);
            }
           
            // Restores the last recalled or stored name; when currentPreset is null the box ends
            // with no selection.
            chooser.setSelectedItem(currentPreset);
            resetting = false;
        }
        
    }
    
    /**
     * HarmControls
     * JPanel containing the UI for syncing voices, applying harmony intervals and duration ratios,
     * and setting the fundamentals.
     * 
     *
     */
    @SuppressWarnings({ "unchecked", "unused" })
	private class HarmControls extends JPanel {
    // One icon resource shared by both edit buttons.
    private final URL EDIT_ICON = HarmControls.class.getResource("/images/icon_changelink.gif");
    private static final long serialVersionUID = 1L;
    private JSpinner fundamental;
    private JSpinner durFundamental;
    private JCheckBox track;
    // Set only inside updateGUI while the controls are loaded from WLMState, so the track box does
    // not write back and the spinners do not repaint during the load.
    private boolean suppressAction = false;
    
    public HarmControls() {
    	
        setBackground(controlBackground);
        setPreferredSize(new Dimension(110, 230));
        setLayout(new FlowLayout());

        JButton sync = new JButton("sync");
        sync.setBackground(controlBackground);
        sync.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispatcher.syncVoices();
            }
        });
        add(sync);

        JPanel harmPanel = new JPanel(true);
        harmPanel.setBackground(controlBackground);
        JButton harm = new JButton("harm");
        harm.setBackground(controlBackground);
        harm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // repaint inside this listener is HarmControls' own, so only this panel is
                // repainted, not the voice canvases.
                dispatcher.doVoiceHarms();
                repaint();
            }
        });
        
        JButton editHarms = new JButton(new ImageIcon(EDIT_ICON));
        editHarms.setBackground(controlBackground);
        editHarms.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //create EntryBox to change harm intervals
                double[] harms = (double[])WLMState.getGlobalValue(PName.HARM_INTERVALS);
                //get the existing state information for edit box
                EntryValue[] ev = new EntryValue[harms.length];
                // One entry per stored interval, labelled 1, 2, 3 and so on, all using
                // HARM_INTERVALS_RANGE; the voice is null because the global adapter writes a
                // global value, and a single interval is sent as one number rather than an array.
                for(int i=0;i<harms.length;i++) {
                   ev[i] = new EntryValue((i+1)+"",  WLMState.HARM_INTERVALS_RANGE, harms[i]);
                }
                // The pressed button becomes the EntryBox parent: the box opens at the button's
                // screen position and repaints the button after OK.
                new EntryBox("Harmony intervals above fundamental (half-steps)",
                              (JButton)e.getSource(), VoiceAdapter.GlobalAdapter(PName.HARM_INTERVALS), null, ev);
            }
        });
        harmPanel.add(harm);
        harmPanel.add(editHarms);
        add(harmPanel);
        
        JPanel durPanel = new JPanel(true);
        durPanel.setBackground(controlBackground);
        JButton ratio = new JButton("ratio");
        ratio.setBackground(controlBackground);
        ratio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Asks the dispatcher to apply the stored duration ratios, then repaints this
                // panel only.
                dispatcher.doVoiceDurRatios();
                repaint();
            }
        });
        
        JButton editDurs = new JButton(new ImageIcon(EDIT_ICON));
        editDurs.setBackground(controlBackground);
        editDurs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //create EntryBox to change harm ratios
                double[] durs = (double[])WLMState.getGlobalValue(PName.DUR_RATIOS);
                //get existing state information for edit box
                EntryValue[] ev = new EntryValue[durs.length];
                // Same pattern as the interval editor: one entry per duration divisor, all using
                // DUR_RATIOS_RANGE and written back through the global adapter.
                for(int i=0;i < durs.length;i++) {
                  ev[i] = new EntryValue((i+1)+"", WLMState.DUR_RATIOS_RANGE, durs[i]);
                }
                new EntryBox("Fundamental duration divisors",
                     (JButton)e.getSource(), VoiceAdapter.GlobalAdapter(PName.DUR_RATIOS), null, ev);
            }
        });
        
        durPanel.add(ratio);
        durPanel.add(editDurs);
        add(durPanel);

        // The spinner starts at the range minimum; the real fundamental is loaded by updateGUI at
        // the end of the constructor.
        fundamental = new JSpinner(new SpinnerNumberModel(WLMState.PITCH_RANGE.min,
                WLMState.PITCH_RANGE.min,
                WLMState.PITCH_RANGE.max,
                WLMState.PITCH_RANGE.step));
        fundamental.setBackground(controlBackground);
        fundamental.addChangeListener(new ChangeListener() {
        	public void stateChanged(ChangeEvent e) {
            
        	    @SuppressWarnings("rawtypes")
				SpinnerNumberModel f = (SpinnerNumberModel)((JSpinner)e.getSource()).getModel();
                
                // setFundamental is evaluated first on every change, including the ones updateGUI
                // causes; its result and suppressAction together only decide whether this panel
                // repaints.
                if(dispatcher.setFundamental(f.getValue()) && !suppressAction) repaint();   
        	}
        });
        durFundamental = new JSpinner(new SpinnerNumberModel(WLMState.DURATION_RANGE.min,
                WLMState.DURATION_RANGE.min,
                WLMState.DURATION_RANGE.max,
                WLMState.DURATION_RANGE.step));
        durFundamental.setBackground(controlBackground);
        durFundamental.addChangeListener(new ChangeListener() {
        	public void stateChanged(ChangeEvent e) {
            
        	    @SuppressWarnings("rawtypes")
				SpinnerNumberModel f = (SpinnerNumberModel)((JSpinner)e.getSource()).getModel();
                
                // Same as the pitch spinner: the dispatcher always receives the value, and the
                // repaint is skipped during updateGUI or when setDurFundamental returns false.
                if(dispatcher.setDurFundamental(f.getValue()) && !suppressAction) repaint();   
        	}
        });

        durFundamental.setToolTipText("Fundamental Pitch");
        add(new JLabel("Fundamental:"));
        add(fundamental);
        add(durFundamental);

        track = new JCheckBox("track");
        track.setBackground(controlBackground);
        track.addChangeListener(new ChangeListener() {
        	public void stateChanged(ChangeEvent e) {
            // The track flag goes straight into WLMState without passing through the dispatcher,
            // and is not written while updateGUI loads it.
            if(!suppressAction) WLMState.setGlobalValue(PName.TRACK, ((JCheckBox)e.getSource()).isSelected()); 
        	}
       });
        add(track);
        // Must stay last: updateGUI uses fundamental, durFundamental and track, which are null
        // until the lines above create them.
        updateGUI();
    }
    
    public void updateGUI() {
        suppressAction = true;
        // setValue on the spinners fires their change listeners, which is why suppressAction is
        // raised first.
        fundamental.setValue(WLMState.getGlobalValue(PName.FUNDAMENTAL));
        durFundamental.setValue(WLMState.getGlobalValue(PName.DUR_FUNDAMENTAL));
        // TRACK is cast to Boolean, so WLMState must hold a Boolean under that name; setSelected
        // fires a ChangeEvent that the raised flag keeps from being written back.
        track.setSelected((Boolean)WLMState.getGlobalValue(PName.TRACK));
        suppressAction = false;
    }
    
    } 
    
    /**
     * ToolTip
     * Creates a tooltip to show up when values are changed on gui components.
     * 
     *
     */
    private class ToolTip extends JPanel {
    private static final long serialVersionUID = 1L;

   	/**
   	 * AWT Label with a yellow background that carries the tooltip text.
   	 */
   	protected Label label;
    protected JLayeredPane pane;
    /**
     * Places the tooltip 30 px above the point it is given.
     */
    protected Point offset;
    
    public ToolTip(JLayeredPane pane) {
        this.pane = pane;
        this.label = new Label();
        add(label);
        label.setBackground(new Color(255,255,0));
        offset = new Point(0,-30);
        initLayout();
    }
    
    protected void initLayout() {
        setLayout(new SpringLayout());
    }

    /**
     * Puts the tooltip at the point plus offset, then pulls it back inside the pane: past the
     * right or bottom edge it is aligned to that edge, past the left edge it goes to the left
     * edge, and above the top it goes to minY minus the negative offset, 30 px below the top. For
     * example, with the pane spanning x 0 to 800 and a 50 px label, x 790 is moved back to 750.
     */
    public void set(String text, int x, int y) {
        label.setText(text);
        Rectangle labelBounds = label.getBounds();
        Rectangle paneBounds = pane.getBounds();
        
        int new_x = x + offset.x;
        int new_y = y + offset.y;

        if (new_x + labelBounds.width > paneBounds.getMaxX()) {
            new_x = (int)paneBounds.getMaxX() - labelBounds.width;
        } else if (new_x < paneBounds.getMinX()) {
            new_x = (int)paneBounds.getMinX();
        }

        if (new_y + labelBounds.height > paneBounds.getMaxY()) {
            new_y = (int)paneBounds.getMaxY() - labelBounds.height;
        } else if (new_y < paneBounds.getMinY()) {
            new_y = (int)paneBounds.getMinY() - offset.y;
        }

        setLocation(new_x, new_y);
    }
    
    public void setFromValue(String prompt, double value, int x, int y) {
        String valueDisplay;
        long rounded = Math.round(value);
        // Whole numbers print without decimals and others with two: 3.0 shows as "3" and 2.5 as
        // "2.50". A double equal to its rounded long has no fractional part.
        if (rounded == value) valueDisplay = rounded+"";
        else valueDisplay = String.format("%.2f", value);
        this.set(prompt+": "+valueDisplay, x, y);
    }
    
    public void show() {
        // POPUP_LAYER keeps the tooltip above the canvases. These methods share their names with
        // Component's deprecated show() and hide(), so they replace them for this panel.
        pane.add(this, JLayeredPane.POPUP_LAYER, 0);
    }

    public void hide() {
        pane.remove(this);
    }
   }  
    
    /**
     * EntryBox     
     *
     * EntryBox is an object used for creating a dialog box into which the user can type new values
     * for a parameter.
     */
    
    private class EntryBox extends JFrame {
    private static final String OK     = "/images/icon_success.gif";
    private static final String CANCEL = "/images/icon_deletelink.gif";
    private static final long serialVersionUID = 1L;
    /**
     * Widest the row of spinners may get before it wraps onto more rows.
     */
    private static final int MAX_WIDTH = 400;
    /**
     * Component the box opens over on screen and repaints after the values are sent.
     */
    private Component parent;
    private JSpinner[] spinners;
    /**
     * One value per spinner, kept current by each spinner's EditBoxChangeListener and sent on OK
     * or Enter.
     */
    private double[] results;
    private VoiceAdapter adapter;
    /**
     * Null for global parameters, whose adapters do not need a voice.
     */
    private WLMVoice voice;
    private Color background;

    public EntryBox(String label, Component parent, VoiceAdapter adapter, WLMVoice voice, EntryValue ev) {
      // Single-value form, used by the one-value widgets; wraps the entry in a one-element array.
      this(label, parent, adapter, voice, new EntryValue[]{ev});
    }
        
    @SuppressWarnings("rawtypes")
	public EntryBox(String label, Component parent, VoiceAdapter adapter, WLMVoice voice, EntryValue[] ev) {
    	background = new Color(255,255,200);
        this.parent = parent;
        this.adapter = adapter;
        this.voice = voice;
        setBackground(background);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        if(label!=null) {
        	JPanel labelPanel = new JPanel(true);
            labelPanel.add(new JLabel(label));
            panel.add(labelPanel);
        }

        JPanel boxes = new JPanel(true);
        boxes.setBackground(background);
        results = new double[ev.length];
        spinners = new JSpinner[ev.length];
        for(int i=0;i<ev.length;i++) {
            // Seeded with the starting values, so a spinner the user never touches still sends its
            // starting value.
            results[i] = ev[i].value;
            JPanel labelAndText = new JPanel(true);
            labelAndText.setLayout(new BoxLayout(labelAndText, BoxLayout.Y_AXIS));
            labelAndText.setBackground(background);
            @SuppressWarnings("unchecked")
			SpinnerNumberModel model = new SpinnerNumberModel(ev[i].value, ev[i].range.min, ev[i].range.max, ev[i].range.step);
            spinners[i] = new JSpinner(model);
            // Keeps results[i] equal to this spinner's value, clamped to its range, on every
            // change.
            spinners[i].addChangeListener(new EditBoxChangeListener(i, ev[i].range));
            ((JSpinner.NumberEditor)spinners[i].getEditor()).getTextField().addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent arg0) {
                }
                public void keyPressed(KeyEvent e) {
                    // Enter in a spinner's text field sends all values and closes the box, the
                    // same as pressing OK.
                    if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                        sendValueAndClose();
                    }
                }
                public void keyReleased(KeyEvent arg0) {
                }
            });
            labelAndText.add(new JLabel(ev[i].label));
            labelAndText.add(spinners[i]);
            boxes.add(labelAndText);
        }
        Dimension oldPref = boxes.getPreferredSize();
        // Caps the row at MAX_WIDTH and multiplies its height by one more row for each whole
        // MAX_WIDTH of the original width. A preferred size of 900 by 40 becomes 400 wide and (1 +
        // 900/400) * 40 = 120 tall; at 400 or less the size is unchanged.
        boxes.setPreferredSize(new Dimension(Math.min(oldPref.width, MAX_WIDTH), (oldPref.width > MAX_WIDTH ? 1 + oldPref.width/MAX_WIDTH : 1) * oldPref.height ));

        JPanel submit = new JPanel(true);
        submit.setBackground(background);
        
        JButton cancel = new JButton(new ImageIcon(getClass().getResource(CANCEL)));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel disposes the frame without sending anything, so the parameter keeps its
                // old value.
                close(); 
            }
        });
        submit.add(cancel);

        JButton ok = new JButton(new ImageIcon(getClass().getResource(OK)));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                  sendValueAndClose();
            }
        });
        submit.add(ok);

        panel.add(boxes);
        panel.add(submit);
        getContentPane().add(panel);
        setAlwaysOnTop(true);
        pack();
        setVisible(true);
        // Positioned only after it is shown; getLocationOnScreen needs the parent to be showing on
        // screen and throws IllegalComponentStateException otherwise.
        setLocation(parent.getLocationOnScreen());
    }

    @SuppressWarnings("static-access")
	private void sendValueAndClose() {
        // Enter reaches this before the field commits what was typed, so the typed text is
        // committed first; text the spinner cannot take leaves its last value. Each spinner's
        // first change listener is the EditBoxChangeListener added in the constructor; calling it
        // here copies the value and clamps it to its range, before the results are sent.
        for(int i=0;i<spinners.length;i++) try { spinners[i].commitEdit(); } catch (ParseException e) {}
        for(int i=0;i<spinners.length;i++) spinners[i].getChangeListeners()[0].stateChanged(new ChangeEvent(spinners[i]));
        // With several spinners the whole double[] goes to the adapter; with one, only results[0]
        // goes, autoboxed to Double, so single-value adapters receive a number rather than an
        // array.
        adapter.setValue((results.length > 1 ? results : results[0]), voice);
        close();
        // Repaints the parent so the widget or button that opened the box shows the new value.
        parent.repaint();
    }

    public void close() {
        // Disposes the frame; nothing is sent from here.
        dispose();
    }

    public void setPosition(int x, int y) {
        setLocation(x,y);
    }

    /**
     * Ties a spinner to its slot in results and to the Range used to clamp its value.
     */
    private class EditBoxChangeListener implements ChangeListener {
        private int index;
        private Range range;
        public EditBoxChangeListener(int index, Range range) {
            this.index = index;
            this.range = range;
        }

        public void stateChanged(ChangeEvent e) {
            // Stores the clamped value, so results can hold a value that differs from what the
            // spinner shows.
            results[index] = range.constrainValue((Double)((JSpinner)e.getSource()).getValue());
        }
    } 
    }
    
    /**
     * EntryValue 
     *   
     *
     * Simple storage class which holds a label, range, and value.
     * 
     * 
     */

   private class EntryValue {
    /**
     * Label shown above the spinner; range sets the spinner's bounds and step; value is its
     * starting number.
     */
    public String label;
    public Range range;
    public double value;

    public EntryValue(String label, Range range, double value) {
        this.label = label;
        this.range = range;
        this.value = value;
    }
    
   }
   
   /**
    * WLMCanvas <br/>
    * <p>
    * WLMCanvas is a JPanel that draws the widgets of a single voice, or of all voices when it is
    * given a WLMVoiceBroadcaster.
    * <p>
    * The widgets are: toggles enabling the voice and its evolutions, jamming bars (control, loudness
    * and pitch/duration), range sliders, step and probability sliders, and the stacatto, program
    * and channel sliders. Dragging a widget changes its value, and a double click on most of them
    * opens an EntryBox for typing the value.
    * <p>
    * Each widget is registered as a mouse listener on the parent container and is drawn onto this
    * panel in paintComponent.
    */
   private class WLMCanvas extends JPanel {
	   private static final long serialVersionUID = 0L;

	   public static final int WIDTH = 120;
	   public static final int HEIGHT = 190;
	   public static final int BORDER_SIZE = 1;
	
	   /**
	    * Painting follows list order, so widgets added later are drawn over earlier ones.
	    */
	   private ArrayList<AbstractWidget> widgets;

	   /**
	    * WLMCanvas 
	    *
	    * Each canvas will draw on itself objects which 
	    * have active bounding boxes, and are later passed mouse events,
	    * which they can process as necessary.
	    * 
	    * @param voice, the voice the WLMCanvas handles display and control over
	    * @param parent, the container which this JPanel is contained within and where mouse events originate
	    */
       public WLMCanvas(WLMVoice voice, Component parent) {

    	   // 122 by 192, the 120 by 190 drawing area plus the 1 px border on each side.
    	   setPreferredSize(new Dimension(WIDTH+2, HEIGHT+2));
    	   setBorder(BorderFactory.createLineBorder(Color.WHITE, BORDER_SIZE));

    	   widgets = new ArrayList<AbstractWidget>();

    	   // 2 px added for the white border    		
    	   Point topLeft = new Point(1,1);
    	   // The corners are measured from the 1 px border inset.
    	   Point topRight = new Point(topLeft.x + WIDTH, topLeft.y);
    	   Point bottomLeft = new Point(topLeft.x,     topLeft.y + HEIGHT);
    	   Point bottomRight = new Point(topRight.x,   bottomLeft.y);

    	   // Works out to 120 by 190: (121 - 1) by (191 - 1).
    	   Dimension  size  = new Dimension(bottomRight.x - bottomLeft.x, bottomRight.y - topRight.y);
    	   // 9 px cell; every widget position and size below is a multiple of it counted from a
    	   // corner, e.g. grid.height*3 = 27.
    	   Dimension  grid  = new Dimension(9, 9);

    	   // Top Left:
    	   // 1. Global/individual voice enable.
    	   // 2. Control evolution enable.
    	   widgets.add(new Toggle("Voice",
    			                  VoiceAdapter.DefaultAdapter(PName.ENABLE),
    			                  voice,
    			                  new Point(topLeft.x + grid.width, topLeft.y), 
    			                  grid, 
    			                  Color.GRAY,
    			                  this));
    	   // Sits at (10, 28): one cell right of the left border and three cells down, on the same
    	   // row as the control jamming bar.
    	   widgets.add(new Toggle("Control evolution",
    			                  VoiceAdapter.DefaultAdapter(PName.CONTROL_ENABLE),
    			                  voice,
    			                  new Point(topLeft.x + grid.width, topLeft.y + grid.height*3), 
    			                  grid,
    			                  Color.CYAN,
    			                  this));

    	   // Bottom Left: 
    	   // 3. Pitch evolution enable.
    	   widgets.add(new Toggle("Pitch evolution",
    			                  VoiceAdapter.DefaultAdapter(PName.PITCH_ENABLE),
    			                  voice,
    			                  new Point(bottomLeft.x + grid.width*2, bottomLeft.y - grid.height * 3), 
    			                  grid,
    			                  Color.BLACK,
    			                  this));

    	   // Bottom Right:
    	   // 4. Duration evolution enable.
    	   widgets.add(new Toggle("Duration evolution",
    			                  VoiceAdapter.DefaultAdapter(PName.DURATION_ENABLE),
    			                  voice,
    			                  new Point(bottomRight.x - grid.width*4, bottomLeft.y - grid.height*2), 
    			                  grid,
    			                  Color.MAGENTA,
    			                  this));
    	   // Top Right:
    	   // 5. Loudness evolution enable.
    	   widgets.add(new Toggle("Loudness evolution",
    			                  VoiceAdapter.DefaultAdapter(PName.LOUDNESS_ENABLE),
    			                  voice,
    			                  new Point(topRight.x - grid.width*2, topRight.y + grid.height * 3), 
    			                  grid,
    			                  Color.ORANGE,
    			                  this));

    	   // Top Center: 
    	   // 6.  Scale list.
    	   widgets.add(new ScaleBar(voice,
    			                    Bar.HORIZONTAL, 
    			                    new Point(topLeft.x + grid.width*2, topLeft.y),
    			                    new Dimension(size.width - grid.width*4, grid.height),  
    			                    this));

    	   // 7.  Control jamming bar.
    	   widgets.add(new Bar("Control",
    			               VoiceAdapter.JamAdapter(PName.CONTROL_NEXT, PName.CONTROL),
    			               voice, 
    			               Bar.HORIZONTAL,
    			               new Point(topLeft.x + grid.width*2, topLeft.y + grid.height * 3),
    			               new Dimension(size.width - grid.width*4, grid.height), 
    			               WLMState.CONTROL_RANGE, 
    			               Color.CYAN, 
    			               this));

    	   // 8. Loudness jamming bar.
    	   widgets.add(new Bar("Loudness",
    			               VoiceAdapter.JamAdapter(PName.LOUDNESS_NEXT, PName.LOUDNESS),
    			               voice, 
    			               Bar.VERTICAL, 
    			               new Point ( topRight.x - grid.width*4, topRight.y + grid.height*4 ), 
    			               new Dimension (grid.width,size.height - grid.height*6), 
    			               WLMState.LOUDNESS_RANGE, 
    			               Color.ORANGE, 
    			               this));

    	   // Right Center:
    	   // 9.  Pitch/Duration jamming Bar 2D
    	   widgets.add(new Bar2D("Pitch/Duration",
    			   new VoiceAdapter() {
    			   // Splits the two-element array produced by Bar2D: index 0 becomes the pending
    			   // pitch and index 1 the pending duration.
    			   public void setValue(Object value, WLMVoice voice) {
    			       double[] pitchAndDuration = (double[]) value;
    			       voice.setValue(PName.PITCH_NEXT, pitchAndDuration[0]);
    			       voice.setValue(PName.DURATION_NEXT, pitchAndDuration[1]);
    			   }

    			   public Object getValue(WLMVoice voice) {
    			       // Both parameters are cast to DParam, so PITCH_NEXT and DURATION_NEXT must
    			       // be held as DParam on the voice.
    			       DParam jamPitch = (DParam)voice.getParam(PName.PITCH_NEXT);
    			       DParam jamDur = (DParam)voice.getParam(PName.DURATION_NEXT);

    			       double[] vals = new double[2];
    			       // Uses the pending jam value while it is valid, otherwise falls back to the
    			       // voice's current PITCH or DURATION, which must be a Double.
    			       vals[0] = (jamPitch.valid() ? jamPitch.getD() : ((Double) voice.getValue(PName.PITCH)).doubleValue());
    			       vals[1] = (jamDur.valid() ? jamDur.getD() : ((Double) voice.getValue(PName.DURATION)).doubleValue());

    			       return vals;
    			      }
    			   },
    			   voice,
    			   new Point(topLeft.x + grid.width * 3,topLeft.y + grid.height * 4),
    			   new Dimension(size.width - grid.width * 7, size.height - grid.height * 7),
    			   WLMState.PITCH_RANGE,
    			   WLMState.DURATION_RANGE,
    			   this));

    	   // Center Left: 
    	   // 10.  Pitch range bar.
    	   widgets.add(new RSlider("Pitch range", 
    			                   VoiceAdapter.MinMaxAdapter(PName.PITCH_MIN, PName.PITCH_MAX), 
    			                   voice, 
    			                   RSlider.VERTICAL,
    			                   new Point(topLeft.x + grid.width*2, topLeft.y+grid.height*4),  
    			                   new Dimension(grid.width, HEIGHT - grid.height * 7),
    			                   WLMState.PITCH_RANGE,
    			                   new Color(50,50,50), 
    			                   this));

    	   // Upper Center Left:
    	   // 11.  Control Range bar.
    	   widgets.add(new RSlider("Control range",   
    			                   VoiceAdapter.MinMaxAdapter(PName.CONTROL_MIN, PName.CONTROL_MAX), 
    			                   voice, 
    			                   RSlider.HORIZONTAL, 
    			                   new Point(topLeft.x + grid.width*2, topLeft.y + grid.height * 2),
    			                   new Dimension(WIDTH - grid.width * 4, grid.height), 
    			                   WLMState.CONTROL_RANGE, 
    			                   Color.CYAN, 
    			                   this));

    	   // Center Right:
    	   // 12.  Loudness Range Bar.
    	   widgets.add(new RSlider("Loudness range", 
    			                   VoiceAdapter.MinMaxAdapter(PName.LOUDNESS_MIN, PName.LOUDNESS_MAX), 
    			                   voice, 
    			                   RSlider.VERTICAL, 
    			                   new Point(topRight.x - grid.width*3, topRight.y + grid.height*4),  
    			                   new Dimension(grid.width, HEIGHT - grid.height * 6),
    			                   WLMState.LOUDNESS_RANGE,
    			                   Color.ORANGE,
    			                   this));

    	   // Bottom Center:
    	   // 13.  Duration range bar
    	   widgets.add(new RSlider("Duration range",
    			                   VoiceAdapter.MinMaxAdapter(PName.DURATION_MIN, PName.DURATION_MAX),
    			                   voice,
    			                   RSlider.HORIZONTAL,
    			                   new Point(bottomLeft.x + grid.width*3, bottomLeft.y - grid.height *3),
    			                   new Dimension(WIDTH - grid.width*7, grid.height),
    			                   WLMState.DURATION_RANGE,
    			                   Color.MAGENTA,
    			                   this));


    	   // Arrow Sliders:
    	   // 14. Pitch step, pitch prob, control step, control prob, etc.
    	   Point pitchSlidersOffset = new Point(topLeft.x + grid.width, topLeft.y + grid.height * 4);
    	   // Track is one cell wide and 190 - 72 = 118 px tall.
    	   Dimension pitchSlidersDimension = new Dimension(grid.width,  HEIGHT - grid.height * 8);

    	   // The pitch step and probability sliders share one offset and track and are told apart
    	   // by pointer shape and colour: a black triangle for step, a white half-width bar for
    	   // probability. contains tests only the pointer shape, so a press starts the slider
    	   // whose pointer is under the mouse.
    	   widgets.add(new Slider("Pitch step", 
	   	                          VoiceAdapter.DefaultAdapter(PName.PITCH_STEP),
		                          voice, 
		                          pitchSlidersOffset, 
		                          new Polygon(new int[]{0,grid.width,0},new int[]{0,grid.height/2,grid.height},3),
		                          Color.BLACK, 
		                          Slider.VERTICAL,
		                          true,
		                          pitchSlidersDimension,
		                          WLMState.PITCH_STEP_RANGE,
		                          this));

    	   // Half-width rectangle pointer, so the probability pointer covers only part of the
    	   // track column beside the step triangle.
    	   widgets.add(new Slider("Pitch Prob",
    			                  VoiceAdapter.DefaultAdapter(PName.PITCH_PROB),
    			                  voice,
    			                  pitchSlidersOffset,
    			                  new Polygon(new int[]{0,grid.width/2, grid.width/2, 0}, new int[]{0,0,grid.height, grid.height}, 4),
    			                  Color.WHITE,
    			                  Slider.VERTICAL,
    			                  true,
    			                  pitchSlidersDimension,
    			                  WLMState.PROB_RANGE,
    			                  this));

    	   // Control sliders start at (19, 10), on the row between the scale bar and the control
    	   // range slider, with a 120 - 45 = 75 px track.
    	   Point controlSliderOffset = new Point(topLeft.x + grid.width * 2, topLeft.y + grid.height);
    	   Dimension controlSlidersDimension = new Dimension((WIDTH - grid.width * 5),grid.height);
    	   
    	   widgets.add(new Slider("Control step", 
	                              VoiceAdapter.DefaultAdapter(PName.CONTROL_STEP),
                                  voice, 
                                  controlSliderOffset, 
                                  new Polygon(new int[]{0,grid.width/2,grid.width},new int[]{0,grid.height,0},3),
                                  Color.BLACK, 
                                  Slider.HORIZONTAL,
                                  true,
		                          controlSlidersDimension,
                                  WLMState.CONTROL_STEP_RANGE,
                                  this));

    	   // Half-height bar pointer, so it sits next to the step triangle instead of hiding it.
    	   widgets.add(new Slider("Control prob", 
      			       			  VoiceAdapter.DefaultAdapter(PName.CONTROL_PROB),
      			       			  voice, 
    				              controlSliderOffset, 
      			       			  new Polygon(new int[]{0,0,grid.width,grid.width}, new int[]{0,grid.height/2,grid.height/2,0}, 4),
      			       			  Color.WHITE,
    				              Slider.HORIZONTAL,
    				              true,
    				              controlSlidersDimension,
    				              WLMState.PROB_RANGE,
    				              this));

    	   // Loudness sliders sit two cells in from the right edge, mirroring the pitch sliders on
    	   // the left.
    	   Point loudnessSlidersOffset = new Point(topRight.x - grid.width * 2, topRight.y + grid.height * 4);
    	   Dimension loudnessSlidersDimension = new Dimension(grid.width, ( HEIGHT - grid.height * 7));

    	   // The triangle points left, the reverse of the pitch step pointer, toward the loudness
    	   // bar beside it.
    	   widgets.add(new Slider("Loudness Step",
    			       			  VoiceAdapter.DefaultAdapter(PName.LOUDNESS_STEP),
    			       			  voice,
    			       			  loudnessSlidersOffset,
    			       			  new Polygon(new int[]{grid.width, 0, grid.width}, new int[]{0,grid.height/2, grid.height}, 3),
    			       			  Color.BLACK,
    			       			  Slider.VERTICAL,
    			       			  true,
    			       			  loudnessSlidersDimension,
    			       			  WLMState.LOUDNESS_STEP_RANGE,
    			       			  this));

    	   widgets.add(new Slider("Loudness Prob",
    			       			  VoiceAdapter.DefaultAdapter(PName.LOUDNESS_PROB),
    			       			  voice, 
    			       			  loudnessSlidersOffset, 
    			       			  new Polygon(new int[]{grid.width,grid.width/2, grid.width/2, grid.width}, new int[]{0,0, grid.height, grid.height}, 4),
    			       			  Color.WHITE, 
    			       			  Slider.VERTICAL, 
    			       			  true,
    			       			  loudnessSlidersDimension,
    			       			  WLMState.PROB_RANGE,
    			       			  this));

    	   // Duration sliders run along the bottom, one row below the duration range slider, with
    	   // a 120 - 72 = 48 px track.
    	   Point durationSlidersOffset = new Point(bottomLeft.x + grid.width * 3, bottomLeft.y - grid.height*2);
    	   Dimension durationSlidersDimension = new Dimension(WIDTH - grid.width*8, grid.height);

    	   widgets.add(new Slider("Duration step",
    			       			  VoiceAdapter.DefaultAdapter(PName.DURATION_STEP),
    			       			  voice, 
    			       			  durationSlidersOffset, 
    			       			  new Polygon(new int[]{0,grid.width/2, grid.width}, new int[]{grid.height,0,grid.height}, 3),
    			       			  Color.BLACK, 
    			       			  Slider.HORIZONTAL, 
    			       			  true,
    			       			  durationSlidersDimension,
    			       			  WLMState.DURATION_STEP_RANGE,
    			       			  this));

    	   widgets.add(new Slider("Duration Prob",
    			       			  VoiceAdapter.DefaultAdapter(PName.DURATION_PROB),
    			       			  voice, 
    			       			  durationSlidersOffset, 
    			       			  new Polygon(new int[]{0,0, grid.width,grid.width}, new int[]{grid.height,grid.height/2, grid.height/2, grid.height}, 4),
    			       			  Color.WHITE, 
    			       			  Slider.HORIZONTAL, 
    			       			  true,
    			       			  durationSlidersDimension,
    			       			  WLMState.PROB_RANGE,
    			       			  this));

    	   // drawBorder is false, so no track outline is drawn for this slider.
    	   widgets.add(new Slider("Stacatto",
    			       			  VoiceAdapter.DefaultAdapter(PName.STACATTO),
    			       			  voice, 
    			       			  new Point(bottomLeft.x + grid.width * 3, bottomLeft.y - grid.height), 
    			       			  new Polygon(new int[]{0,grid.width/2, grid.width}, new int[]{0, grid.height,0}, 3),
    			       			  new Color(0x90,0x33,0xff), 
    			       			  Slider.HORIZONTAL, 
    			       			  false, 
    			       			  new Dimension(WIDTH - grid.width*7,grid.height),
    			       			  WLMState.STACATTO_RANGE,
    			       			  this));

    	   // Sits against the left border at x 1, outside the pitch sliders, with a 118 px tall...
    	   // track: 190 - 63 = 127 px.
    	   widgets.add(new Slider("Program", 
    			                  VoiceAdapter.DefaultAdapter(PName.PROGRAM), 
    			                  voice, 
    			                  new Point(topLeft.x,topLeft.y + grid.height*3), 
    			                  new Polygon(new int[]{grid.width, 0, grid.width}, new int[]{ 0, grid.height / 2, grid.height}, 3),
    			                  Color.GREEN, 
    			                  Slider.VERTICAL, 
    			                  false, 
    			                  new Dimension(grid.width, HEIGHT - grid.height*7),
    			                  WLMState.PROGRAM_RANGE,
    			                  this));

    	   // Sits against the right border, one cell in from topRight, with a track of 190 - 54 =
    	   // 136 px.
    	   widgets.add(new Slider("Channel",
    			                  VoiceAdapter.DefaultAdapter(PName.CHANNEL), 
    			                  voice, 
    			                  new Point(topRight.x - grid.width, topRight.y + grid.height*3), 
    			                  new Polygon(new int[]{0, grid.width, 0}, new int[]{0,grid.height / 2, grid.height}, 3),
    			                  new Color(0,0x33,0), 
    			                  Slider.VERTICAL, 
    			                  false, 
    			                  new Dimension(grid.width, HEIGHT - grid.height*6),
    			                  WLMState.CHANNEL_RANGE,
    			                  this));

    	   // Widgets listen on the parent rather than on the canvas, so every widget of every
    	   // canvas receives every mouse event on the parent.
    	   for(Iterator<AbstractWidget> iter = widgets.iterator();iter.hasNext(); ) {
    		   AbstractWidget	w = iter.next();
    		   parent.addMouseListener(w);
    		   parent.addMouseMotionListener(w);
    	   }
       }

       /**
        * All widgets draw with the same Graphics2D; each translates to its own offset and undoes
        * the translation before returning, so the next one starts from the canvas origin.
        */
       public void paintComponent(Graphics gr) {
    	   super.paintComponent(gr);
    	   Graphics2D g = (Graphics2D) gr;
    	   g.setColor(Color.BLACK);

    	   for(Iterator<AbstractWidget> iter = widgets.iterator();iter.hasNext();)
   				iter.next().draw(g);
       }
   }

   private class JitterBar extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * 192 px tall, the same as a voice canvas with its border.
     */
    protected final Dimension SIZE = new Dimension(10, 192);
    protected Bar bar;

    /**
     * Only sets the preferred size; TempoBar uses it and creates its own bar.
     */
    protected JitterBar() {
    	this.setPreferredSize(SIZE);
    }

    public JitterBar(WLMVoiceBroadcaster b, Component parent) {
    	this();
    	bar = new Bar("Jitter",
		       		  VoiceAdapter.GlobalAdapter(PName.JITTER),
		       		  b, 
		       		  Bar.VERTICAL, 
		       		  new Point(0,0), 
		       		  SIZE,
		       		  WLMState.JITTER_RANGE, 
		       		  Color.BLACK,
		       		  this);
    	// Like the canvas widgets, the bar listens on the parent pane, not on this panel.
    	parent.addMouseListener(bar);
    	parent.addMouseMotionListener(bar);
    }
    public void paintComponent(Graphics gr) {
		Graphics2D g = (Graphics2D) gr;
		// Clears only the bar's area instead of calling super.paintComponent, then draws the bar.
		g.clearRect(0,0,SIZE.width, SIZE.height);
		bar.draw(g);
	}
    }

    /**
     * Reuses SIZE, the bar field and paintComponent from JitterBar; only the parameter, range and
     * colour differ.
     */
    private class TempoBar extends JitterBar {
    private static final long serialVersionUID = 1L;

    public TempoBar(WLMVoiceBroadcaster b, Component parent) {
		super();
		// The no-arg super constructor only sets the size; the bar is created here
		// with tempo specific params.
		bar = new Bar("Tempo Scalar",
		  		      VoiceAdapter.GlobalAdapter(PName.TEMPO_SCALAR),
		  		      b, 
		  		      Bar.VERTICAL, 
		  		      new Point(0,0), 
		  		      SIZE,
		  		      WLMState.TEMPO_SCALAR_RANGE, 
		  		      Color.MAGENTA,
		  		      this);
		parent.addMouseListener(bar);
		parent.addMouseMotionListener(bar);
    }	
    }

    /**
     * Slider
     *
     * This provides functionality for a slider with a pointer, an arrow, which is 
     * displayed as an underlying shape, in the four cardinal directions. A primary
     * instance of this is the pitch step, pitch probability slider.
     * 
     */
    private class Slider extends AbstractWidget {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL   = 1;

    /**
     * Used only by getActiveDimensions to build a 10 px triangular pointer.
     */
    public int[] SIDE_ONE = new int[]{ 0, 10, 0};
    public int[] SIDE_TWO = new int[]{ 0, 5, 10};
    
    private Range range;
    private Color color;
    private int direction;
    private boolean drawBorder;

    public Slider(String label,
    	      VoiceAdapter adapter, 
    	      WLMVoice voice, 
    	      Point offset, 
    	      Shape pointer, 
    	      Color color, 
    	      int orientation, 
    	      boolean drawBorder, 
    	      Dimension size,
    	      Range range,
    	      JPanel parent) {

    	super(adapter, voice, parent);
    	
    	this.label = label;
    	this.offset = offset;
    	this.color = color;
    	this.direction = orientation;
    	this.drawBorder = drawBorder;
    	this.size = size;
    	this.range = range;
    	// The pointer shape, in coordinates relative to the pointer's current position on the
    	// track.
    	activeDimensions = pointer;
    }

    public double getValue() { 
        // The adapter must return a Double for this parameter, or the cast throws
        // ClassCastException.
        return ((Double)adapter.getValue(voice)).doubleValue();
    }
    public void setValue(double value) { 
        // The double is autoboxed before reaching the adapter; repainting the canvas moves the
        // pointer to the new value.
        adapter.setValue(value, voice);
        parent.repaint();
    }

    /**
     * Rebuilds the pointer as a fixed 10 px triangle pointing along the slider's axis. The
     * constructor instead uses the polygon it is given, and nothing calls this method.
     */
    protected void getActiveDimensions() {
    	// The pointer we're drawing in the offset of the component is drawn differently
    	// depending on orientation, so keep it cardinal.
    	if (direction == HORIZONTAL) activeDimensions = new Polygon(SIDE_TWO, SIDE_ONE, SIDE_ONE.length);
    	else activeDimensions = new Polygon(SIDE_ONE, SIDE_TWO, SIDE_ONE.length);
    }

    @SuppressWarnings("unused")
	public void draw(Graphics2D g) {
    	
    	g.translate(offset.x, offset.y);
    	double[] activeOffset = activeOffset();
    	// The second translation moves to the pointer's position for the current value.
    	g.translate(activeOffset[0], activeOffset[1]);
    	// While pressed the pointer is filled red with no outline.
    	if (mouseIsDown) {
    		g.setColor(Color.RED);
    		g.fill(activeDimensions);
    		g.setColor(Color.BLACK);
    	} else {

    		g.setColor(color(color));
    		g.fill(activeDimensions);
    		g.setColor(color(Color.BLACK));
    		g.draw(activeDimensions);
    		g.setColor(Color.BLACK);
    	}

    	// Undoes only the pointer translation, so the border below is drawn from the slider's own
    	// origin.
    	g.translate(-activeOffset[0], -activeOffset[1]);
    	g.setColor(color(Color.LIGHT_GRAY));
    	if (drawBorder){
    		// The border is widened or lengthened by the pointer's size, so a pointer at the
    		// maximum still lies inside it: a 75 px track with a 9 px wide pointer gets an 84 px
    		// border.
    		if (direction == HORIZONTAL) g.draw(new Rectangle(0,0, size.width + activeDimensions.getBounds().width, size.height));
    		else  g.draw(new Rectangle(0,0, size.width, size.height + activeDimensions.getBounds().height));
    	}

    	g.translate(-offset.x, -offset.y);
    }

    public double[] activeOffset() {
	
    	// dont do something dumb here like forgetting that drawing this slider on 
    	// the graphics object handling the canvas, has already translated to the origin
    	// of this component- you dumb ass.
    	if(direction == HORIZONTAL)
    		return new double[]{range.normalizeValue(getValue()) * size.width, 0};
    	// Horizontal pointers move right as the value grows; vertical ones move up, hence 1 minus
    	// the fraction. On a 118 px track a fraction of 0.25 puts the pointer 88.5 px down.
    	return new double[]{0, (1 - range.normalizeValue(getValue())) * size.height}; 
    }

    public boolean contains(Point p) {

    	// While the mouse is down every point counts as inside, so a drag keeps working after the
    	// cursor leaves the pointer.
    	if (mouseIsDown) return true;
		// offset is coming in rel. to parent. normalize it to compare with the active bbox
    	// offset of the slider rel. to its origin
    	double[] activeOffset = activeOffset();
    	// Moves the point into the pointer's own coordinates by removing the slider offset and the
    	// rounded pointer position before testing the shape.
    	return activeDimensions.contains(new Point(p.x - getOffsetX() - (int)Math.round(activeOffset[0]), p.y - getOffsetY() - (int)Math.round(activeOffset[1])));
    }

    public void pressHandler(MouseEvent e) {
		toolTip.show();
		// Calling dragHandler from the press sets the value at once, without waiting for a drag.
		dragHandler(e);
    }

    public void releaseHandler(MouseEvent e) {
		parent.repaint();
		toolTip.hide();
    }

    public void dragHandler(MouseEvent e) {
		if(mouseIsDown) {
			double offsetPercentage;
		
	    	// The horizontal form reduces to (x - offsetX - pointerWidth/2) / width, so the
	    	// pointer's centre follows the mouse. With offsetX 19, a 9 px pointer (9/2 = 4 in int
	    	// math), a width of 75 and x 61: (61 - 19 - 4) / 75 = 0.51. The vertical form is 1 -
	    	// (y - offsetY - pointerHeight/2) / height, so higher positions give higher values.
	    	if (direction == HORIZONTAL)
	    		offsetPercentage = 1 - (double)( size.width - (e.getPoint().x - (getOffsetX() + activeDimensions.getBounds().width/2)) ) / (double)size.width;
	    	else
				offsetPercentage = (double) ( size.height -  (e.getPoint().y - (getOffsetY() + activeDimensions.getBounds().height/2)  ) ) / (double) size.height;
			
        	// Positions past either end of the track give fractions outside the range;
        	// constrainValue brings the result back inside it.
        	double value = range.constrainValue(range.denormalizeValue(offsetPercentage));

			setValue(value);
		
			toolTip.setFromValue(label, value, e.getX(), e.getY());
		}
    }

    public void clickHandler(MouseEvent e) {
		// A double click opens a one-value EntryBox with no title, seeded with the current value.
		if (e.getClickCount() > 1) new EntryBox(null, parent, adapter, voice, new EntryValue(label, range, getValue()));
    }
    }

    /**
     * Toggle
     * 
     * A box that flips a boolean parameter when pressed and draws a cross
     * while the parameter is enabled.
     * 
     */
    private class Toggle extends AbstractWidget {

    private Color color;

    public Toggle(String label, VoiceAdapter adapter, WLMVoice voice, Point offset, Dimension dimensions, Color color, JPanel parent) {
		
    	super(adapter, voice, parent);
		
    	this.label = label;
		this.offset = offset;
		mouseIsDown = false;
		this.color = color;
		// Clickable box the size of one grid cell, anchored at offset.
		activeDimensions = new Rectangle(0,0, dimensions.width, dimensions.height);
    }

    	public void draw(Graphics2D g) {
    		g.translate(offset.x,offset.y);
	
    		// Filled red while pressed; otherwise only outlined in the widget's colour.
    		if (mouseIsDown) {
    			g.setColor(Color.RED);
    			g.fill(activeDimensions);
    		} else {
    			g.setColor(color(color));
    			g.draw(activeDimensions);
    		}
    		// The cross spans the box diagonals and is drawn while the parameter is true.
    		if (getValue()) {
    			g.drawLine(0,0,activeDimensions.getBounds().width,activeDimensions.getBounds().height);
    			g.drawLine(activeDimensions.getBounds().width,0,0,activeDimensions.getBounds().height);
    		}
    		g.setColor(Color.BLACK);
    		g.translate(-offset.x,-offset.y);
    	}

    public boolean getValue() { 
        // The adapter must return a Boolean here, or the cast throws ClassCastException.
        return ((Boolean)adapter.getValue(voice)).booleanValue();
    }
    public void setValue(boolean value) { 
        adapter.setValue(value, voice);
        parent.repaint();
    }
    public void pressHandler(MouseEvent e) {
        // Flips on press, not on release, so each press toggles exactly once whatever the drag
        // does.
        boolean value = !getValue();
        setValue(value);
        toolTip.show();
        // The tooltip reads e.g. "Voice enabled" or "Voice disabled".
        toolTip.set(label+( value ? " enabled" : " disabled"), e.getX(), e.getY());
    }  
    
    public void releaseHandler(MouseEvent e) {
		toolTip.hide();
		parent.repaint();
    }
    }

    /**
     * Bar2D
     * 
     * Creates a 2D drawing area with input from the mouse transforming to settings. Only used once, for in the WLM canvas, this object manages
     * the pitch/duration changes.
     * 
     * 
     */
    private class Bar2D extends AbstractWidget {
    private Range pitchRange;
    private Range durationRange;
    
   
    public Bar2D(String label, VoiceAdapter adapter, WLMVoice voice, Point offset, Dimension size, Range pitchRange, Range durationRange, JPanel parent) {
		
    	super(adapter, voice, parent);

		this.label = label;
		this.offset = offset;
		this.size = size;
		this.pitchRange = pitchRange;
		this.durationRange = durationRange;
                
		// The whole rectangle is clickable; the filled area inside it shows the value.
		activeDimensions = new Rectangle(0,0, size.width, size.height);
	}
	
	public void draw(Graphics2D g) {
    	
		g.translate(offset.x,offset.y);

		//draw left and bottom
		g.setColor(color(Color.LIGHT_GRAY));
		g.drawLine(0,0,0,activeDimensions.getBounds().height);
		g.drawLine(0, activeDimensions.getBounds().height, activeDimensions.getBounds().width, activeDimensions.getBounds().height);
		g.setColor(color(Color.BLACK));

		// Two values from the adapter: index 0 is pitch, index 1 is duration.
		double[] value = getValue();
		// The pitch sets the height of the filled area and the duration its width, matching the
		// axes used in dragHandler.
		double height =  pitchRange.normalizeValue(value[0]) * size.height;
		double width = durationRange.normalizeValue(value[1]) * size.width;
		// Anchored at the bottom-left. For the canvas's 57 by 127 area (120 - 63, 190 - 63), a
		// pitch fraction of 0.5 and a duration fraction of 0.4 give height 63.5 and width 22.8,
		// drawn as Rectangle(0, 64, 23, 64) after rounding.
		Rectangle area = new Rectangle(0, (int)Math.round(size.height - height), (int)Math.round(width), (int)Math.round(height));
		
		// The gradient runs from black to magenta across the widget's full width, so how far the
		// colour gets toward magenta grows with duration.
		g.setPaint(new GradientPaint(0, 0, color(Color.BLACK), 
	                                 activeDimensions.getBounds().width, 0, color(Color.MAGENTA)));
		g.fill(area);
		if (mouseIsDown) {
		    // put a red border around the bar to indicate mouse is down but cursor is no longer on bar
		    g.setColor(Color.RED);
		    g.draw(area);
		    g.setColor(Color.BLACK);
		} else {
		    g.setColor(Color.BLACK);
		}
    	
    	g.translate(-offset.x,-offset.y);
	}

    public double[] getValue() { 
    	return (double[]) adapter.getValue(voice);
    }
    public void setValue(double[] value) { 
    	adapter.setValue(value, voice);
    	parent.repaint();
    }
        
    public void pressHandler(MouseEvent e) {
    	toolTip.show();
        dragHandler(e);
    }

    public void releaseHandler(MouseEvent e) {
    	toolTip.hide();
    	repaint();
    }

    public void dragHandler(MouseEvent e) {
		if(mouseIsDown) {
            // Screen y grows downwards, so the vertical fraction is flipped with 1 - ...; the
            // pitch range is laid out on the vertical axis and the duration range on the
            // horizontal one.
            double[] value =  { pitchRange.constrainValue(pitchRange.denormalizeValue(  1 - (e.getY() - getOffsetY()) / (double) size.height)), 
                                durationRange.constrainValue(durationRange.denormalizeValue( (e.getX() - getOffsetX()) / (double) size.width))  
                              };
			setValue(value);
			// Both values are truncated to int for the tooltip, e.g. 60.7 shows as 60.
			toolTip.set(label + " " + (int)value[0] + ", " + (int) value[1], e.getX(), e.getY());
    	}
	}
	
	public void clickHandler(MouseEvent e) {
    	if (e.getClickCount() > 1) {
    		double[] value = getValue();
	    	// Opens a two-spinner box; EntryBox sends both values back as one double[] in the
	    	// order pitch, duration, which the adapter expects.
	    	new EntryBox(null, parent, adapter, voice, new EntryValue[]{new EntryValue("Pitch", pitchRange, value[0]), new EntryValue("Duration", durationRange, value[1])});
    	}
    }
   }

   private class Bar extends AbstractWidget {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL   = 1;
    
    protected Range range;
    protected int orientation;
    protected Color color;
    
    public Bar(String label, VoiceAdapter adapter, WLMVoice voice, int orientation, Point offset, Dimension size, Range range, Color color, JPanel parent) {
		
    	super(adapter, voice, parent);

		this.label = label;
		this.orientation = orientation;
		this.offset = offset;
		this.size = size;
		this.range = range;
		this.color = color;
      
		// The whole bar is the hit area, not just the filled part.
		activeDimensions = new Rectangle(0,0, size.width, size.height);
	}

    @SuppressWarnings("unused")
	public void draw(Graphics2D g) {
    	
		g.translate(offset.x,offset.y);

		double value = getValue();

        double bar_height, bar_width;
		Rectangle area;
		if (orientation == VERTICAL) {
		    // Vertical bars fill from the bottom up: on a 136 px bar a fraction of 0.25 gives
		    // height 34, drawn from y 102.
		    bar_height = range.normalizeValue(value) * size.height;
		    area = new Rectangle(0, (int)(size.height - bar_height), size.width, (int)bar_height);
		} else {
		    bar_width = range.normalizeValue(value) * size.width;
		    // Horizontal bars fill from the left edge.
		    area = new Rectangle(0,0, (int) bar_width, size.height);
		}

		g.setColor(color(color));
		g.fill(area);
		g.setColor(color(Color.BLACK));
		// The outline of the full bar is drawn over the fill.
		g.draw(activeDimensions);
		if (mouseIsDown) {
            // put a red border around the bar to indicate mouse is down but cursor is no longer on bar
            g.setColor(Color.RED);
            g.draw(area);
		}
		g.setColor(Color.BLACK);
    	
    	g.translate(-offset.x,-offset.y);
	}

    public double getValue() { 
    	return ((Double)adapter.getValue(voice)).doubleValue();
    }
    public void setValue(double value) { 
    	adapter.setValue(value, voice);
    	parent.repaint();
    }
        
    public void pressHandler(MouseEvent e) {
    	toolTip.show();
        dragHandler(e);
    }

    public void releaseHandler(MouseEvent e) {
    	toolTip.hide();
    	parent.repaint();
    }

    public void dragHandler(MouseEvent e) {
		if(mouseIsDown) {
            // Number of steps in the range; half a step's pixels is added to the mouse position
            // before converting it.
            double ticks = ( range.max - range.min ) / range.step;
            double pixelsPerTick;  
            double percentage;

			if (orientation == VERTICAL) {
                pixelsPerTick = size.height / ticks; 
				// With min 0, max 100, step 1 and a 136 px bar, pixelsPerTick is 1.36; a point 68
				// px below the top gives 1 - (68 + 0.68) / 136 = 0.495.
				percentage = 1 - (e.getPoint().y - getOffsetY() + pixelsPerTick /2) / size.height;
			} else {
                // Horizontally pixelsPerTick is rounded to whole pixels: a width of 84 over 100
                // steps gives 0.84, which becomes 1.
                pixelsPerTick = (int) Math.round(size.width / ticks); 
				percentage = (e.getPoint().x - getOffsetX() + pixelsPerTick / 2)  / size.width;
			} 
			
        	// Denormalizes and then constrains, so dragging past either end pins the value at the
        	// range limit.
        	double value = range.constrainValue(range.denormalizeValue(percentage));
			setValue(value);
			
	    	setToolTip(e, value);
    	}
	}
	
	public void clickHandler(MouseEvent e) {
    	// A double click opens a one-value EntryBox with no title.
    	if (e.getClickCount() > 1) new EntryBox(null, parent, adapter, voice, new EntryValue(label, range, getValue()));
    }
    
    /**
     * Hook for the tooltip text; ScaleBar overrides it to show the scale's name instead of the
     * number.
     */
    protected void setToolTip(MouseEvent e, double value) {
    	toolTip.setFromValue(label, value, e.getX(), e.getY());
    }
   }

   private class RSlider extends AbstractWidget {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int TOP = 0;
    public static final int BOTTOM = 1;    

    /**
     * Classpath image tiled over the selected part of the range.
     */
    public static final String TEXTURE = "/images/crosshatch.png";

    protected Range range;
        protected int orientation;
        protected Color color;

        /**
         * Which end of the range, TOP or BOTTOM, is being dragged; chosen in pressHandler and may
         * swap in dragHandler.
         */
        private int handle;

    public RSlider(String label,
    	       VoiceAdapter adapter, 
    	       WLMVoice voice, 
    	       int orientation,
    	       Point offset,
    	       Dimension size,
    	       Range range,
    	       Color color,
    	       JPanel parent) {
	
    	super(adapter, voice, parent);

    	this.label = label;
    	this.orientation = orientation;
    	this.offset = offset;
    	this.size = size;
    	this.range = range;
	
    	// to make transparent rather than grey space between the range, change the 
    	// color to some config alpha val here. otherwise it'll just paint background color
    	// in between range sliders.
    	this.color = color;
		activeDimensions = new Rectangle(0,0, size.width, size.height);
	}

    public void draw(Graphics2D g) {
    
    	g.translate(offset.x,offset.y);
    	double[] value = getValue();
	
    	double bar_max, bar_min;
    	Rectangle area;
	
    	if (orientation == VERTICAL) {
    		// value[0] is the minimum and value[1] the maximum; the selected part is filled
    		// between them.
    		bar_max = range.normalizeValue(value[1]) * size.height;
    		bar_min = range.normalizeValue(value[0]) * size.height;
	    // On a 127 px slider with fractions 0.2 and 0.6, bar_max is 76.2 and bar_min 25.4, giving
	    // y 127 - 76 = 51 and height (int) 50.8 = 50.
	    area = new Rectangle(0, size.height - (int)bar_max, size.width, (int) (bar_max - bar_min));
		} else {
	   		bar_max = range.normalizeValue(value[1]) * size.width;
	   		bar_min = range.normalizeValue(value[0]) * size.width;
	   		area = new Rectangle((int) bar_min,0, (int) (bar_max - bar_min), size.height);
		}
       
    	g.setColor(color(color));
    	g.fill(area);
    	// The texture is painted over the solid colour, so the crosshatch shows on top of it.
    	g.setPaint(getTexture());
    	g.fill(area);

    	g.setColor(color(Color.DARK_GRAY));
    	g.draw(activeDimensions);
    	if (mouseIsDown) {
    		// put a red border around the bar to indicate mouse is down but cursor is no longer on bar
    		g.setColor(Color.RED);
    		g.draw(area);
    	}
    	
        g.setColor(Color.BLACK);
    	g.translate(-offset.x,-offset.y);
    }

    /**
     * Loads the image on every call, which draw makes each time it paints; if reading fails with
     * IOException it falls back to the plain widget colour.
     */
    public Paint getTexture() {
		Paint texture = null;
		URL u = this.getClass().getResource(TEXTURE);
		try {
		    BufferedImage bi = ImageIO.read(u);
		    texture = new TexturePaint(bi, new Rectangle(0,0, bi.getWidth(), bi.getHeight()));
		} catch (IOException e) {
		    System.err.println("file not found ");
		    texture = color(color);
		}

		return texture;
    }

    /**
     * Two-element array, minimum first and maximum second.
     */
    public double[] getValue() {
        return (double[]) adapter.getValue(voice);
    }

    public void setValue(double[] v) {
        adapter.setValue(v, voice);
        parent.repaint();
    }

    public void pressHandler(MouseEvent e) {

        double percentage = getPercentage(e);
        double max_percent, min_percent;
        double[] value = getValue();
        max_percent = range.normalizeValue(value[1]);
        min_percent = range.normalizeValue(value[0]);
    
        // figure out if handle is top or bottom. TO improve: non instantaneous changing of bars
        if (Math.abs(percentage - max_percent) < Math.abs(percentage - min_percent)) {
            handle = TOP;
        } else {
            handle = BOTTOM;
        }
        toolTip.show();
    	dragHandler(e);
    }

    public void releaseHandler(MouseEvent e) {
    	toolTip.hide();
    	parent.repaint();
    }

    public void dragHandler(MouseEvent e) {
    	if(mouseIsDown) {
            double percentage = getPercentage(e);
            double new_max;
            double new_min;
            double old_value[] = getValue();
    	    if (handle == TOP) {
    			new_max = range.denormalizeValue(percentage);
                new_min = old_value[0];
    	    } else {
    			new_max = old_value[1];
        		new_min = range.denormalizeValue(percentage);
            }
            // when the dragged handle crosses the other one, swap values and handles
            if (handle == TOP && new_max < new_min) {
                double temp = new_min;
                new_min = new_max;
                new_max = temp;
                handle = BOTTOM;
            } else if (handle == BOTTOM && new_min > new_max) {
                double temp = new_min;
                new_min = new_max;
                new_max = temp;
                handle = TOP;
            }
            // Each end is clamped separately after the swap, so the pair stays ordered.
            double[] value = {range.constrainValue(new_min), range.constrainValue(new_max)};
			setValue(value);
            toolTip.set(label + " " + (int)value[0] + ", " + (int) value[1], e.getX(), e.getY());
    	}
	}

    public void clickHandler(MouseEvent e) {
        		
    	if (e.getClickCount() > 1) {
    		// get the existing state data for the slider
    		double[] value = getValue();
    		// Uses the slider label as the box title, with a min and a max spinner sharing the
    		// slider's range.
    		new EntryBox(label, parent, adapter, voice, new EntryValue[]{new EntryValue("min", range, value[0]), new EntryValue("max", range, value[1])});
    	}
    }

    /**
     * The same conversion as Bar.dragHandler, but pixelsPerTick is not rounded in either
     * direction.
     */
    public double getPercentage(MouseEvent e) {
        double pixelsPerTick; 
        double percentage;
        double ticks = ( range.max - range.min ) / range.step;
        if (orientation == VERTICAL) {
            pixelsPerTick = size.height / ticks; 
    	    percentage = 1 - (e.getPoint().y - getOffsetY() + pixelsPerTick / 2.0) / (double) size.height;
    	} else {
            pixelsPerTick = size.width / ticks; 
    	    percentage = (e.getPoint().x - getOffsetX() + pixelsPerTick / 2.0)  / (double) size.width;
    	} 
        return percentage;
	}
    }

    private class ScaleBar extends Bar {
    
    /**
     * Width in pixels of the position marker drawn instead of a filled bar.
     */
    private int bar_thickness = 4;
    
    public ScaleBar(WLMVoice voice, int orientation, Point offset, Dimension size, JPanel parent) {
		// A Bar fixed to the SCALE parameter, SCALE_RANGE and black.
		super("Scale", VoiceAdapter.DefaultAdapter(PName.SCALE), voice, orientation, offset, size, WLMState.SCALE_RANGE, Color.BLACK, parent);
    }

    public void setToolTip(MouseEvent e, double value) {
        // The value is truncated to an index into Scale.values(), so it must lie between 0 and the
        // number of scales minus 1, or the lookup throws ArrayIndexOutOfBoundsException.
        toolTip.set(label + ": " + Scale.values()[(int)value].getLabel(), e.getX(), e.getY());
        
    }

    public void draw(Graphics2D g) {
	
    	g.translate(offset.x,offset.y);

		double value = getValue();
		
		Rectangle slider;
		if (orientation == VERTICAL) {
	   		// subtract bar_thickness so the indicator will stay in bounds of the bar when at max and min
	   		int bar_y_pos = (int)( range.normalizeValue(value) * (size.height - bar_thickness) );
	    	slider = new Rectangle(bar_y_pos - bar_thickness, size.height-bar_y_pos, size.width, bar_thickness);
		} else {
	   		// Scales the fraction over width minus the marker width so the marker stays inside the
	   		// bar: on an 84 px bar a fraction of 1 gives x 80, and the 4 px marker ends at 84.
	   		int bar_x_pos = (int)( range.normalizeValue(value) * (size.width - bar_thickness) ) + bar_thickness;
	    	slider = new Rectangle(bar_x_pos - bar_thickness, 0, bar_thickness, size.height);
		}
		// Pressed markers are red and otherwise drawn in the bar's colour.
		g.setColor((mouseIsDown ? Color.RED : color(color)));
		g.fill(slider);
		g.setColor((mouseIsDown ? Color.RED :  color(Color.BLACK)));
		g.draw(slider);
		g.setColor(color(Color.LIGHT_GRAY));
		g.draw(activeDimensions);

		g.setColor(Color.BLACK);
    	g.translate(-offset.x,-offset.y);
  }
   }
}
