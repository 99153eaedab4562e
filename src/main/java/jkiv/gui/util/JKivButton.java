/*
 * A JButton that keeps its font, background and foreground as GlobalProperties names rather than
 * resolved values. kivrcChanged resolves the stored names again, getUsedKivProps reports them as
 * "color." and "font." keys to the kivrc editor's picker, and painting applies the configured text
 * antialiasing.
 */
package jkiv.gui.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolTip;
import java.util.Set;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Button using the prover's button font and colors and multi-line tool tips.
 */
public class JKivButton extends JButton implements KivrcListener {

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
	 * Reapplies each stored name; since init names all three, a font or color set later as an
	 * object is replaced here by the last named one.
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

	public JKivButton() {
		super();
		init();
	}

	public JKivButton(Action a) {
		super(a);
		init();
	}

	public JKivButton(Icon icon) {
		super(icon);
		init();
	}

	public JKivButton(String text) {
		super(text);
		init();
	}

	public JKivButton(String text, Icon icon) {
		super(text, icon);
		init();
	}

	/**
	 * JButton has no (Action, Icon) constructor, so the icon is set after the action, which would
	 * otherwise supply its own.
	 */
	public JKivButton(Action a, Icon icon) {
		super(a);
		setIcon(icon);
		init();
	}

	/**
	 * Every constructor calls this after super.
	 */
	protected void init() {
		setFont("Button");
		setBackground("KivButton.BG");
		setForeground("KivButton.FG");
	}

	public JToolTip createToolTip() {
		JMultiLineToolTip tip = new JMultiLineToolTip();
		tip.setComponent(this);
		return tip;
	}

	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, GlobalProperties.getTextAA());
		super.paintComponent(g);
	}
}
