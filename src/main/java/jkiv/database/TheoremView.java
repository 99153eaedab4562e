package jkiv.database;

import javax.swing.Action;

/**
 * What the theorem table, the theorem lists and the theorem popup menu show of one theorem. Each
 * getAction method returns an action that sends the prover the command its menu entry names; an
 * action that does not apply to the theorem is disabled, never null.
 */
public interface TheoremView {

    /** The kind of a theorem; toString gives the text the type column shows as tooltip. */
    enum Type {
        Axiom("axiom"),
        ProofObligation("proof obligation"),
        UserLemma("user defined theorem");

        private final String text;

        Type(String text) {
            this.text = text;
        }

        /**
         * Reads the type the prover sends: a word or its first letter, e.g. "A", "axiom" or "an
         * axiom" give Axiom, "O" or "proof obligation" give ProofObligation. Anything else is a
         * user lemma.
         */
        public static Type of(String typ) {
            final String t = typ == null ? "" : typ.trim().toLowerCase();
            if (t.equals("a") || t.contains("axiom")) return Axiom;
            if (t.equals("o") || t.contains("obligation")) return ProofObligation;
            return UserLemma;
        }

        /** The one-letter code of the type column. */
        public String code() {
            return name().substring(0, 1);
        }

        public String toString() {
            return text;
        }
    }

    String name();
    /** The key of the colour (GlobalProperties) the name cell is painted with. */
    String colorName();
    String multiLineSequent();
    String multiLineComment();
    Type typ();
    String getProofStatusVerbose();

    // Status tests
    boolean isAxiom();
    boolean isLocked();
    boolean proofExists();
    boolean isUnproved();
    boolean isPartiallyProved();
    boolean isProved();
    boolean isUsedInvalid();
    /** The proof is invalid ("I") or the signature is ("S"); proofs using invalid theorems are not. */
    boolean isProofInvalid();

    // Actions of the theorem popup
    Action getActionView();
    Action getActionViewDepGraph();
    Action getActionKodkodCheck();
    Action getActionInsert();
    Action getActionBeginProof();
    Action getActionLoadProof();
    Action getActionDeleteProof();
    Action getActionReplayProof();
    Action getActionViewProof();
    Action getActionViewProofInfo();
    Action getActionRenameTheorem();
    Action getActionDelete();
    Action getActionSimp(boolean goodAsSimp, boolean goodAsRewrite);
    Action getActionLocalSimp(boolean goodAsSimp, boolean goodAsRewrite);
    Action getActionDetailedsimplifier(boolean goodAsSimp, boolean goodAsWeakSimp, boolean goodAsRewrite);
    Action getActionForward(boolean goodAsForw);
    Action getActionLocalForward(boolean goodAsForw);
    Action getActionCut(boolean goodAsCut);
    Action getActionLocalCut(boolean goodAsCut);
    Action getActionElim(boolean goodAsElim);
    Action getActionTl();
    Action getActionOldSimp(boolean goodAsSimp);
    Action getActionOldLocalSimp(boolean goodAsSimp);
    Action getActionOldForward(boolean goodAsForw);
    Action getActionOldLocalForward(boolean goodAsForw);
    Action getActionOldCut(boolean goodAsCut);
    Action getActionOldLocalCut(boolean goodAsCut);
    Action getActionOldElim(boolean goodAsElim);
}
