/*
 * The trait implements the GUI's KIVInterface on top of Devinfo. Most methods wrap their GUI
 * arguments (names, unit names, tree window ids) into Commandparams with the private helpers
 * below, call the matching devinput method and return the Devinfo it yields. A few do the work
 * here instead: ExecOldCommand parses a menu text line and picks a rule or a command,
 * SpecFilesChanged and SeqFilesChanged react to files changed on disk, AnalyzeTheorems reports the
 * rule kinds of theorems, and DeleteHtml removes exported pages. Methods that only talk to the GUI
 * return this, the state unchanged.
 */
package kiv.kivstate

import kiv.command.{Commandparams, goals}
import kiv.command.CommandparamConstrs._
import kiv.communication._
import kiv.expr.Expr
import kiv.gui.{dialog_fct, parsedialogline}
import kiv.printer.prettyprint.lformat
import kiv.proof.{Seq, Treepath}
import kiv.project.{Modulename, Specname, Unitname}
import kiv.util.basicfuns

/**
 * The prover state inside a project as the GUI's commands see it: each command of the
 * KIVInterface runs the devinput body of the same command.
 */
trait KIV extends KIVInterface {
  // Because of the self type, KIV can only be mixed into Devinfo, so `this` is the current prover
  // state and the devinput methods and devinfo fields are in scope.
  self: Devinfo =>

  private def unitarg(u: Unitname): Commandparams = mkunitnamecmdparam(u)
  /**
   * A bare name is read as a specification here and as a module in modarg, so the same string can
   * select different units.
   */
  private def specarg(name: String): Commandparams = mkunitnamecmdparam(Specname(name))
  private def modarg(name: String): Commandparams = mkunitnamecmdparam(Modulename(name))
  private def namesarg(names: List[String]): Commandparams = mknamescmdparam(names)
  /**
   * The tree window id travels as a plain integer parameter; the called commands look the window
   * up from it.
   */
  private def treearg(id: Int): Commandparams = mkintcmdparam(id)
  /**
   * IUnitname is only an interface type, so the value is widened to Any and matched; any
   * implementation that is not a Unitname goes to print_error_anyfail with the message instead of
   * yielding a unit.
   */
  private def iunit(u: IUnitname): Unitname = (u: Any) match {
    case x: Unitname => x
    case _ => basicfuns.print_error_anyfail(lformat("Unknown unit ~A", u))
  }
  /**
   * Same check as iunit for command parameters that arrive through the interface type.
   */
  private def icmdparam(p: ICommandparams): Commandparams = (p: Any) match {
    case x: Commandparams => x
    case _ => basicfuns.print_error_anyfail(lformat("Unknown command parameter ~A", p))
  }
  /** A unit of the current project by its number in the list of specifications or modules. */
  private def nth_unit(no: Int, modp: Boolean): Unitname =
    // no is an index into the project's list of module names or specification names, so the GUI's
    // list order must match those lists.
    if (modp) Modulename(devinfodvg.devmodnames(no)) else Specname(devinfodvg.devspecnames(no))
  /** Runs the command with its name given as the GUI's text command does. */
  private def run_devcommand(name: String, arg: Commandparams): Devinfo =
    find_devcommand(name).noninteractivedevcmd(arg, this)

  /* text commands of the menus: "Name foo Proof Begin", "Unit reload x-spec", "File Save", … */
  def ExecOldCommand(line: String): KIVInterface = {
    // rarg tells whether the line carried arguments; that decides the branches below.
    val (name, rarg) = parsedialogline.parse_dialog_line(line)
    // a rule of the strategy window's rule list is applied to the current goal
    if (rarg.noreadcommandargp && devinfocurrentunitp && devinfosysinfo.current_proofp &&
        (devinfosysinfo.allrulebags ++ kiv.rule.kivrules.partialdlrules ++ kiv.rule.kivrules.totaldlrules).exists(_.name == name))
      // The rule is applied with an empty rule argument and no test result, marked as an
      // interactive choice.
      devinput_apply_rule_arg(mkapplyrulecmdparam(false, name, kiv.rule.Emptyarg, kiv.proof.infofct.interactive_heu, kiv.rule.Notestres))
    else {
      val cmd = find_devcommand(name)
      // Without arguments the command's interactive variant runs; with arguments they are
      // converted and the non-interactive variant runs.
      if (rarg.noreadcommandargp) cmd.interactivedevcmd(this)
      else cmd.noninteractivedevcmd(rarg.convert_readcommandarg_To_commandparam, this)
    }
  }

