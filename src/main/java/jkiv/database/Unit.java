package jkiv.database;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import javax.swing.DefaultListModel;

import jkiv.KIVSystem;
import jkiv.gui.strategywindow.StrategyPanel;
import jkiv.scalacommunication.KivAction;

import kiv.communication.AxiomGraph_ChangeProofCommand;
import kiv.communication.Command;
import kiv.communication.TransmitCurrentUnitsCommand;
import kiv.communication.Unithandle;
import kiv.communication.WorkOnUnitCommand;
import kiv.communication.moduleEnterProvedStateCommand;
import kiv.communication.moduleLeaveProvedStateCommand;
import kiv.communication.specificationEnterProvedStateCommand;
import kiv.communication.specificationLeaveProvedStateCommand;
import kiv.project.Modulename;
import kiv.project.Specname;

/**
 * A unit (specification or module) as the GUI shows it. Each value sits in an ObservableObject,
 * so every setter notifies that value's observers. The unit's windows lock it while they show it;
 * KivDatabase forgets a unit once it is no longer locked.
 */
public class Unit {

    /** The placeholder unit (KivDatabase.dummyUnit) before any unit is known. */
    public Unit() {
        this("", "");
        instantiated = false;
    }

    /** type is "specification" or "module". */
    public Unit(String type, String name) {
        this.type.set(type);
        this.name.set(name);
        instantiated = true;
    }

    private boolean instantiated;
    /** False only for the placeholder unit. */
    public boolean isInstantiated() {return instantiated;}

    public String toString() {return getName();}

    // Type
    private final ObservableObject<String> type = new ObservableObject<String>("");
    public void addObserverType (Observer o) {type.addObserver(o);}
    public void deleteObserverType (Observer o) {type.deleteObserver(o);}
    public String getType () {return type.get();}

    // Name
    private final ObservableObject<String> name = new ObservableObject<String>("");
    public void addObserverName (Observer o) {name.addObserver(o);}
    public void deleteObserverName (Observer o) {name.deleteObserver(o);}
    public String getName () {return name.get();}

    // Directory
    private final ObservableObject<String> directory = new ObservableObject<String>("");
    public void addObserverDirectory (Observer o) {directory.addObserver(o);}
    public void deleteObserverDirectory (Observer o) {directory.deleteObserver(o);}
    public String getDirectory () {return directory.get();}

    // Comment
    private final ObservableObject<String> comment = new ObservableObject<String>("");
    public void addObserverComment (Observer o) {comment.addObserver(o);}
    public void deleteObserverComment (Observer o) {comment.deleteObserver(o);}
    public String getComment () {return comment.get();}

    // Status
    private final ObservableObject<String> status = new ObservableObject<String>("");
    public void addObserverStatus (Observer o) {status.addObserver(o);}
    public void deleteObserverStatus (Observer o) {status.deleteObserver(o);}
    public String getStatus () {return status.get();}

    // Status description
    private final ObservableObject<String> statusDescription = new ObservableObject<String>("");
    public void addObserverStatusDescription (Observer o) {statusDescription.addObserver(o);}
    public void deleteObserverStatusDescription (Observer o) {statusDescription.deleteObserver(o);}
    public String getStatusDescription () {return statusDescription.get();}

    // Modified (the theorem base needs saving)
    private final ObservableObject<Boolean> modified = new ObservableObject<Boolean>(Boolean.FALSE);
    public void addObserverModified (Observer o) {modified.addObserver(o);}
    public void deleteObserverModified (Observer o) {modified.deleteObserver(o);}
    public boolean isModified () {return modified.get();}
    public void setModified (boolean b) {modified.set(b);}

    // Locking
    private int locks = 0;
    public void lock() {locks++;}
    /** Extra unlocks are ignored. */
    public void unlock() {if (locks > 0) locks--;}
    public boolean isLocked() {return locks > 0;}

    // Shown in a unit panel
    private int shown = 0;
    public void show() {shown++;}
    public void hide() {if (shown > 0) shown--;}
    public boolean isShown() {return shown > 0;}

    // Used units and users of the unit; the lists hold Unit objects.
    private final DefaultListModel<Unit> usedUnits = new DefaultListModel<Unit>();
    private final DefaultListModel<Unit> usersOfUnit = new DefaultListModel<Unit>();
    public DefaultListModel<Unit> getUsedUnits() {return usedUnits;}
    public DefaultListModel<Unit> getUsersOfUnit() {return usersOfUnit;}

