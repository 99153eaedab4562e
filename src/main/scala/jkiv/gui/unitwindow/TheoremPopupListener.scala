package jkiv.gui.unitwindow

import java.awt.event.{MouseAdapter,MouseEvent}
import java.awt.Component
import jkiv.KIVSystem
import jkiv.communication._
import jkiv.database._
import jkiv.gui.util.ExtJPopupMenu
import kiv.communication._

/// Popup menu that shows up when right-clicking on a theorem in the
// theorem list.
abstract class TheoremPopupListener extends MouseAdapter {
    // This function is called to retrieve which theorem was clicked on.
    def getSelectedTheorem(e : MouseEvent) : TheoremView

    /**
     * Swing platforms differ on whether the press or the release is the popup trigger, so both
     * handlers check it; only one of them will open the menu.
     */
    override def mousePressed(e : MouseEvent) {
	if (e.isPopupTrigger())
	    maybeShowPopup(e);
    }

    override def mouseReleased(e : MouseEvent) {
	if (e.isPopupTrigger())
	    maybeShowPopup(e);
	else if (e.getClickCount() == 2) {
	    val thm = getSelectedTheorem(e)
	    // A double-click off any theorem gives null and does nothing.
	    if (thm != null) {
		// The order of these checks decides the action. Axioms and invalid proofs are only viewed
		// and never open a proof, and a theorem matching several states takes the first branch
		// that matches.
		if (thm.isAxiom() || thm.isProofInvalid())
		    KIVSystem.sendKIV(new ViewTheoremCommand(Some(thm.name)))
		else if (thm.isUnproved())
		    KIVSystem.sendKIV(new BeginProofCommand(thm.name))
		else if (thm.isPartiallyProved() || thm.isUsedInvalid())
		    KIVSystem.sendKIV(new ContinueProofCommand(thm.name))
		else if (thm.isProved()) {
		    KIVSystem.sendKIV(new ViewProofCommand(thm.name))
		}
	    }
	}
    }

    private def maybeShowPopup(e : MouseEvent) {
	// Right-clicks are handled only while the system is idle; in any other state they are dropped
	// without a message.
	GUICommunication.systemState() match {
	  case SystemState.Idle =>
	    // The click position, theorem and component are stored before the request is sent, because
	    // the menu builders below read lThm. A later right-click overwrites them.
	    TheoremPopupListener.lcx = e.getX
	    TheoremPopupListener.lcy = e.getY
	    TheoremPopupListener.lThm = getSelectedTheorem(e)
	    TheoremPopupListener.invoker = e.getComponent
	    if (TheoremPopupListener.lThm != null) {
		// Ask KIV to show the popup menu for the selected theorem.
		KIVSystem.sendKIV(new ShowTheoremPopupCommand(TheoremPopupListener.lThm.name))
	    }
	  case _ =>
	    None
	}
    }
}

/// This is the popup for a right-click on a theorem node. It holds the
/// right-clicked-on theorem.
/// This potentially leads to problems, if we open a second popup
/// menu while the first one exists (or rather we do not get the first
/// one's selections, but then thats life...)
object TheoremPopupListener {
    /**
     * Click coordinates relative to the invoker component, from the last idle right-click.
     */
    var lcx = 0
    var lcy = 0
    private var lThm : TheoremView = null
    var invoker : Component = null
    def getInvoker : Component = invoker
    def getLcx : Int = lcx
    def getLcy : Int = lcy

