package jkiv.gui.util;

import javax.swing.Action;
import javax.swing.JMenuItem;

import jkiv.gui.menu.JKivMenu;

/**
 * Submenu of a popup menu whose action entries are JKivMenuItems.
 */
public class ExtJMenu extends JKivMenu {

	public ExtJMenu(String text) {
		super(text);
	}

	public JMenuItem add(Action a) {
		JKivMenuItem mi = new JKivMenuItem(a);
		add(mi);
		return mi;
	}
}
