package jkiv.gui.util;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu whose action entries are JKivMenuItems. It also remembers whether one of its entries
 * has answered a question of the prover, so that a closed popup answers at most once.
 */
public class ExtJPopupMenu extends JPopupMenu {

	private boolean answered = false;

	public ExtJPopupMenu() {
		super();
	}

	public ExtJPopupMenu(String label) {
		super(label);
	}

	public JMenuItem add(Action a) {
		JKivMenuItem mi = new JKivMenuItem(a);
		add(mi);
		return mi;
	}

	public void setAnswered() {
		answered = true;
	}

	public boolean getAnswered() {
		return answered;
	}
}
