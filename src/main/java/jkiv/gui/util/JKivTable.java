package jkiv.gui.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Provides color and font information, and sorting capabilities.
 *
 */
public class JKivTable extends JTable implements KivrcListener {

	private String fontName = null;
	private String bgName = null;
	private String fgName = null;
	
	public void setFont(String fontName){
		this.fontName = fontName;
		super.setFont(GlobalProperties.getFont(fontName));
	}

	public void setBackground(String bgName){
		this.bgName = bgName;
		super.setBackground(GlobalProperties.getColor(bgName));
	}
	
	public void setForeground(String fgName){
		this.fgName = fgName;
		super.setForeground(GlobalProperties.getColor(fgName));
	}
	
	public void kivrcChanged(){
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (fontName != null)
			setFont(fontName);		
	}
	
	public void getUsedKivProps(Set<String> s){
		if (bgName != null)
			s.add("color."+bgName);
		if (fgName != null)
			s.add("color."+fgName);
		if (fontName != null)
			s.add("font."+fontName);		
	}

	public JKivTable(AbstractTableModel model) {
		super(model);
		// With the automatic sorter, view rows can differ from model rows. Map them with
		// convertRowIndexToBaseModel.
		setAutoCreateRowSorter(true);
	}

	public void removeTableSorterListener(TableModelListener tml) {
	}
	
	/**
	 * Returns the model given to the constructor; the sorting lives in the row sorter, not in this
	 * model.
	 */
	public TableModel getSortedModel() {
		return getModel();
	}

	public JToolTip createToolTip(){
		JMultiLineToolTip tip = new JMultiLineToolTip();
		tip.setComponent(this);
		return tip;
	}

	public void tableChangedX(TableModelEvent e) {
		Rectangle r;

		// only scroll while table is visible on screen, and only for
		// events that add or update a row
		r = getVisibleRect();
		if (r.height > 0 &&
			(e.getType() == TableModelEvent.INSERT ||
			 e.getType() == TableModelEvent.UPDATE)) {
			int currentRow = rowAtPoint(new Point(r.x, r.y));
			int height = getRowHeight() + getRowMargin();
			// Example: a 200 px visible height with row height 16 and margin 1 gives 200 / 17 = 11
			// rows.
			int displayableRowCount = (int) (r.getHeight() / height);
			int targetRow = e.getFirstRow();
			int finalTargetRow = 0;

			// calculate the top row to display, keeping the target row centered
			if (targetRow - displayableRowCount / 2 < 0)
				finalTargetRow = 0;
			else if (targetRow >= getRowCount() - displayableRowCount / 2)
				finalTargetRow = getRowCount();
			else
				finalTargetRow = targetRow - displayableRowCount / 2;

			if (finalTargetRow != currentRow) {
				// Example: top row 25 at 17 px per row gives y = 426.
				r.y = ((finalTargetRow) * height) + 1;
				scrollRectToVisible(r);
			}
		}

		// The event is always passed on to JTable, whether or not the view scrolled.
		super.tableChanged(e);
	}

	public int convertRowIndexToBaseModel(int aRow) {
		int res = convertRowIndexToModel(aRow);
		// A filtering model (e.g. AbstractTableFilter) maps its row on to the row of its database.
		if (getModel() instanceof ExtTableModel)
			res = ((ExtTableModel) getModel()).convertRowIndexToBaseModel(res);
		return res;
	}

	public void setColumnRenderer(String cName, TableCellRenderer r) {
		//Set the renderer of the column designated by cName
		getColumn(cName).setCellRenderer(r);		
	}
	
}
