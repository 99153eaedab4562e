package jkiv.gui.util;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that is its own database: rows are not filtered.
 */
public abstract class ExtAbstractTableModel extends AbstractTableModel implements ExtTableModel {

	public Object getDataBase() {
		return this;
	}

	public int convertRowIndexToBaseModel(int row) {
		return row;
	}
}
