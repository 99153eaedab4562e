/*
 * A JMenu that remembers its font as a property name, so that kivrcChanged can look the font up
 * again in GlobalProperties after the kivrc settings change.
 */
package jkiv.gui.menu;

import java.util.Set;

import javax.swing.JMenu;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Menu in the prover's menu font.
 */
public class JKivMenu extends JMenu implements KivrcListener {

	private String fontName = null;

	public void setFont(String fontName) {
		this.fontName = fontName;
		super.setFont(GlobalProperties.getFont(fontName));
	}

	public void kivrcChanged() {
		if (fontName != null)
			setFont(fontName);
	}

	public void getUsedKivProps(Set<String> s) {
		if (fontName != null)
			s.add("font." + fontName);
	}

	public JKivMenu(String text) {
		super(text);
		setFont("Menu");
	}
}
