/*
 * Holds the whole state of the specification system as one immutable value: the development graph
 * or dummy, project info, simplifier bases, six boolean control flags, the running commands, the
 * command table, configurations, projects, unit links, the optional current unit and per-unit
 * info. Fields are case-class vals, so a command reads one Devinfo and yields another rather than
 * changing it in place. Each set method builds a new Devinfo that differs in one field only. The
 * companion object creates starting states, and every mixed-in trait adds its members as methods
 * callable on any Devinfo.
 */
package kiv.kivstate

import kiv.command._
import kiv.project.{AddDevinfo, CopyDevinfo, CreateDevinfo, CreateunitDevinfo, DeleteDevinfo, Devgraph,
  DevgraphFctDevinfo, Devgraphordummy, DevprovedDevinfo, InstallDevinfo, LatexProjectDevinfo,
  LeaveprovedstateDevinfo, LibraryDevinfo, LoadDevinfo, LockedstateDevinfo, LocksDevinfo, ModreloadDevinfo,
  Projectinfo, ProvedstateDevinfo, ReloadDevinfo, ReloadUnitDevinfo, RenameDevinfo, SaveDevinfo, SelectDevinfo, ShowDevinfo,
  UninstallDevinfo, Unitname}
import kiv.util._
import kiv.lemmabase._
import kiv.fileio.LoadFctDevinfo
import kiv.gui.{DialogDevinfo, EditDevinfo, OutputFunctionsDevinfo, ShowDavinciDevinfo}
import kiv.java.{BaseDevinfo, MemoryDevinfo, ShortarithDevinfo, VisitsDevinfo}
import kiv.kodkod.KodkodFctDevinfo
import kiv.prog.ProgFctDevinfo
import kiv.proof.{InfoFctDevinfo, TreeFctDevinfo}
import kiv.proofreuse.{ReuseDevinfo, ReusecommandsDevinfo}
import kiv.rule.{ProoflemmaDevinfo, UpdateDevinfo}
import kiv.simplifier.GenerateRulesDevinfo

// The spec system state:
// -> the devinfo:
// devgraph
// a (non-interactive) command will start in state (devgraph, devinfo)
// and will end in state (devgraph', devinfo').


