package kiv.lemmabase

import kiv.command.{Beginproofcmdparam, Commandparams}
import kiv.fileio.file
import kiv.gui.iofunctions
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.kivstate.{Devinfo, Goalstate, Nogoalstate}
import kiv.printer.prettyprint.lformat
import kiv.proof._
import kiv.util.basicfuns._

/**
 * Beginning (or continuing) the proof of a theorem of the current unit: the proof under way is
 * closed (updating its theorem if it changed), the theorem's stored proof is loaded when it is
 * continued, or its analysed sequent starts the new proof; the tree window opens and the
 * heuristics start unless switched off.
 */
trait BeginProofDevinfo {
  self: Devinfo =>

  def devinput_begin_proof_arg(arg: Commandparams): Devinfo = arg match {
    case p: Beginproofcmdparam => devinput_begin_proof_arg_loadp(p, p.beginproofloadp)
    case _ => devinput_begin_proof_arg_loadp(arg, false)
  }

  /** The tree and goal infos of the stored proof of linfo. */
  def load_lemma_proof(base: Lemmabase, linfo: Lemmainfo): (Tree, List[Goalinfo]) =
    if (linfo.proofstoredp && linfo.infosstoredp) (linfo.lemmaproof, linfo.lemmaproofinfo.proofgoalinfos)
    else {
      val dir = base.lemmadir.truename
      val tree = file.load_obj(true, lformat("~A~A", dir, linfo.prooffilename)).asInstanceOf[Tree]
      val info = file.load_obj(true, lformat("~A~A", dir, linfo.infofilename)).asInstanceOf[Proofinfo]
      (tree, info.proofgoalinfos)
    }

