package jkiv.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import javax.swing.Action;

import jkiv.KIVSystem;
import jkiv.gui.util.ExtAbstractTableModel;
import jkiv.scalacommunication.KivAction;

import kiv.communication.FileSaveCommand;
import kiv.communication.TransmitCurrentUnitsCommand;
import kiv.communication.ViewAxiomDependenciesCommand;
import kiv.util.KIVparams;

/**
 * The theorems of one unit as a table: one row per theorem, in the order they arrived. Rows are
 * found again by theorem name, so an updated theorem replaces the row of the same name.
 */
public class TheoremBase extends ExtAbstractTableModel {
	/**
	 * The order must match the cases in getValueAt; TheoremBasePanel looks the columns up by
	 * these names.
	 */
	private String [] columnNames =
	{
			"Name",
			"Sequent",
			"Comment",
			"T",
			"P"
	};
	private final Unit unit;
	private final List<Theorem> theorems = new ArrayList<Theorem>();

	public TheoremBase(Unit unit) {
		this.unit = unit;
	}

	// File name
	private ObservableObject<String> fileName = new ObservableObject<String>("");
	public void addObserverFileName (Observer o) {fileName.addObserver(o);}
	public void deleteObserverFileName (Observer o) {fileName.deleteObserver(o);}
	public String getFileName () {return fileName.get();}

	// Theorems
	public Theorem getTheorem(int row) {
		return theorems.get(row);
	}

	/** Returns null if the base has no theorem of that name. */
	public Theorem getTheorem(String name) {
		final int row = indexOf(name);
		return row < 0 ? null : theorems.get(row);
	}

	private int indexOf(String name) {
		for (int i = 0; i < theorems.size(); i++)
			if (theorems.get(i).getName().equals(name)) return i;
		return -1;
	}

	/** Replaces the theorem of the same name, or appends it. Listeners are not told. */
	private void put(Theorem thm) {
		final int row = indexOf(thm.getName());
		if (row < 0) theorems.add(thm);
		else theorems.set(row, thm);
	}

	/** Drops the theorem, also from the hot and recent lemmas. Listeners are not told. */
	private void remove(String unitname, String name) {
		final int row = indexOf(name);
		if (row >= 0) theorems.remove(row);
		KIVSystem.database.removeHotRecentLemma(name, unitname);
	}

	/**
	 * The theorem base of the unit changed: the named theorems are deleted, the updated ones
	 * replace those of the same name and the added ones are appended. Without names to delete
	 * (null) the added theorems are the whole base.
	 */
	public void handleThmbaseUpdatefromData(String filename, String type, String unitname, List<String> delthms,
			List<Theorem> updthms, List<Theorem> addthms, Unit unit) {
		fileName.set(filename);
		if (delthms == null) theorems.clear();
		else for (String name : delthms) remove(unit.getName(), name);
		for (Theorem thm : updthms) put(thm);
		for (Theorem thm : addthms) put(thm);
		fireTableDataChanged();
	}

	/**
	 * The summary gives the names of the theorems by state. Known theorems take the state, unknown
	 * ones are added with that state and no sequent until their data arrives.
	 */
	public void handleSummaryfromData(String type, String unitname, int nr, List<String> axioms,
			List<String> siglemmas, List<String> invalid, List<String> unproved, List<String> partial,
			List<String> proved) {
		summarize(axioms, TheoremView.Type.Axiom, null);
		summarize(siglemmas, null, "S");
		summarize(invalid, null, "I");
		summarize(unproved, null, "N");
		summarize(partial, null, "P");
		summarize(proved, null, "Y");
		fireTableDataChanged();
	}

	/** typ is null for the lists that only give the proof state. */
	private void summarize(List<String> names, TheoremView.Type typ, String proofstatus) {
		for (String name : names) {
			final Theorem thm = getTheorem(name);
			if (thm == null)
				theorems.add(new Theorem(name, "", "", typ == null ? TheoremView.Type.UserLemma : typ,
						proofstatus == null ? "Y" : proofstatus, null));
			else if (typ != null && thm.typ() != typ)
				put(new Theorem(name, thm.getSequent(), thm.getComment(), typ, thm.getProofStatus(), thm.getFeatures()));
			else if (proofstatus != null)
				thm.setProofStatus(proofstatus);
		}
	}

	/** srcinfo is the comment, openness the type of the theorem. */
	public void updateoraddTheorem(String name, String text, String srcinfo, String openness, String proofstate,
			List<String> features) {
		put(new Theorem(name, text, srcinfo, TheoremView.Type.of(openness), proofstate, features));
		fireTableDataChanged();
	}

	public void deleteTheorem(Unit unit, String name) {
		remove(unit.getName(), name);
		fireTableDataChanged();
	}

	// Table
	@Override
	public Object getValueAt(int row, int col) {
		final Theorem thm = theorems.get(row);
		switch (col) {
		case 0:
			return thm.getName();
		case 1:
			return thm.getOneLineSequent();
		case 2:
			return thm.getOneLineComment();
		case 3:
			return thm.typ().code();
		case 4:
			return thm.getProofStatus();
		}
		return ("error: unknown column");
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return theorems.size();
	}

	// Actions
	/** Has the prover send the current unit and its theorem base again. */
	public KivAction getActionUpdate() {
		return new KivAction("Update", new TransmitCurrentUnitsCommand());
	}

	public KivAction getActionSave() {
		return new KivAction("Save", new FileSaveCommand());
	}

	/** Opens the sequent file of the current unit in the editor, as Edit > Sequents does. */
	public Action getActionEditFile() {
		return new KivAction("Edit", "Edit Sequents");
	}

	public KivAction getActionLoadNew() {
		return new KivAction("Load New", KIVparams.param_theorems_load_new());
	}

	public KivAction getActionLoadChanged() {
		return new KivAction("Load Changed", KIVparams.param_change_lemmas());
	}

	public KivAction getActionViewDepGraph() {
		return new KivAction("View Dependency Graph", new ViewAxiomDependenciesCommand());
	}
}
