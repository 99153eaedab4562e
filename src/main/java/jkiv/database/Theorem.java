/*
 * Holds one theorem's data and derives from its one-letter proof status a Proof object that
 * answers the status tests, the color key and the verbose status text. Each getAction method
 * builds a Swing Action whose command is either a typed prover command or a text command naming
 * the theorem. The action is enabled according to the axiom type, the lock and the proof state.
 * Only the status can change after construction, and setProofStatus always replaces the status
 * string and the Proof together. The rule entries switch between adding and deleting according to
 * whether the features list already names that rule kind.
 */
package jkiv.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import jkiv.scalacommunication.KivAction;

import kiv.communication.AnalyzeTheoremsCommand;
import kiv.communication.AxiomGraph_DeleteProofCommand;
import kiv.communication.AxiomGraph_LoadProofCommand;
import kiv.communication.AxiomGraph_ReproveProofCommand;
import kiv.communication.BeginProofCommand;
import kiv.communication.CheckTheoremWithKodkod;
import kiv.communication.Command;
import kiv.communication.ContinueProofCommand;
import kiv.communication.InsertLemmaCommand;
import kiv.communication.ViewProofCommand;
import kiv.communication.ViewTheoremCommand;
import kiv.communication.addCutRulesCommand;
import kiv.communication.addEliminationRulesCommand;
import kiv.communication.addForwardRulesCommand;
import kiv.communication.addLocalCutRulesCommand;
import kiv.communication.addLocalForwardRulesCommand;
import kiv.communication.addLocalSimplifierRulesCommand;
import kiv.communication.addSimplifierRulesCommand;
import kiv.communication.deleteCutRulesCommand;
import kiv.communication.deleteEliminationRulesCommand;
import kiv.communication.deleteForwardRulesCommand;
import kiv.communication.deleteLocalCutRulesCommand;
import kiv.communication.deleteLocalForwardRulesCommand;
import kiv.communication.deleteLocalSimplifierRulesCommand;
import kiv.communication.deleteSimplifierRulesCommand;
import kiv.communication.viewProofInfoCommand;

/**
 * One theorem of a theorem base as the prover sends it: name, sequent, comment, features (e.g.
 * "simp", "localforward"), type and the one-letter proof status that Proof reads.
 */
public class Theorem implements TheoremView {
    private final String name;
    private final String sequent;
    private final String comment;
    /**
     * Copied in the constructor, so later changes to the caller's list do not reach the theorem;
     * getFeatures, however, hands out this list itself.
     */
    private final List<String> features;
    private final Type typ;
    /**
     * Rebuilt from proofstatus on every status change, never set on its own.
     */
    private Proof proof;
    private String proofstatus;

    /**
     * A null sequent or comment becomes "" so the one-line getters can call replaceAll safely, and
     * a null status becomes "N". setProofStatus must stay last because it builds the Proof from
     * name.
     */
    public Theorem(String name, String sequent, String comment, Type typ, String proofstatus, List<String> features) {
        this.name = name;
        this.sequent = sequent == null ? "" : sequent;
        this.comment = comment == null ? "" : comment;
        this.typ = typ;
        this.features = features == null ? new ArrayList<String>() : new ArrayList<String>(features);
        setProofStatus(proofstatus);
    }

    public Theorem(kiv.communication.Theorem thm) {
        this(thm.name(), thm.sequent(), thm.comment(), Type.of(thm.typ()), thm.proofstatus(), thm.features());
    }

    /** Only the summary changes the status of a theorem in place. */
    void setProofStatus(String proofstatus) {
        this.proofstatus = proofstatus == null ? "N" : proofstatus;
        // A new Proof is made on each call, so a Proof obtained earlier through getProof keeps the
        // old status.
        this.proof = new Proof(name, this.proofstatus);
    }

    // Data
    public String name() {return name;}
    public String getName() {return name;}
    public String getSequent() {return sequent;}
    public String getComment() {return comment;}
    /**
     * This is the internal list, so a caller that modifies it changes what hasFeature and the rule
     * actions see.
     */
    public List<String> getFeatures() {return features;}
    public Type typ() {return typ;}
    public Proof getProof() {return proof;}
    public String getProofStatus() {return proofstatus;}
    public boolean hasFeature(String feature) {return features.contains(feature);}

    /** The sequent on one line, as the table cell shows it. */
    public String getOneLineSequent() {return sequent.replaceAll("\\s+", " ").trim();}
    /**
     * Collapses whitespace the same way as the sequent: "a\n  b " becomes "a b".
     */
    public String getOneLineComment() {return comment.replaceAll("\\s+", " ").trim();}
    public String multiLineSequent() {return sequent;}
    public String getMultiLineSequent() {return sequent;}
    public String multiLineComment() {return comment;}

    public String toString() {return name;}