    /**
     * The summary of the unit: its directory, its state (unittype), comment (description), the
     * description of its state (actualinfo), and the units it uses, the imported specifications by
     * name and the instantiated ones by type and name. Each used unit lists this one among its
     * users.
     */
    public void handleunitsummary(String type, String unitname, String dir, String unittype, String description,
                                  List<String> imports, List<Unithandle> importinsts, String actualinfo) {
        directory.set(dir);
        status.set(unittype);
        comment.set(description);
        statusDescription.set(actualinfo);
        final List<Unit> used = new ArrayList<Unit>();
        for (String imp : imports) {
            final Unit u = KIVSystem.database.getUnit("specification", imp);
            if (!used.contains(u)) used.add(u);
        }
        for (Unithandle h : importinsts) {
            final Unit u = KIVSystem.database.getUnit(h.unittype, h.unitname);
            if (!used.contains(u)) used.add(u);
        }
        for (int i = 0; i < usedUnits.size(); i++)
            if (!used.contains(usedUnits.get(i))) usedUnits.get(i).usersOfUnit.removeElement(this);
        usedUnits.clear();
        for (Unit u : used) {
            usedUnits.addElement(u);
            if (!u.usersOfUnit.contains(this)) u.usersOfUnit.addElement(this);
        }
    }

    // Hot and recent lemmas of the strategy window: "thm" for a theorem of this unit,
    // "thm(spec)" or "thm(spec/inst)" for one of the used unit spec.
    private final DefaultListModel<String> hotList = new DefaultListModel<String>();
    private final DefaultListModel<String> recList = new DefaultListModel<String>();
    public DefaultListModel<String> getHotList() {return hotList;}
    public DefaultListModel<String> getRecList() {return recList;}

    /** Drops the unit's own theorem from the hot and recent lemmas. */
    public void removeHotRecentLemma(String thmName) {
        removeHotRecentLemma(thmName, null);
    }

    /** Drops the theorem of the used unit (null: of this unit) from the hot and recent lemmas. */
    public void removeHotRecentLemma(String thmName, String unitName) {
        removeLemma(hotList, thmName, unitName);
        removeLemma(recList, thmName, unitName);
    }

    private static void removeLemma(DefaultListModel<String> list, String thmName, String unitName) {
        for (int i = list.size() - 1; i >= 0; i--) {
            final String lemma = list.get(i);
            final String spec = StrategyPanel.getSpecNameFromLemmaString(lemma);
            if (StrategyPanel.getThmNameFromLemmaString(lemma).equals(thmName)
                && (unitName == null ? spec == null : unitName.equals(spec)))
                list.remove(i);
        }
    }

    // Theorem base
    private final TheoremBase theoremBase = new TheoremBase(this);
    public TheoremBase getTheoremBase() {return theoremBase;}
    /** Locks the unit for a view of its theorem base; the view unlocks the unit when it leaves it. */
    public TheoremBase lockTheoremBase() {
        lock();
        return theoremBase;
    }

    // Actions
    private boolean isModule() {return getType().equalsIgnoreCase("module");}

    /** The unit as the text commands name it, e.g. "list-spec" or "list-module". */
    private String nodeName() {return getName() + (isModule() ? "-module" : "-spec");}

    private boolean isProvedState() {return getStatus() != null && getStatus().trim().toLowerCase().startsWith("proved");}

    private static KivAction action(String title, Command cmd, boolean enabled) {
        final KivAction action = new KivAction(title, cmd);
        action.setEnabled(enabled);
        return action;
    }

    public KivAction getActionView() {
        return new KivAction("View", "Unit view " + nodeName());
    }

    public KivAction getActionWorkOn() {
        return new KivAction("Work On", new WorkOnUnitCommand(isModule() ? new Modulename(getName()) : new Specname(getName())));
    }

    public KivAction getActionEdit() {
        return new KivAction("Edit", "Unit edit " + nodeName());
    }

    /** Has the prover send the current unit and its theorem base again. */
    public KivAction getActionUpdate() {
        return new KivAction("Update", new TransmitCurrentUnitsCommand());
    }

    public KivAction getActionEnterProvedState() {
        return action("Enter Proved State", isModule() ? new moduleEnterProvedStateCommand(getName())
                      : new specificationEnterProvedStateCommand(getName()), !isProvedState());
    }

    public KivAction getActionLeaveProvedState() {
        return action("Leave Proved State", isModule() ? new moduleLeaveProvedStateCommand(getName())
                      : new specificationLeaveProvedStateCommand(getName()), isProvedState());
    }

    /** Opens the file in which the unit keeps the information of its proved state. */
    public KivAction getActionViewProvedStateInfo() {
        return action("View Proved State Info",
                      new AxiomGraph_ChangeProofCommand(new File(getDirectory(), "provedstate-info").getPath()), isProvedState());
    }
}
