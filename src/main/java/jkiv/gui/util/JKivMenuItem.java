/*
 * Gives a JMenuItem colours and a font that are remembered by name and re-read from
 * GlobalProperties on kivrcChanged. Both constructors set the font name "Menu" after the
 * superclass has built the item, so every item reloads its font on a properties change. Colours
 * are reloaded only after the String setters are called.
 */
package jkiv.gui.util;

import javax.swing.Action;
import javax.swing.JMenuItem;
import java.util.Set;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Menu item in the prover's menu font.
 */
public class JKivMenuItem extends JMenuItem implements KivrcListener {

	private String fontName = null;

	private String bgName = null;

	private String fgName = null;

	public void setFont(String fontName) {
		this.fontName = fontName;
		super.setFont(GlobalProperties.getFont(fontName));
	}

	public void setBackground(String bgName) {
		this.bgName = bgName;
		super.setBackground(GlobalProperties.getColor(bgName));
	}

	public void setForeground(String fgName) {
		this.fgName = fgName;
		super.setForeground(GlobalProperties.getColor(fgName));
	}

	/**
	 * Re-applies foreground, background and font in that order, each from its stored name; null
	 * names are skipped.
	 */
	public void kivrcChanged() {
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (fontName != null)
			setFont(fontName);
	}

	/**
	 * Reports at most three keys: two "color." keys and one "font." key.
	 */
	public void getUsedKivProps(Set<String> s) {
		if (bgName != null)
			s.add("color." + bgName);
		if (fgName != null)
			s.add("color." + fgName);
		if (fontName != null)
			s.add("font." + fontName);
	}

	/**
	 * The font is set after super(text), so the name lookup overrides the font the look and feel
	 * chose.
	 */
	public JKivMenuItem(String text) {
		super(text);
		setFont("Menu");
	}

	/**
	 * An Action may change the text and icon later, but never this font name.
	 */
	public JKivMenuItem(Action a) {
		super(a);
		setFont("Menu");
	}
}