    /**
     * Returns null if no theorem was recorded, so callers must handle a null menu. The goodAs
     * flags are passed to the rule actions, which decide how those entries appear.
     */
    def createthePopupMenu(provedstate : Boolean,
							 goodAsSimp : Boolean , goodAsForw : Boolean , goodAsCut : Boolean , goodAsElim : Boolean ,
							 goodAsWeakSimp : Boolean, goodAsrewrite : Boolean) : ExtJPopupMenu = {
	if (TheoremPopupListener.lThm == null){
	    System.err.println("Got a request for a theorem popup - but have no theorem!")
	    return null;
	}

	val popup = new ExtJPopupMenu()

	popup.add(TheoremPopupListener.lThm.getActionView())
	popup.add(TheoremPopupListener.lThm.getActionViewDepGraph())
	popup.addSeparator()
	// Axioms can not yet be checked.
	if (! TheoremPopupListener.lThm.isAxiom() )  {
	    popup.add(TheoremPopupListener.lThm.getActionKodkodCheck())
	    popup.addSeparator()
	}
	popup.add(TheoremPopupListener.lThm.getActionInsert())

	// The separator after Insert is added only for unlocked theorems.
	if(!TheoremPopupListener.lThm.isLocked())
	    popup.addSeparator()

	/* Axioms cannot be proven */
	if (! TheoremPopupListener.lThm.isAxiom() ) {
	    popup.add(TheoremPopupListener.lThm.getActionBeginProof())
	    popup.add(TheoremPopupListener.lThm.getActionLoadProof())
	    popup.add(TheoremPopupListener.lThm.getActionDeleteProof())
	    popup.add(TheoremPopupListener.lThm.getActionReplayProof())

	    // The separator between the proof-editing and proof-viewing entries appears only when a
	    // proof exists.
	    if (TheoremPopupListener.lThm.proofExists())
		popup.addSeparator()
	    popup.add(TheoremPopupListener.lThm.getActionViewProof())
	    popup.add(TheoremPopupListener.lThm.getActionViewProofInfo())
	    popup.addSeparator()
	}

	popup.add(TheoremPopupListener.lThm.getActionRenameTheorem())
	popup.add(TheoremPopupListener.lThm.getActionDelete())
	popup.addSeparator()

	// We use the analyzed goodAsXXX parameters to assure that
	// the menu does only contain "good" rules
	popup.add(TheoremPopupListener.lThm.getActionSimp(goodAsSimp, goodAsrewrite))
	popup.add(TheoremPopupListener.lThm.getActionLocalSimp(goodAsSimp, goodAsrewrite))
	popup.add(TheoremPopupListener.lThm.getActionDetailedsimplifier(goodAsSimp, goodAsWeakSimp, goodAsrewrite))

	popup.addSeparator()
	popup.add(TheoremPopupListener.lThm.getActionForward(goodAsForw))
	popup.add(TheoremPopupListener.lThm.getActionLocalForward(goodAsForw))

	popup.add(TheoremPopupListener.lThm.getActionCut(goodAsCut))
	popup.add(TheoremPopupListener.lThm.getActionLocalCut(goodAsCut))
	popup.add(TheoremPopupListener.lThm.getActionElim(goodAsElim))
	popup.add(TheoremPopupListener.lThm.getActionTl())

	return popup;
    }

    // Old-style popup menu using the old rule actions.
    def createPopupMenu(provedstate : Boolean,
			goodAsSimp : Boolean,
			goodAsForw : Boolean,
			goodAsCut : Boolean,
			goodAsElim : Boolean)
    : ExtJPopupMenu = {
	// Same null contract as createthePopupMenu.
	if (TheoremPopupListener.lThm == null){
	    System.err.println("Got a request for a theorem popup - but have no theorem!")
	    return null;
	}

	val popup = new ExtJPopupMenu();

	popup.add(TheoremPopupListener.lThm.getActionView());
	popup.addSeparator();
	// Axioms can not yet be checked.
	if (! TheoremPopupListener.lThm.isAxiom() )  {
	    popup.add(TheoremPopupListener.lThm.getActionKodkodCheck())
	    popup.addSeparator()
	}

	popup.add(TheoremPopupListener.lThm.getActionInsert());

	if(!TheoremPopupListener.lThm.isLocked())
	    popup.addSeparator();

	/* Axioms cannot be proven */
	if (! TheoremPopupListener.lThm.isAxiom() ) {
	    popup.add(TheoremPopupListener.lThm.getActionBeginProof());
	    popup.add(TheoremPopupListener.lThm.getActionLoadProof());
	    popup.add(TheoremPopupListener.lThm.getActionDeleteProof());
	    popup.add(TheoremPopupListener.lThm.getActionReplayProof());

	    if (TheoremPopupListener.lThm.proofExists())
		popup.addSeparator();
	    popup.add(TheoremPopupListener.lThm.getActionViewProof());
	    popup.add(TheoremPopupListener.lThm.getActionViewProofInfo());
	    popup.addSeparator();
	}

	popup.add(TheoremPopupListener.lThm.getActionRenameTheorem());
	popup.add(TheoremPopupListener.lThm.getActionDelete());
	popup.addSeparator();

	// We use the analyzed goodAsXXX parameters to assure that
	// the menu does only contain "good" rules
	popup.add(TheoremPopupListener.lThm.getActionOldSimp(goodAsSimp))
	popup.add(TheoremPopupListener.lThm.getActionOldLocalSimp(goodAsSimp))

	popup.add(TheoremPopupListener.lThm.getActionOldForward(goodAsForw))
	popup.add(TheoremPopupListener.lThm.getActionOldLocalForward(goodAsForw))

	popup.add(TheoremPopupListener.lThm.getActionOldCut(goodAsCut))
	popup.add(TheoremPopupListener.lThm.getActionOldLocalCut(goodAsCut))
	popup.add(TheoremPopupListener.lThm.getActionOldElim(goodAsElim))

	popup.add(TheoremPopupListener.lThm.getActionTl())

	return popup
    }
}
