package kiv.communication

import java.nio.file.Path

import jkiv.graphlistener.ContainerInstance
import jkiv.gui.InputWindowNew
import kiv.expr.Expr
import kiv.kivstate.{Booloption, Devinfo}
import kiv.lemmabase.{Lemmabase, Lemmainfo0, Speclemmabase}
import kiv.printer.Prettyprint
import kiv.project.{Devgraph, Devunit, Unitname}

import scala.collection.JavaConverters._
import scala.reflect.ClassTag

/*
 * The events the prover sends to the GUI (DialogFct); KIVSystem applies them on the Swing thread.
 */

case class SystemStateEvent(state: SystemState) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.setSystemState(state)
}

case class WriteStatusEvent(text: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.writeStatus(text)
}

/** Shows an error window; it answers with ErrorOkCommand. */
case class WriteErrorEvent(text: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.writeError(text)
}

case class WriteDisplayEvent(title: String, text: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.writeDisplay(title, text)
}

/** Shows a confirm window (with a cancel button if cancelp); it answers with a ConfirmCommand. */
case class ReadConfirmEvent(text: String, cancelp: Boolean) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.readConfirm(text, cancelp)
}

/** The prover's state changed: the GUI follows its current unit. */
case class UpdateDevinfoEvent(state: Devinfo) extends Event {
  def apply(GUI: GUIinterface): Unit =
    state.currentUnit.foreach(u => GUI.currentUnit(Event.unittype(u), u.name))
}

/**
 * A dialog to choose one of argli or to type an own input, checked by validator; it answers with
 * OwnchoiceDialogCommand[T].
 */
case class ChoiceDialogEvent[T](argli: List[(String, T)], lbl: String, title: String, validator: InputValidator[T],
                                buttons: List[String], oneline: Boolean, defaultInput: Option[String] = None)
                               (implicit t: ClassTag[T]) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    val window = new InputWindowNew[T](lbl, false, true, title, argli, validator.validate, validator.stringify, buttons)
    if (oneline) window.input.setLineWrap(false)
    defaultInput.foreach(window.input.setText)
  }
}

/** A dialog to choose one of names; it answers with OnechoiceDialogCommand. */
case class OnechoiceEvent(names: List[String], lbl: String, title: String, buttons: List[String]) extends Event {
  def apply(GUI: GUIinterface): Unit =
    new InputWindowNew[String](lbl, false, false, title, names.map(n => (n, n)), (s: String) => (s, ""), (s: String) => s, buttons)
}

/** A dialog to choose some of names; it answers with MoreChoicesDialogCommand. */
case class MoreChoicesEvent(names: List[String], lbl: String, title: String, buttons: List[String],
                            initiallySelected: List[Int]) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    val window = new InputWindowNew[String](lbl, true, false, title, names.map(n => (n, n)), (s: String) => (s, ""),
      (s: String) => s, buttons)
    window.selectIndices(initiallySelected)
  }
}

/** The heuristics window; it answers with the line "Heuristic OK i ..." (see DialogAnswers). */
case class WriteHeuristicEvent(lbl: String, heuristics: List[String], selected: List[String]) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    WriteHeuristicEvent.offered = heuristics
    GUI.writeHeuristic(lbl, heuristics.asJava)
    GUI.writeOrderHeuristic(selected.map(h => Integer.valueOf(heuristics.indexOf(h) + 1)).asJava)
  }
}

object WriteHeuristicEvent {
  /** The heuristics of the last window; its answer gives their numbers. */
  @volatile var offered: List[String] = Nil
}

/** The graph node choice dialog; it answers with the line "Choicelist OK i ..." (see DialogAnswers). */
case class NodechoicelistEvent(nodes: List[String], projectDevgraph: GraphListenable) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    NodechoicelistEvent.offered = nodes
    GUI.nodechoicelist(nodes.asJava, "", false)
  }
}

object NodechoicelistEvent {
  @volatile var offered: List[String] = Nil
}

/** The goal's popup menu; it answers with the line "goal apply i" (see DialogAnswers). */
case class GoalPopupMenuEvent(items: List[String]) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.goalPopupMenu(items.asJava)
}

/**
 * A window to edit a sequent or formula; it answers with the line "Edit OK text", which is parsed
 * with parse (see DialogAnswers); a parse error is shown in the window, which stays open.
 */
case class EditSequentWindowEvent[T](title: String, message: String, toBeEdited: T, parse: String => T,
                                     pp: Any => String) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    EditSequentWindowEvent.current = this
    GUI.editText(title, message, pp(toBeEdited))
  }
}

object EditSequentWindowEvent {
  @volatile var current: EditSequentWindowEvent[_] = null

