/*
 * Presents one column of an ExtTableModel as a list model: element i is the table's value at row i
 * in that column, and the size is the table's row count. It listens to the table model and passes
 * each table change on as a list contents change.
 */
package jkiv.gui.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Provides a contents model for a list which displays a column of a
 * table, in order.
 */

public class TableList extends ExtAbstractListModel implements TableModelListener {
    // ************************** Models's TableModel *****************************

    protected ExtTableModel model;

    public TableList(ExtTableModel model, int column) {
	super();
	setModel(model);
	setColumn(column);
    }

    public ExtTableModel getModel() {
	return model;
    }

    /**
     * Moves the listener from the old model to the new one, so only the current model's changes
     * are passed on; setting the same model again does nothing.
     */
    public void setModel(ExtTableModel newModel) {
	if (newModel != model) {
	    if (model != null) {
		model.removeTableModelListener(this);
	    }
	    model = newModel;
	    if (model != null) {
		model.addTableModelListener(this);
	    }
	}
    }

    // ************************** Display column *****************************

    int column = 0;

    public int getColumn() {
	return column;
    }
    
    /**
     * Changing the column fires no change event to list listeners.
     */
    public void setColumn(int column) {
	if (column != this.column) {
	    this.column = column;
	}
    }

    /**
     * A model must be set; getElementAt and getSize use it directly.
     */
    public Object getElementAt(int index) {
	return model.getValueAt(index, column);
    }

    public int getSize() {
	return model.getRowCount();
    }

    public Object getDataBase() {
	return model.getDataBase();
    }

    public int convertRowIndexToBaseModel(int row) {
	return model.convertRowIndexToBaseModel(row);
    }

    // ************************** Update handling *****************************

    public void tableChanged(TableModelEvent e) {
	// The row range passes through unchanged, so an event covering all rows arrives with last row
	// Integer.MAX_VALUE.
	fireContentsChanged(this,e.getFirstRow(),e.getLastRow());	
    }
}
