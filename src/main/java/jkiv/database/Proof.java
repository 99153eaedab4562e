/*
 * Holds a proof's name and one-letter status code, answers status questions from that code, and
 * builds menu items for proof actions. Each getAction method returns null when its action does not
 * fit the status. Otherwise it returns a JKivMenuItem wired to a KivAction whose command text
 * starts with "Name" and the proof name.
 */
package jkiv.database;

import jkiv.gui.util.JKivMenuItem;
import jkiv.scalacommunication.KivAction;

public class Proof {
    String name;
    String status;
    
    public Proof(String name, String status){
        this.name = name;
        this.status = status;
    }
    
    // Status Predicates 
    public boolean proofExists() {return !status.equalsIgnoreCase("N");}
    public boolean isNeeded() {return status.equals("N");}
    public boolean isUnproved() {return status.equalsIgnoreCase("N");}
    public boolean isPartial() {return status.equals("P");}
    public boolean isComplete() {return status.equals("Y");}
    public boolean isSigInvalid() {return status.equals("S");}
    public boolean isUsedInvalid() {return status.equals("i");}
    public boolean isInvalid() {return (status.equals("I") || status.equals("i"));}
    /**
     * Valid means the status is none of "I", "i" or "S", so "Y", "P", "L" and "N" all count as
     * valid.
     */
    public boolean isValid() {return !(isInvalid() || isSigInvalid());}
    public boolean isLocked() {return status.equals("L");}
    
    // Action Getter
    public JKivMenuItem getActionBegin() {
        if (isLocked()) return null;
        final KivAction action;
        // Both branches share the "New Proof" label. An existing proof gets the Reprove command
        // (name "lem" gives "Name lem Proof Reprove"); otherwise the command is Begin.
        if (proofExists())
            action = new KivAction("New Proof", "Name "+name+" Proof Reprove");
        else
            action = new KivAction("New Proof", "Name "+name+" Proof Begin");
        final JKivMenuItem jmi = new JKivMenuItem(action.getText());
        jmi.setAction(action);
        return jmi;
    }
    
    public JKivMenuItem getActionLoad() {
        // Returns null when the proof is locked, when no proof exists, or when it is invalid for a
        // reason other than "i". So "S" and "I" yield null, while "i" passes.
        if (isLocked() || !isLocked() && !proofExists() || !isValid() && !isUsedInvalid()) return null;
        final KivAction action;
        // Partial ("P") and used-invalid ("i") proofs get the Continue command; the rest, such as
        // "Y", get Load.
        if (isPartial() || isUsedInvalid())
            action = new KivAction("Continue Proof", "Name "+name+" Proof Continue");
        else
            action = new KivAction("Load Proof", "Name "+name+" Proof Load");
        final JKivMenuItem jmi = new JKivMenuItem(action.getText());
        jmi.setAction(action);
        return jmi;
    }    
    
    public JKivMenuItem getActionDelete() {
        // The same guard is used by the replay, view, info and protocol getters: null for locked
        // proofs and for status "N" or "n".
        if (isLocked() || !isLocked() && !proofExists()) return null;        
        final KivAction action = new KivAction("Delete Proof", "Name "+name+" Proof Delete Some");
        final JKivMenuItem jmi = new JKivMenuItem("Delete Proof");
        jmi.setAction(action);
        return jmi;
    }
    
    public JKivMenuItem getActionReplay() {
        if (isLocked() || !isLocked() && !proofExists()) return null;
        final KivAction action = new KivAction("Replay Proof", "Name "+name+" Tree Replay");
        final JKivMenuItem jmi = new JKivMenuItem("Replay Proof");
        jmi.setAction(action);
        return jmi;
    }    
    
    public JKivMenuItem getActionView() {
        if (isLocked() || !isLocked() && !proofExists()) return null;
        final KivAction action = new KivAction("View Proof", "Name "+name+" View Proof");
        final JKivMenuItem jmi = new JKivMenuItem("View Proof");
        jmi.setAction(action);
        return jmi;
    }     
    
    public JKivMenuItem getActionViewInfo() {
        if (isLocked() || !isLocked() && !proofExists()) return null;
        final KivAction action = new KivAction("View Proof Info", "Name "+name+" View Proof Info");
        final JKivMenuItem jmi = new JKivMenuItem("View Proof Info");
        jmi.setAction(action);
        return jmi;
    }      
    
    public JKivMenuItem getActionPrintProtocol() {
        if (isLocked() || !isLocked() && !proofExists()) return null;
        final KivAction action = new KivAction("Print Proof Protocol", "Name "+name+" Latex Proof Protocol");
        final JKivMenuItem jmi = new JKivMenuItem("Print Proof Protocol");
        jmi.setAction(action);
        return jmi;
    }      
}
