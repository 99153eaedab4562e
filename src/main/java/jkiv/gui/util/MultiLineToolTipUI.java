/*
 * Tool tip UI in which getPreferredSize splits the tip text into lines, stores them in strs and
 * measures the widest. paint later draws those stored lines. paint therefore depends on a size
 * computation having happened first; until then strs is null and nothing is drawn.
 */
package jkiv.gui.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalToolTipUI;

/**
 * Tool tip UI that draws each line of the tip text separately.
 */
class MultiLineToolTipUI extends MetalToolTipUI {
	/**
	 * Lines from the most recent size computation; this state is shared between getPreferredSize
	 * and paint.
	 */
	private ArrayList<String> strs;

	public MultiLineToolTipUI() {
		super();
	}

	public void paint(Graphics g, JComponent c) {
		if (strs == null)
			return;
		FontMetrics metrics = c.getFontMetrics(c.getFont());
		Dimension size = c.getSize();
		// The whole tip is filled with the colour g holds on entry; the text colour is set only
		// afterwards.
		g.fillRect(0, 0, size.width, size.height);
		g.setFont(c.getFont());
		g.setColor(c.getForeground());
		int i = 0;
		for (Iterator<String> it = strs.iterator(); it.hasNext();) {
			// Baselines fall at 1, 2, 3 … times the line height, 4 pixels from the left; with a
			// line height of 14 they are 14, 28, 42.
			g.drawString(it.next(), 4, metrics.getHeight() * ++i);
		}
	}

	public Dimension getPreferredSize(JComponent c) {
		FontMetrics metrics = c.getFontMetrics(c.getFont());
		String tipText = ((JToolTip) c).getTipText();
		if (tipText == null) {
			tipText = "";
		}

		BufferedReader br = new BufferedReader(new StringReader(tipText));

		String line;
		int maxWidth = 0;
		strs = new ArrayList<String>();

		try {
			while ((line = br.readLine()) != null) {
				int width = SwingUtilities.computeStringWidth(metrics, line);
				maxWidth = (maxWidth < width) ? width : maxWidth;
				strs.add(line);
			}
		} catch (IOException ex) {
			// keep the lines read so far
		}

		// An empty or null tip still gets the height of one line.
		int lines = (strs.size() > 1) ? strs.size() : 1;
		int height = metrics.getHeight() * lines;

		return new Dimension(maxWidth + 8, height + 8);
	}
}