    // Status tests
    public boolean isAxiom() {return typ == Type.Axiom;}
    public boolean isLocked() {return proof.isLocked();}
    public boolean proofExists() {return proof.proofExists();}
    public boolean isUnproved() {return proof.isUnproved();}
    public boolean isPartiallyProved() {return proof.isPartial();}
    public boolean isProved() {return proof.isComplete();}
    public boolean isUsedInvalid() {return proof.isUsedInvalid();}
    /**
     * Since && binds tighter than ||, this means signature-invalid, or invalid but not
     * used-invalid. A proof that is invalid and also used-invalid counts here only if its
     * signature is invalid.
     */
    public boolean isProofInvalid() {return proof.isSigInvalid() || proof.isInvalid() && !proof.isUsedInvalid();}

    /**
     * The tests run in priority order and the first match wins. An axiom beats every proof state,
     * and a lock beats every invalid state, so a locked theorem with an invalid proof gets
     * ThmlistDefault.
     */
    public String colorName() {
        if (isAxiom()) return "ThmlistAxiom";
        if (proof.isLocked()) return "ThmlistDefault";
        if (proof.isSigInvalid()) return "ThmlistSigInvalid";
        if (proof.isUsedInvalid()) return "ThmlistUsedInvalid";
        if (proof.isInvalid()) return "ThmlistInvalid";
        if (proof.isComplete()) return "ThmlistProved";
        if (proof.isPartial()) return "ThmlistPartial";
        if (proof.isNeeded()) return "ThmlistNeedProof";
        if (proof.isUnproved()) return "ThmlistUnproved";
        return "ThmlistDefault";
    }

    /**
     * Uses the same order as colorName so the text and the color agree. An unrecognized status
     * falls through to the raw letter, for example "proof status X".
     */
    public String getProofStatusVerbose() {
        if (isAxiom()) return "axiom (needs no proof)";
        if (proof.isLocked()) return "locked";
        if (proof.isSigInvalid()) return "invalid signature";
        if (proof.isUsedInvalid()) return "proof uses invalid theorems";
        if (proof.isInvalid()) return "invalid proof";
        if (proof.isComplete()) return "proved";
        if (proof.isPartial()) return "partially proved";
        if (proof.isNeeded()) return "unproved, proof needed";
        if (proof.isUnproved()) return "unproved";
        return "proof status " + proofstatus;
    }

    // Actions
    private String quotedName() {return "\"" + name + "\"";}

    /**
     * Gives KivAction a typed Command; the overload below gives it a text line for the prover
     * instead.
     */
    private static Action action(String title, Command cmd, boolean enabled) {
        final KivAction action = new KivAction(title, cmd);
        action.setEnabled(enabled);
        return action;
    }

    private static Action action(String title, String line, boolean enabled) {
        final KivAction action = new KivAction(title, line);
        action.setEnabled(enabled);
        return action;
    }

    /**
     * Wraps the single name in an immutable Scala list, because the rule and analysis commands
     * take a list of names; each call builds a new list.
     */
    private scala.collection.immutable.List<String> names() {
        return scala.collection.JavaConverters.asScalaBuffer(Collections.singletonList(name)).toList();
    }

    /** Proof entries apply to unlocked theorems that have a proof. */
    private boolean proofEntryApplies() {return !isLocked() && proofExists();}

    /**
     * Always enabled; the name is passed wrapped in a Scala Option.
     */
    public Action getActionView() {
        return action("View", new ViewTheoremCommand(scala.Option.apply(name)), true);
    }

    /**
     * For a theorem foo the line sent is: Name "foo" Theorems View Dependencies.
     */
    public Action getActionViewDepGraph() {
        return action("View Dependency Graph", "Name " + quotedName() + " Theorems View Dependencies", true);
    }

    /**
     * Disabled only for axioms.
     */
    public Action getActionKodkodCheck() {
        return action("Check with Kodkod", new CheckTheoremWithKodkod(name), !isAxiom());
    }

    public Action getActionInsert() {
        return action("Insert Lemma", new InsertLemmaCommand(name), true);
    }

    /**
     * Both branches use the same enabling. With an existing proof the entry becomes New Proof and
     * sends the reprove command; otherwise it sends Begin Proof.
     */
    public Action getActionBeginProof() {
        final boolean enabled = !isLocked() && !isAxiom();
        if (proofExists())
            return action("New Proof", new AxiomGraph_ReproveProofCommand(name), enabled);
        return action("Begin Proof", new BeginProofCommand(name), enabled);
    }

    /** Partial proofs and proofs using invalid theorems continue; invalid ones cannot be loaded. */
    public Action getActionLoadProof() {
        // A locked theorem, or one without a proof, is disabled in either branch. An invalid proof
        // that is not used-invalid gives Load Proof disabled. A used-invalid proof gives Continue
        // Proof enabled if unlocked.
        final boolean enabled = proofEntryApplies() && (proof.isValid() || proof.isUsedInvalid());
        if (proof.isPartial() || proof.isUsedInvalid())
            return action("Continue Proof", new ContinueProofCommand(name), enabled);
        return action("Load Proof", new AxiomGraph_LoadProofCommand(name), enabled);
    }

