package jkiv.gui.util;

import javax.swing.table.TableModel;

/**
 * A table model over a "database" (the object the rows come from), whose rows may be a filtered
 * or reordered view of the database's rows.
 */
public interface ExtTableModel extends TableModel {

	/** The object the rows come from. */
	Object getDataBase();

	/** The database row shown in the given row of this model. */
	int convertRowIndexToBaseModel(int row);
}
