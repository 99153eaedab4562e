/*
 * Renders table cells as DefaultTableCellRenderer does, then puts back a font given by name, if
 * one was given. The name is reloaded from GlobalProperties on kivrcChanged and reported by
 * getUsedKivProps. Tool tips use JMultiLineToolTip.
 */
package jkiv.gui.util;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.table.DefaultTableCellRenderer;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Table cell renderer in a prover font (by default the table's font) with multi-line tool tips.
 */
public class JKivTableCellRenderer extends DefaultTableCellRenderer implements KivrcListener {

	/**
	 * While null, cells keep the font the table supplies and kivrcChanged does nothing.
	 */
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

	/**
	 * DefaultTableCellRenderer sets the table's font on each call, so the named font has to be
	 * applied again after super, once per cell.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The named font is looked up again on every call, so a changed property shows up without
		// waiting for kivrcChanged.
		if (fontName != null)
			c.setFont(GlobalProperties.getFont(fontName));
		return c;
	}

	/**
	 * The tool tip is bound to this renderer, which is also the component super returned.
	 */
	public JToolTip createToolTip() {
		JMultiLineToolTip tip = new JMultiLineToolTip();
		tip.setComponent(this);
		return tip;
	}
}
