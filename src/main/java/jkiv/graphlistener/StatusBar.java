package jkiv.graphlistener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * One line of status text at the bottom of a graph dialog.
 */
public class StatusBar extends JLabel {

	public StatusBar() {
		super(" ");
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
	}

	public void setStatus(String status) {
		setText(status);
	}
}
