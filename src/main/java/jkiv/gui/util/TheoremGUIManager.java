/*
 * Lays out up to six theorem lists in a panel as nested split panes, showing only the entries
 * flagged visible. Entries are registered with add and looked up by label. Each visibility change
 * rebuilds the whole panel through updateGUI, and the variants that take a repaint flag may also
 * repaint the unit window. The entry list is static, so all instances share it.
 */
package jkiv.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import jkiv.database.Unit;
import jkiv.gui.unitwindow.UnitWindow;

public class TheoremGUIManager {
    /**
     * Static and shared by every manager; insertion order decides each entry's position in the
     * layout.
     */
    private static Vector<TheoremGUI> theoremList = new Vector<TheoremGUI>();  
    private JPanel theoremBasePanel;
    public static Unit currentunit;

	private String[] order = 
	{
		"Axioms",
		"Proved",
		"Unproved",
		"Siginvalid",
		"Invalid",
		"Partial"
	};
    
    public TheoremGUIManager(JPanel theoremBasePanel) {
		this.theoremBasePanel=theoremBasePanel;
    }
    
    /**
     * A linear search by label that returns the first match, or null for a label never added, so
     * callers must pass a label that is already registered.
     */
    private TheoremGUI getTheoremGUI(String label) {
		for (int i=0;i<theoremList.size();i++) {
		    TheoremGUI tg = theoremList.elementAt(i);
		    if (tg.label.equals(label)) {
		    		return tg;
		    }
		}
		return null;
    }
    
    public void add(Object elem, String label) {
    	theoremList.add(new TheoremGUI(elem, label)); 
    	
		// The panel is first built when the sixth entry arrives; later adds do not trigger a
		// rebuild.
		if (theoremList.size() == 6) {
			updateGUI();
		}
    }

    public boolean isVisible(String label) {
		TheoremGUI theoremGUI = getTheoremGUI(label);
		return theoremGUI.isVisible;
    }
    
    public void setVisible(String label, boolean isVisible, boolean repaintUnitWindow) {
		TheoremGUI theoremgui = getTheoremGUI(label);

		theoremgui.isVisible=isVisible;
		updateGUI(repaintUnitWindow);
    }
    
	public void setVisible(String label, boolean isVisible) {
    	setVisible(label, isVisible, true);
	}

    /**
     * Emptiness also sets visibility: empty lists are hidden and non-empty ones shown. The unit
     * window is not repainted here.
     */
    public void setEmpty(String label, boolean isEmpty) {
		TheoremGUI theoremgui = getTheoremGUI(label);
		theoremgui.isEmpty=isEmpty;
		theoremgui.isVisible=!(isEmpty);
		updateGUI();
    }
    
    public void showAll() {
    	for (int i=0;i<theoremList.size();i++) {
	    	TheoremGUI current = theoremList.elementAt(i);
	    	current.isVisible=true;
       	 }
    	updateGUI(true);
    }

    public void showNonEmptyOnly() {
		for (int i=0;i<theoremList.size();i++) {
	    	TheoremGUI current = theoremList.elementAt(i);
		    if (!current.isEmpty) {
				current.isVisible=true;
			} else {
				current.isVisible=false;
			}
       	}
    	updateGUI(true);
    }
   
    private void updateGUI() {
        theoremBasePanel.removeAll();
		Vector<TheoremGUI> visibleTheoremLists = new Vector<TheoremGUI>();
		int i;
	
		for (i=0;i<theoremList.size();i++) {
			TheoremGUI current = theoremList.elementAt(i);
			if (current.isVisible) { 
				visibleTheoremLists.add(current);
			}
		}
		
		int visiblelistsnum = visibleTheoremLists.size();
		
		// With nothing visible, the panel is left empty after removeAll.
		if (visiblelistsnum == 0) return;
	
		JKivSplitPane split = null, tempsplit = null;
		Component comp = null, firstComp = null, secondComp = null; 

		if (visiblelistsnum == 1) {
			comp = (Component) visibleTheoremLists.elementAt(0).theoremList;

			theoremBasePanel.add(comp, BorderLayout.CENTER);
			return;
		} else {
			// With two or more visible, entries 0 and 1 start a horizontal split, with the divider
			// at 300 when they are the only two, otherwise at 170.
			firstComp = (Component) visibleTheoremLists.elementAt(0).theoremList;
			secondComp = (Component) visibleTheoremLists.elementAt(1).theoremList;
			split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, firstComp, secondComp);
			if (visiblelistsnum == 2)
				split.setDividerLocation(300);
			else
				split.setDividerLocation(170);
		}
		
		// With three, that pair becomes the left side of another horizontal split, with entry 2 on
		// the right and the divider at 400.
		if (visiblelistsnum == 3) {
			secondComp = (Component) visibleTheoremLists.elementAt(2).theoremList;
			split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, split,  secondComp);
			split.setDividerLocation(400);
		}

		// With four, a vertical split stacks the pair 0|1 above a new pair 2|3, both dividers at
		// 170.
		if (visiblelistsnum == 4) {
			tempsplit = split;
			firstComp = (Component) visibleTheoremLists.elementAt(2).theoremList;
			secondComp = (Component) visibleTheoremLists.elementAt(3).theoremList;
			split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, firstComp, secondComp);
			split.setDividerLocation(170);
			split = new JKivSplitPane(JSplitPane.VERTICAL_SPLIT, true, tempsplit, split);
		}
			
		// With five or six, the top row is (0|1)|2 as in the three case. The bottom row is 3|4,
		// with the divider at 300 for five or at 170 for six, where entry 5 is added to its right
		// at 400. The two rows are then stacked vertically.
		if (visiblelistsnum > 4) {
				secondComp = (Component) visibleTheoremLists.elementAt(2).theoremList;
				split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, split,  secondComp);
				split.setDividerLocation(400);
				tempsplit = split;
				firstComp = (Component) visibleTheoremLists.elementAt(3).theoremList;
				secondComp = (Component) visibleTheoremLists.elementAt(4).theoremList;
				split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, firstComp, secondComp);
				if (visiblelistsnum == 5)
					split.setDividerLocation(300);
				else
					split.setDividerLocation(170);
	
				if (visiblelistsnum == 6) {
					secondComp = (Component) visibleTheoremLists.elementAt(5).theoremList;
					split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, split, secondComp);
					split.setDividerLocation(400);
				}
				split = new JKivSplitPane(JSplitPane.VERTICAL_SPLIT, true, tempsplit, split);
		}
		
		theoremBasePanel.add(split, BorderLayout.CENTER);
    }

    private void updateGUI(boolean repaint) {
		updateGUI();
		
		// Repaints the single window returned by UnitWindow.theUnitWindow() only when asked.
		if (repaint) UnitWindow.theUnitWindow().repaint();
    }
}
