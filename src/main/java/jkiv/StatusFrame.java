/*
 * Base window that puts a status bar across the top of its content pane: the status message from
 * KIVSystem.database, a coloured card naming the system state, and a stop button that calls
 * KIVSystem.interruptKiv. Two observers on the database keep it current: one swaps the default and
 * wait cursors, the other recolours and enables the stop button and flips the state card. dispose
 * removes both observers. Position and preferred size come from
 * GlobalProperties.getWindowGeometry().
 */
package jkiv;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import jkiv.database.Unit;
import jkiv.gui.util.JKivButton;
import jkiv.gui.util.JKivFrame;
import jkiv.gui.util.JKivLabel;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.StringGUI;

import kiv.communication.SystemState;

public class StatusFrame extends JKivFrame
{
    /**
     * Kept in a field so dispose can remove it from the database again.
     */
    private Observer systemStateObserverCursor;
    /**
     * Assigned inside createStatusGUI, which the constructor calls before creating the cursor
     * observer.
     */
    private Observer systemStateObserverButton;

    private JKivPanel systemstate;
    /**
     * Holds one card per state name; the button observer selects a card by that name.
     */
    private CardLayout systemstateLayout;

	private JKivButton stopbutton;

    public StatusFrame(){
		getContentPane().setLayout(new BorderLayout());
        // Building the status bar here also creates and registers the button observer, so it
        // follows state changes from construction on.
        getContentPane().add(createStatusGUI(), BorderLayout.NORTH);

		// Only the position is taken from the geometry here; width and height reach the frame
		// through getPreferredSize when it is packed.
		setLocation(new Point(GlobalProperties.getWindowGeometry().x,GlobalProperties.getWindowGeometry().y));

        systemStateObserverCursor = new Observer(){
                public void update(Observable o, Object arg){
                        SystemState state =
                                KIVSystem.database.getSystemState();
                        // Every state except Idle, including Input, shows the wait cursor.
                        if (state == SystemState.Idle){
                            setCursor(GlobalProperties.DefaultCursor);
                        } else
							setCursor(GlobalProperties.WaitCursor);
                    }
            };
        KIVSystem.database.addObserverSystemState(systemStateObserverCursor);
    }

    /**
     * Adds the geometry key this frame reads to the property names collected by the superclass.
     */
    public void getUsedKivProps(Set<String> s) {
            super.getUsedKivProps(s);
            s.add("geometry.Window");
    }

    /**
     * Make sure, our observers do not get called anymore.
     */
    public void dispose() {
        KIVSystem.database.deleteObserverSystemState(systemStateObserverCursor);
        KIVSystem.database.deleteObserverSystemState(systemStateObserverButton);
        super.dispose();
    }

    /**
     * Disposing after hiding also detaches both observers, so a closed frame no longer reacts to
     * state changes.
     */
    public void close(){
        setVisible(false);
        dispose();
    }

	/**
	 * A single state card: a black label on the given colour inside an etched border.
	 */
	static class SystemStateGUI extends JPanel {
		public SystemStateGUI(Color col, String text) {
			JKivLabel label = new JKivLabel(text);
            label.setFont("Button");
            label.setForeground(Color.black);
			setBackground(col);
			setBorder(BorderFactory.createEtchedBorder());
			add(label);
		}
	}

    private JPanel createStatusGUI() {
		StringGUI statusmessage = new StringGUI(null, KIVSystem.database.getStatus());
        statusmessage.setBackground("StatusFrame.BG");
        statusmessage.field.setBackground("StatusFrame.Msg.BG");
        statusmessage.field.setForeground("StatusFrame.Msg.FG");
        // Registering the StringGUI as status observer keeps the message text in step with the
        // database; it starts with the current status.
        KIVSystem.database.addObserverStatus(statusmessage);

		stopbutton = new JKivButton(new ImageIcon(GlobalProperties.getStopImg()));
	
		stopbutton.setToolTipText
			("Tells KIV to stop as soon as poosible.\n(Useful if heuristics won't terminate.");
		stopbutton.setAlignmentY(0.5f);
		stopbutton.setMargin(new Insets(0,0,0,0));
		stopbutton.addActionListener(new
            ActionListener()
                {
	                public void actionPerformed(ActionEvent e) {
	            		KIVSystem.interruptKiv();
	                }
                }
        );
		stopbutton.setBackground("StatusFrame.StopButton.INPUT.BG");

		// Create systemstate Panel
		systemstate = new JKivPanel();
		systemstateLayout = new CardLayout();
		systemstate.setLayout(systemstateLayout);
		systemstate.add("idle", new SystemStateGUI(Color.green, "idle"));
		systemstate.add("input", new SystemStateGUI(Color.yellow, "input"));
		systemstate.add("busy", new SystemStateGUI(Color.red, "busy"));
		systemstate.add("garbage", new SystemStateGUI(Color.orange, "gc"));
		// The busy card is shown until the observer first reports a state.
		systemstateLayout.show(systemstate, "busy");
		systemstate.setPreferredSize(new Dimension(40, 10));

		// Idle disables the stop button; Busy and Input enable it with their own colour. Any other
		// state leaves button and card unchanged, and this switch never selects the "garbage"
		// card.
		systemStateObserverButton = new Observer(){
			public void update(Observable o, Object arg) {
				switch(KIVSystem.database.getSystemState()) {
					case Idle:
                        stopbutton.setEnabled(false);
						stopbutton.setBackground("StatusFrame.StopButton.IDLE.BG");
						systemstateLayout.show(systemstate, "idle");
						break;
					case Busy:
						stopbutton.setBackground("StatusFrame.StopButton.BUSY.BG");
                        stopbutton.setEnabled(true);
						systemstateLayout.show(systemstate, "busy");
						break;
					case Input:
						stopbutton.setBackground("StatusFrame.StopButton.INPUT.BG");
                        stopbutton.setEnabled(true);
						systemstateLayout.show(systemstate, "input");
						break;
					default:
						break;
                }
			}
        };
        KIVSystem.database.addObserverSystemState(systemStateObserverButton);

		// arrange the components horizontally with some space between them
		Box messageBox = Box.createHorizontalBox();
		messageBox.add(statusmessage);
		messageBox.add(Box.createHorizontalStrut(10));

		Box systemstateBox = Box.createHorizontalBox();
		systemstateBox.add(Box.createHorizontalStrut(10));
		systemstateBox.add(systemstate);
		systemstateBox.add(Box.createHorizontalStrut(6));
		systemstateBox.add(stopbutton);

		// Add everything together

		JKivPanel messagepanel = new JKivPanel();
		// Two pixels of space above the bar and three on the left, bottom and right.
		messagepanel.setBorder(BorderFactory.createEmptyBorder(2,3,3,3));
		messagepanel.setLayout(new BorderLayout());

        messagepanel.setBackground("StatusFrame.BG");

		// The message stretches across the centre while the state card and stop button stay at
		// their preferred width on the right.
		messagepanel.add(statusmessage, BorderLayout.CENTER);
		messagepanel.add(systemstateBox, BorderLayout.EAST);
		JKIVHelp.setHelpIDString(messagepanel, "Windows.sysstate-stop");
		return messagepanel;
    }

    /**
     * A new Dimension is built from the current geometry on each call, so changed geometry is used
     * on the next layout.
     */
    public Dimension getPreferredSize(){
        return new Dimension( GlobalProperties.getWindowGeometry().width,
							  GlobalProperties.getWindowGeometry().height);
    }

        public void switchUnit(Unit u){}
}
