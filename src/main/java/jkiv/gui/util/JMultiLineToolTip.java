/*
 * Tool tip that installs MultiLineToolTipUI, which draws the tip text one line at a time, uses the
 * SmallKIV font and paints with the configured text anti-aliasing.
 */
package jkiv.gui.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JToolTip;

import jkiv.GlobalProperties;

/**
 * Tool tip that shows its text on several lines.
 */
public class JMultiLineToolTip extends JToolTip {
	public JMultiLineToolTip() {
		super();
		setUI(new MultiLineToolTipUI());
		setFont(GlobalProperties.getFont("SmallKIV"));
	}

	public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, GlobalProperties.getTextAA());
		super.paintComponent(g);
	}
}
