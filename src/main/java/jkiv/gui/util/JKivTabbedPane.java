/*
 * A tabbed pane whose tabs can be torn off into separate dialogs by double-clicking, and are put
 * back when those dialogs close. On tear-off, mouseClicked hands the tab's component, title, icon
 * and tip to a new FDialog, or to the shared StrategyWindow for a tab titled "Strategy", and then
 * selects a neighbouring tab. The pane listens to each dialog it creates, so windowClosing
 * reinserts that component. The order map remembers each title's logical position, which insertTab
 * uses to find where a returning tab belongs among the tabs present. Registered tab listeners are
 * told after every tear-off and every return.
 */
package jkiv.gui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolTip;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jkiv.GlobalProperties;
import jkiv.gui.strategywindow.StrategyWindow;
import jkiv.util.KivrcListener;

public class JKivTabbedPane extends JTabbedPane implements MouseListener, WindowListener, KivrcListener
{

	/**
	 * Maps a tab title to its logical position; a second tab with the same title replaces the
	 * first one's entry.
	 */
	private LinkedHashMap<String, Integer> order = new LinkedHashMap<String, Integer>();
	private int tabCount = 0;
	/**
	 * Size given to each tear-off dialog before it is packed.
	 */
	private Dimension initSize = new Dimension(800,600);
	private List<ChangeListener> tabListeners = new ArrayList<ChangeListener>(5);
	
	public void addTabListener(ChangeListener cl){
		tabListeners.add(cl);
	}
	
	public void removeTabListener(ChangeListener cl){
		tabListeners.remove(cl);
	}
	
	public void notifyTabListeners(ChangeEvent ce){
		for(ChangeListener cl : tabListeners){
			cl.stateChanged(ce);
		}		
	}
	
	public JKivTabbedPane()
	{
		initTabPane();
	}

	public JKivTabbedPane(int tabPlacement)
	{
		super(tabPlacement);
		initTabPane();
	}

	public JKivTabbedPane(int tabPlacement, int tabLayoutPolicy)
	{
		super(tabPlacement, tabLayoutPolicy);
		initTabPane();
	}

	private void initTabPane()
	{
		addMouseListener(this);
	}
	
	/**
	 * Walks up the parent chain to the first Window and returns null if there is none;
	 * mouseClicked casts the result to JFrame.
	 */
	private Object getOwnerWindow() {
		Object o;
		for(o = getParent(); 
				(o != null) && !(o instanceof Window); 
				o = ((Component)o).getParent());
		return o;
	}
	
	public void addTab(String title, Icon icon, Component comp, String tip){
		super.addTab(title, icon, comp, tip);
	}

	public void insertTab(String title, Icon icon, Component comp, String tip, int pos){
		// The physical index is the number of remembered tabs whose logical position is below pos.
		// Example: with entries at 0, 2 and 5, inserting pos 3 gives curPos 2, so the tab lands
		// after the first two.
		int curPos = 0;
		for(String key : order.keySet()){
			int ti = order.get(key).intValue();
			if (ti < pos){
				curPos++;
			}
		}
		order.put(title, new Integer(pos));			
		super.insertTab(title, icon, comp, tip, curPos);
		tabCount++;
	}
	
	public void addProofTab(String title, Component comp, String tooltip)
	{
		ImageIcon img = new ImageIcon(GlobalProperties.getSmallProofTreeImg());
		// Appended at the end, and recorded with the tab count after insertion, which is one more
		// than its index.
		super.insertTab(title, img, comp, tooltip, getTabCount());
		order.put(title, new Integer(getTabCount()));
	}

	private String bgName = null;
	private FDialog ndlg;//The dialog this pane listens to.
	
	public void setBackground(String bgName){
		this.bgName = bgName;
		// The pane shows a darker shade of the named color.
		super.setBackground(GlobalProperties.getColor(bgName).darker());
	}
	