  def ExitKIV(): KIVInterface = devinput_exit_davinci

  /* project level */
  def Add(): KIVInterface = devinput_add
  def SelectNode(nodename: String): KIVInterface = devinput_handle_davinci_command_arg(namesarg(List(nodename)))
  def WorkOnUnit(unitname: Unitname): KIVInterface = devinput_work_on_unit_arg(unitarg(unitname))
  def CloseUnits(): KIVInterface = devinput_discard_all_units
  def TransmitOpenUnits(): KIVInterface = { dlg_send_open_units; this }
  /**
   * The three sends run in this order; the state is returned unchanged, so only their effects on
   * the GUI remain.
   */
  def TransmitCurrentUnits(): KIVInterface = {
    dlg_send_open_units
    dlg_switch_unit
    dlg_send_current_theorembase
    this
  }
  def TransmitHeuristicsState(): KIVInterface = devinput_dlg_send_current_heuristics
  def DeleteEdgesSpec(unitname: Unitname): KIVInterface = devinput_delete_edges_unit_arg(unitarg(unitname))
  def ProcessUnitChange(unitname: Unitname): KIVInterface = devinput_reload_unit_full_arg(Some(unitname))
  def SpecFilesChanged(units: List[Unitname]): KIVInterface = {
    val loaded = units.filter(unit_loadedp)
    // Nothing is reloaded and nothing is written when none of the changed units is loaded; e.g.
    // for changed units a and b with only b loaded the status reads "The specification of b
    // changed on file; reload to use it.", and with both loaded the names are joined as "a, b".
    if (loaded.nonEmpty)
      dialog_fct.write_status(lformat("The specification of ~{~A~^, ~} changed on file; reload to use it.",
                                      loaded.map(_.name)))
    this
  }
  def SeqFilesChanged(units: List[Unitname]): KIVInterface =
    // Each loaded unit is switched to and its theorem base reloaded with "load", each step on the
    // state the previous one left; orl keeps the previous state when a unit's switch or reload
    // fails, so the remaining units are still handled.
    units.filter(unit_loadedp).foldLeft(this: Devinfo)((d, u) =>
      basicfuns.orl(() => d.switch_unitinfo(u).devinput_change_lemma_h(mknamecmdparam("load")), () => d))
  def ShowFilesChangedMsg(): KIVInterface = {
    basicfuns.print_info("Files changed", "Files of open units were changed outside the prover; reload the units to use them.")
    this
  }
  def ViewUnit_2(unitname: IUnitname): KIVInterface = devinput_view_unit_arg(unitarg(iunit(unitname)))
  def viewProjectInfo(): KIVInterface = devinput_show_project_info
  def editProjectProperties(): KIVInterface = devinput_edit_project_properties
  def EditDocDirectory(): KIVInterface = {
    kiv.fileio.file.openEditor(kiv.fileio.globalfiledirnames.doc_directory())
    this
  }
  /**
   * The null parameter means the command gets no argument.
   */
  def viewAxiomDependenciesCommand(): KIVInterface = devinput_view_lemma_dependencies_arg(mknullcmdparam)