  def parseAnswer(text: String): Option[WaitableCommand] = {
    val ev = current
    if (ev == null) None
    else
      try {
        val res = EditSequentWindowResult(Some(ev.parse(text)))
        TheEventQueue.offer(EditOkEvent)
        Some(res)
      } catch {
        case e: kiv.basic.KIVError =>
          TheEventQueue.offer(EditErrorEvent(e.errorstringlist.mkString("\n")))
          None
      }
  }
}

case object EditOkEvent extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.editOk()
}

case class EditErrorEvent(text: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.editError(text)
}

/* windows */
case object WindowKIVEvent extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.windowKIV()
}

/** The project window; statusfile keeps the hidden nodes of the graph. */
case class WindowProjectEvent(projectname: String, devgraph: GraphListenable, statusfile: String = null) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    ContainerInstance.setProjectName(projectname, statusfile)
    GUI.windowProject(projectname)
  }
}

case class WindowUnitEvent(projectname: String, devgraph: GraphListenable) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.windowSpecification(projectname)
}

case class WindowStrategyEvent(projectname: String, specname: String, lemmaname: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.windowSpecificationStrategy(specname)
}

case class WindowSubproofEvent(proofname: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.windowSubproof(proofname)
}

/* proof trees */
/** A whole tree (made with the TreeData constructor that has the colours) or an update of it. */
case class ProofTreeEvent(treedata: TreeData) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    val td = treedata
    if (td.allcolors != null)
      GUI.beginProofTree(td.current, !td.closed, td.treeid, td.width, td.height, td.maxy, td.curX, td.curY,
        td.linewidth, td.name, td.treeinfo, td.dont_open_window, td.allcolors, td.abovenextlist, td.rectangle,
        td.wait, td.focus_x, td.focus_y, td.linelist, td.nodelist)
    else
      GUI.updateProofTree(td.current, !td.closed, td.treeid, td.width, td.height, td.maxy, td.curX, td.curY,
        td.linewidth, td.name, td.treeinfo, td.updateFromNode, td.updateToNode, td.nodeShift, td.abovenextlist,
        td.rectangle, td.wait, td.focus_x, td.focus_y, td.linelist, td.nodelist)
  }
}

case class TreeOpenEvent(id: Int) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.treeOpen(id)
}

case class TreeHideEvent(id: Int) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.treeHide(id)
}

case class TreeCloseEvent(id: Int) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.treeClose(id)
}

case class FocusTreeEvent(id: Int, x: Int, y: Int) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.focusTree(id, x, y)
}

case class RenameTreeEvent(id: Int, title: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.renameTree(id, title)
}

/** Draws text (in the colour named color) into a tree window. */
case class DrawStringEvent(id: Int, x: Int, y: Int, color: String, text: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.drawString(id, x, y, color, text)
}

case class ExportTreeEvent(id: Int, file: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.exportTree(id, file)
}

case class ExportDevgraphEvent(file: java.io.File) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.exportDevgraph(file.getPath)
}

/* the strategy window */
/** The goal of the strategy window, given as a sequent or as a text. */
case class WriteGoalEvent(goal: Sequent) extends Event {
  def this(goal: Goal) =
    this(Sequent(0, Prettyprint.xpp(goal.seq), new java.util.ArrayList[Marking](), new ContextNode()))
  def this(text: String) =
    this(Sequent(0, text, new java.util.ArrayList[Marking](), new ContextNode()))

  def apply(GUI: GUIinterface): Unit = GUI.writeGoal(goal)
}

case class WriteCommandEvent(commands: List[String]) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.writeCommand(commands.asJava)
}

case class EnableStrategyButtonsEvent(savep: Boolean, closep: Boolean, backtrackp: Boolean, prevnextp: Boolean) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.enableStrategyButtons(savep, closep, backtrackp, prevnextp)
}

/** Heuristics switched on or off; heusetname names the current heuristics. */
case class ChangeHeuristicsEvent(onp: Boolean, heusetname: String) extends Event {
  def apply(GUI: GUIinterface): Unit = if (onp) GUI.heuristicsOn(heusetname) else GUI.heuristicsOff(heusetname)
}

/** The heuristics sets suited to the goal and the user's own choice. */
case class UpdateSuitableHeuristicsEvent(heus: List[(String, List[String])], heus_own_choice: List[String]) extends Event {
  def apply(GUI: GUIinterface): Unit =
    GUI.writeHeuristic("Suitable heuristics", (heus.flatMap(_._2) ::: heus_own_choice).distinct.asJava)
}

/** The unit's own heuristics set as read from its file. */
case class UpdateUnitOwnHeuristicSetEvent(heunames: List[String]) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.writeHeuristic("Own heuristics of the unit", heunames.asJava)
}