case class Devinfo(devinfodvg : Devgraphordummy,
                   devinfopinfo : Projectinfo,
                   /* the bases (specclsname, baselist, spec lemma bases), where base-list is a list of */
                   /* pairs of the form (basename, simp-rule-names) */
                   devinfobases : List[Tuple3[String, List[Pair[String, List[String]]], List[Speclemmabases]]],
                   devinfoclosewindowsp : Boolean,
                   devinfoswitchwindowsp : Boolean,
                   devinfoexitp : Boolean /*to exit KIV*/,
                   devinforetryp : Boolean,
                   devinfononinteractivep : Boolean,
                   devinfodonttryheuristicsp : Boolean,
                   devinfocurrentcommands : List[Tuple3[Devcommand, Commandparams, Any]],
                   devinfocommands : DevCommands,
                   devinfoconfigs : List[Pair[String, List[List[String]]]],
                   devinfoprojects : List[List[String]],
                   devinfolinks : List[Pair[Unitname, Extunitname]],
                   currentUnit : Option[Unitname],
                   devinfounits : List[Unitinfo])
  extends KivType with
    /* other toplevel devinfos */
    KIV with AddDevinfo with AddLemmaDevinfo with AnalyseTheoremDevinfo with AnalyseJavaDevinfo with BaseDevinfo with
    // Every trait in this list contributes its members to Devinfo, so two of them declaring the
    // same concrete member without an override would stop the class from compiling.
    BasicfunsDevinfo with BeginProofDevinfo with ChangeDevinfo with CheckLemmabaseDevinfo with
    CheckProofsDevinfo with ContextDevinfo with ContextFctDevinfo with ControlloopDevinfo with
    CopyDevinfo with CopyLemmaDevinfo with CounterexampleDevinfo with CreateDevinfo with
    CreateunitDevinfo with CutRulesDevinfo with DatasFctDevinfo with DavinciDevinfo with
    DeleteDevinfo with DeleteLemmaDevinfo with DevgraphFctDevinfo with DevinfoFctDevinfo with
    DevprovedDevinfo with DialogDevinfo with EditDevinfo with ElimDevinfo with ExitDevinfo with
    FeaturesDevinfo with ForwardDevinfo with GenerateRulesDevinfo with GoalstateDevinfo with
    HeuristicDevinfo with HotlemmasDevinfo with HtmlDevinfo with InfoFctDevinfo with
    InstallDevinfo with JavacmdDevinfo with KivCommandsDevinfo with KodkodFctDevinfo with
    LatexcmdDevinfo with LatexProjectDevinfo with LeaveprovedstateDevinfo with LemmaPopupDevinfo with
    LibraryDevinfo with LoadDevinfo with LoadFctDevinfo with LockedstateDevinfo with LocksDevinfo with
    MakeLemmaDevinfo with MemoryDevinfo with ModreloadDevinfo with OutputFunctionsDevinfo with
    ProgFctDevinfo with ProoflemmaCmdDevinfo with ProoflemmaDevinfo with ProvedstateDevinfo with
    PrunetreeDevinfo with ReloadDevinfo with ReloadUnitDevinfo with RenameDevinfo with ReplayDevinfo with ReusecommandsDevinfo with
    ReuseDevinfo with SaveDevinfo with SaveLemmasDevinfo with SelectDevinfo with ShortarithDevinfo with
    ShowDavinciDevinfo with ShowDevinfo with ShowLemmasDevinfo with ShowseqDevinfo with SimplifiercmdDevinfo with
    SpecsDevinfo with StatisticDevinfo with SubproofDevinfo with SystemcmdsDevinfo with TocosiDevinfo with
    TreecommentDevinfo with TreeFctDevinfo with UninstallDevinfo with UnitDevinfo with UnlockDevinfo with
    UpdateDevinfo with VisitsDevinfo with XmlcmdDevinfo with MiscDevinfo
{

  /**
   * True exactly when currentUnit is Some; test this before calling devinfocurrentunit.
   */
  def devinfocurrentunitp = this.currentUnit match {case Some(x) => true
                                                    case _ => false };
  /**
   * Unwraps currentUnit with get and no check, so with currentUnit = None it throws
   * NoSuchElementException.
   */
  def devinfocurrentunit = this.currentUnit.get;


  /**
   * Replaces the graph and passes the other fifteen fields through unchanged; like every setter
   * below, it leaves the receiver as it was, so the caller must keep the returned value.
   */
  def setDevinfodvg(x : Devgraphordummy) = Devinfo(x, devinfopinfo, devinfobases,
                                                   devinfoclosewindowsp, devinfoswitchwindowsp,
                                                   devinfoexitp, devinforetryp, devinfononinteractivep,
                                                   devinfodonttryheuristicsp,
                                                   devinfocurrentcommands, devinfocommands,
                                                   devinfoconfigs, devinfoprojects,
                                                   devinfolinks, currentUnit, devinfounits)
  /**
   * Swaps in a new Projectinfo while keeping the graph and all other fields.
   */
  def setDevinfopinfo(x : Projectinfo) = Devinfo(devinfodvg, x, devinfobases, devinfoclosewindowsp,
                                                 devinfoswitchwindowsp, devinfoexitp,
                                                 devinforetryp, devinfononinteractivep,
                                                 devinfodonttryheuristicsp,
                                                 devinfocurrentcommands, devinfocommands,
                                                 devinfoconfigs, devinfoprojects,
                                                 devinfolinks, currentUnit, devinfounits)
  /**
   * Replaces the full list of base triples with no merge, so any entry left out of x is gone from
   * the new state.
   */
  def setDevinfobases(x : List[Tuple3[String, List[Pair[String, List[String]]], List[Speclemmabases]]]) =
    Devinfo(devinfodvg, devinfopinfo, x, devinfoclosewindowsp, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, devinfononinteractivep,
            devinfodonttryheuristicsp, devinfocurrentcommands, devinfocommands,
            devinfoconfigs, devinfoprojects,
            devinfolinks, currentUnit, devinfounits)
  /**
   * Sets the close-windows flag, which both factory methods start at true.
   */
  def setDevinfoclosewindowsp(x : Boolean) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, x, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, devinfononinteractivep,
            devinfodonttryheuristicsp, devinfocurrentcommands, devinfocommands,
            devinfoconfigs, devinfoprojects,
            devinfolinks, currentUnit, devinfounits)
  /**
   * Sets the switch-windows flag, which both factory methods start at true.
   */
  def setDevinfoswitchwindowsp(x : Boolean) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, devinfoclosewindowsp, x, devinfoexitp,
            devinforetryp, devinfononinteractivep, devinfodonttryheuristicsp, devinfocurrentcommands,
            devinfocommands, devinfoconfigs, devinfoprojects, devinfolinks, currentUnit, devinfounits)
  /**
   * Sets the exit flag; both factory methods start it at false, so a fresh state never asks KIV to
   * exit.
   */
  def setDevinfoexitp(x : Boolean) = Devinfo(devinfodvg, devinfopinfo, devinfobases,
                                             devinfoclosewindowsp, devinfoswitchwindowsp,
                                             x, devinforetryp, devinfononinteractivep,
                                             devinfodonttryheuristicsp, devinfocurrentcommands,
                                             devinfocommands, devinfoconfigs, devinfoprojects,
                                             devinfolinks, currentUnit, devinfounits)
  /**
   * Sets the retry flag, which both factory methods start at true.
   */
  def setDevinforetryp(x : Boolean) = Devinfo(devinfodvg, devinfopinfo, devinfobases,
                                              devinfoclosewindowsp, devinfoswitchwindowsp,
                                              devinfoexitp, x, devinfononinteractivep,
                                              devinfodonttryheuristicsp, devinfocurrentcommands,
                                              devinfocommands, devinfoconfigs, devinfoprojects,
                                              devinfolinks, currentUnit, devinfounits)
  /**
   * Sets the non-interactive flag, which both factory methods start at false.
   */
  def setDevinfononinteractivep(x : Boolean) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, devinfoclosewindowsp, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, x, devinfodonttryheuristicsp, devinfocurrentcommands,
            devinfocommands, devinfoconfigs, devinfoprojects, devinfolinks, currentUnit, devinfounits)
  /**
   * Sets the flag that skips trying heuristics; both factory methods start it at false, so
   * heuristics are not skipped by default.
   */
  def setDevinfodonttryheuristicsp(x : Boolean) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, devinfoclosewindowsp, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, devinfononinteractivep, x, devinfocurrentcommands,
            devinfocommands, devinfoconfigs, devinfoprojects, devinfolinks, currentUnit, devinfounits)
  /**
   * Replaces the list of (command, parameters, extra) triples; the third element is typed Any, so
   * its meaning is fixed only by the code that builds the triples.
   */
  def setDevinfocurrentcommands(x:List[Tuple3[Devcommand, Commandparams, Any]]) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, devinfoclosewindowsp, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, devinfononinteractivep,
            devinfodonttryheuristicsp, x, devinfocommands, devinfoconfigs, devinfoprojects,
            devinfolinks, currentUnit, devinfounits)
  /**
   * Replaces the configuration pairs of a name and a list of string lists; create_devinfo takes
   * them as an argument, while default_devinfo starts with none.
   */
  def setDevinfoconfigs(x : List[Pair[String, List[List[String]]]]) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, devinfoclosewindowsp, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, devinfononinteractivep,
            devinfodonttryheuristicsp, devinfocurrentcommands, devinfocommands, x,
            devinfoprojects, devinfolinks, currentUnit, devinfounits)
  /**
   * Replaces the project list, each entry itself a list of strings, as passed to create_devinfo.
   */
  def setDevinfoprojects(x : List[List[String]]) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, devinfoclosewindowsp, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, devinfononinteractivep,
            devinfodonttryheuristicsp, devinfocurrentcommands, devinfocommands, devinfoconfigs,
            x, devinfolinks, currentUnit, devinfounits)

  /**
   * Replaces the pairs linking a Unitname to an Extunitname; both factory methods start this list
   * empty.
   */
  def setDevinfolinks(x : List[Pair[Unitname, Extunitname]]) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, devinfoclosewindowsp, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, devinfononinteractivep,
            devinfodonttryheuristicsp, devinfocurrentcommands, devinfocommands, devinfoconfigs,
            devinfoprojects, x, currentUnit, devinfounits)
  /**
   * Takes an Option so the current unit can be cleared as well as set; after setCurrentUnit(None),
   * devinfocurrentunitp is false and devinfocurrentunit throws.
   */
  def setCurrentUnit(unitname:Option[Unitname]) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, devinfoclosewindowsp, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, devinfononinteractivep,
            devinfodonttryheuristicsp, devinfocurrentcommands, devinfocommands, devinfoconfigs,
            devinfoprojects, devinfolinks, unitname, devinfounits)
  /**
   * Replaces the per-unit info list, which both factory methods start empty.
   */
  def setDevinfounits(x : List[Unitinfo]) =
    Devinfo(devinfodvg, devinfopinfo, devinfobases, devinfoclosewindowsp, devinfoswitchwindowsp,
            devinfoexitp, devinforetryp, devinfononinteractivep,
            devinfodonttryheuristicsp, devinfocurrentcommands, devinfocommands, devinfoconfigs,
            devinfoprojects, devinfolinks, currentUnit, x)

  /**
   * Printing a Devinfo yields this fixed text instead of the case-class rendering of all sixteen
   * fields.
   */
  override def toString = "** SOME DEVINFO **"
}

