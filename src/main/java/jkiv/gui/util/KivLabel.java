package jkiv.gui.util;

/**
 * Labels with correct background and font for KIV
 */
public class KivLabel extends MultiLineLabel {

	public KivLabel(String labelString) {
		super(labelString);
		// Undoes the editable state set by init, which also turns off paste and bracket flashing.
		setEditable(false);
		setFont("KIV");
		setBackground("InputWindow.Descrpt.BG");
		setForeground("InputWindow.Descrpt.FG");
	}

}