  /* specifications and modules */
  def specificationCreate(name: String): KIVInterface = devinput_create_spec
  def specificationDelete(name: String): KIVInterface = devinput_delete_unit_arg(specarg(name))
  /**
   * The locked and proved state commands take a list of units; the single spec is passed as a
   * one-element list.
   */
  def specificationEnterLockedState(name: String): KIVInterface = devinput_enter_locked_state_arg(mkunitnamescmdparam(List(Specname(name))))
  def specificationEnterProvedState(name: String): KIVInterface = devinput_enter_proved_state_arg(mkunitnamescmdparam(List(Specname(name))))
  def specificationInstall(name: String): KIVInterface = devinput_install_unit_arg(specarg(name))
  def specificationLeaveProvedState(name: String): KIVInterface = devinput_leave_proved_state_arg(mkunitnamescmdparam(List(Specname(name))))
  def specificationReload(b: Boolean, uname: IUnitname): KIVInterface =
    // b true runs the plain reload, b false the full reload of the same unit.
    if (b) devinput_reload_unit_arg(unitarg(iunit(uname))) else devinput_reload_unit_full_arg(Some(iunit(uname)))
  def specificationUninstall(name: String): KIVInterface = devinput_uninstall_unit_arg(specarg(name))
  def specificationWorkOn(name: String): KIVInterface = devinput_work_on_unit_arg(specarg(name))
  def viewSpecification(no: Int): KIVInterface = devinput_view_unit_arg(unitarg(nth_unit(no, false)))
  def printSpecifications(no: Int): KIVInterface = devinput_print_unit_arg(unitarg(nth_unit(no, false)))
  def moduleDelete(name: String): KIVInterface = devinput_delete_unit_arg(modarg(name))
  def moduleEnterLockedState(name: String): KIVInterface = devinput_enter_locked_state_arg(mkunitnamescmdparam(List(Modulename(name))))
  def moduleEnterProvedState(name: String): KIVInterface = devinput_enter_proved_state_arg(mkunitnamescmdparam(List(Modulename(name))))
  def moduleInstall(name: String): KIVInterface = devinput_install_unit_arg(modarg(name))
  def moduleLeaveProvedState(name: String): KIVInterface = devinput_leave_proved_state_arg(mkunitnamescmdparam(List(Modulename(name))))
  def modulePrint(uname: IUnitname): KIVInterface = devinput_print_unit_arg(unitarg(iunit(uname)))
  def moduleReload(name: String): KIVInterface = devinput_reload_unit_arg(modarg(name))
  def moduleUninstall(name: String): KIVInterface = devinput_uninstall_unit_arg(modarg(name))
  def moduleWorkOn(name: String): KIVInterface = devinput_work_on_unit_arg(modarg(name))
  def viewModules(no: Int): KIVInterface = devinput_view_unit_arg(unitarg(nth_unit(no, true)))
  def printModules(no: Int): KIVInterface = devinput_print_unit_arg(unitarg(nth_unit(no, true)))
  /**
   * These three act on the current unit rather than on a name from the GUI.
   */
  def DeleteSpecification(): KIVInterface = devinput_delete_unit_arg(unitarg(devinfocurrentunit))
  def InstallSpecification(): KIVInterface = devinput_install_unit_arg(unitarg(devinfocurrentunit))
  def UninstallSpecification(): KIVInterface = devinput_uninstall_unit_arg(unitarg(devinfocurrentunit))
  def EnterLockedState(): KIVInterface = devinput_enter_locked_state_current
  def EnterProvedState(): KIVInterface = devinput_enter_proved_state_current
  def LeaveProvedState(): KIVInterface = devinput_leave_proved_state_current
  def PrintSpecificationXML(): KIVInterface = devinput_print_spec_in_xml
  def SendCurrentSigEntries(): KIVInterface = { dlg_switch_unit; this }
  def SendCurrentSpecText(): KIVInterface = devinput_dlg_send_current_spec_text

