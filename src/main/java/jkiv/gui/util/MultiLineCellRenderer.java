package jkiv.gui.util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

/**
 * Renders a list element over several lines: the element's text with its line breaks, in the
 * list's font and colors.
 */
public class MultiLineCellRenderer extends JTextArea implements ListCellRenderer<Object> {

	public MultiLineCellRenderer() {
		setLineWrap(false);
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
	}

	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		setText(value == null ? "" : value.toString());
		setFont(list.getFont());
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		return this;
	}
}
