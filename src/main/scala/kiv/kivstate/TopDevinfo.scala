/*
 * Holds the prover's state before a project is open: the projects file and its project rows, kept
 * immutably. ExecOldCommand matches trimmed text commands. The exit forms throw Exiterror. The
 * select forms hand over to Cosi, and the create forms return a fresh TopDevinfo with the updated
 * project list. Every other interface method goes through no_project, so it reports an error and
 * never yields a new state.
 */
package kiv.kivstate

import kiv.communication._
import kiv.expr.Expr
import kiv.printer.prettyprint.lformat
import kiv.proof.{Seq, Treepath}
import kiv.project.Unitname
import kiv.util.{Exiterror, basicfuns}

/**
 * The top level of the prover before a project is opened: the projects file and its projects
 * (rows name, directory, type). Its text commands select or create a project; exit ends the
 * top-level loop (Cosi.starth); every command of a project asks to select one first.
 */
case class TopDevinfo(projects_file: String, pros: List[List[String]]) extends KIVInterface {

  /**
   * Its Nothing result type lets this one call stand as the body of any method below. Since a
   * Nothing-typed call never returns normally, none of those methods produces a KIVInterface
   * value.
   */
  private def no_project: Nothing = basicfuns.print_error_anyfail("Please select a project first.")

  /**
   * The line is trimmed before matching, so " Exit " matches the same case as "Exit". Only the
   * exact spellings listed are recognised, and the match is case-sensitive, so "exit" falls
   * through to the last case.
   */
  def ExecOldCommand(line: String): KIVInterface = line.trim match {
    // Exiting is signalled by throwing rather than by returning a state, so the caller must catch
    // Exiterror to stop its loop.
    case "Exit KIV" | "Exit" | "KIV Exit" => throw Exiterror
    // Whatever interface Cosi.kiv_select_ask returns becomes the next state. This one is left
    // behind.
    case "Select Project" | "KIV Select Project" | "Project Select" => Cosi.kiv_select_ask(projects_file, pros)
    case "Create Project" | "KIV Create Project" | "Project Create" =>
      // The project list returned by Cosi replaces pros in a new instance that keeps the same
      // projects_file. The current instance is not changed.
      TopDevinfo(projects_file, Cosi.kiv_create_project_ask(projects_file, pros))
    // Works like the plain create command, but calls kiv_create_project_ask_both with the flag set
    // to true. Only this one exact spelling is accepted.
    case "Create SecureMDD Project" => TopDevinfo(projects_file, Cosi.kiv_create_project_ask_both(projects_file, pros, true))
    case other =>
      // stripPrefix leaves the text as it is when the prefix is absent, so the startsWith test on
      // the next line is what makes this case apply. For example, "Select Project  demo" strips to
      // " demo", which trims to "demo". "Select Projectx" keeps its text unchanged and fails that
      // test.
      val dir = other.stripPrefix("Select Project ").trim
      // A direct selection returns this, so the top-level state with its project list stays as it
      // was. Any other text is reported as an unknown command, with the trimmed line put into the
      // message.
      if (other.startsWith("Select Project ") && dir != "") { Cosi.kiv_select_project(dir); this }
      else basicfuns.print_error_anyfail(lformat("Unknown command ~A", other))
  }

  /**
   * Has the same effect as the exit text commands: it throws instead of returning.
   */
  def ExitKIV(): KIVInterface = throw Exiterror

  /**
   * From here to the end of the class, each command refuses with the same "select a project first"
   * error. The arguments are never looked at.
   */
  def Add(): KIVInterface = no_project
  def SelectNode(nodename: String): KIVInterface = no_project
  def WorkOnUnit(unitname: Unitname): KIVInterface = no_project
  def CloseUnits(): KIVInterface = no_project
  def TransmitOpenUnits(): KIVInterface = no_project
  def TransmitCurrentUnits(): KIVInterface = no_project
  def TransmitHeuristicsState(): KIVInterface = no_project
  def DeleteEdgesSpec(unitname: Unitname): KIVInterface = no_project
  def ProcessUnitChange(unitname: Unitname): KIVInterface = no_project
  def SpecFilesChanged(units: List[Unitname]): KIVInterface = no_project
  def SeqFilesChanged(units: List[Unitname]): KIVInterface = no_project
  def ShowFilesChangedMsg(): KIVInterface = no_project
  /**
   * The unit and project views need a project too. Their IUnitname and flag arguments are ignored
   * here.
   */
  def ViewUnit_2(unitname: IUnitname): KIVInterface = no_project
  def viewProjectInfo(): KIVInterface = no_project
  def editProjectProperties(): KIVInterface = no_project
  def EditDocDirectory(): KIVInterface = no_project
  def viewAxiomDependenciesCommand(): KIVInterface = no_project
  /**
   * Specification and module commands that take a name do not check it. The refusal comes before
   * any lookup.
   */
  def specificationCreate(name: String): KIVInterface = no_project
  def specificationDelete(name: String): KIVInterface = no_project
  def specificationEnterLockedState(name: String): KIVInterface = no_project
  def specificationEnterProvedState(name: String): KIVInterface = no_project
  def specificationInstall(name: String): KIVInterface = no_project
  def specificationLeaveProvedState(name: String): KIVInterface = no_project
  def specificationReload(b: Boolean, uname: IUnitname): KIVInterface = no_project
  def specificationUninstall(name: String): KIVInterface = no_project
  def specificationWorkOn(name: String): KIVInterface = no_project
  def viewSpecification(no: Int): KIVInterface = no_project
  def printSpecifications(no: Int): KIVInterface = no_project
  def moduleDelete(name: String): KIVInterface = no_project
  def moduleEnterLockedState(name: String): KIVInterface = no_project
  def moduleEnterProvedState(name: String): KIVInterface = no_project
  def moduleInstall(name: String): KIVInterface = no_project
  def moduleLeaveProvedState(name: String): KIVInterface = no_project
  def modulePrint(uname: IUnitname): KIVInterface = no_project
  def moduleReload(name: String): KIVInterface = no_project
  def moduleUninstall(name: String): KIVInterface = no_project
  def moduleWorkOn(name: String): KIVInterface = no_project
  def viewModules(no: Int): KIVInterface = no_project
  def printModules(no: Int): KIVInterface = no_project
  def DeleteSpecification(): KIVInterface = no_project
  def InstallSpecification(): KIVInterface = no_project
  def UninstallSpecification(): KIVInterface = no_project
  def EnterLockedState(): KIVInterface = no_project
  def EnterProvedState(): KIVInterface = no_project
  def LeaveProvedState(): KIVInterface = no_project
  def PrintSpecificationXML(): KIVInterface = no_project
  def SendCurrentSigEntries(): KIVInterface = no_project
  def SendCurrentSpecText(): KIVInterface = no_project
  /**
   * Both overloads of viewTheorem, one taking a String and one taking an Option, refuse in the
   * same way.
   */
  def viewTheorem(name: String): KIVInterface = no_project
  def viewTheorem(name: Option[String]): KIVInterface = no_project
  def viewSpecTheorem(names: List[String]): KIVInterface = no_project
  def ViewTheorems(name: String): KIVInterface = no_project
  def ViewTheoremsAsk(): KIVInterface = no_project
  def EditTheorems(params: List[ICommandparams]): KIVInterface = no_project
  def DeleteTheorem(name: String): KIVInterface = no_project
  def DeleteTheoremsAsk(): KIVInterface = no_project
  def CopyTheorems(name: String): KIVInterface = no_project
  def CopyTheoremsAsk(): KIVInterface = no_project
  def UnlockTheorems(): KIVInterface = no_project
  def AnalyzeTheorem(): KIVInterface = no_project
  def AnalyzeTheorems(names: List[String]): KIVInterface = no_project
  def checkTheoremWithKodkod(theoremname: String): KIVInterface = no_project
  def printLemmasReadable(): KIVInterface = no_project
  def ShowTheoremPopup(name: String): KIVInterface = no_project
  def FileSave(): KIVInterface = no_project
  /**
   * The add and delete calls for simplifier, forward, cut and elimination rules, local or not,
   * leave no trace. The lists of names are discarded.
   */
  def addSimplifierRules(names: List[String]): KIVInterface = no_project
  def deleteSimplifierRules(names: List[String]): KIVInterface = no_project
  def addLocalSimplifierRules(names: List[String]): KIVInterface = no_project
  def deleteLocalSimplifierRules(names: List[String]): KIVInterface = no_project
  def addForwardRules(names: List[String]): KIVInterface = no_project
  def deleteForwardRules(names: List[String]): KIVInterface = no_project
  def addLocalForwardRules(names: List[String]): KIVInterface = no_project
  def deleteLocalForwardRules(names: List[String]): KIVInterface = no_project
  def addCutRules(names: List[String]): KIVInterface = no_project
  def deleteCutRules(names: List[String]): KIVInterface = no_project
  def addLocalCutRules(names: List[String]): KIVInterface = no_project
  def deleteLocalCutRules(names: List[String]): KIVInterface = no_project
  def addEliminationRules(names: List[String]): KIVInterface = no_project
  def deleteEliminationRules(names: List[String]): KIVInterface = no_project
  /**
   * Commands that begin, continue, load or replay proofs are refused the same way. The Boolean
   * options of BeginProofExt have no effect.
   */
  def BeginProof(name: String): KIVInterface = no_project
  def BeginProofExt(name: String, b1: Boolean, b2: Boolean, b3: Boolean): KIVInterface = no_project
  def ContinueProof(name: Option[String]): KIVInterface = no_project
  def LoadProof(name: Option[String]): KIVInterface = no_project
  def Reprove(name: Option[String]): KIVInterface = no_project
  def ReProof(heuList: List[String], cmdparam: ICommandparams): KIVInterface = no_project
  def viewProof(name: String): KIVInterface = no_project
  def viewProof(name: Option[String]): KIVInterface = no_project
  def viewProofInfo(name: String): KIVInterface = no_project
  def InsertLemma(name: String): KIVInterface = no_project
  def InsertProofLemma(id: Int): KIVInterface = no_project
  def setHeuristics(b: Boolean, names: List[String]): KIVInterface = no_project
  def SelectHeuristics(arg: Option[(Option[String], List[String])]): KIVInterface = no_project
  def AddHeuristicsInfo(elb: IExtralemmabase): KIVInterface = no_project
  def DeleteHeuristicsInfo(elb: IExtralemmabase): KIVInterface = no_project
  def Counterexample(arg: Option[(List[Expr], Boolean, Boolean)]): KIVInterface = no_project
  /**
   * Subproof and tree commands ignore the sequent, command list, tree id and node numbers they are
   * given.
   */
  def BeginSubproof(seq: Seq, commands: List[CosiCommand]): KIVInterface = no_project
  def EndSubproof(): KIVInterface = no_project
  def UpdateTreeComment(id: Int, nodeNo: Int, newComment: String): KIVInterface = no_project
  def PruneTree(id: Int): KIVInterface = no_project
  def SavePruneViewTree(id: Int): KIVInterface = no_project
  def MakeLemma(id: Int, arg: Option[(Treepath, String)]): KIVInterface = no_project
  def ReplayTree(id: Int): KIVInterface = no_project
  def ReplayAdjustRuleTree(id: Int): KIVInterface = no_project
  def ApplyProofLemma(id: Int): KIVInterface = no_project
  def ApplyVDInduction(id: Int): KIVInterface = no_project
  def MarkRules(id: Int): KIVInterface = no_project
  def MarkSimprules(id: Int): KIVInterface = no_project
  def KeepTree(id: Int, keep: Boolean): KIVInterface = no_project
  def SwitchGoal(id: Int): KIVInterface = no_project
  def CollapseTree(id: Int): KIVInterface = no_project
  def TreeQuit(id: Int): KIVInterface = no_project
  def TreeContinue(id: Int): KIVInterface = no_project
  /**
   * The HTML and Java export commands are likewise unavailable until a project is selected.
   */
  def ExportHTML(unitname: Unitname, includeProofs: Boolean): KIVInterface = no_project
  def RemoveExportedProjectHTML(): KIVInterface = no_project
  def DeleteHtml(): KIVInterface = no_project
  def HtmlDevgraph(): KIVInterface = no_project
  def HtmlEverythingButproofs(): KIVInterface = no_project
  def HtmlProofs(): KIVInterface = no_project
  def HtmlStatistics(): KIVInterface = no_project
  def HtmlSymbols(): KIVInterface = no_project
  def ExportJavaSourceFiles(): KIVInterface = no_project
  def ExportPPJavaSource(): KIVInterface = no_project
}