  /* theorems */
  def viewTheorem(name: String): KIVInterface = devinput_show_lemma_arg(mknamecmdparam(name))
  def viewTheorem(name: Option[String]): KIVInterface =
    // Without a name the command runs without argument; with one it shows that theorem directly.
    if (name.isEmpty) devinput_show_lemma else devinput_show_lemma_arg(mknamecmdparam(name.get))
  def viewSpecTheorem(names: List[String]): KIVInterface = devinput_show_spec_lemmas_arg(namesarg(names))
  def ViewTheorems(name: String): KIVInterface = devinput_show_lemma_arg(mknamecmdparam(name))
  def ViewTheoremsAsk(): KIVInterface = devinput_show_lemma
  def EditTheorems(params: List[ICommandparams]): KIVInterface =
    // Each parameter is one theorem edit, applied in order to the state the previous edit
    // returned; a parameter that is not a Commandparams stops the fold in icmdparam.
    params.foldLeft(this: Devinfo)((d, p) => d.devinput_change_lemma_h(icmdparam(p)))
  def DeleteTheorem(name: String): KIVInterface = devinput_delete_lemmas_arg(namesarg(List(name)))
  def DeleteTheoremsAsk(): KIVInterface = devinput_delete_lemmas
  def CopyTheorems(name: String): KIVInterface = devinput_copy_lemmas_arg(mknamecmdparam(name))
  def CopyTheoremsAsk(): KIVInterface = devinput_copy_lemmas
  def UnlockTheorems(): KIVInterface = devinput_unlock_lemmas
  def AnalyzeTheorem(): KIVInterface = devinput_analyse_theorem
  /** The theorem popup's Analyze as Simplifier Rule: the kinds of simplifier rule each theorem is good for. */
  def AnalyzeTheorems(names: List[String]): KIVInterface = {
    import kiv.lemmabase.LemmainfoList._
    // Theorems whose goal is not a sequent are dropped from the report without a row.
    val rows = names.map(devinfobase.thelemmas.get_lemma).filter(_.lemmagoal.seqgoalp).map { l =>
      val seq = l.lemmagoal.goalseq
      // collect keeps the names of the tests that hold, in this order; e.g. a theorem good as
      // simplifier and rewrite rule but not as weak rule gives the row "name: simplifier rule,
      // rewrite rule", and one good as none gives "name: no simplifier rule".
      val kinds = List(("simplifier rule", seq.good_as_simplifier_rule), ("rewrite rule", seq.good_as_rewriterule),
                       ("weak simplifier rule", seq.good_as_weakrule)).collect { case (k, true) => k }
      l.lemmaname + ": " + (if (kinds.isEmpty) "no simplifier rule" else kinds.mkString(", ")) }
    // The format writes each row followed by a newline.
    basicfuns.print_titled_info("Analyze as simplifier rule", "Each theorem with the kinds of simplifier rule it is good as:", lformat("~{~A~%~}", rows))
    this
  }
  def checkTheoremWithKodkod(theoremname: String): KIVInterface = devinput_kodkod_check_theorem_arg(mknamecmdparam(theoremname))
  def printLemmasReadable(): KIVInterface = devinput_print_all_lemmas_readable
  def ShowTheoremPopup(name: String): KIVInterface = devinput_theorem_display_popup_menu_arg(mknamecmdparam(name))
  def FileSave(): KIVInterface = devinput_save_lemmas_unit_arg(devinfocurrentunit)

  /* simplifier, forward, cut and elimination rules */
  def addSimplifierRules(names: List[String]): KIVInterface = devinput_add_simplifier_rule_arg(namesarg(names))
  def deleteSimplifierRules(names: List[String]): KIVInterface = devinput_delete_from_simp_rules_arg(namesarg(names))
  def addLocalSimplifierRules(names: List[String]): KIVInterface = devinput_add_local_simplifier_rule_arg(namesarg(names))
  def deleteLocalSimplifierRules(names: List[String]): KIVInterface = devinput_delete_from_local_simp_rules_arg(namesarg(names))
  def addForwardRules(names: List[String]): KIVInterface = devinput_add_forward_rule_arg(namesarg(names))
  /**
   * Unlike its neighbours, this devinput method belongs to the parameter object and takes the
   * state as its argument.
   */
  def deleteForwardRules(names: List[String]): KIVInterface = namesarg(names).devinput_delete_from_forward_rules_arg(this)
  def addLocalForwardRules(names: List[String]): KIVInterface = devinput_add_local_forward_rule_arg(namesarg(names))
  def deleteLocalForwardRules(names: List[String]): KIVInterface = devinput_delete_from_local_forward_rules_arg(namesarg(names))
  def addCutRules(names: List[String]): KIVInterface = devinput_add_cut_rule_arg(namesarg(names))
  def deleteCutRules(names: List[String]): KIVInterface = devinput_delete_from_cut_rules_arg(namesarg(names))
  def addLocalCutRules(names: List[String]): KIVInterface = devinput_add_local_cut_rule_arg(namesarg(names))
  def deleteLocalCutRules(names: List[String]): KIVInterface = devinput_delete_from_local_cut_rules_arg(namesarg(names))
  def addEliminationRules(names: List[String]): KIVInterface = devinput_add_elimination_rule_arg(namesarg(names))
  def deleteEliminationRules(names: List[String]): KIVInterface = devinput_delete_from_elim_rules_arg(namesarg(names))

