package jkiv;

import jkiv.gui.strategywindow.StrategyWindow;
import jkiv.gui.unitwindow.UnitPanel;
import jkiv.gui.unitwindow.UnitWindow;

import kiv.communication.TransmitCurrentUnitsCommand;
import kiv.communication.TransmitHeuristicsState;
import kiv.communication.TransmitOpenUnitsCommand;

/**
 * This class manages the open windows.
 */

public class WindowInterpreter{

    /**
     * Only one such window is tracked. openWindow replaces the reference without closing the
     * previous window.
     */
    private static StatusFrame startWindow = null;
    public static StatusFrame getStartWindow(){
		return startWindow;
    }

    private WindowInterpreter(){}

	/**
	 * Opens unit window
	 */
	public static void openUnitWindow(){
        UnitWindow unitWin = UnitWindow.theUnitWindow();
        unitWin.showSummaryTab();  // just to make sure the right tab is shown.
        // Open and current units are requested before the window registers and becomes visible.
        KIVSystem.sendKIV(new TransmitOpenUnitsCommand());
        KIVSystem.sendKIV(new TransmitCurrentUnitsCommand());
		unitWin.register();
		unitWin.setVisible(true);
	}

	/**
	 * closes unit window
	 */
	public static void closeUnitWindow(){
		// The window unregisters before it is closed.
		UnitWindow.theUnitWindow().unregister();
		UnitWindow.theUnitWindow().close();
	}

	/**
	 * open heuristics window
	 */
	public static void openStrategyWindow(){
        StrategyWindow strategyWin = StrategyWindow.theStrategyWindow();
        UnitWindow unitWin = UnitWindow.theUnitWindow();
        UnitPanel up = unitWin.theUnitPanel();

        //tab mode and strategy window not visible
        if (!GlobalProperties.getBoolProp("strategy.asWindow") && !strategyWin.isVisible()) {
            if (GlobalProperties.getBoolProp("strategy.asWindow") && up.getStrategyPanelIndex() == -1) {
                strategyWin.grabStrategyPanel(up.getStrategyPanelIndex());
                strategyWin.setVisible(true);
            } else {
                //show as tab
                unitWin.setVisible(true);
                unitWin.showStrategyTab(true);
            }
        } else {
            //-> reparent panel
            strategyWin.grabStrategyPanel(up.getStrategyPanelIndex());
        }

		// Whichever layout is used, unit and heuristics state is requested again to fill the
		// panel.
		TransmitOpenUnitsCommand openunits
			= new TransmitOpenUnitsCommand();
		KIVSystem.sendKIV(openunits);
		TransmitCurrentUnitsCommand currentunits
			= new TransmitCurrentUnitsCommand();
		KIVSystem.sendKIV(currentunits);
        TransmitHeuristicsState heurmessage = 
                    new TransmitHeuristicsState();
        KIVSystem.sendKIV(heurmessage);

        //in window mode, make sure the window gets visible
        if (GlobalProperties.getBoolProp("strategy.asWindow"))
            strategyWin.setVisible(true);
	}

	/**
	 * closes heuristics window
	 */
	public static void closeStrategyWindow(){
        // The strategy tab is hidden as well, if the unit window has one.
        StrategyWindow.theStrategyWindow().close();
        UnitWindow unitWin = UnitWindow.theUnitWindow();
        if(unitWin.hasStrategy())
            unitWin.showStrategyTab(false);
    }


	/**
	 * opens new window (used for other windows than above)
	 */
    public static void openWindow(StatusFrame newWindow)
	{
        // null is accepted: it clears the reference without showing anything.
        startWindow = newWindow;
        if (startWindow != null)
			startWindow.setVisible(true);
	}

	/**
	 * closes the window opened by openWindow
	 */
	public static void closeWindow()
	{
		// This does nothing when no window was opened or it is already closed.
		if(startWindow != null){
            startWindow.close();
            startWindow = null;
        }
	}
}
