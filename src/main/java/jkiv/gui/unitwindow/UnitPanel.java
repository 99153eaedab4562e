/*
 * Builds the tabbed central panel of the unit window: summary, theorem base, specification,
 * signature, a development graph view and, unless the "strategy.asWindow" property is set, a
 * strategy tab. A single ToolBarFactory observes the unit's modified state and builds a separate
 * toolbar for each of the four content panels, keeping all their save buttons enabled or disabled
 * together. The panel locks its unit from construction until dispose, or until switchUnit unlocks
 * it, locks the new unit, moves the observer and passes the new unit to every sub-panel. Tab
 * changes are reported to the UnitWindow singleton so its menu bar follows whether an enabled
 * strategy tab exists. kivrcChanged moves the strategy panel between a tab and a separate
 * StrategyWindow when the property flips.
 */
package jkiv.gui.unitwindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;

import jkiv.GlobalProperties;
import jkiv.JKIVHelp;
import jkiv.KIVSystem;
import jkiv.database.ObservableObject;
import jkiv.database.TheoremBase;
import jkiv.database.Unit;
import jkiv.graphlistener.ContainerInstance;
import jkiv.graphlistener.GraphComponent;
import jkiv.graphlistener.GraphMenu;
import jkiv.graphlistener.HNListener;
import jkiv.gui.strategywindow.StrategyPanel;
import jkiv.gui.strategywindow.StrategyWindow;
import jkiv.gui.util.JKivButton;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivTabbedPane;
import jkiv.gui.util.JKivTabbedPanel;
import jkiv.gui.util.JKivToolBar;

import kiv.communication.GraphListenable;
import kiv.communication.GraphListener;

/**
 * The unit panel is the central panel of the unit window and arranges
 * for the unit's theorembase, spec panel, and signature panel.
 */