  /* proofs */
  def BeginProof(name: String): KIVInterface = devinput_begin_proof_arg(mkbeginproofcmdparam(name, false, false, false))
  def BeginProofExt(name: String, b1: Boolean, b2: Boolean, b3: Boolean): KIVInterface =
    devinput_begin_proof_arg(mkbeginproofcmdparam(name, b1, b2, b3))
  def ContinueProof(name: Option[String]): KIVInterface =
    // ContinueProof and LoadProof differ only in the last flag; both load the proof, and without a
    // name they take the name of the current proof.
    devinput_begin_proof_arg_loadp(mkbeginproofcmdparam(name.getOrElse(devinfosysinfo.proofname), true, false, false), true)
  def LoadProof(name: Option[String]): KIVInterface =
    devinput_begin_proof_arg_loadp(mkbeginproofcmdparam(name.getOrElse(devinfosysinfo.proofname), true, false, true), true)
  def Reprove(name: Option[String]): KIVInterface =
    devinput_begin_proof_arg(mkbeginproofcmdparam(name.getOrElse(devinfosysinfo.proofname), false, true, false))
  def ReProof(heuList: List[String], cmdparam: ICommandparams): KIVInterface =
    // The heuristics are selected on the state after the proof has begun, so they apply to the new
    // proof.
    devinput_begin_proof_arg(icmdparam(cmdparam)).devinput_select_heuristics_arg(namesarg(heuList))
  def viewProof(name: String): KIVInterface = devinput_show_any_tree_arg(mknamecmdparam(name))
  def viewProof(name: Option[String]): KIVInterface =
    if (name.isEmpty) devinput_view_proof else devinput_show_any_tree_arg(mknamecmdparam(name.get))
  def viewProofInfo(name: String): KIVInterface = devinput_show_proof_info_arg(mknamecmdparam(name))
  def InsertLemma(name: String): KIVInterface = devinput_insert_lemma_arg(mknamecmdparam(name))
  def InsertProofLemma(id: Int): KIVInterface = devinput_insert_proof_lemma_arg(treearg(id))
  def setHeuristics(b: Boolean, names: List[String]): KIVInterface =
    // With b false the names are ignored and the heuristics are switched off.
    if (b) devinput_select_heuristics_arg(namesarg(names)) else devinput_disable_heuristics
  def SelectHeuristics(arg: Option[(Option[String], List[String])]): KIVInterface =
    // Only the list of heuristic names is used; the first component of the pair is not read.
    if (arg.isEmpty) devinput_select_heuristics else devinput_select_heuristics_arg(namesarg(arg.get._2))
  def AddHeuristicsInfo(elb: IExtralemmabase): KIVInterface = devinput_add_specheuinfo
  def DeleteHeuristicsInfo(elb: IExtralemmabase): KIVInterface = devinput_delete_from_specheuinfo
  def Counterexample(arg: Option[(List[Expr], Boolean, Boolean)]): KIVInterface =
    // The fast search runs only when an argument is given and its first flag is true; the
    // expressions and the second flag are not passed on.
    if (arg.isEmpty || !arg.get._2) devinput_counter_example_arg(mknullcmdparam)
    else devinput_counter_example_fast_arg(mknullcmdparam)
  def BeginSubproof(seq: Seq, commands: List[CosiCommand]): KIVInterface = devinput_begin_subproof(seq, commands)
  def EndSubproof(): KIVInterface = devinput_end_subproof