	public void kivrcChanged(){
		if (bgName != null)
			setBackground(bgName);
	}
	
	public void getUsedKivProps(Set<String> s){
		if (bgName != null)
			s.add("color."+bgName);
	}
	
	public void destroy(){
		order = null;
	}

	//This all deals with the WindowListener implementation
	public void windowOpened(WindowEvent e)	{
	}
	public void windowActivated(WindowEvent e){}
	public void windowDeactivated(WindowEvent e)
	{
	}
	public void windowClosed(WindowEvent e){}
	public void windowClosing(WindowEvent e){
		// The dialog's stored index is the logical position the tab had before tear-off, so
		// insertTab puts it back between its old neighbours.
		FDialog dlg = (FDialog)e.getSource();
		insertTab(dlg.getCompTitle(),
							dlg.getCompIcon(),
							dlg.getComponent(),
							dlg.getCompTip(),
							dlg.getCompIndex());
		// Clamped because that logical position can exceed the last physical index. Example:
		// position 4 with 3 tabs selects index 2.
		setSelectedIndex(Math.min(dlg.getCompIndex(),getTabCount()-1));
		notifyTabListeners(new ChangeEvent(this));
	}
	public void windowIconified(WindowEvent e){
		
	}
	public void windowDeiconified(WindowEvent e)
	{
	}

	//This all deals with the MouseListener implementation
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}
	public void mousePressed(MouseEvent e)
	{
	}
	public void mouseReleased(MouseEvent e)
	{
	}

	//Deals with double-click only
	public void mouseClicked(MouseEvent e)
	{
		// Single clicks are left to JTabbedPane's normal selection; only the second click of a
		// double-click tears a tab off.
		if (e.getClickCount() != 2)
			return;
		
		ndlg = null;
		
		int selected = getSelectedIndex();
		if(selected>-1){
			Component comp = getSelectedComponent();
			String sTitle = getTitleAt(selected);
			Icon sIcon = getIconAt(selected);
			String sTip = getToolTipTextAt(selected);
			
			// The Strategy tab goes to the shared StrategyWindow with its index. No dialog is made
			// and no window listener is added, so windowClosing does not restore it.
			if (sTitle.equalsIgnoreCase("Strategy")) {
            	StrategyWindow sw = StrategyWindow.theStrategyWindow();
            	sw.resetMenuBar();
                sw.addStrategyPanel(selected);
                sw.setVisible(true);    				
			}
			else {
				ndlg = new FDialog((JFrame)getOwnerWindow(),sTitle);
				ndlg.addWindowListener(this);
				ndlg.setSize(initSize);
				// The logical position travels with the dialog so windowClosing can restore it.
				// Only tabs added through insertTab or addProofTab have an entry in order.
				ndlg.addComponent(sTitle,sIcon,comp,sTip,order.get(sTitle).intValue());
				ndlg.setVisible(true);
				ndlg.pack();
			}
			
			// Looks first for the next enabled tab to the right, then to the left. Right-hand
			// indices are taken one lower, matching their positions once the torn-off tab has left
			// the pane. nextSel stays -1, meaning no selection, if no other tab is enabled.
			int nextSel = -1;
			for(int i=selected+1;i<getTabCount();i++){
				if (isEnabledAt(i)){
					nextSel = i-1;
					break;
				}
			}
			if (nextSel==-1){
				for(int i=selected-1;i>=0;i--){
					if (isEnabledAt(i)){
						nextSel = i;
						break;
					}
				}
			}

			tabCount--;
			// The title is forgotten so that later insertTab calls count only tabs still in the
			// pane.
			order.remove(sTitle);

			setSelectedIndex(nextSel);
			notifyTabListeners(new ChangeEvent(this));
		}
	}

	public JToolTip createToolTip(){
		JMultiLineToolTip tip = new JMultiLineToolTip();
		tip.setComponent(this);
		return tip;
	}
}
