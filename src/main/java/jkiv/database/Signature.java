/*
 * Table model that shows signature entries in four columns: name, specification, kind and type.
 * handleScala swaps in a new entry list and tells listeners that all rows changed.
 */
package jkiv.database;

import java.util.ArrayList;
import java.util.List;

import jkiv.gui.util.ExtAbstractTableModel;

import kiv.communication.SigEntry;

public class Signature extends ExtAbstractTableModel {
	private int colCount = 4;
	private String [] columnNames =
	{
			"Name",
			"Specification",
			"Kind",
			"Type"
	};
	private List<SigEntry> sigEntries = new ArrayList<SigEntry>();
	
	
	
	public void handleScala(List<SigEntry> ses) {
		// The given list is stored as the backing list, so row count and values follow it.
		this.sigEntries = ses;
		super.fireTableDataChanged();	
	}
	
	@Override
	public Object getValueAt(int row, int col) {

		SigEntry sigEntry = sigEntries.get(row);
		
		switch (col){

		case 0: 
			return sigEntry.getSigName();

		case 1:
			return sigEntry.getSpec();

		case 2: 
			return sigEntry.getKind();

		case 3:
			return sigEntry.getType();

		}
		// A column index outside 0 to 3 yields this text instead of an exception.
		return ("error: unknown column");
	}


	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public int getColumnCount() {
		return colCount;
	}


	@Override
	public int getRowCount() {
		return sigEntries.size();
	}
	


	
}