    public Action getActionDeleteProof() {
        // Sent as a text line naming the quoted theorem; the replay, view and info entries below
        // share this enabling rule.
        return action("Delete Proof", "Name " + quotedName() + " Proof Delete Some", proofEntryApplies());
    }

    public Action getActionReplayProof() {
        return action("Replay Proof", "Name " + quotedName() + " Tree Replay", proofEntryApplies());
    }

    public Action getActionViewProof() {
        return action("View Proof", new ViewProofCommand(name), proofEntryApplies());
    }

    public Action getActionViewProofInfo() {
        return action("View Proof Info", new viewProofInfoCommand(name), proofEntryApplies());
    }

    /** The prover answers with the theorem's edit window, where the name can be changed. */
    public Action getActionRenameTheorem() {
        // Enabled unless the theorem is locked.
        return action("Rename", "Edit Theorem " + quotedName(), !isLocked());
    }

    public Action getActionDelete() {
        // Disabled for locked theorems and for axioms.
        return action("Delete", new AxiomGraph_DeleteProofCommand(name), !isLocked() && !isAxiom());
    }

    /**
     * A theorem that has the feature is offered for removal from those rules, any other one for
     * adding, which only a theorem good for that kind of rule can be.
     */
    private Action ruleAction(String feature, String rules, boolean good, Command add, Command delete) {
        // The delete entry ignores good, so a theorem already in these rules can always be removed
        // while it is unlocked. Adding also needs good.
        if (hasFeature(feature))
            return action("Delete from " + rules, delete, !isLocked());
        return action("Add to " + rules, add, good && !isLocked());
    }

    public Action getActionSimp(boolean goodAsSimp, boolean goodAsRewrite) {
        // Either goodAsSimp or goodAsRewrite is enough to allow adding.
        return ruleAction("simp", "Simplifier Rules", goodAsSimp || goodAsRewrite,
                          new addSimplifierRulesCommand(names()), new deleteSimplifierRulesCommand(names()));
    }

    public Action getActionLocalSimp(boolean goodAsSimp, boolean goodAsRewrite) {
        return ruleAction("localsimp", "Local Simplifier Rules", goodAsSimp || goodAsRewrite,
                          new addLocalSimplifierRulesCommand(names()), new deleteLocalSimplifierRulesCommand(names()));
    }

    /** The analysis tells for which kinds of simplifier rule the theorem is good. */
    public Action getActionDetailedsimplifier(boolean goodAsSimp, boolean goodAsWeakSimp, boolean goodAsRewrite) {
        // Enabled when any of the three flags is true, whatever the lock state.
        return action("Analyze as Simplifier Rule", new AnalyzeTheoremsCommand(names()),
                      goodAsSimp || goodAsWeakSimp || goodAsRewrite);
    }

    public Action getActionForward(boolean goodAsForw) {
        return ruleAction("forward", "Forward Rules", goodAsForw,
                          new addForwardRulesCommand(names()), new deleteForwardRulesCommand(names()));
    }

    public Action getActionLocalForward(boolean goodAsForw) {
        return ruleAction("localforward", "Local Forward Rules", goodAsForw,
                          new addLocalForwardRulesCommand(names()), new deleteLocalForwardRulesCommand(names()));
    }

    public Action getActionCut(boolean goodAsCut) {
        return ruleAction("cut", "Cut Rules", goodAsCut,
                          new addCutRulesCommand(names()), new deleteCutRulesCommand(names()));
    }

    public Action getActionLocalCut(boolean goodAsCut) {
        return ruleAction("localcut", "Local Cut Rules", goodAsCut,
                          new addLocalCutRulesCommand(names()), new deleteLocalCutRulesCommand(names()));
    }

    public Action getActionElim(boolean goodAsElim) {
        // The same add or delete switch, keyed on the "elim" feature.
        return ruleAction("elim", "Elimination Rules", goodAsElim,
                          new addEliminationRulesCommand(names()), new deleteEliminationRulesCommand(names()));
    }

    public Action getActionTl() {
        // Sent as a text line, enabled unless the theorem is locked.
        return action("Use as TL Rule", "Name " + quotedName() + " Theorems TL Rule", !isLocked());
    }

    // The rules of version-0 theorem bases go through the same commands; the prover tells the
    // versions apart.
    public Action getActionOldSimp(boolean goodAsSimp) {return getActionSimp(goodAsSimp, false);}
    /**
     * Passes false for goodAsRewrite, as the old simp entry does, so only goodAsSimp can enable
     * adding.
     */
    public Action getActionOldLocalSimp(boolean goodAsSimp) {return getActionLocalSimp(goodAsSimp, false);}
    public Action getActionOldForward(boolean goodAsForw) {return getActionForward(goodAsForw);}
    public Action getActionOldLocalForward(boolean goodAsForw) {return getActionLocalForward(goodAsForw);}
    public Action getActionOldCut(boolean goodAsCut) {return getActionCut(goodAsCut);}
    public Action getActionOldLocalCut(boolean goodAsCut) {return getActionLocalCut(goodAsCut);}
    public Action getActionOldElim(boolean goodAsElim) {return getActionElim(goodAsElim);}
}
