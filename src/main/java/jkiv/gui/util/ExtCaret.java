package jkiv.gui.util;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

/**
 * Caret whose middle-click paste of the system selection can be switched off, as it is for
 * text components that are not editable.
 */
public class ExtCaret extends DefaultCaret {

	private boolean allowPaste = true;

	public void setAllowPaste(boolean allowPaste) {
		this.allowPaste = allowPaste;
	}

	public boolean getAllowPaste() {
		return allowPaste;
	}

	public void mouseClicked(MouseEvent e) {
		if (!allowPaste && SwingUtilities.isMiddleMouseButton(e)) {
			e.consume();
			return;
		}
		super.mouseClicked(e);
	}
}
