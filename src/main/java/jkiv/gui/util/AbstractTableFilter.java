package jkiv.gui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the rows of another ExtTableModel for which filterRow is true, in their order. The
 * database is the one of the filtered model, and convertRowIndexToBaseModel maps a row of the
 * filter to the database row.
 */
public abstract class AbstractTableFilter extends AbstractTableModel implements ExtTableModel, TableModelListener {

	protected ExtTableModel model;

	/** For each row of this filter, the row of the filtered model. */
	private List<Integer> rows = new ArrayList<Integer>();

	public AbstractTableFilter(ExtTableModel model) {
		setModel(model);
	}

	/** True when the given row of the model is shown. */
	public abstract boolean filterRow(ExtTableModel model, int row);

	public ExtTableModel getModel() {
		return model;
	}

	/** Filters another model (or the same one again) and tells the listeners. */
	public void setModel(ExtTableModel newModel) {
		if (newModel != model) {
			if (model != null)
				model.removeTableModelListener(this);
			model = newModel;
			if (model != null)
				model.addTableModelListener(this);
		}
		filterPredicateChanged();
	}

	/** Applies the filter again, e.g. after the conditions of filterRow changed. */
	public void filterPredicateChanged() {
		rows = new ArrayList<Integer>();
		if (model != null) {
			int n = model.getRowCount();
			for (int i = 0; i < n; i++)
				if (filterRow(model, i))
					rows.add(i);
		}
		fireTableDataChanged();
	}

	public void tableChanged(TableModelEvent e) {
		filterPredicateChanged();
	}

	public Object getDataBase() {
		return model.getDataBase();
	}

	public int convertRowIndexToBaseModel(int row) {
		return model.convertRowIndexToBaseModel(rows.get(row));
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return model == null ? 0 : model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(rows.get(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(rows.get(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, rows.get(row), column);
	}
}
