/*
 * Runs two interactive commands on a proof-tree node the user selected: inserting it as a proof
 * lemma, or applying it as a VD induction hypothesis. Each reads the current unit's system info,
 * sequent and goal info, and warns unless the node comes from the proof in the current tree
 * window. In a goal state it then sets a backtrack point and passes the node path, as an
 * integer-list rule argument, to heu_switch. The no-argument variants only print usage
 * instructions.
 */
package kiv.command

import kiv.heuristic.heuristicswitch
import kiv.kivstate.{Devinfo, Goalstate}
import kiv.printer.prettyprint
import kiv.proof.Treepath
import kiv.rule.RuleargConstrs.mkintsarg
import kiv.rule.Notestres
import kiv.rule.prooflemma
import kiv.rule.vdinduction.apply_vdinduction_test_arg
import kiv.util.basicfuns

// ------------------------------------------------------------
//  Proof lemma
// ------------------------------------------------------------

trait ProoflemmaCmdDevinfo
{
  // Mixed into Devinfo, so get_unitinfo, devinfoctree and set_devinfosysinfo come from that class.
  self : Devinfo =>

  def devinput_insert_proof_lemma_arg(arg: Commandparams): Devinfo =
  {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val seq = unit_info.unitinfoseq
    val goalinfo = devinfogoalinfo

    // Only tree-path parameters are handled; any other parameter kind goes to basicfuns.fail.
    if (arg.treepathcmdparamp)
    {
      val to_insert = arg.thetreepathcmdparam.thetreepath
      val id = arg.treepathcmdparamid

      if (!sysinfo.current_proofp || id != sysinfo.treewindow) basicfuns.print_warning_fail("You can only insert nodes from the current proof.")

      val ctree = devinfoctree
      val spath = devinfoctreepath.thetreepath
      val ptree = ctree.tree_select(Treepath(to_insert))
      val path = to_insert

      // Rejects the node if pl_is_reachable finds a link between the current goal's path and the
      // selected subtree, since using it would make the proof circular.
      if (prooflemma.pl_is_reachable(ctree, spath, ptree, path))
        basicfuns.print_error_anyfail("Inserting this node would result in a cyclic argument!")
      else
      {
        val rarg = mkintsarg(to_insert)

        val c_tree = unit_info.unitinfoctree
        val seq_info = unit_info.unitinfoseqinfo
        val base = unit_info.unitinfobase

        sysinfo.sysstate match
        {
          case _: Goalstate =>
          {
            // The backtrack point stores the current tree, sequent info and base before the rule
            // runs, and devinfo1 carries it into heu_switch.
            val sysinfo1 = sysinfo.set_a_backtrackpoint(c_tree, seq_info, base)
            val devinfo1 = self.set_devinfosysinfo(sysinfo1)
            // No test is run here, so Notestres is passed as the test result.
            heuristicswitch.heu_switch(Nil, false, true, "insert proof lemma",
                             rarg, Notestres, "Interactive", seq, goalinfo, devinfo1)
          }
          // Outside a goal state there is no open goal to apply the lemma to.
          case _ => basicfuns.fail
        }
      }
    }
    else basicfuns.fail
  }

  /**
   * Declared to return Devinfo, but the body always throws after formatting the help text.
   */
  def devinput_insert_proof_lemma(): Devinfo = throw basicfuns.print_warning_anyfail(
    prettyprint.lformat("""To insert a node as proof lemma, select the node in~%~
                                 the current tree and choose 'Insert as Proof Lemma'~%~
                                 from the tree's Operations menu."""))

  // ------------------------------------------------------------
  //  VD induction
  // ------------------------------------------------------------

  def devinput_apply_vdinduction_arg(arg: Commandparams): Devinfo =
  {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val seq = unit_info.unitinfoseq
    val goalinfo = devinfogoalinfo

    if (arg.treepathcmdparamp)
    {
      val to_insert = arg.thetreepathcmdparam.thetreepath
      val id = arg.treepathcmdparamid

      if (!sysinfo.current_proofp || id != sysinfo.treewindow) basicfuns.print_warning_fail("You can only insert nodes from the current proof.")

      val rarg = mkintsarg(to_insert)

      val c_tree = unit_info.unitinfoctree
      val seq_info = unit_info.unitinfoseqinfo
      val base = unit_info.unitinfobase

      sysinfo.sysstate match
      {
        case _: Goalstate =>
        {
          val sysinfo1 = sysinfo.set_a_backtrackpoint(c_tree, seq_info, base)
          val devinfo1 = self.set_devinfosysinfo(sysinfo1)
          // The test runs on devinfo1, so it sees the state that already includes the backtrack
          // point.
          val testres = apply_vdinduction_test_arg(seq, goalinfo, devinfo1, rarg)
          // A Notestres result means induction cannot use the selected node.
          if (testres.notestresp) basicfuns.print_warning_fail("Cannot apply induction for the selected node.")
          heuristicswitch.heu_switch(Nil, true, true, "apply VD induction",
                           rarg, testres, "Interactive", seq, goalinfo, devinfo1)
        }
        case _ => basicfuns.fail
      }
    }
    else basicfuns.fail
  }

  def devinput_apply_vdinduction(): Devinfo = throw basicfuns.print_warning_anyfail(
    prettyprint.lformat("""To apply a node as VD induction hypothesis, select the node in~%~
                                 the current tree and choose 'Apply as VD induction'~%~
                                 from the tree's Operations menu."""))

}