public class UnitPanel
  extends JKivPanel
  implements ChangeListener
{


  // Unit.
  // ----------------------------------------------------------------

  /** The currently viewed unit. */
  private Unit unit = KIVSystem.database.getCurrentUnit();


  /* check whether unit window is currently shown */
  private boolean isShown;


  // the tabs
  private JKivTabbedPane tabbedPane;


  /**
   * Content panels of the first four tabs; the constructor gives each one its own toolbar from tf
   * at BorderLayout.NORTH.
   */
  private TheoremBasePanel theoremBasePanel;
  private UnitSummaryPanel summaryPanel;
  private SpecPanel specPanel;
  private SignaturePanel signaturePanel;
  private GraphPanel devgraphPanel;

  /**
   * Graph view of the Devgraph tab; it only receives node and edge updates after register has
   * attached it to the GraphListenable named after the current project, and the registered flag
   * makes repeated register or unregister calls do nothing.
   */
  private class GraphPanel extends GraphComponent implements GraphListener, HNListener {
	  private boolean registered = false;
	  
	  public GraphPanel(){
		  super();
		  new GraphMenu(this);
		  }
	  
	  public void register() {
		  String listenableName = ContainerInstance.getProjectName();
		  // With no project name set, registered stays false, so a later call can still attach
		  // once a name exists.
		  if( registered || listenableName == null || listenableName.equals("")) return;
		  GraphListenable gl = ContainerInstance.getInstance().getGraphListenableByName( listenableName );
		  gl.register((GraphListener)this);
		  ContainerInstance.register(this);
		  registered = true;
	  }

	  public void unregister() {
		  String listenableName = ContainerInstance.getProjectName();
		  if( ! registered || listenableName == null || listenableName.equals("")) return;
		  GraphListenable gl = ContainerInstance.getInstance().getGraphListenableByName( listenableName );
		  gl.unregister((GraphListener)this);
		  // Drops the nodes and edges received so far, so a later register starts from an empty
		  // graph.
		  getGraphWrapper().clear();
		  ContainerInstance.unregister(this);
		  registered=false;
	  }

	  /**
	   * Receives a diff of added and removed nodes and edges from the listenable; the wrapper
	   * applies it and the inherited no-argument update then refreshes the component.
	   */
	  public void update(String[] newNodes, String[] oldNodes,
			  String[] newEdges, String[] oldEdges,
			  String[] newColors, String[] nodeTexts, String[] newForms ) {
		  getGraphWrapper().update(newNodes, oldNodes, newEdges, oldEdges, newColors, nodeTexts, newForms);
		  update();
	  }
	  
	  public Set<String> hideNodes(Set<String> nodesToHide){
		  return getGraphWrapper().hideNodes(nodesToHide);
	  }
  }
  // Tab Listener
  // ----------------------------------------------------------------

  /** 
   * Called when a tab is changed. Since there is more than one
   * tab in this panel, we don't know where this message comes
   * from.
   * @param ev a ChangeEvent
   */
  public void stateChanged(ChangeEvent ev){
    // Lets the window pick the strategy or the unit menu bar from whether an enabled strategy tab
    // exists; setStrategy only rebuilds the menu bar when that flag actually changes.
    UnitWindow uw;
    uw=UnitWindow.theUnitWindow();
    if (uw!=null)
      uw.setStrategy(hasStrategyPanel());
  } 


  // reconfiguration.
  // ------------------------------------------------------------------
   
  private static boolean oldAsWindow=GlobalProperties.getBoolProp("strategy.asWindow");
  
  /**
   * oldAsWindow is static, so all instances share the property value last acted on. Example: true
   * to false with no enabled strategy tab pulls the panel back from StrategyWindow and shows the
   * tab; false to true with an enabled tab removes the tab at its index, hands that index to
   * StrategyWindow, shows that window and disables the tab.
   */
  public void kivrcChanged() {
    super.kivrcChanged();
    // Re-reads the selected-tab colour so a changed configuration reaches tabs drawn from now on.
    UIManager.put("TabbedPane.selected", new ColorUIResource(GlobalProperties.getColor("UnitPanel.Pane.BG")));
    
    boolean newAsWindow=GlobalProperties.getBoolProp("strategy.asWindow");
    
    if (oldAsWindow != newAsWindow){
      if (oldAsWindow && !hasStrategyPanel()) {
        // it was configured to open a window on the side and there is a
        // strategyPanel to grab
        StrategyWindow sw=StrategyWindow.theStrategyWindow();
        // bring strategyPanel onto screen
        sw.sendBackStrategyPanel();
        // show and select the strategy tab
        UnitWindow.theUnitWindow().showStrategyTab(true);
        
      }
      else if (newAsWindow && hasStrategyPanel()) {
        // it was configured to create a tab and there is a tab present
        int stratPos=getStrategyPanelIndex();
        // remove strategy tab.
        tabbedPane.remove(stratPos);
        // get new window
        StrategyWindow sw=StrategyWindow.theStrategyWindow();
        // grab strategyPanel (make tab invisible.)
        sw.grabStrategyPanel(stratPos);
        // show window
        sw.setVisible(true);
        // turn off the strategy tab
        UnitWindow.theUnitWindow().showStrategyTab(false);
      }
      // Recorded even when neither branch ran, for example when switching to window mode while the
      // strategy tab is disabled, so the same change is not handled again later.
      oldAsWindow=newAsWindow;
    }
  }
   
  // Constructor.
  // ----------------------------------------------------------------

  public UnitPanel() {

    // The unit comes from the database's current unit at field initialisation; this lock is
    // released in dispose or switchUnit.
    unit.lock();
    
    // UIManager defaults are global and are read when a tabbed pane installs its UI, so they are
    // set before tabbedPane is created.
    UIManager.put("TabbedPane.contentBorderInsets", new InsetsUIResource(0,0,0,0));
    UIManager.put("TabbedPane.selected", new ColorUIResource(GlobalProperties.getColor("UnitPanel.Pane.BG")));
    isShown = false;

    // toolBarFactory
    tf = new ToolBarFactory();
    // tf now hears every change of the unit's modified flag; the observed object's get() value is
    // the Boolean that enables the save buttons.
    unit.addObserverModified(tf);
    // Summary panel
    summaryPanel = new UnitSummaryPanel();
    // Each getToolBar call builds a fresh toolbar because a Swing component can have only one
    // parent; every call also adds its save button to the buttons tf updates.
    summaryPanel.add(tf.getToolBar(), BorderLayout.NORTH);
    JKIVHelp.setHelpIDString(summaryPanel, "Unit.UnitSummaryPanel");
    // SpecPanel
    specPanel = new SpecPanel();
    specPanel.add(tf.getToolBar(), BorderLayout.NORTH);
    // Sig Panel
    signaturePanel = SignaturePanel.theSignaturePanel();
    // The signature panel is the shared instance from theSignaturePanel rather than a new one.
    signaturePanel.add(tf.getToolBar(), BorderLayout.NORTH);
    // TheoremBase panel
    theoremBasePanel = new TheoremBasePanel(unit);
    theoremBasePanel.add(tf.getToolBar(), BorderLayout.NORTH);
    JKIVHelp.setHelpIDString(theoremBasePanel, "Unit.TheoremBasePanel");

    tabbedPane = new JKivTabbedPane();
    
    tabbedPane.setBackground("UnitPanel.Pane.BG");

	
    // Summary must stay at index 0, because UnitWindow selects index 0 to show the summary or to
    // leave a hidden strategy tab.
    tabbedPane.addTab("Summary", null, summaryPanel, 
		      "Summary/status report");
	
    tabbedPane.addTab("Theorem Base", null, theoremBasePanel,
		      "View/edit theorem base");
	
    tabbedPane.addTab("Specification", null, specPanel,
		      "View unit's specification text");
	
    tabbedPane.addTab("Signature", null, signaturePanel,
		      "View available signature entries");

      
    // The Devgraph tab stays empty until register is called on this panel.
    devgraphPanel = new GraphPanel();
    tabbedPane.addTab("Devgraph", devgraphPanel);

    
	
    // Adds the strategy tab last and disabled, or nothing when strategies use their own window.
    addStrategyTab();
      
    // add a tab listener that activates the focus.
    tabbedPane.addChangeListener(new ChangeListener() {
        // Moves keyboard focus into the newly selected tab when it is a JKivTabbedPanel; other tab
        // contents are left alone.
        public void stateChanged(ChangeEvent e) {
          Component c = tabbedPane.getSelectedComponent();
          if (    c != null
                  && c instanceof JKivTabbedPanel )
            ((JKivTabbedPanel) c).setInitialFocus();
        }
      });
		
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(tabbedPane, BorderLayout.CENTER);

    setBackground("UnitPanel.BG");

    // stateChanged must be called after each strategy removal/addition
    tabbedPane.addTabListener(this);
    }

  /**  return the tabbedPane */
  public JTabbedPane getTabbedPane() {
    return tabbedPane;
  }

  /**
   * Same object as getTabbedPane, typed so callers can use JKivTabbedPane methods.
   */
  public JKivTabbedPane getJKivTabbedPane() {
    return tabbedPane;
  }

  /**
   * Adds a disabled strategy tab unless strategies are shown
   * in their own window. Always returns -1.
   */
  public int addStrategyTab(){
    if (! GlobalProperties.getBoolProp("strategy.asWindow")) {
      // The component count equals the tab count here, so the tab goes after the last one; the
      // guard keeps the index non-negative for insertTab.
      int pos=tabbedPane.getComponentCount();
      if (pos <0) pos=0;

      tabbedPane.insertTab("Strategy", null, StrategyPanel.getCurrentPanel(), "Prove a theorem", pos);
      // A disabled tab counts as no strategy panel in hasStrategyPanel; UnitWindow.showStrategyTab
      // enables it when a proof is shown.
      tabbedPane.setEnabledAt(pos, false );
    }
    return -1;
  }
	
  public boolean hasStrategyPanel(){
    int idx = getStrategyPanelIndex();
    // True only when the strategy tab both exists and is enabled.
    if (idx>-1  && tabbedPane.isEnabledAt(idx))
      return true; // there is a strategy panel.
    return false;
  }

  /**
   * Returns the index of the strategy tab, or -1 if there is none.
   */
  public int getStrategyPanelIndex(){
    // Guards calls made before the constructor has created tabbedPane.
    if (tabbedPane==null )
      return -1;
    for (int i=0; i < tabbedPane.getTabCount() ; i++) {
      // The tab is found by its title, so renaming "Strategy" also breaks
      // UnitWindow.findStrategyTab; the first match wins.
      if (tabbedPane.getTitleAt(i).equals("Strategy")) {
        return i;
      }
    }
    return -1;
  }


  // ToolBarFactory.
  // ----------------------------------------------------------------

  class ToolBarFactory
    implements Observer 
  {
    /**
     * Overwritten on each getToolBar call, so it holds only the save button of the latest toolbar.
     */
    private JKivButton saveButton;
    /**
     * Every save button ever created, one per toolbar, all switched together.
     */
    private Vector<JKivButton> saveButts = new Vector<JKivButton>(4);
     
    /** 
     * The actual observer method.  Called when
     * one of the unit's fields is modified.
     * @param o the observable
     * @param arg the 'parameter' sent
     */
    public void update(Observable o, Object arg){      
      // The observable must be an ObservableObject whose get() returns a Boolean; any other value
      // makes the casts throw ClassCastException.
      int i;
      for (i=0; i < saveButts.size() ; i++) {
        ((JButton) saveButts.elementAt(i))
          .setEnabled(((Boolean) ((ObservableObject) o).get()).booleanValue());
      }
    }


    /**
     * Each call returns a new pane whose save button starts enabled only if the unit is already
     * modified; the other buttons use the theorem base's actions, so toolbars of different tabs
     * trigger the same actions.
     */
    public JComponent getToolBar() {    
      JPanel pane = new JPanel();
      pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
	  
      JKivButton butt;
      JKivToolBar toolbar = new JKivToolBar();
      toolbar.setFloatable(false);
      TheoremBase theorembase = unit.getTheoremBase();
	  
      // Save
      saveButton = new JKivButton(theorembase.getActionSave(), new ImageIcon(GlobalProperties.getSaveImg()));
      saveButton.setToolTipText("Saves the theorembase.");
      saveButton.setBackground("UnitPanel.ToolBar.Button.BG");
      saveButton.setForeground("UnitPanel.ToolBar.Button.FG");
      saveButton.setEnabled(unit.isModified());
      saveButts.add(saveButton);
      toolbar.add(saveButton);
      toolbar.addSeparator();
                
      // Edit
      butt = new JKivButton(theorembase.getActionEditFile(),new ImageIcon(GlobalProperties.getEditImg()));
      toolbar.add(butt);
      butt.setToolTipText("Opens the sequent file in the editor.");
      butt.setBackground("UnitPanel.ToolBar.Button.BG");
      butt.setForeground("UnitPanel.ToolBar.Button.FG");

      // Load new
      butt = new JKivButton(
			    theorembase.getActionLoadNew(),
			    new ImageIcon(GlobalProperties.getLoadNewImg()));
            
      toolbar.add(butt);
      butt.setToolTipText("Adds new theorems from the sequent file to the theorembase.");
      butt.setBackground("UnitPanel.ToolBar.Button.BG");
      butt.setForeground("UnitPanel.ToolBar.Button.FG");
                
      // Load Changes
      butt = new JKivButton(
			    theorembase.getActionLoadChanged(),
			    new ImageIcon(GlobalProperties.getLoadChangedImg()));
            
      toolbar.add(butt);    
      butt.setToolTipText("Propagates your changes to theorems in the sequent file to the theorembase.");
      butt.setBackground("UnitPanel.ToolBar.Button.BG");
      butt.setForeground("UnitPanel.ToolBar.Button.FG");
      toolbar.addSeparator();
      
      // View dependency graph
      butt = new JKivButton(
			    theorembase.getActionViewDepGraph(),
			    new ImageIcon(GlobalProperties.getDepGraphImg()));
            
      toolbar.add(butt);    
      butt.setToolTipText("Display the theorems' dependencies in a daVinci graph.");
      butt.setBackground("UnitPanel.ToolBar.Button.BG");
      butt.setForeground("UnitPanel.ToolBar.Button.FG");

      // The glue pushes the help button, when present, to the right edge.
      toolbar.add(Box.createHorizontalGlue());
      // The help button is only added when help is available, so toolbars can differ in button
      // count.
      if (JKIVHelp.helpAvailable()) {
        // Help
        butt = new JKivButton(new ImageIcon(GlobalProperties.getContextHelpImg()));
        butt.addActionListener(JKIVHelp.getDisplayHelpAfterTracking());
        butt.setMargin(new Insets(1,1,1,1));
        butt.setToolTipText("Display context-sensitive help.");
        butt.setBackground("UnitPanel.ToolBar.Button.BG");
        butt.setForeground("UnitPanel.ToolBar.Button.FG");
        toolbar.add(butt);
      }
            
      toolbar.setBackground("UnitPanel.ToolBar.BG");
	  
      pane.add(toolbar);
          JKIVHelp.setHelpIDString(pane, "Unit.toolbar");

      return pane;
        }
   
    public ToolBarFactory() {
    }
   
    /**
     * Reads isModified directly instead of waiting for a notification; used after a unit switch,
     * when the new unit has not notified tf yet.
     */
    public void setButtonEnable() {
	  
      int i;
      for (i=0; i < saveButts.size() ; i++) {
        ((JButton) saveButts.elementAt(i)).setEnabled(unit.isModified());
      }
    }
        
  }


  // Dispose.
  // ----------------------------------------------------------------

  private ToolBarFactory tf;

  /** Override dispose. */
  public void dispose() {
    // Order matters: the sub-panel is disposed, then tf stops observing, and only then is the
    // unit's lock released.
    theoremBasePanel.dispose();
    unit.deleteObserverModified(tf);
    unit.unlock();
  }

     
  /** Override setVisible. */
  public void setVisible(boolean show) {
    // unit.show and unit.hide run only on real visibility changes, so repeated setVisible(true)
    // calls never show the unit twice.
    if (!isShown && show)
      unit.show();
    else if (isShown && !show)
      unit.hide();
    isShown = show;
    super.setVisible(show);
  }

  private void updateGUI () {
    tf.setButtonEnable();
  }
     
  /**
   * Switching to the same unit does nothing. Otherwise the old unit loses its observer and lock
   * before the new one gains both, buttons are refreshed, and then each sub-panel switches.
   */
  public void switchUnit(Unit u) {
    if (unit != u) {
      unit.deleteObserverModified(tf);
      unit.unlock();
      unit = u;
      unit.lock();
      unit.addObserverModified(tf);
      updateGUI();
      specPanel.switchUnit(unit);
      signaturePanel.switchUnit(unit);
      summaryPanel.switchUnit(unit);
      theoremBasePanel.switchUnit(unit);
    }
  }

  /**
   * Only the Devgraph tab needs registering; the call is passed on to it.
   */
  public void register() {
	  devgraphPanel.register();
  }

  public void unregister() {
	  devgraphPanel.unregister();  
  }




}
