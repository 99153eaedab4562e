/*
 * Gives a JPanel colours and a font remembered by property name and looked up in GlobalProperties.
 * kivrcChanged re-applies each remembered name, and getUsedKivProps lists the matching
 * "color."/"font." keys. The constructors set nothing, so a panel follows property changes only
 * for the aspects later set through the String setters.
 */
package jkiv.gui.util;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import java.util.Set;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Panel whose colors and font are kept as property names and looked up again in GlobalProperties
 * whenever kivrcChanged fires.
 */
public class JKivPanel extends JPanel implements KivrcListener {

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
	 * Calling the setters again also stores the same names again, so the state does not change.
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
	 * For a panel that never had a String setter called, nothing is added.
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
	 * No font or colour name is set here, so kivrcChanged has no effect until a setter stores one.
	 */
	public JKivPanel() {
		super();
	}

	public JKivPanel(LayoutManager layout) {
		super(layout);
	}
}
