/*
 * Toggle button that stores font and colour property names, resolves them through GlobalProperties
 * and resolves them again in kivrcChanged. Every constructor calls init, which applies the button
 * font and KivButton colours through the same string setters, so those names are recorded for
 * reload. Tool tips are created as JMultiLineToolTip, so line breaks in the tip text produce
 * separate lines.
 */
package jkiv.gui.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Toggle button using the KIV button font and colors and multi-line tool tips.
 */
public class JKivToggleButton extends JToggleButton implements KivrcListener {
	/**
	 * Names recorded by the string setters; null means that value is never reapplied or reported.
	 */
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

	public JKivToggleButton() {
		super();
		init();
	}
	
	public JKivToggleButton(Action a) {
		super(a);
		init();
	}

	public JKivToggleButton(Icon icon) {
		super(icon);
		init();
	}

	public JKivToggleButton(String text) {
		super(text);
		init();
	}

	public JKivToggleButton(String text, Icon icon) {
		super(text, icon);
		init();
	}
	
	/**
	 * The defaults go through the string setters rather than the Swing ones, so kivrcChanged and
	 * getUsedKivProps both see them.
	 */
	protected void init() {
		setFont("Button");
		setBackground("KivButton.BG");
		setForeground("KivButton.FG");
	}
	
	/**
	 * Swing calls this whenever a tip is shown; binding the tip to this button lets it read the
	 * button's tip text.
	 */
	public JToolTip createToolTip() {
		JMultiLineToolTip tip = new JMultiLineToolTip();
		tip.setComponent(this);
		return tip;
	}

	protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        // Setting the hint before painting makes a changed anti-aliasing setting take effect on
        // the next repaint.
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, GlobalProperties.getTextAA());
		super.paintComponent(g);
	}
}