  /**
   * loadp: an existing proof of the theorem is continued (unless the parameter says to discard
   * it); otherwise the proof starts anew from the theorem's sequent.
   */
  def devinput_begin_proof_arg_loadp(arg: Commandparams, loadp: Boolean): Devinfo = {
    val (lem_name, discardp, heuoffp, given_tree) = arg match {
      case p: Beginproofcmdparam => (p.beginproofname, p.beginproofdiscardp, p.beginproofheuoffp, p.beginprooftree)
      case _ => (arg.thenamecmdparam, false, false, None)
    }
    val cur_sysinfo = devinfosysinfo
    if (cur_sysinfo.provedstatep)
      print_error_fail("The unit is in proved state. Leave the proved state to work on its proofs.")
    if (is_subproof) print_error_fail("Finish the subproof first.")
    // A proof of another theorem under way is closed first, its theorem updated if it changed.
    val devinfo0 =
      if (!cur_sysinfo.current_proofp) this
      else if (cur_sysinfo.proofname == lem_name && loadp && !discardp) return this
      else (if (!cur_sysinfo.proofunchangedp) devinput_update_lemma else this).devinput_discard_current_proof_arg(Nil)
    val unit_info = devinfo0.get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val linfo = orl(() => base.thelemmas.get_lemma(lem_name),
                    () => print_error_anyfail(lformat("There is no theorem ~A.", lem_name)))
    if (linfo.is_axiom) print_error_fail(lformat("~A is an axiom: it needs no proof.", lem_name))
    if (linfo.is_siginvalid)
      print_error_fail(lformat("The signature of ~A is no longer valid. Change or delete the theorem.", lem_name))
    if (!linfo.lemmagoal.seqgoalp) print_error_fail(lformat("~A has no sequent to prove.", lem_name))
    // The theorem is locked while its proof is under way (unless proofs of a library need no locks).
    val lockp = !(no_proof_lock_for_libraryp && devinfodvg.unit_lib_p(devinfounitname))
    val locked = if (lockp) kiv.lemmabase.basicfuns.loadlockedlemmas_til_ok(base.lemmadir) else Nil
    if (locked.contains(lem_name) && !base.ownlockedlemmas.contains(lem_name))
      print_error_fail(lformat("~A is locked: its proof is under way elsewhere.", lem_name))
    val oldproofp = loadp && !discardp && (linfo.proofexistsp || linfo.proofstoredp)
    val (tree, infos) =
      if (given_tree.nonEmpty)
        (given_tree.get, given_tree.get.prems.map(_ => Goalinfo.default_goalinfo.setGoaltype(Maingoaltype)))
      else if (oldproofp)
        orl(() => load_lemma_proof(base, linfo),
            () => print_error_anyfail(lformat("The proof of ~A can't be loaded.", lem_name)))
      else linfo.thelemma.analyse_seq(base, sysinfo)
    if (lockp && !locked.contains(lem_name))
      kiv.lemmabase.basicfuns.savelockedlemmas_til_ok(lem_name :: locked, base.lemmadir)
    val base1 = if (lockp) base.setOwnlockedlemmas(kiv.util.primitive.adjoin(lem_name, base.ownlockedlemmas)) else base
    val open = (g: Goalinfo) => g.goaltype == Maingoaltype || g.goaltype == Sidegoaltype
    val first = infos.indexWhere(open) + 1
    // the theorems' use hierarchy includes those added since the unit was loaded
    val sysinfo1 = sysinfo.compute_lemma_hierarchy_sysinfo(base1).setProofname(lem_name).setProofunchangedp(true)
      .setSyssavedstates(Nil).setBacktrackpoints(0).setGlobalheuinfos(Nil)
      .setProoftype(if (devinfounitname.moduleunitp) Modulelemmapt else Predlogiclemmapt)
      .setSysproofsteps(tree.nodecount)
      .setSysopengoals(infos.count(open))
      .setCurrentgoal(first).setOutcurrentgoal(if (first == 0) 0 else infofct.get_goalno(first, infos))
      .setSysstate(if (first == 0) Nogoalstate(false) else Goalstate(false))
    val unit_info1 = unit_info.setUnitinfosysinfo(sysinfo1).setUnitinfotreeinfo(Treeinfo(tree, infos)).setUnitinfobase(base1)
    val sysinfo2 = sysinfo1.show_current_tree(false, unit_info1)
    val devinfo1 = devinfo0.put_unitinfo(unit_info1.setUnitinfosysinfo(sysinfo2))
    if (first > 0) iofunctions.display_goal(tree.prem(first), infos(first - 1), sysinfo2)
    // The heuristics chosen for the unit run on the new proof unless they are switched off.
    val heus = sysinfo2.currentheuristics
    val devinfo2 = if (heus.isEmpty || heuoffp) devinfo1 else devinfo1.init_heuristics(heus)
    val sysinfo3 = devinfo2.devinfosysinfo.heuristics_set(heuoffp, heus)
    val devinfo3 = devinfo2.set_devinfosysinfo(sysinfo3)
    devinfo3.correct_window
    sysinfo3.restore_line
    devinfo3
  }

  /** The user chooses a theorem whose proof begins anew. */
  def devinput_begin_proof: Devinfo = {
    val cands = devinfobase.thelemmas.filter(l => !l.is_axiom && !l.is_siginvalid && l.lemmagoal.seqgoalp).map(_.lemmaname)
    if (cands.isEmpty) print_info_fail("Begin proof", "There is no theorem to prove.")
    val name = kiv.gui.outputfunctions.get_one_selection("Begin the proof of which theorem?", cands)
    devinput_begin_proof_arg_loadp(Beginproofcmdparam(name, false, false, false), false)
  }

  /** The user chooses a theorem with a partial proof, which is continued. */
  def devinput_continue_proof: Devinfo = {
    val cands = devinfobase.thelemmas.filter(_.partiallyprovedp).map(_.lemmaname)
    if (cands.isEmpty) print_info_fail("Continue proof", "There is no partial proof to continue.")
    val name = kiv.gui.outputfunctions.get_one_selection("Continue the proof of which theorem?", cands)
    devinput_begin_proof_arg_loadp(Beginproofcmdparam(name, true, false, false), true)
  }
}