  /* proof trees */
  /** nodeNo is the node's number in the tree window, as "Tree Update Comment" takes it */
  def UpdateTreeComment(id: Int, nodeNo: Int, newComment: String): KIVInterface = {
    // The tree window maps its node number to the path the command needs.
    val path = kiv.gui.PaintTree.get_path_for_node(id, nodeNo)
    val d = devinput_tree_update_comment_arg(mklistofcmdparams(List(mktreepathcmdparam(id, Treepath(path)), mknamecmdparam(newComment))))
    // The window's comment is changed only after the command has returned, so a command that
    // throws leaves the displayed comment as it was.
    kiv.gui.PaintTree.update_tree_comment(id, nodeNo, newComment)
    d
  }
  /** at the node selected in the tree window */
  def PruneTree(id: Int): KIVInterface = devinput_prune_tree
  /**
   * The lemmas are saved first and the tree pruned on the saved state; id is not used.
   */
  def SavePruneViewTree(id: Int): KIVInterface = devinput_save_lemmas_unit_arg(devinfocurrentunit).devinput_prune_tree
  def MakeLemma(id: Int, arg: Option[(Treepath, String)]): KIVInterface =
    // Without a path and name the command gets only the tree id; otherwise it gets the node's path
    // and the new lemma's name.
    if (arg.isEmpty) devinput_make_lemma_arg(treearg(id))
    else devinput_make_lemma_arg(mktreepathnamecmdparam(id, arg.get._1, arg.get._2))
  def ReplayTree(id: Int): KIVInterface = devinput_replay_tree_arg(treearg(id))
  def ReplayAdjustRuleTree(id: Int): KIVInterface = devinput_replay_tree_adjust_arg(treearg(id))
  def ApplyProofLemma(id: Int): KIVInterface = devinput_insert_proof_lemma_arg(treearg(id))
  def ApplyVDInduction(id: Int): KIVInterface = devinput_apply_vdinduction_arg(treearg(id))
  def MarkRules(id: Int): KIVInterface = devinput_view_simprules_id_arg(treearg(id))
  /**
   * MarkRules and MarkSimprules run the same command.
   */
  def MarkSimprules(id: Int): KIVInterface = devinput_view_simprules_id_arg(treearg(id))
  def KeepTree(id: Int, keep: Boolean): KIVInterface =
    if (keep) devinput_keep_tree_arg(treearg(id)) else devinput_unkeep_tree_arg(treearg(id))
  /** to the goal selected in the tree window, else to one chosen from a list */
  def SwitchGoal(id: Int): KIVInterface = kiv.gui.PaintTree.last_selection_premno(id) match {
    // A premise number of 0 means nothing is selected in the window, so the goal is chosen from a
    // list; otherwise premise p becomes the one-step path List(p).
    case 0 => goals.devinput_switch_goal(this)
    case p => goals.devinput_switch_goal_arg(mktreepathcmdparam(id, Treepath(List(p))), this)
  }
  /**
   * The tree id is not passed; the current tree is shown with the flag false.
   */
  def CollapseTree(id: Int): KIVInterface = devinput_show_current_tree_arg(mkboolcmdparam(false))
  def TreeQuit(id: Int): KIVInterface = devinput_quit_tree_arg(treearg(id))
  /** Continues the proof shown in the tree window. */
  def TreeContinue(id: Int): KIVInterface =
    // The window's tree name picks the proof, which is loaded and continued like ContinueProof.
    devinput_begin_proof_arg_loadp(mkbeginproofcmdparam(get_treewininfo(id).treewinname, true, false, false), true)

  /* html, latex and java export */
  def ExportHTML(unitname: Unitname, includeProofs: Boolean): KIVInterface =
    if (includeProofs) devinput_create_html_unit_with_proofs_arg(unitarg(unitname))
    else devinput_create_html_unit_arg(unitarg(unitname))
  def RemoveExportedProjectHTML(): KIVInterface = DeleteHtml()
  /** Deletes the pages (xml, html) exported into the units' export directories and their theorem directories. */
  def DeleteHtml(): KIVInterface = {
    val dvg = devinfodvg
    def delete_pages(dir: String, all: Boolean): Unit =
      // A missing directory is skipped.
      if (kiv.fileio.file.directory_p(dir))
        kiv.fileio.file.list_directory(dir).map(kiv.util.string.concdir(dir, _)).foreach(f =>
          if (kiv.fileio.file.directory_p(f)) { delete_pages(f + "/", true); kiv.fileio.file.delete_file(f) }
          else if (all || f.endsWith(".xml") || f.endsWith(".html")) kiv.fileio.file.delete_file(f))
    // Only non-library units are cleaned, each in its own export subdirectory.
    dvg.devnonlibunits.foreach(u =>
      delete_pages(kiv.util.string.concdir(u.localunitdir.truename, kiv.fileio.globalfiledirnames.export_subdirectory), false))
    dialog_fct.write_status("The exported html files are deleted.")
    this
  }
  /**
   * The project-wide html exports; each returns the state its devinput method returns.
   */
  def HtmlDevgraph(): KIVInterface = devinput_html_devgraph()
  def HtmlEverythingButproofs(): KIVInterface = devinput_html_all()
  def HtmlProofs(): KIVInterface = devinput_html_all_proofs()
  def HtmlStatistics(): KIVInterface = devinput_html_statistics()
  def HtmlSymbols(): KIVInterface = devinput_html_symbols()
  def ExportJavaSourceFiles(): KIVInterface = devinput_export_java_source_files
  def ExportPPJavaSource(): KIVInterface = devinput_export_pretty_printed_java_source
}
