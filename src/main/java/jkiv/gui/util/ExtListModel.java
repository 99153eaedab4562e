package jkiv.gui.util;

import javax.swing.ListModel;

/**
 * A list model over a "database", whose elements may be a filtered view of the database's rows.
 */
public interface ExtListModel<E> extends ListModel<E> {

	/** The object the elements come from. */
	Object getDataBase();

	/** The database row shown at the given index of this model. */
	int convertRowIndexToBaseModel(int row);
}
