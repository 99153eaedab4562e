/*
 * The trait declares every prover-state operation without a body, and every method returns a
 * KIVInterface. Callers therefore thread the state through a chain, applying each call to the
 * value the previous call returned. The command classes in GUICommands call only some of these
 * methods. Two names are overloaded on String versus Option[String], viewTheorem and viewProof,
 * and Scala picks between them by the static type of the argument.
 */
package kiv.communication

import kiv.expr.Expr
import kiv.proof.{Seq, Treepath}
import kiv.project.Unitname

/**
 * The prover state as the commands see it: one method per command the GUI (or a heuristic) can
 * send; each performs the command and returns the new state. The prover's states implement it.
 */
trait KIVInterface {
  /* text commands of the menus */
  def ExecOldCommand(line: String): KIVInterface

  /* leaving the prover */
  def ExitKIV(): KIVInterface

  /* project level */
  def Add(): KIVInterface
  /**
   * SelectNodeCommand forwards the node name here exactly as the GUI sent it.
   */
  def SelectNode(nodename: String): KIVInterface
  def WorkOnUnit(unitname: Unitname): KIVInterface
  /**
   * CloseUnits takes no argument, so it acts on whatever units the state holds at that moment.
   */
  def CloseUnits(): KIVInterface
  def TransmitOpenUnits(): KIVInterface
  def TransmitCurrentUnits(): KIVInterface
  /**
   * This method shares its name with the case class TransmitHeuristicsState, which calls it.
   */
  def TransmitHeuristicsState(): KIVInterface
  def DeleteEdgesSpec(unitname: Unitname): KIVInterface
  def ProcessUnitChange(unitname: Unitname): KIVInterface
  def SpecFilesChanged(units: List[Unitname]): KIVInterface
  def SeqFilesChanged(units: List[Unitname]): KIVInterface
  def ShowFilesChangedMsg(): KIVInterface
  /**
   * This method takes an IUnitname, whereas WorkOnUnit and the change methods above take a
   * Unitname; two unit-name types appear in this trait.
   */
  def ViewUnit_2(unitname: IUnitname): KIVInterface
  def viewProjectInfo(): KIVInterface
  def editProjectProperties(): KIVInterface
  def EditDocDirectory(): KIVInterface
  def viewAxiomDependenciesCommand(): KIVInterface

  /* specifications and modules */
  def specificationCreate(name: String): KIVInterface
  def specificationDelete(name: String): KIVInterface
  def specificationEnterLockedState(name: String): KIVInterface
  def specificationEnterProvedState(name: String): KIVInterface
  def specificationInstall(name: String): KIVInterface
  def specificationLeaveProvedState(name: String): KIVInterface
  /**
   * Unlike the other specification methods, which take a name String, this one takes a Boolean and
   * an IUnitname.
   */
  def specificationReload(b: Boolean, uname: IUnitname): KIVInterface
  def specificationUninstall(name: String): KIVInterface
  def specificationWorkOn(name: String): KIVInterface
  /**
   * viewSpecification and printSpecifications take an Int rather than a name, as do viewModules
   * and printModules.
   */
  def viewSpecification(no: Int): KIVInterface
  def printSpecifications(no: Int): KIVInterface
  def moduleDelete(name: String): KIVInterface
  def moduleEnterLockedState(name: String): KIVInterface
  def moduleEnterProvedState(name: String): KIVInterface
  def moduleInstall(name: String): KIVInterface
  def moduleLeaveProvedState(name: String): KIVInterface
  def modulePrint(uname: IUnitname): KIVInterface
  def moduleReload(name: String): KIVInterface
  def moduleUninstall(name: String): KIVInterface
  def moduleWorkOn(name: String): KIVInterface
  def viewModules(no: Int): KIVInterface
  def printModules(no: Int): KIVInterface
  def DeleteSpecification(): KIVInterface
  def InstallSpecification(): KIVInterface
  def UninstallSpecification(): KIVInterface
  def EnterLockedState(): KIVInterface
  def EnterProvedState(): KIVInterface
  def LeaveProvedState(): KIVInterface
  def PrintSpecificationXML(): KIVInterface
  def SendCurrentSigEntries(): KIVInterface
  def SendCurrentSpecText(): KIVInterface

  /* theorems */
  def viewTheorem(name: String): KIVInterface
  /**
   * This overload is the one ViewTheoremCommand reaches; viewTheorem(String) above is not called
   * from any command class here.
   */
  def viewTheorem(name: Option[String]): KIVInterface
  def viewSpecTheorem(names: List[String]): KIVInterface
  def ViewTheorems(name: String): KIVInterface
  def ViewTheoremsAsk(): KIVInterface
  def EditTheorems(params: List[ICommandparams]): KIVInterface
  def DeleteTheorem(name: String): KIVInterface
  def DeleteTheoremsAsk(): KIVInterface
  def CopyTheorems(name: String): KIVInterface
  def CopyTheoremsAsk(): KIVInterface
  def UnlockTheorems(): KIVInterface
  def AnalyzeTheorem(): KIVInterface
  def AnalyzeTheorems(names: List[String]): KIVInterface
  def checkTheoremWithKodkod(theoremname: String): KIVInterface
  def printLemmasReadable(): KIVInterface
  def ShowTheoremPopup(name: String): KIVInterface
  /**
   * FileSaveCommand forwards here with no arguments.
   */
  def FileSave(): KIVInterface

