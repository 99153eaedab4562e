/*
 * Each class below holds a GUI request as an immutable case class, and its apply passes the
 * class's fields to one KIVInterface method. It returns whatever state that method gives back, so
 * whoever runs a command must go on with the returned value, not the one passed in. The classes
 * keep no state of their own. They differ only in the arguments they carry and in which of
 * CosiCommand, SubproofCommand and ToplevelCommand they extend.
 */
package kiv.communication

import kiv.expr.Expr
import kiv.proof.{Seq, Treepath}
import kiv.project.Unitname

/*
 * The commands the GUI's windows (main menu, project graph, unit window, strategy window, proof
 * trees) and the heuristics send; each one runs the KIVInterface method of the same name.
 */

/** Closing the main menu or the project window ends the prover; it is a command at every level. */
case class ExitKIVCommand() extends ToplevelCommand with CosiCommand {
  /**
   * Of the classes here, only this one extends ToplevelCommand. It has no fields, so all instances
   * are equal.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.ExitKIV()
}

/** A node of the project graph was selected (e.g. "name-spec"). */
case class SelectNodeCommand(nodename: String) extends CosiCommand {
  /**
   * The node name is passed on exactly as received; nothing here checks that such a node exists.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.SelectNode(nodename)
}

/**
 * SubproofCommand is mixed into this class and into ten others here: TransmitCurrentUnits,
 * TransmitHeuristicsState, ViewTheorem, ViewProof, SelectHeuristics, EndSubproof, MarkRules,
 * MarkSimprules, CollapseTree, TreeQuit and TreeContinue.
 */
case class TransmitOpenUnitsCommand() extends CosiCommand with SubproofCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.TransmitOpenUnits()
}

case class TransmitCurrentUnitsCommand() extends CosiCommand with SubproofCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.TransmitCurrentUnits()
}

/**
 * Inside apply, kiv.TransmitHeuristicsState() calls the method on the state passed in. It does not
 * call this case class's constructor, even though the two share the name.
 */
case class TransmitHeuristicsState() extends CosiCommand with SubproofCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.TransmitHeuristicsState()
}

case class WorkOnUnitCommand(unitname: Unitname) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.WorkOnUnit(unitname)
}

/** Closing the unit window closes the units. */
case class CloseUnitsCommand() extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.CloseUnits()
}

case class FileSaveCommand() extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.FileSave()
}

/* theorems of the unit window */
case class ViewTheoremCommand(name: Option[String]) extends CosiCommand with SubproofCommand {
  /**
   * Because name is an Option[String], the compiler picks the viewTheorem(Option[String])
   * overload. Changing the field to String would switch to the other overload without any error.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.viewTheorem(name)
}

case class BeginProofCommand(name: String) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.BeginProof(name)
}

/**
 * The three flags go to BeginProofExt in the same positions, so reordering the fields changes what
 * each flag means.
 */
case class BeginProofExtCommand(name: String, b1: Boolean, b2: Boolean, b3: Boolean) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.BeginProofExt(name, b1, b2, b3)
}

case class ContinueProofCommand(name: String) extends CosiCommand {
  /**
   * The name is always wrapped in Some, so this command can never reach the None case of
   * ContinueProof.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.ContinueProof(Some(name))
}

case class ViewProofCommand(name: String) extends CosiCommand with SubproofCommand {
  /**
   * Here the field is a String, so the viewProof(String) overload is called, unlike
   * ViewTheoremCommand, which uses the Option overload.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.viewProof(name)
}

case class ShowTheoremPopupCommand(name: String) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.ShowTheoremPopup(name)
}

/* proofs */
case class SelectHeuristicsCommand(arg: Option[(Option[String], List[String])]) extends CosiCommand with SubproofCommand {
  /**
   * arg is passed on unchanged, and that includes None.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.SelectHeuristics(arg)
}

case class CounterexampleCommand(arg: Option[(List[Expr], Boolean, Boolean)]) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.Counterexample(arg)
}

/** Proves seq in a subproof that runs the commands. */
case class BeginSubproofCommand(seq: Seq, commands: List[CosiCommand]) extends CosiCommand {
  /**
   * Since the list's element type is CosiCommand, it may itself contain further
   * BeginSubproofCommand values.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.BeginSubproof(seq, commands)
}

case class EndSubproofCommand() extends CosiCommand with SubproofCommand {
  /**
   * This class extends SubproofCommand, but BeginSubproofCommand does not.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.EndSubproof()
}

/* proof tree windows; id is the tree window */
case class PruneTreeCommand(id: Int) extends CosiCommand {
  /**
   * Each tree-window command from here on carries its window id as an Int and passes it on
   * unchanged.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.PruneTree(id)
}

case class SavePruneViewTreeCommand(id: Int) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.SavePruneViewTree(id)
}

/** arg: the path to the premise and the new lemma's name; None asks the user. */
case class MakeLemmaCommand(id: Int, arg: Option[(Treepath, String)] = None) extends CosiCommand {
  /**
   * Because of the default, MakeLemmaCommand(3) and MakeLemmaCommand(3, None) are equal and behave
   * the same.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.MakeLemma(id, arg)
}

case class ReplayTreeCommand(id: Int) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.ReplayTree(id)
}

case class ReplayAdjustRuleTreeCommand(id: Int) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.ReplayAdjustRuleTree(id)
}

case class ApplyProofLemmaCommand(id: Int) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.ApplyProofLemma(id)
}

case class ApplyVDInductionCommand(id: Int) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.ApplyVDInduction(id)
}

case class MarkRulesCommand(id: Int) extends CosiCommand with SubproofCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.MarkRules(id)
}

case class MarkSimprulesCommand(id: Int) extends CosiCommand with SubproofCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.MarkSimprules(id)
}

case class KeepTreeCommand(id: Int, keep: Boolean) extends CosiCommand {
  /**
   * Both values of keep go to the same KeepTree method; it is the flag that decides the effect.
   */
  override def apply(kiv: KIVInterface): KIVInterface = kiv.KeepTree(id, keep)
}

case class SwitchGoalCommand(id: Int) extends CosiCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.SwitchGoal(id)
}

case class CollapseTreeCommand(id: Int) extends CosiCommand with SubproofCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.CollapseTree(id)
}

case class TreeQuitCommand(id: Int) extends CosiCommand with SubproofCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.TreeQuit(id)
}

case class TreeContinueCommand(id: Int) extends CosiCommand with SubproofCommand {
  override def apply(kiv: KIVInterface): KIVInterface = kiv.TreeContinue(id)
}
