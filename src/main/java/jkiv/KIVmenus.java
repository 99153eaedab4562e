/*
 * Builds a new nested Object table of menu bars on each call to createMenus. Each row holds a bar
 * name followed by menu arrays. Each menu array holds its title followed by two- or three-element
 * item arrays or the separator constant. The item helpers only package strings, so the position of
 * each string is all that ties a label to the command text behind it. No state is kept between
 * calls except the static separator.
 */
package jkiv;

import jkiv.gui.menu.MenuEntry;

/**
 * The menu bars of the prover's windows, read by GlobalProperties.getMenuBar. Each row is one menu bar:
 * its name first, then its menus (format in MenuEntry). An item's command is the text command
 * that is sent to the prover when it is chosen.
 */
public class KIVmenus {

	/**
	 * Taken from MenuEntry so that this table and its reader share one marker; it stands as a
	 * plain element of a menu array between item arrays, in place of an item.
	 */
	private static final String SEP = MenuEntry.SEPARATOR;

	/**
	 * Two-element item: the label first, then the command. For example, item("Save", "Project
	 * Save") gives {"Save", "Project Save"}.
	 */
	private static String[] item(String label, String command) {
		return new String[] { label, command };
	}

	/**
	 * Adds a key-stroke text as the third element, such as "ctrl S"; in this table only the Save
	 * and Exit entries use it.
	 */
	private static String[] item(String label, String command, String shortCut) {
		return new String[] { label, command, shortCut };
	}

	/**
	 * Returns four bars: MainMenu, ProjectMenu, UnitMenu and StrategyMenu. KIVSystem first asks
	 * for a name like the unit type plus "UnitMenu" and falls back to UnitMenu or StrategyMenu, so
	 * those two serve as the defaults for every unit type that has no bar of its own.
	 */
	public Object[][] createMenus() {
		// Built once per call, and this same array object is the last element of all four bars, so
		// a change made to it through one bar shows in all of them.
		Object[] config = new Object[] { "Config", item("Edit GUI Configuration", MenuEntry.KIVRC_COMMAND) };
		// Labels and commands often differ, so what the prover must recognize is the command
		// column. For example, "Copy" sends "copy lemmas" and "All Specifications" sends "Latex
		// All Specs". UnitMenu also reaches "view configs" twice, from View > Configs and Control
		// > View Configs.
		return new Object[][] {
			{ "MainMenu",
				new Object[] { "KIV",
					item("Exit", MenuEntry.EXIT_COMMAND, "ctrl Q") },
				new Object[] { "Projects",
					item("Select", "Project Select"),
					item("Create", "Project Create") },
				config },
			{ "ProjectMenu",
				new Object[] { "Project",
					item("Save", "Project Save", "ctrl S"),
					item("Name", "Project Name"),
					item("Properties", "Project Properties"),
					item("Info", "Project Info"),
					item("Doc Directory", "Project Doc Directory"),
					item("Unlock", "Project Unlock"),
					SEP,
					item("Add", "Project Add"),
					item("Import", "Project Import"),
					item("Project Import", "Project Project Import"),
					item("Copy Spec", "Project Copy Spec"),
					item("Statistic", "Project Statistic"),
					item("Export Devgraph", "Export Devgraph"),
					SEP,
					item("Exit to PPL", "Project Exit to PPL"),
					item("Exit", MenuEntry.EXIT_COMMAND, "ctrl Q") },
				new Object[] { "Print",
					item("Symbol Table", "Print Symbol Table"),
					item("Specifications", "Print Specifications"),
					item("Modules", "Print Modules"),
					item("All Specifications", "Latex All Specs"),
					item("Lemma Statistics", "Latex Lemma Statistics"),
					item("Lemmas Readable", "Print Lemmas Readable"),
					item("Devgraph Readable", "Print Devgraph Readable") },
				new Object[] { "Html",
					item("Everything (except proofs)", "Html Everything (except proofs)"),
					item("Proofs", "Html Proofs"),
					item("Devgraph", "Html Devgraph"),
					item("Statistics", "Html Statistics"),
					item("Symbols", "Html Symbols"),
					item("Delete Html", "Delete Html") },
				config },
			{ "UnitMenu",
				new Object[] { "File",
					item("Save", "File Save", "ctrl S"),
					item("Close", "File Close") },
				new Object[] { "Theorems",
					item("New", "New Theorem"),
					item("Copy", "copy lemmas"),
					item("Load New", "Theorems Load New"),
					item("Load Changed", "Theorems Load Changed"),
					item("Unlock", "unlock lemmas") },
				new Object[] { "Edit",
					item("Sequents", "Edit Sequents") },
				new Object[] { "View",
					item("Signature", "View Signature"),
					item("Unit", "view unit"),
					item("Configs", "view configs"),
					item("Proved State Locks", "View Proved State Locks") },
				new Object[] { "Control",
					item("Options", "options"),
					item("View Configs", "view configs"),
					item("Reload Configs", "reload configs"),
					item("View Parser Abbreviations", "View Parser Abbreviations"),
					item("Load Parser Abbreviations", "Load Parser Abbreviations"),
					item("Save Parser Abbreviations", "Save Parser Abbreviations"),
					item("System Info", "System Info") },
				new Object[] { "Java",
					item("Load Java File", "Load Java File"),
					item("Load Static Checks", "Load Java Static Checks"),
					item("Export Source Files", "Export Java Source Files"),
					item("Export Pretty Printed Source", "Export Pretty Printed Java Source") },
				new Object[] { "Print",
					item("Symbol Table", "Print Symbol Table"),
					item("Theorems", "Print Theorems"),
					item("Specification XML", "Print Specification XML") },
				config },
			{ "StrategyMenu",
				new Object[] { "File",
					item("Save", "File Save", "ctrl S"),
					item("Close Proof", "File Close Proof"),
					item("Close", "File Close") },
				new Object[] { "Control",
					item("Heuristics", "Control Heuristics"),
					item("Backtrack", "Control Backtrack"),
					item("Counter Example", "counter example") },
				new Object[] { "Goal",
					item("Show Tree", "Goal Show Tree"),
					item("Next Goal", "Goal Switch to Next Goal"),
					item("Previous Goal", "Goal Switch to Previous Goal") },
				new Object[] { "Proof",
					item("Lemma", "Proof Lemma"),
					item("Update Theorem", "update lemma") },
				new Object[] { "Simplifier",
					item("Rules", "Simplifier Rules") },
				new Object[] { "Print",
					item("Tree", "Print Tree"),
					item("Sequent", "Print Sequent"),
					item("Proof Protocol", "Print Proof Protocol") },
				config }
		};
	}
}
