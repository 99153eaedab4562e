/*
 * Central observable store for session state: each value (open units, current unit, heuristics
 * flag and name, status text, system state, refresh flag) lives in an ObservableObject, read and
 * written through get/set pairs, and GUI parts subscribe through the matching
 * addObserver/deleteObserver pairs. Every set notifies that value's observers. Units are cached in
 * a table keyed by type and name. lockUnit and unlockUnit are meant to be paired, because an entry
 * leaves the table only when an unlock leaves it unlocked.
 */
package jkiv.database;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jkiv.KIVSystem;
import jkiv.gui.strategywindow.StrategyPanel;
import jkiv.gui.unitwindow.UnitWindow;

import kiv.communication.SystemState;

public class KivDatabase {
    
    // Switch the strategy panel and unit window to the new current unit
    public KivDatabase() {
        // Reads the unit from KIVSystem.database instead of from the notification argument, which
        // ObservableObject always passes as null. A unit that reports itself not instantiated
        // leaves both views unchanged.
        final Observer currentUnitObserver = new Observer() {
            @Override
            public void update (Observable o, Object arg) {
                final Unit u = KIVSystem.database.getCurrentUnit();
                if (u.isInstantiated()) {
                    StrategyPanel.getCurrentPanel().switchUnit(u);
                    UnitWindow.theUnitWindow().switchUnit(u);
                }
            }
        };
        // Registered in the constructor, so every setCurrentUnit made on this instance afterwards
        // reaches the strategy panel and unit window.
        addObserverCurrentUnit(currentUnitObserver);
    }
    
    // Open Units
    private ObservableObject<List<String>> openUnits = new ObservableObject<List<String>>(new ArrayList<String>());
    public void addObserverOpenUnits (Observer o) {openUnits.addObserver(o);}
    public void deleteObserverOpenUnits (Observer o) {openUnits.deleteObserver(o);}
    public List<String> getOpenUnits () {return openUnits.get();}
    public void setOpenUnits(List<String> list) {openUnits.set(list);}
    
    // Units
    public static final Unit dummyUnit = new Unit();
    /**
     * Cache of units under the key built by createUnitKey. Entries are created on the first lookup
     * and dropped by unlockUnit.
     */
    final private Hashtable<String, Unit> units = new Hashtable<String, Unit>();

    // CurrentUnit
    private final ObservableObject<Unit> currentUnit =  new ObservableObject<Unit>(dummyUnit);
    public void addObserverCurrentUnit (Observer o) {currentUnit.addObserver(o);}
    public void deleteObserverCurrentUnit (Observer o) {currentUnit.deleteObserver(o);}
    public Unit getCurrentUnit () {return currentUnit.get();}
    public void setCurrentUnit(Unit u) {currentUnit.set(u);}
    
    private String createUnitKey (String unittype, String unitname) {
        // Joins type and name with a separator. For example, type "spec" and name "list" give
        // "spec%#!list", so equal names of different types get distinct keys.
        return unittype+"%#!"+unitname;
    }
    
    // Get unit without locking
    public Unit getUnit (String unittype, String unitname) {
        final String key = createUnitKey(unittype, unitname);
        Unit unit = units.get(key);
        // A miss creates a fresh unit and caches it, so repeated calls with the same pair return
        // the same instance while it stays cached.
        if (unit == null) {
            unit = new Unit(unittype, unitname);
            units.put(key, unit);
        }
        return unit;
    }
    
    // Lock unit
    public Unit lockUnit (String unittype, String unitname) {
        final Unit unit = getUnit(unittype, unitname);
        unit.lock();
        return unit;
    }
    
    // Unlock Unit and remove from Hashtable when it is no longer locked
    public void unlockUnit(String unittype, String unitname) {
        final Unit unit = getUnit(unittype, unitname);
        unit.unlock();
        // The entry is removed only once isLocked reports false, so nested locks keep the cached
        // unit. A later getUnit then builds a new Unit.
        if (! unit.isLocked()) units.remove(createUnitKey(unittype, unitname));
    }
    
    public void removeHotRecentLemma (String thmName, String unitName) {
        // The unit whose name matches gets the one-argument removal. Every other unit gets the
        // two-argument form, which names the owning unit.
        for (Unit un : units.values()) {
            if (un.getName().equals(unitName))
                un.removeHotRecentLemma(thmName);
            else
                un.removeHotRecentLemma(thmName, unitName);
        }
    }
    
    // Heuristics
    private ObservableObject<Boolean> useHeuristics = new ObservableObject<Boolean>(Boolean.FALSE);
    public void addObserverUseHeuristics (Observer o) {useHeuristics.addObserver(o);}
    public void deleteObserverUseHeuristics (Observer o) {useHeuristics.deleteObserver(o);}
    public boolean getUseHeuristics () {return useHeuristics.get();}
    public void setUseHeuristics(boolean b) {useHeuristics.set(b);}
    private ObservableObject<String> currentHeuristics = new ObservableObject<String>("No heuristics at all");
    public void addObserverCurrentHeuristics (Observer o) {currentHeuristics.addObserver(o);}
    public void deleteObserverCurrentHeuristics (Observer o) {currentHeuristics.deleteObserver(o);}
    public java.lang.String getCurrentHeuristics () {return currentHeuristics.get();}
    public void setCurrentHeuristics(String h) {currentHeuristics.set(h);}

    // Status
    private ObservableObject<String> status = new ObservableObject<String>("");
    public void addObserverStatus (Observer o) {status.addObserver(o);}
    public void deleteObserverStatus (Observer o) {status.deleteObserver(o);}
    public java.lang.String getStatus () {return status.get();}
    public void setStatus(String s) {status.set(s);}
    
    // System State
    private ObservableObject<SystemState> systemState = new ObservableObject<SystemState>(SystemState.Idle);
    public void addObserverSystemState (Observer o) {systemState.addObserver(o);}
    public void deleteObserverSystemState (Observer o) {systemState.deleteObserver(o);}
    public SystemState getSystemState () {return systemState.get();}
    public void setSystemState(SystemState state) {systemState.set(state);}
    
    // Refresh
    private ObservableObject<Boolean> refresh = new ObservableObject<Boolean>(Boolean.FALSE);
    public void addObserverRefresh (Observer o) {refresh.addObserver(o);}
    public void deleteObserverRefresh (Observer o) {refresh.deleteObserver(o);}
    /**
     * Flips the stored flag on each call. The value itself carries no meaning; observers only
     * react to the notification.
     */
    public void refresh() {refresh.set(!refresh.get());}
}
