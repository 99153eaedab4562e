package jkiv.gui.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListModel;

/**
 * A list with a multi-line cell renderer and a focus listener that selects
 * the first item
 */
public class MultiLineList<E> extends ExtJList<E> implements FocusListener {
	/**
	 * Only the model constructor sets this; the no-argument constructor leaves it null.
	 */
	public ListModel<E> dataModel;

	public MultiLineList() {
		super();
		setCellRenderer(new MultiLineCellRenderer());
		addFocusListener(this);
	}

	/**
	 * This constructor adds no focus listener, so gaining focus selects nothing here.
	 */
	public MultiLineList(ListModel<E> dataModel) {
		super(dataModel);
		this.dataModel = dataModel;
		setCellRenderer(new MultiLineCellRenderer());
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Selects the first item only when nothing is selected and the list is not empty.
		if (this.getSelectedIndex() == -1 && this.getModel().getSize() > 0) {
			this.setSelectedIndex(0);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// do nothing
	}
}
