/*
 * Static registry of proof-tree panels shown as tabs and of proof-tree dialogs, each kept in a
 * Vector without duplicates. On a unit change, unitSwitched adds each registered tab whose unit is
 * the given unit to the unit window's tabbed pane and removes all other tabs. For each registered
 * dialog it only prints the dialog's title and unit comparisons to standard output.
 */
package jkiv.gui.util;

import java.util.Vector;

import jkiv.KIVSystem;
import jkiv.database.Unit;
import jkiv.gui.tree.ProofTreePanPanel;
import jkiv.gui.tree.TreePanPanel;
import jkiv.gui.unitwindow.UnitWindow;

/**
 * Keeps track of proof trees shown as tabs and in separate windows.
 */
public class ProofTreeManager {
	/**
	 * Entries are added only when they are not already present, so each panel or dialog appears at
	 * most once; contains uses equals.
	 */
	private static Vector<ProofTreePanPanel> proofTreeTabs = new Vector<ProofTreePanPanel>();

	private static Vector<FDialog> proofTreeWindows = new Vector<FDialog>();

	private static int current = 0;

	public static void addProofTree(ProofTreePanPanel proofTree) {
		if (!proofTreeTabs.contains(proofTree)) {
			proofTreeTabs.add(proofTree);
		}
	}

	public static void addProofTree(FDialog proofTree) {
		if (!proofTreeWindows.contains(proofTree)) {
			proofTreeWindows.add(proofTree);
		}
	}

	/**
	 * Removing a panel that is not registered does nothing.
	 */
	public static void removeProofTree(TreePanPanel proofTree) {
		if (proofTreeTabs.contains(proofTree)) {
			proofTreeTabs.remove(proofTree);
		}
	}

	public static void removeProofTree(FDialog proofTree) {
		if (proofTreeWindows.contains(proofTree)) {
			proofTreeWindows.remove(proofTree);
		}
	}

	public static void unitSwitched(Unit unit) {
		ProofTreePanPanel current;
		FDialog currentWindow;
		ProofTreePanPanel panel;

		for (int i = 0; i < proofTreeTabs.size(); i++) {
			current = proofTreeTabs.elementAt(i);
			// A current panel of this unit is passed to addTab here and again in the branch below;
			// Swing's addTab removes a component that is already in the pane before adding it, so
			// the tab is not duplicated.
			if (current.isCurrent() && current.getUnit() == unit)
				UnitWindow.theUnitWindow().theUnitPanel()
						.getJKivTabbedPane().addTab(current.title, null,
								current, current.title);
			// Tabs of other units are removed, and every tab of this unit is added again at the
			// end of the pane.
			if (current.getUnit() != unit)
				UnitWindow.theUnitWindow().theUnitPanel().getJKivTabbedPane()
						.remove(current);
			else
				UnitWindow.theUnitWindow().theUnitPanel().getJKivTabbedPane()
						.addTab(current.title, null, current, current.title);
		}

		for (int i = 0; i < proofTreeWindows.size(); i++) {
			currentWindow = proofTreeWindows.elementAt(i);
			// The cast requires each registered dialog's component to be a ProofTreePanPanel.
			panel = (ProofTreePanPanel) currentWindow.getComponent();

			System.out.println("proof: " + currentWindow.getTitle() + ", unit: "
					+ panel.getUnit().getName() + ", current unit: "
					+ KIVSystem.database.getCurrentUnit().getName());
			System.out.println("variable unit: " + unit
					+ ", getCurrentUnit(): "
					+ KIVSystem.database.getCurrentUnit()
					+ ", unit of current proof: " + panel.getUnit());
			System.out
					.println("variable unit == KivSystem.database.getCurrentUnit(): "
							+ (unit == KIVSystem.database.getCurrentUnit()));
			// This comparison uses unit names, while the line above compares references.
			System.out.println("variable unit == panel.getUnit(): "
					+ (unit.getName().equals(panel.getUnit().getName())));
		}
	}
}