case class SelectOptionsEvent(options: List[Booloption]) extends Event {
  def apply(GUI: GUIinterface): Unit =
    GUI.selectOptions("Options", options.map(o => new Stringoption(o.booloptionname, o.thebooloption)).asJava)
}

/* units */
case class OpenUnitsEvent(units: List[Unitname]) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.openUnits(units.map(_.name).asJava)
}

case class SwitchUnitEvent(devunit: Devunit, hasProof: Boolean, directory: java.io.File, specText: String,
                           sigentries: List[SigEntry], used: List[Unitname], users: List[Unitname]) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    GUI.switchUnit(Event.unittype(devunit.unitname), devunit.unitname.name)
    GUI.beginUnitSummary(Event.unittype(devunit.unitname), devunit.unitname.name, directory.getPath,
      devunit.unit_get_statusstring, devunit.unit_get_comment, used.map(_.name).asJava,
      new java.util.ArrayList[Unithandle](), devunit.unit_get_status_description)
    GUI.updateUnit(devunit, specText, sigentries, used, users)
  }
}

/** The lemmas of the current unit: the GUI makes the unit current. */
case class UpdateLemmasEvent(unitname: Unitname, directory: java.io.File, devgraph: Devgraph, base: Lemmabase,
                             specbases: List[Speclemmabase]) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    GUI.currentUnit(Event.unittype(unitname), unitname.name)
    UpdateTheorembaseEvent(unitname, base.thelemmas)(GUI)
  }
}

/** The whole theorem base of the unit (the GUI drops theorems it holds beyond these). */
case class UpdateTheorembaseEvent(uname: Unitname, linfos: List[Lemmainfo0]) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    GUI.currentUnit(Event.unittype(uname), uname.name)
    GUI.beginThmbase("", Event.unittype(uname), uname.name, null, new java.util.ArrayList[Theorem](),
      linfos.map(Event.theorem).asJava)
  }
}

/** The window that edits the theorem; its flags show the rule features (s, ls, f, lf, c, lc, e). */
case class EditTheoremEvent(linfo: Lemmainfo0, provedstatep: Boolean) extends Event {
  def apply(GUI: GUIinterface): Unit = {
    val th = Event.theorem(linfo)
    GUI.editTheorem(false, provedstatep, th.name, th.sequent, th.comment, th.typ, th.proofstatus,
      !provedstatep && !linfo.is_axiom && !linfo.mustbeprovedp,
      List("simp", "localsimp", "forward", "localforward", "cut", "localcut", "elim").map(f => java.lang.Boolean.valueOf(linfo.lemmafeatures.contains(f))).asJava, "")
  }
}

/** The flags (simp, local simp, forward, local forward, cut, local cut, elim) the theorem window of name may tick. */
case class EditthmEnableFlagsEvent(name: String, flags: List[Boolean]) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.editthmEnableFlags(name, flags.map(b => java.lang.Boolean.valueOf(b)).asJava)
}

case class NewTheoremEvent() extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.newTheorem()
}

case class TheoremAcceptedEvent(name: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.theoremAccepted(name)
}

case class EnableTheorembaseSavebuttonEvent(modifiedp: Boolean) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.enableTheorembaseSavebutton(modifiedp)
}

/** The popup menu of a theorem; the flags tell which of its entries apply. */
case class ShowTheoremPopupEvent(sequentsPath: Path, provedstate: Boolean, simpp: Boolean, rewritesimpp: Boolean,
                                 weaksimpp: Boolean, forwardp: Boolean, cutp: Boolean, elimp: Boolean, tl: Boolean)
  extends Event {
  def apply(GUI: GUIinterface): Unit =
    GUI.showNewTheoremPopup(List(provedstate, simpp, rewritesimpp, weaksimpp, forwardp, cutp, elimp)
      .map(b => java.lang.Boolean.valueOf(b)).asJava)
}

/** The old popup menu of a theorem (lemma bases of version 0). */
case class ShowOldTheoremPopupEvent(provedstate: Boolean, simpp: Boolean, forwardp: Boolean, cutp: Boolean,
                                    elimp: Boolean) extends Event {
  def apply(GUI: GUIinterface): Unit =
    GUI.showOldTheoremPopup(List(provedstate, simpp, forwardp, cutp, elimp).map(b => java.lang.Boolean.valueOf(b)).asJava)
}

/** The input was accepted: the input window may close. */
case object InputOkEvent extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.inputOk()
}

case class CurrentSpecTextEvent(spectext: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.currentSpecText(spectext)
}

/** A lemma was applied: the strategy window lists it among the recent lemmas. */
case class NewRecentLemmaEvent(lemname: String, specname: String, instname: String) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.newRecentLemma(lemname, specname, instname)
}
