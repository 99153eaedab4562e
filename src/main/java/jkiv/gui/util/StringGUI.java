/*
 * Shows a string in a non-editable text field, optionally preceded by a label, and keeps it
 * current as an Observer of an ObservableObject that holds a String. A background colour given by
 * property name is remembered, so kivrcChanged can look it up again after properties change and
 * getUsedKivProps can report it.
 */
package jkiv.gui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.Box;

import jkiv.GlobalProperties;
import jkiv.database.ObservableObject;
import jkiv.util.KivrcListener;

/**
 * GUI for String-Attributes.  A read-only text field, optionally preceded
 * by a label.
 */
 
public class StringGUI extends JKivPanel implements Observer, KivrcListener {
    public JKivTextField field;
    public JKivLabel labelGUI;
    public Box box;
    /**
     * Stays null until a named colour is set; until then kivrcChanged and getUsedKivProps do
     * nothing.
     */
    private String bgName = null;
    
    public void setBackground(String bgName) {
	    this.bgName = bgName;
	    setBackground(GlobalProperties.getColor(bgName));
    }
    
    /**
     * Colours the child components instead of calling the superclass; the null checks cover calls
     * made before the constructor has built them.
     */
    public void setBackground(Color bg) 
	{
    	if (field != null)
    		field.setBackground(bg);
    	if (labelGUI != null)
    		labelGUI.setBackground(bg);
    	if (box != null)
    		box.setBackground(bg);
    }

    /**
     * Update the panel when the global KIV properties change.
     */
    public void kivrcChanged() {
	    if (bgName != null)
		    setBackground(bgName);
    }

    public void getUsedKivProps(Set<String> s) {
	    if (bgName != null)
		    s.add("color." + bgName);
    }
    
    public StringGUI(String label, String def) {
		box = Box.createHorizontalBox();
		
		if (label != null) {
			labelGUI = new JKivLabel(label);
			labelGUI.setFont("Label");
			box.add(labelGUI);
			box.add(Box.createHorizontalStrut(10));
    	}
    	
		field =  new JKivTextField(def) {
		    // Height stays at the preferred value while width is unbounded, so the horizontal box
		    // stretches the field across the row but not down.
		    public Dimension getMaximumSize() {
				Dimension d = getPreferredSize();
				d.width = Integer.MAX_VALUE;
				return d;
		    }
		};
		field.setEditable(false);
		box.add(field);
        
		setLayout(new GridLayout(1,1));
		add(box);
    }
    
    public void update(Observable o, Object arg) {
	    // The observable must be an ObservableObject whose value is a String, or the cast fails.
	    field.setText((String) ((ObservableObject) o).get());
    }

    public void setText(String s) {
		field.setText(s);
    }

    public void addGlobalMouseListener(MouseListener l) {
    	addMouseListener(l);
    	field.addMouseListener(l);
    }
}
