/*
 * Keeps the single frame that shows the current unit's UnitPanel, created on the first
 * theUnitWindow call and reused afterwards. Its title and menu bar come from the unit's type and
 * name, and the hasStrategy flag chooses between the strategy and the unit menu bar; the panel
 * drives that flag through setStrategy and showStrategyTab. Visibility, disposal, unit switches
 * and graph registration are all forwarded to the inner panel, while switchUnit and dispose also
 * lock and unlock the unit on the window's own account.
 */
package jkiv.gui.unitwindow;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;

import javax.swing.JTabbedPane;

import jkiv.GlobalProperties;
import jkiv.JKIVHelp;
import jkiv.KIVSystem;
import jkiv.StatusFrame;
import jkiv.database.Unit;
import jkiv.gui.menu.JKivMenuBar;
import jkiv.util.KivrcListener;

/**
 * The window showing the UnitPanel of the current unit.
 */
public class UnitWindow extends StatusFrame
  implements KivrcListener
{
  private Unit unit = null;
  private String unittype;
  private String unitname;

  /**
   * Decides which menu bar setMenuBar installs.
   */
  private boolean hasStrategy = false;

  // called by UnitPanel when a proof attempt
  // is spawned or destroyed.
  public boolean hasStrategy() {
    return hasStrategy;
  }

  /**
   * The menu bar is only rebuilt when the flag really changes.
   */
  public void setStrategy(boolean hasStrategy) {
    if (hasStrategy != this.hasStrategy) {
      this.hasStrategy = hasStrategy;
      setMenuBar();
    }
  }

  // Global properties.
  // ------------------------------------------------------------------


  private boolean autoShowTab=GlobalProperties.getBoolProp("strategy.autoShowTabOnNewProof");
  public boolean getAutoShowTab()   { return autoShowTab; }

  private UnitPanel innerpanel;


  /**
   * Same title search as UnitPanel.getStrategyPanelIndex, but without checking whether the tab is
   * enabled.
   */
  private int findStrategyTab() {
    int i;
    JTabbedPane tabPane;
    tabPane=innerpanel.getTabbedPane();
    for (i=0; i<tabPane.getTabCount(); i++) {
      if (tabPane.getTitleAt(i).equals("Strategy")) return(i);
    }    
    return(-1);
  }

  public void showStrategyTab(boolean show) {
    JTabbedPane tabPane;
    int stratPos;

    tabPane=innerpanel.getTabbedPane();
    
    stratPos = findStrategyTab();
    if (stratPos==-1 && show) {    //if there is no strategy tab -> add one
      stratPos=innerpanel.addStrategyTab();
    }
    if ( stratPos!=-1 ) {
      // One index both enables or disables the tab and, when showing, selects it. The strategy flag then follows
      // the requested state.
      tabPane.setEnabledAt(stratPos, show);  // enable the tab when showing, disable it when hiding
      if (show) {
        tabPane.setSelectedIndex(stratPos);
      } else if (tabPane.getSelectedIndex() == stratPos) {
        // When the hidden strategy tab was selected, the selection moves to Summary at index 0 so
        // a disabled tab does not stay selected.
        tabPane.setSelectedIndex(0);
      }
      setStrategy(show);  // turn strategy on when showing and off when hiding a strategy tab
    } else {
      // With no strategy tab, the unit menu bar is used.
      setStrategy(false);
    }
  }

  public void showSummaryTab() {
    innerpanel.getTabbedPane().setSelectedIndex(0);
  }

  /**
   * The listener method for KivRC changes.
   * Take care of global property autoShowTabOnNewProof.
   */
  public void kivrcChanged() {
    super.kivrcChanged();
    autoShowTab= GlobalProperties.getBoolProp("strategy.autoShowTabOnNewProof");
  }

  public void getUsedKivProps( Set<String> s ) {
    super.getUsedKivProps(s);
    // Lists the property read in kivrcChanged among the properties this window uses.
    s.add("strategy.autoShowTabOnNewProof");
  }

  private void initWindow() {
    // With no current unit, the title reads "KIV unknown unknown" and the menu bar is chosen for
    // type "unknown".
    if (unit == null) {
      unittype = "unknown";
      unitname = "unknown";
    }
    else {
      unittype = unit.getType();
      unitname = unit.getName();
    }

    setTitle("KIV "+unittype+' '+unitname);
    setMenuBar();
  }

  private void setMenuBar() {
    JKivMenuBar menuBar;
    menuBar = hasStrategy ?
      KIVSystem.getStrategyMenuBar(unittype) :
      KIVSystem.getUnitMenuBar(unittype);
    // If KIVSystem returns no menu bar, the previous one stays installed.
    if (menuBar != null) {
      menuBar.setBackground("UnitPanel.MenuBar.BG");
      setJMenuBar(menuBar);
    }
  }
 
 
  // Constructor.
  // ------------------------------------------------------------------
 
  private UnitWindow() {
    // Menu bar and title are set before the panel exists, since setMenuBar needs only unittype and
    // hasStrategy.
    unit = KIVSystem.database.getCurrentUnit();
    initWindow();
    innerpanel = new UnitPanel();
    getContentPane().add(innerpanel, BorderLayout.CENTER);
    // Closing the frame only sends the "File Close" command; KIVSystem decides what happens next.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent e) {
	  KIVSystem.sendBack("File Close");
	}
      });
    JKIVHelp.enableHelpOnWindow(getRootPane(), "Windows.UnitWindow");
    pack();
  }


  // Instance.
  // ----------------------------------------------------------------

  private static UnitWindow unitWindow = null;
  public static UnitWindow theUnitWindow() {
    if (unitWindow == null) unitWindow = new UnitWindow();
    return unitWindow;
  }
  public UnitPanel theUnitPanel() {
    return innerpanel;
  }
 
  
  // Close/Dispose.
  // ----------------------------------------------------------------
  public void close() {
    // Only hides the window; the instance and its unit lock remain.
    setVisible(false);
  }

  /**
   * The panel releases its own unit lock and the window then releases the one it took in
   * switchUnit.
   */
  public void dispose() {
    innerpanel.dispose();
    super.dispose();
    unit.unlock();
  }


  // Show/hide.
  // ----------------------------------------------------------------
  public void setVisible(boolean b) {
    // The panel is updated first, so the unit is shown or hidden together with the window.
    innerpanel.setVisible(b);
    super.setVisible(b);
  }


  // Switching.
  // ----------------------------------------------------------------

  public void switchUnit(Unit u) {
    if (unit != u) {
      // The null check covers a window built with no current unit; u itself must not be null,
      // since it is locked at once.
      if (unit != null) unit.unlock();
      unit = u;
      unit.lock();
      initWindow();
      innerpanel.switchUnit(unit);
    }
  }

  /**
   * Forwards to the panel, which attaches its Devgraph view to the project's graph listenable.
   */
  public void register() {
	  innerpanel.register();  
  }

  public void unregister() {
	  innerpanel.unregister();  
  }
  
}//UnitWindow
