package jkiv.gui.util;

/**
 * One theorem list of the summary tab as TheoremGUIManager lays it out: the list's component, its
 * label, and whether it is shown and whether it is empty.
 */
public class TheoremGUI {

	public Object theoremList;

	public String label;

	public boolean isVisible = true;

	public boolean isEmpty = false;

	public TheoremGUI(Object theoremList, String label) {
		this.theoremList = theoremList;
		this.label = label;
	}
}
