/*
 * Gives a JList the same remember-by-name scheme as JKivLabel, with two more names for the
 * selection colours. Every String setter stores its name and applies the value from
 * GlobalProperties. kivrcChanged re-applies all five names, and getUsedKivProps reports them as
 * "color."/"font." keys. No constructor sets a name, so a fresh list reacts to kivrcChanged only
 * after its setters are called.
 */
package jkiv.gui.util;

import java.util.Set;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * List whose colors and font are kept as property names and looked up again in GlobalProperties
 * whenever kivrcChanged fires.
 */
public class JKivList<E> extends JList<E> implements KivrcListener {

	private String fontName = null;

	private String bgName = null;

	private String fgName = null;

	/**
	 * Used by the list's cell renderers for selected rows; reloaded like the other colours.
	 */
	private String slctBgName = null;

	private String slctFgName = null;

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
	 * Overloads the Color setter of JList; only this String form records the name.
	 */
	public void setSelectionBackground(String slctBgName) {
		this.slctBgName = slctBgName;
		super.setSelectionBackground(GlobalProperties.getColor(slctBgName));
	}

	public void setSelectionForeground(String slctFgName) {
		this.slctFgName = slctFgName;
		super.setSelectionForeground(GlobalProperties.getColor(slctFgName));
	}

	/**
	 * Order is foreground, background, selection foreground, selection background, then font; a
	 * null name leaves that aspect as it is.
	 */
	public void kivrcChanged() {
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (slctFgName != null)
			setSelectionForeground(slctFgName);
		if (slctBgName != null)
			setSelectionBackground(slctBgName);
		if (fontName != null)
			setFont(fontName);
	}

	/**
	 * Two names that are equal produce one key, since s is a Set.
	 */
	public void getUsedKivProps(Set<String> s) {
		if (bgName != null)
			s.add("color." + bgName);
		if (fgName != null)
			s.add("color." + fgName);
		if (slctBgName != null)
			s.add("color." + slctBgName);
		if (slctFgName != null)
			s.add("color." + slctFgName);
		if (fontName != null)
			s.add("font." + fontName);
	}

	/**
	 * Unlike the label and menu-item classes, none of these constructors sets a font name.
	 */
	public JKivList() {
		super();
	}

	public JKivList(ListModel<E> model) {
		super(model);
	}

	public JKivList(E[] items) {
		super(items);
	}

	public JKivList(Vector<? extends E> items) {
		super(items);
	}
}
