/*
 * Routes user actions on painted proof trees, each identified by an integer id, to one of two
 * places. View actions look the tree up with painttree.find_treeinfonull and call methods on the
 * returned tree info, doing nothing (sometimes printing a warning) when no tree has that id. Proof
 * actions skip the lookup and send a command object for the id to KIV through KIVSystem.sendKIV.
 * answerTreePrefixId maps popup-menu labels onto both routes, and quitting uses both.
 */
package jkiv.gui.tree

import jkiv.KIVSystem
import jkiv.gui.tree.TreePanPanel._

import kiv.communication._
import kiv.gui.{PTTreeinfo, painttree}

object TreeCallback {
  /** Registers and forgets the painted trees the GUI shows. */
  def add_treeinfo(ti: IPTTreeInfo): Unit = painttree.add_treeinfo(ti)
  def delete_treeinfo(id: Int): Unit = painttree.delete_treeinfo(id)

  /**
   * Labels must match exactly, embedded quotes included: "View Sequent \"Main\"" calls
   * answerViewsequentExtraId("Main", id). "Treepos" is accepted and does nothing.
   */
  def answerTreePrefixId(prefix:String, id:Int) {
    prefix match {
      case "Quit" => answerQuitId(id)
      case "Show History" => answerHistoryId(id)
      case "Show Goalinfo" => answerGoalinfoId(id)
      case "Collapse" => answerCollapseId(id)
      case "View Sequent \"Extra\"" => answerViewsequentExtraId("Extra",id)
      case "View Sequent \"Main\"" => answerViewsequentExtraId("Main", id)
      case "Treepos" => //nothing
      case "Prune Tree" => KIVSystem sendKIV(new PruneTreeCommand(id))
      case "Save-Prune-ViewOld" => KIVSystem sendKIV(new SavePruneViewTreeCommand(id))
      case "Make Lemma" => KIVSystem sendKIV(new MakeLemmaCommand(id))
      case "Replay" => KIVSystem sendKIV(new ReplayTreeCommand(id))
      case "Insert as Proof Lemma" => KIVSystem sendKIV(new InsertProofLemmaCommand(id))
      case "Apply VD Induction" => KIVSystem sendKIV(new ApplyVDInductionCommand(id))
      case "Mark Simprules" => KIVSystem sendKIV(new MarkSimprulesCommand(id))
      case "Mark Rules" => KIVSystem sendKIV(new MarkRulesCommand(id))
      // Unlike the other labels, export is sent back as the plain text "Tree Export <id>", e.g.
      // "Tree Export 7", not as a command object.
      case "Export Tree" => KIVSystem sendBack("Tree Export " + id)
      case "Keep" => KIVSystem sendKIV(new KeepTreeCommand(id, true))
      case "Unkeep" => KIVSystem sendKIV(new KeepTreeCommand(id, false))
      case "Switch Goal" => KIVSystem sendKIV(new SwitchGoalCommand(id))
      // Any other label only produces a warning on standard error and changes nothing.
      case s => System.err.println("Warning: Unknown prefix " + s + " in answerTreePrefixId")
 
    }
  }

  /**
   * A null lookup means no tree is registered under this id, so the request is silently dropped.
   */
  def answerViewsequentExtraId(extra:String, id:Int) {
    val ti = painttree.find_treeinfonull(id)
    if(ti != null)
    	ti.tree_view_sequent(extra)
  }

  def answerSequentIdXY(id:Int, treex:Int, treey:Int) {
    val ti = painttree.find_treeinfonull(id)
    if(ti != null)
    	ti.print_sequent(treex, treey)
  }

  /**
   * Unlike answerSequentIdXY, a missing tree is reported on standard error before being ignored.
   */
  def answerNosequentIdXY(id:Int, treex:Int, treey:Int) {
    val ti = painttree.find_treeinfonull(id)
    if(ti == null) {
      System.err.println("No tree in answer nosequent")
    }
    else 
      ti.print_nosequent(treex, treey)
    
  }

  def answerNewsequentIdXY(id:Int, treex:Int, treey:Int) {
    val ti = painttree.find_treeinfonull(id)
     if(ti == null)
       System.err.println("No tree in answer newsequent")
     else
       ti.print_sequent(treex, treey)
  }

  def answerRequestpopupId(id:Int) {
    val ti = painttree.find_treeinfonull(id)
    if(ti != null)
      ti.request_popup()
  }

  def answerPrunetreeId(id:Int) {
    KIVSystem sendKIV(new PruneTreeCommand(id))

  }

  def answerSPruneVtreeId(id:Int) {
    KIVSystem sendKIV(new SavePruneViewTreeCommand(id))
  }

  def answerCollapseId(id:Int) {
     KIVSystem sendKIV(new CollapseTreeCommand(id))
  }

  /**
   * Local teardown runs in this order: tree_quit, removal from the registry, then TreeClose with
   * the tree's own id.
   */
  def answerQuitId(id:Int) {
    val ti = painttree.find_treeinfonull(id)
    if(ti == null)
      System.err.println("answerQuitId for nonexisting id " + id)
    if(ti != null) {
      ti.tree_quit()
      painttree.delete_treeinfo(id)
      TreeClose(ti.id)
    }
    // Sent whether or not the tree was found, so KIV is told about the quit even for an unknown
    // id.
    KIVSystem sendKIV(new TreeQuitCommand(id)) 
  }
  
  def answerContinueId(id:Int) {
    KIVSystem sendKIV(new TreeContinueCommand(id))
  }

  /**
   * sel = true keeps the tree and false unkeeps it, as the "Keep" and "Unkeep" labels do.
   */
  def answerTreeSelId(sel:Boolean, id:Int) {
    KIVSystem sendKIV(new KeepTreeCommand(id, sel))
  }

  /**
   * Each answerMoverect method passes its direction to move_rect as a word ("up", "down", "right"
   * or "left"), along with showSeq unchanged.
   */
  def answerMoverectup(id:Int, showSeq:Boolean) {
    val ti = painttree.find_treeinfonull(id)
    if(ti != null)
      ti.move_rect("up", showSeq)  
  }

  def answerMoverectdown(id:Int, showSeq:Boolean) {
    val ti = painttree.find_treeinfonull(id)
    if(ti != null)
      ti.move_rect("down", showSeq)
  }

  def answerMoverectright(id:Int, showSeq:Boolean) {
    val ti = painttree.find_treeinfonull(id)
    if(ti != null)
     ti.move_rect("right", showSeq) 
  }

  def answerMoverectleft(id:Int, showSeq:Boolean) {
    val ti = painttree.find_treeinfonull(id)
    if(ti != null)
    	ti.move_rect("left", showSeq)
  }

  def answerSwitchgoalId(id:Int) {
    KIVSystem sendKIV(new SwitchGoalCommand(id)) 
  }

  def answerReplayId(id:Int) {
    KIVSystem sendKIV(new ReplayTreeCommand(id)) 
  }

  def answerProoflemmaId(id:Int) {
    KIVSystem sendKIV(new InsertProofLemmaCommand(id)) 
  }

  def answerHistoryId(id:Int) {
    val ti = painttree.find_treeinfonull(id)
    if(ti != null)
      ti.tree_show_history()
  }

  def answerGoalinfoId(id:Int) {
    val ti = painttree.find_treeinfonull(id)
     if(ti != null)
      ti.tree_show_goalinfo()
  } 
}
