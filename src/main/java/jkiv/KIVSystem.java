package jkiv;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import jkiv.database.KivDatabase;
import jkiv.gui.DisplayWindow;
import jkiv.gui.menu.JKivMenuBar;
import jkiv.gui.tree.TreePanPanel;
import jkiv.scalacommunication.GUIInterfaceInstance;
import kiv.communication.Command;
import kiv.communication.Event;
import kiv.communication.OldCommand;
import kiv.communication.ProofTreeEvent;
import kiv.communication.TheCommandQueue;
import kiv.communication.TheEventQueue;

/**
 * The GUI side of the prover. The prover runs on its own thread and sends events through
 * TheEventQueue; run (on the thread StartKIV starts) takes them in order and applies each on the
 * Swing thread. The windows send their commands with sendKIV/sendBack through TheCommandQueue.
 */
public class KIVSystem implements Runnable {

    /** The GUI's data: units, theorem bases, status, system state. */
    public static KivDatabase database = new KivDatabase();

    /** The prover's thread; the stop button interrupts it. */
    private static Thread kivThread = null;

    /** The open display windows (writeDisplay). */
    private static final List<DisplayWindow> infoWins = new ArrayList<>();

    public KIVSystem(Thread kivThread) {
        KIVSystem.kivThread = kivThread;
    }

    /**
     * Applies the prover's events one after the other on the Swing thread; an event that fails is
     * reported and the next one is applied.
     */
    @Override
    public void run() {
        while (true) {
            final Event ev;
            try {
                ev = TheEventQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            // A tree whose window a later tree of it repaints is skipped, so the windows keep up
            // with the prover however fast its heuristics paint (and show at once that it stopped).
            if (ev instanceof ProofTreeEvent && TheEventQueue.superseded(ev)
                && TreePanPanel.getTreeWindow(((ProofTreeEvent) ev).treedata().treeid) != null)
                continue;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        ev.apply(GUIInterfaceInstance.getInstance());
                    }
                });
            } catch (InterruptedException e) {
                return;
            } catch (InvocationTargetException e) {
                System.err.println("Error while showing " + ev + ":");
                e.getCause().printStackTrace();
            }
        }
    }

    /** Sends a command to the prover. */
    public static void sendKIV(Command command) {
        TheCommandQueue.send(command);
    }

    /** Sends a text command (e.g. "File Save") or the text answer of a dialog to the prover. */
    public static void sendBack(String line) {
        sendKIV(new OldCommand(line));
    }

    public static void addInfoWin(DisplayWindow w) {
        synchronized (infoWins) {
            infoWins.add(w);
        }
    }

    public static void removeInfoWin(DisplayWindow w) {
        synchronized (infoWins) {
            infoWins.remove(w);
        }
    }

    /** Closes all display windows. */
    public static void removeAllInfoWins() {
        List<DisplayWindow> wins;
        synchronized (infoWins) {
            wins = new ArrayList<>(infoWins);
            infoWins.clear();
        }
        for (DisplayWindow w : wins)
            w.close();
    }

    /** Stops the prover's current command (stop button): DialogFct.checkInterrupted raises Stoperror. */
    public static void interruptKiv() {
        if (kivThread != null)
            kivThread.interrupt();
    }

    /** The menu bar of the strategy window for units of the given type. */
    public static JKivMenuBar getStrategyMenuBar(String unittype) {
        JKivMenuBar mb = GlobalProperties.getMenuBar(unittype + "StrategyMenu");
        return mb != null ? mb : GlobalProperties.getMenuBar("StrategyMenu");
    }

    /** The menu bar of the unit window for units of the given type. */
    public static JKivMenuBar getUnitMenuBar(String unittype) {
        JKivMenuBar mb = GlobalProperties.getMenuBar(unittype + "UnitMenu");
        return mb != null ? mb : GlobalProperties.getMenuBar("UnitMenu");
    }
}
