/*
 * A JCheckBox that keeps font and colors as GlobalProperties names; kivrcChanged looks them up
 * again and getUsedKivProps reports them to the kivrc editor.
 */
package jkiv.gui.util;

import javax.swing.JCheckBox;
import java.util.Set;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Check box in the prover's label font.
 */
public class JKivCheckBox extends JCheckBox implements KivrcListener {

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
	 * Each null name is skipped, so by default only the font is refreshed.
	 */
	public void kivrcChanged() {
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (fontName != null)
			setFont(fontName);
	}

	public void getUsedKivProps(Set<String> s) {
		if (bgName != null)
			s.add("color." + bgName);
		if (fgName != null)
			s.add("color." + fgName);
		if (fontName != null)
			s.add("font." + fontName);
	}

	public JKivCheckBox(String text) {
		// Starts unselected.
		this(text, false);
	}

	public JKivCheckBox(String text, boolean selected) {
		super(text, selected);
		// Sets only the font; colors stay the look and feel's until named.
		setFont("Label");
	}
}
