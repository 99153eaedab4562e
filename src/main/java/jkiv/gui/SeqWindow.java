package jkiv.gui;

import jkiv.database.Sequent;
import jkiv.gui.tree.ProofTreePanPanel;
import jkiv.gui.tree.TreePanPanel;
import jkiv.gui.tree.treeobjects.Text;

/**
 * Window that shows the sequent of a proof tree node. The main sequent window of a tree is reused
 * for every node shown in it; the others belong to one goal, whose number is written next to the
 * node on the tree canvas while the window is open.
 */
public class SeqWindow extends InfoWindow {

	private boolean isMain = false;

	/** The goal number on the tree canvas, removed when the window goes. */
	private Text goalText = null;

	public SeqWindow(ProofTreePanPanel parent) {
		super(parent);
	}

	/**
	 * A window for one goal: x, y and goalID are where and what goalText shows on the canvas; the
	 * window itself is placed by the caller.
	 */
	public SeqWindow(TreePanPanel tree, String title, String comment, Sequent seq, int x, int y,
			String goalID, Text te) {
		super(tree, title, comment, "");
		setColors("SequentWindow");
		goalText = te;
		setSequent(seq);
	}

	public void setIsMain(boolean isMain) {
		this.isMain = isMain;
	}

	public boolean isMain() {
		return isMain;
	}

	public void setSequent(Sequent seq) {
		if (seq != null)
			setInfoDocument(seq.getDocument());
	}

	public void dispose() {
		if (goalText != null && parent != null) {
			parent.scanvas.removeFreeText(goalText);
			goalText = null;
		}
		super.dispose();
	}
}
