/*
 * Gives a Swing label colours and a font that are remembered by property name and not by value.
 * Each setter stores the name and applies the value looked up in GlobalProperties. kivrcChanged
 * repeats those lookups, and getUsedKivProps reports the property keys the label depends on. Tool
 * tips come from JMultiLineToolTip, and text is painted with the global antialiasing hint.
 */
package jkiv.gui.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import java.util.Set;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Label in the prover's label font with multi-line tool tips.
 */
public class JKivLabel extends JLabel implements KivrcListener {

	/**
	 * Null until the String setter is called; while null, kivrcChanged and getUsedKivProps ignore
	 * this aspect.
	 */
	private String fontName = null;

	private String bgName = null;

	private String fgName = null;

	/**
	 * Overloads the Font setter of JLabel, not overrides it, so only calls that pass a name are
	 * remembered for later reloads.
	 */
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
	 * Calls the String setters again with the stored names, so they re-read the current values;
	 * names never set are skipped and keep their Swing defaults.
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
	 * Adds keys of the form "color.<name>" or "font.<name>". For example, a foreground of "Tree"
	 * adds "color.Tree".
	 */
	public void getUsedKivProps(Set<String> s) {
		if (bgName != null)
			s.add("color." + bgName);
		if (fgName != null)
			s.add("color." + fgName);
		if (fontName != null)
			s.add("font." + fontName);
	}

	public JKivLabel() {
		super();
		init();
	}

	public JKivLabel(String text) {
		super(text);
		init();
	}

	public JKivLabel(Icon icon) {
		super(icon);
		init();
	}

	public JKivLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		init();
	}

	/**
	 * Each constructor calls this, so every label starts with fontName "Label", which a later
	 * kivrcChanged reloads.
	 */
	protected void init() {
		setFont("Label");
	}

	public JToolTip createToolTip() {
		JMultiLineToolTip tip = new JMultiLineToolTip();
		tip.setComponent(this);
		return tip;
	}

	/**
	 * The hint must be set before super paints the text, or that pass ignores it; Swing passes a
	 * Graphics2D here.
	 */
	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, GlobalProperties.getTextAA());
		super.paintComponent(g);
	}
}
