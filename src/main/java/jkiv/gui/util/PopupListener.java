package jkiv.gui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the popup menu built by createPopupMenu where the popup trigger (a right click) happened.
 * Platforms differ on whether the press or the release is the trigger, so both are checked.
 */
public abstract class PopupListener extends MouseAdapter {

	/** The menu for this click, or null for none. */
	protected abstract JPopupMenu createPopupMenu(MouseEvent e);

	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			JPopupMenu popup = createPopupMenu(e);
			if (popup != null)
				popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