/**
 * Both factory methods use the same flag values and empty lists; they differ only in where the
 * graph, project info, configs and projects come from.
 */
object Devinfo
{

  /**
   * Builds a fresh state from just a project name, deriving a default graph and internal project
   * info from it. For example, default_devinfo(p) gives closewindowsp = true, switchwindowsp =
   * true, exitp = false, retryp = true, noninteractivep = false, donttryheuristicsp = false and
   * currentUnit = None.
   */
  def default_devinfo(projectname : String) =
    // A new DevCommands is built from devcommands.all_devcommands on each call, so separate fresh
    // states do not share one command-table object.
    Devinfo(Devgraph.default_devgraph(projectname),
            Projectinfo.default_internprojectinfo(projectname),
            List(), true, true, false, true, false, false, List(), new DevCommands(devcommands.all_devcommands), List(), List(), List(),None, List())

  /**
   * Wraps a graph and project info supplied by the caller, together with the given configs and
   * project lists. Bases, current commands, links and units start empty, and no unit is current.
   */
  def create_devinfo(dvg : Devgraphordummy, pinfo : Projectinfo,
                     configs : List[Pair[String, List[List[String]]]],
                     pros : List[List[String]]) : Devinfo =
    // The positional flags true, true, false, true, false, false map to close, switch, exit,
    // retry, non-interactive and dont-try-heuristics, matching default_devinfo; reordering the
    // constructor parameters would silently change both.
    Devinfo(dvg, pinfo, List(), true, true, false, true, false, false, List(),
            new DevCommands(devcommands.all_devcommands), configs, pros, List(), None, List())
}