  /* simplifier, forward, cut and elimination rules */
  def addSimplifierRules(names: List[String]): KIVInterface
  def deleteSimplifierRules(names: List[String]): KIVInterface
  def addLocalSimplifierRules(names: List[String]): KIVInterface
  def deleteLocalSimplifierRules(names: List[String]): KIVInterface
  def addForwardRules(names: List[String]): KIVInterface
  def deleteForwardRules(names: List[String]): KIVInterface
  def addLocalForwardRules(names: List[String]): KIVInterface
  def deleteLocalForwardRules(names: List[String]): KIVInterface
  def addCutRules(names: List[String]): KIVInterface
  def deleteCutRules(names: List[String]): KIVInterface
  def addLocalCutRules(names: List[String]): KIVInterface
  def deleteLocalCutRules(names: List[String]): KIVInterface
  def addEliminationRules(names: List[String]): KIVInterface
  def deleteEliminationRules(names: List[String]): KIVInterface

  /* proofs */
  def BeginProof(name: String): KIVInterface
  def BeginProofExt(name: String, b1: Boolean, b2: Boolean, b3: Boolean): KIVInterface
  /**
   * The parameter is an Option, but ContinueProofCommand always passes Some.
   */
  def ContinueProof(name: Option[String]): KIVInterface
  def LoadProof(name: Option[String]): KIVInterface
  def Reprove(name: Option[String]): KIVInterface
  /**
   * ReProof and Reprove are separate methods whose names differ only in case and whose parameters
   * differ, so take care which one an edit touches.
   */
  def ReProof(heuList: List[String], cmdparam: ICommandparams): KIVInterface
  def viewProof(name: String): KIVInterface
  /**
   * ViewProofCommand calls the String overload above, not this one.
   */
  def viewProof(name: Option[String]): KIVInterface
  def viewProofInfo(name: String): KIVInterface
  def InsertLemma(name: String): KIVInterface
  def InsertProofLemma(id: Int): KIVInterface
  def setHeuristics(b: Boolean, names: List[String]): KIVInterface
  def SelectHeuristics(arg: Option[(Option[String], List[String])]): KIVInterface
  def AddHeuristicsInfo(elb: IExtralemmabase): KIVInterface
  def DeleteHeuristicsInfo(elb: IExtralemmabase): KIVInterface
  def Counterexample(arg: Option[(List[Expr], Boolean, Boolean)]): KIVInterface
  /**
   * This receives the nested command list from BeginSubproofCommand unchanged.
   */
  def BeginSubproof(seq: Seq, commands: List[CosiCommand]): KIVInterface
  def EndSubproof(): KIVInterface

  /* proof trees */
  def UpdateTreeComment(id: Int, nodeNo: Int, newComment: String): KIVInterface
  def PruneTree(id: Int): KIVInterface
  def SavePruneViewTree(id: Int): KIVInterface
  /**
   * MakeLemmaCommand passes its arg here, and that arg is None unless the caller supplied one.
   */
  def MakeLemma(id: Int, arg: Option[(Treepath, String)]): KIVInterface
  def ReplayTree(id: Int): KIVInterface
  def ReplayAdjustRuleTree(id: Int): KIVInterface
  def ApplyProofLemma(id: Int): KIVInterface
  def ApplyVDInduction(id: Int): KIVInterface
  def MarkRules(id: Int): KIVInterface
  def MarkSimprules(id: Int): KIVInterface
  /**
   * KeepTreeCommand passes keep unchanged, whether it is true or false.
   */
  def KeepTree(id: Int, keep: Boolean): KIVInterface
  def SwitchGoal(id: Int): KIVInterface
  def CollapseTree(id: Int): KIVInterface
  def TreeQuit(id: Int): KIVInterface
  def TreeContinue(id: Int): KIVInterface

  /* html, latex and java export */
  def ExportHTML(unitname: Unitname, includeProofs: Boolean): KIVInterface
  def RemoveExportedProjectHTML(): KIVInterface
  def DeleteHtml(): KIVInterface
  def HtmlDevgraph(): KIVInterface
  def HtmlEverythingButproofs(): KIVInterface
  def HtmlProofs(): KIVInterface
  def HtmlStatistics(): KIVInterface
  def HtmlSymbols(): KIVInterface
  def ExportJavaSourceFiles(): KIVInterface
  def ExportPPJavaSource(): KIVInterface
}
